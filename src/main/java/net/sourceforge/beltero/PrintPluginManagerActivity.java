/*
 * Lists the labels of the installed services that answer the "android.printservice.PrintService"
 * intent, under a header saying whether any were found, and adds a button that opens the system
 * print settings. The whole layout is built in code in onCreate, without a layout resource.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Print plugin manager opened from the print help: lists the print services installed on the
 * device and opens the system print settings, where they are switched on.
 */
public class PrintPluginManagerActivity extends Activity {
	private static final String TAG = "PrintPluginManager";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.print_plugins_title));
		// 16 density-independent pixels converted to device pixels and truncated: at density 2.0
		// the padding is 32 px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		List<String> services = new ArrayList<String>();
		PackageManager pm = getPackageManager();
		for (ResolveInfo info : pm.queryIntentServices(new Intent("android.printservice.PrintService"), 0))
			services.add(info.loadLabel(pm).toString());

		TextView header = new TextView(this);
		// An empty query result changes only the header text; the list is still added and simply
		// stays empty.
		header.setText(services.isEmpty() ? R.string.print_plugins_none : R.string.print_plugins_installed);
		layout.addView(header);

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, services));
		// Height 0 with weight 1 gives the list all the height that is left, so the button below
		// stays on screen however long the list grows.
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		Button settings = new Button(this);
		settings.setText(R.string.print_plugins_settings);
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Catching the exception keeps a device without a print settings screen from
				// crashing on the click; the failure is only logged.
				try {
					startActivity(new Intent(Settings.ACTION_PRINT_SETTINGS));
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "no print settings screen", e);
				}
			}
		});
		layout.addView(settings);

		setContentView(layout);
	}
}
