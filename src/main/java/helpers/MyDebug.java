package helpers;

class MyDebug {
	/** If true, then detailed logging.
	 */
	final static boolean LOG = true;
}
