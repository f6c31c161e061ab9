/*
 * Builds its whole content in code rather than from a layout: a padded vertical column with the
 * app name in large text above a centered version line, and a tap outside the dialog closes it.
 */
package net.sourceforge.beltero;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "About" box of the settings: the app's name and installed version. The caller sets the title.
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context);
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 16 dp converted to pixels and truncated: density 2.0 gives 32 px, 1.5 gives 24.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView name = new TextView(context);
		name.setText(context.getString(R.string.app_name));
		name.setTextSize(22);
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(name);

		TextView version = new TextView(context);
		// Falls back to an empty string both when the lookup failed and when the package has no
		// versionName.
		version.setText("Version " + (versionName == null ? "" : versionName));
		version.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(version);

		setContentView(layout);
		setCanceledOnTouchOutside(true);
	}
}
