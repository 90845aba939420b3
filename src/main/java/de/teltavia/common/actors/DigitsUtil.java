package de.teltavia.common.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Spreads a number over digit slots, most significant first. log[k] is the largest value with k+1
 * digits, e.g. log[2] = 999, so at most 9 digits fit.
 */
public class DigitsUtil {
   // perf: static precalc log function to speed up algo
   private final static int[] log = new int[]{9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999};

   public static boolean updateNumberActors(Actor[] actors, int number) {
      return updateNumberActors(actors, 0, actors.length, number);
   }

   public static boolean updateNumberActors(Actor[] actors, int offIndex, int numDigits, int number) {
      return updateNumberActors(actors, offIndex, numDigits, number, false);
   }

   public static boolean updateNumberActors(Actor[] actors, int offIndex, int numDigits, int number, boolean showZero) {
      // A negative number gives showNum false, so every digit is hidden and the call returns true.
      return updateNumberActors(actors, offIndex, numDigits, Math.abs(number), 45, showZero, number >= 0);
   }

   public static boolean updateNumberActors(Actor[] actors, int number, int sign, boolean showNum) { // extra number visibility parameter
      return updateNumberActors(actors, 0, actors.length, number, sign, false, showNum);
   }

   public static boolean updateNumberActors(Actor[] actors, int offIndex, int numDigits, int number, int sign, boolean showZero, boolean showNum) {
      boolean rval = true; // true = did succeed, value fits.
      int numFrames = numDigits - 1; // highest possible digit

      // The last digit index is limited to the actors available after offIndex.
      if (numDigits > actors.length - offIndex)
         numFrames = actors.length - offIndex - 1; // n-1

      // With no slot available, this returns false without touching any actor.
      if (numFrames < 0)
         return false; // error, BUT dont crash!

      boolean showHeads = showZero; // show heading zeros, else they get hidden for readability
      boolean needsSign = false;
      if (number < 0) {
         number = -number;

         // Leading zeros are forced hidden for a negative number, because a leading slot is needed
         // for the sign.
         showHeads = false;
         needsSign = true;
      } // end if < 0

      if (!showNum) {
         // hide all
         for (int k = offIndex; k <= offIndex + numFrames; k++) {
            actors[k].setVisible(false);
         } // end hideAll for
         return true;
      }

      // Clamps on overflow, e.g. 3 digits and 1234 show 999 and return false.
      if (number > log[numFrames]) {
         number = log[numFrames]; // overflow set to max
         rval = false;  // error, value doesnt fit =
      }

      int firstVisibleDigit = -1; // failed to show
      for (int i = 0; i <= numFrames; i++) {
         // Slot i is leading when the number fits in the slots to its right, e.g. 42 in 3 slots
         // makes only slot 0 leading. The last slot always shows, so 0 appears as "0".
         if (i != numFrames && number <= log[numFrames - 1 - i]) {
            if (showHeads) {
               actors[i + offIndex].setVisible(true);
            } else {
               actors[i + offIndex].setVisible(false);
            }
            // Ends as the last leading slot, directly left of the first significant digit.
            firstVisibleDigit = i;
         } else {
            actors[i + offIndex].setVisible(true); // show last digit ALWAYS
         } // end showHeads
      } // end for determinceNum = 0;

      int divisor= 0;
      for (int i = 0; i <= numFrames; i++) {
         // Divisor is 10 to the power of the slots to the right, e.g. 42 in 3 slots gives 100, 10,
         // 1 and digits 0, 4, 2.
         if (i < numFrames)
            divisor = log[numFrames - 1 - i] + 1;
         else
            divisor = 1;
         // optimization
         if (actors[i + offIndex] instanceof SActor) {
            ((SActor) actors[i + offIndex]).getRegionProvider().setIndex(number / divisor);
         }
         number = number % divisor;
      } // end for updateFrame = 0;

      if (needsSign) {
         // The sign needs a leading slot. If the number fills every slot, no sign is shown and the
         // result is false.
         if (offIndex >= 0 && firstVisibleDigit >= 0 && firstVisibleDigit < numDigits) {
            if (actors[offIndex + firstVisibleDigit] instanceof SActor) {
               ((SActor) actors[offIndex + firstVisibleDigit]).getRegionProvider().setIndex(sign);
               actors[offIndex + firstVisibleDigit].setVisible(true);
            }
         } else
            rval = false;
      } // end if need Sign

      return rval;
   }

   /**
    *
    * @param numArray        management of number draw - 1 dimensional array starting with left insignificant
    *                        digit -1 start a lead-hiding digit to show as zero or -1
    * @param number          non-negative number to update into numArray
    * @param showLeadingZeros if true array is filled up with 0's for leading digits, else skipped 0's get indices -1
    * @return false if the number did not fit and was clamped to the maximum
    */
   public static boolean updateNumberDigits(int[] numArray, int number, boolean showLeadingZeros) {
      boolean rval = true; // true = did succeed, value fits.
      int numFrames = numArray.length - 1;

      if (numFrames < 0)
         return false; // error, BUT dont crash!

      if (number > log[numFrames]) {
         number = log[numFrames]; // overflow set to max
         rval = false;  // error, value doesnt fit =
      }

      // Leading slots get -1, or 0 with showLeadingZeros. Every other slot is marked 0 and filled
      // with its digit below.
      for (int i = 0; i <= numFrames; i++) {
         if (i != numFrames && number <= log[numFrames - 1 - i]) {
            // set "hidden" heads either to SActors "hidden" image index 0 or to -1 (-1 means "dont draw")
            if (showLeadingZeros)
               numArray[i + 0] = 0;
            else
               numArray[i + 0] = -1; // must be handled by caller
         } else {
            // show always last digit!!!!
            numArray[i + 0] = 0; // by definition
         } // end showHeads
      } // end for determinceNum = 0;

      for (int i = 0; i <= numFrames; i++) {
         int divisor = 1; // denominator, default value for last loop on last digit
         if (i < numFrames)
            divisor = log[numFrames - 1 - i] + 1;
         // Slots marked -1 stay -1, e.g. 7 in 3 slots without zeros gives [-1, -1, 7].
         if (numArray[i + 0] >= 0) // keep "unhide digits" -1
            numArray[i + 0] = number / divisor;
         number = number % divisor;
      } // end for updateFrame = 0;

      return rval;
   }

   /**
    *
    * @param numArray        management of number draw - 1 dimensional array starting with left insignificant
    *                        digit -1 start a lead-hiding digit to show as zero or -1
    * @param number          number to update into numArray, can be negative - array caluclates abs of number
    * @param negativeIdx  index of negative sign in numLabels etc.. -1 means to show no negative numbers
    * @return false if the number did not fit or no digit was left for the sign
    */
   public static boolean updateNumberDigits(int[] numArray, int number, int negativeIdx) {
      boolean succ = true;
      boolean neg = false;
      if (number < 0) {
         number = -number;
         neg = true;
      }

      // Digits hold the absolute value. An overflow returns false before any sign is placed.
      succ = updateNumberDigits(numArray, number, false);
      // show outer-left digit as negative
      if (!succ) return false;

      if (!neg) return succ;

      // The sign goes into the rightmost hidden slot, directly left of the number, e.g. -7 in 3
      // slots gives [-1, negativeIdx, 7]. With no hidden slot left, the result is false.
      for(int i = numArray.length-1; i >= 0; i--) {
         if (numArray[i] < 0) {
            // show negative sign at digit i
            numArray[i] = negativeIdx;
            return true;
         }
      } // end for numArray
      return false;
   }

}
