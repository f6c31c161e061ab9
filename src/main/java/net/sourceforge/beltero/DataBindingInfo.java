/*
 * Declares an empty public class with no fields or methods.
 */
package net.sourceforge.beltero;

public class DataBindingInfo {}
