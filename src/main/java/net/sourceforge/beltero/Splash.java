package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * First-run splash, started by the home screen on the very first launch. It shows the app's name
 * briefly, then opens the intro slides and closes.
 */
public class Splash extends Activity {
	private static final long SPLASH_DELAY_MS = 1500;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable openIntro = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(Splash.this, Intro.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		TextView name = new TextView(this);
		name.setText(R.string.app_name);
		name.setTextSize(40);
		name.setTextColor(Color.WHITE);
		name.setBackgroundColor(Color.BLACK);
		name.setGravity(Gravity.CENTER);
		setContentView(name);

		handler.postDelayed(openIntro, SPLASH_DELAY_MS);
	}

	@Override
	protected void onDestroy() {
		// Closed before the delay ran out (e.g. back key): the intro is not opened any more.
		handler.removeCallbacks(openIntro);
		super.onDestroy();
	}
}
