/*
 * An activity that sets no content view; its two click handlers take a View and do nothing.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class TabFragmentPrintHelp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public void pluginStatusButtonClicked(View v) {

	}
	public void printHelpClicked(View v) {

	}
}
