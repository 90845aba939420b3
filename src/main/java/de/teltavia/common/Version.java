/*
 * Reports a fixed library name and version string through static accessors.
 */
package de.teltavia.common;

public class Version {
   public static String GDXVERSION = "1.10.0";

   public static String name() {
      return "sbcCommon";
   }

   public static String version() {
      return "1.1.0e";
   }
}
