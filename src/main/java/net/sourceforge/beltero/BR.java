/*
 * Declares a single int constant, _all, fixed at zero.
 */
package net.sourceforge.beltero;

public class BR {
  public static final int _all = 0;
}
