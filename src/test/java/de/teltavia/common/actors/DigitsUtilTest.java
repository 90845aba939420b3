package de.teltavia.common.actors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.teltavia.common.actors.regions.RegionProviderInterface;

import org.junit.Test;

public class DigitsUtilTest {
	/** Digit slot that remembers the region index DigitsUtil sets. */
	private static class Slot extends SActor {
		int index = -99;
		private final RegionProviderInterface provider = new RegionProviderInterface() {
			@Override
			public void setIndex(int index) {
				Slot.this.index = index;
			}

			@Override
			public int size() {
				return 0;
			}

			@Override
			public void reset() {
			}

			@Override
			public TextureRegion getRegion(float time) {
				return null;
			}
		};

		@Override
		public RegionProviderInterface getRegionProvider() {
			return provider;
		}
	}

	private static Slot[] slots(int n) {
		Slot[] s = new Slot[n];
		for (int i = 0; i < n; i++) {
			s[i] = new Slot();
			s[i].setVisible(false);
		}
		return s;
	}

	/** Index per slot, -1 for a hidden slot. */
	private static int[] shown(Slot[] s) {
		int[] r = new int[s.length];
		for (int i = 0; i < s.length; i++) r[i] = s[i].isVisible() ? s[i].index : -1;
		return r;
	}

	@Test
	public void timeDisplayHidesLeadingZerosOfMinutesAndPadsSeconds() {
		// the game's "mmm:ss" layout: minutes in slots 0..2, seconds in 4..5, slot 3 left alone
		Slot[] s = slots(6);
		assertTrue(DigitsUtil.updateNumberActors(s, 0, 3, 7, false));
		assertTrue(DigitsUtil.updateNumberActors(s, 4, 2, 5, true));
		assertArrayEquals(new int[] {-1, -1, 7, -1, 0, 5}, shown(s));

		assertTrue(DigitsUtil.updateNumberActors(s, 0, 3, 0, false));
		assertTrue(DigitsUtil.updateNumberActors(s, 4, 2, 59, true));
		assertArrayEquals("zero still shows one digit", new int[] {-1, -1, 0, -1, 5, 9}, shown(s));

		assertTrue(DigitsUtil.updateNumberActors(s, 0, 3, 120, false));
		assertArrayEquals(new int[] {1, 2, 0, -1, 5, 9}, shown(s));
	}

	@Test
	public void tooLargeNumbersClampToAllNinesAndReportFailure() {
		Slot[] s = slots(3);
		assertFalse(DigitsUtil.updateNumberActors(s, 0, 3, 1234, false));
		assertArrayEquals(new int[] {9, 9, 9}, shown(s));

		// more digits asked than actors exist: only the existing ones are used
		Slot[] two = slots(2);
		assertFalse(DigitsUtil.updateNumberActors(two, 0, 3, 123, false));
		assertArrayEquals(new int[] {9, 9}, shown(two));
	}

	@Test
	public void negativeNumbers() {
		// without a sign symbol a negative number hides every slot
		Slot[] s = slots(3);
		for (Slot slot : s) slot.setVisible(true);
		assertTrue(DigitsUtil.updateNumberActors(s, 0, 3, -5, false));
		assertArrayEquals(new int[] {-1, -1, -1}, shown(s));
		// more digits asked than actors exist: only the existing ones are hidden
		Slot[] two = slots(2);
		assertTrue(DigitsUtil.updateNumberActors(two, 0, 3, -5, false));
		assertArrayEquals(new int[] {-1, -1}, shown(two));

		// with a sign symbol it goes into the slot left of the first digit
		Slot[] signed = slots(4);
		assertTrue(DigitsUtil.updateNumberActors(signed, 0, 4, -42, 45, true, true));
		assertArrayEquals(new int[] {-1, 45, 4, 2}, shown(signed));
		assertFalse("no slot left for the sign", DigitsUtil.updateNumberActors(slots(3), 0, 3, -123, 45, true, true));
	}

	@Test
	public void updateNumberDigitsFillsIndexArray() {
		int[] digits = new int[3];
		assertTrue(DigitsUtil.updateNumberDigits(digits, 7, false));
		assertArrayEquals(new int[] {-1, -1, 7}, digits);
		assertTrue(DigitsUtil.updateNumberDigits(digits, 42, true));
		assertArrayEquals(new int[] {0, 4, 2}, digits);
		assertFalse(DigitsUtil.updateNumberDigits(digits, 1000, true));
		assertArrayEquals(new int[] {9, 9, 9}, digits);

		assertTrue(DigitsUtil.updateNumberDigits(digits, -7, 10));
		assertArrayEquals(new int[] {-1, 10, 7}, digits);
		assertFalse("no slot left for the sign", DigitsUtil.updateNumberDigits(digits, -123, 10));
	}
}
