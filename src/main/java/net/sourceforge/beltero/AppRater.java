/*
 * Keeps its counters in its own private preferences file, apart from the default settings. Each
 * call of app_launched bumps the launch count, records the first launch time once, and shows the
 * dialog when both thresholds are met; the dialog's buttons then write back, through the same
 * editor, either a permanent opt-out or a reset count.
 */
package net.sourceforge.beltero;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

/**
 * Counts the launches of the home screen and, once the app has been used for a while, offers to
 * rate it in the store (the same link as the settings' "Rate" entry).
 */
public class AppRater {
	private static final String TAG = "AppRater";
	private static final String STORE_LINK = "market://details?id=net.sourceforge.beltero";

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	static final String PREFS_NAME = "apprater";
	static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
	static final String KEY_LAUNCH_COUNT = "launch_count";
	static final String KEY_FIRST_LAUNCH = "date_firstlaunch";

	public static void app_launched(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Once the user has rated or declined for good, launches are no longer counted.
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false))
			return;

		SharedPreferences.Editor editor = prefs.edit();
		long launch_count = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		editor.putLong(KEY_LAUNCH_COUNT, launch_count);
		long date_firstlaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		// 0 means no first launch is stored yet, so only the very first counted launch sets the
		// date.
		if (date_firstlaunch == 0) {
			date_firstlaunch = System.currentTimeMillis();
			editor.putLong(KEY_FIRST_LAUNCH, date_firstlaunch);
		}
		editor.apply();

		// Both thresholds must hold, so a 7th launch within the first 72 hours (3 * 24L * 60 * 60
		// * 1000 = 259,200,000 ms, computed as long) does not prompt, while every launch after
		// that span does until a button is chosen.
		if (launch_count >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= date_firstlaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(ctx, editor);
		}
	}

	private static void showRateDialog(final Context ctx, final SharedPreferences.Editor editor) {
		if (MyDebug.LOG)
			Log.d(TAG, "showRateDialog");
		new AlertDialog.Builder(ctx)
				.setTitle(ctx.getString(R.string.app_name))
				.setMessage(ctx.getString(R.string.rate_message))
				.setPositiveButton(ctx.getString(R.string.rate_now), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
						try {
							// A missing store app is only logged; the opt-out was already saved
							// above, so the prompt does not return.
							ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)));
						} catch (ActivityNotFoundException e) {
							Log.e(TAG, "no store app", e);
						}
						dialog.dismiss();
					}
				})
				.setNeutralButton(ctx.getString(R.string.rate_later), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Asked again after the next LAUNCHES_UNTIL_PROMPT launches.
						editor.putLong(KEY_LAUNCH_COUNT, 0).apply();
						dialog.dismiss();
					}
				})
				.setNegativeButton(ctx.getString(R.string.rate_never), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
						dialog.dismiss();
					}
				})
				.show();
	}
}
