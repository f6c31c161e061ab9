package helpers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the quit broadcast of DslrService's notification (its body and its "leave" and
 * "disconnect dslr" actions): stops the service, which shuts the PTP link down, and removes the
 * notification.
 */
public class quitReceiver extends BroadcastReceiver {
	private static final String TAG = "quitReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !DslrService.ACTION_QUIT.equals(intent.getAction()))
			return;
		Log.i(TAG, "quit DSLR link");
		context.stopService(new Intent(context, DslrService.class));
		int notificationId = intent.getIntExtra("android.intent.extra.NOTIFICATION_ID", 0);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null)
			manager.cancel(notificationId);
	}
}
