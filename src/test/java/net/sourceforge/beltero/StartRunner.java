package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.sourceforge.beltero.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, the host here (left out of the default test run; see README).
 * It does the host's part only: starts the activity named by -Dactivity (default: the launcher,
 * Main) on the device's stand-ins (host.Host) with the string extras of -Dextras=k=v,k=v, follows up to -Dfollow=N activities that each
 * screen starts in turn, and writes a PNG of every window it shows to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartRunner {

	@Test
	public void start() throws Exception {
		Host.install();
		Intent intent = new Intent();
		intent.setClassName("net.sourceforge.beltero", System.getProperty("activity", Main.class.getName()));
		String extras = System.getProperty("extras", "");
		for (String pair : extras.split(",")) {
			if (pair.contains("=")) {
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		int follow = Integer.parseInt(System.getProperty("follow", "0"));
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int i = 0; i <= follow && intent != null; i++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(System.getProperty("wait", "2000"))));
			String name = i + "-" + type.getSimpleName() + ".png";
			write(activity.getWindow().getDecorView(), new File(dir, name));
			System.out.println("screen: " + new File(dir, name).getAbsolutePath());
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void write(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
