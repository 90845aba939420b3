/*
 * Returns a fixed version tag string from one static method.
 */
package de.teltavia.common;

public class v110e {
   public static String bla() {
      return "v110e";
   }
}
