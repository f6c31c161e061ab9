package net.sourceforge.beltero;

/** Static version of the debug flag.
 */
class MyDebug {
	
	/**
	 * Constant debug flag. Setting it to false turns off debug output wherever the flag is
	 * checked.
	 */
	final static boolean LOG = true; 
}
