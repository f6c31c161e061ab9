package net.sourceforge.beltero;

import android.widget.Toast;

/**
 * Holds a reference to a toast.
 */
public class ToastBoxer{

	
	/**
	 * Shared, replaceable toast reference that starts out null. Callers must check it before use.
	 */
	public  Toast toast = null;

	ToastBoxer(){

	}
	
}
