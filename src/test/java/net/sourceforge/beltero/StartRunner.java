package net.sourceforge.beltero;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.sourceforge.beltero.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, the host here (left out of the default test run; see README).
 * It does the host's part only: starts the activity named by -Dactivity (default: the launcher,
 * Main) on the device's stand-ins (host.Host) with the string extras of -Dextras=k=v,k=v, follows up to -Dfollow=N activities that each
 * screen starts in turn, and writes a PNG of every window it shows to target/screens/. Like the
 * system, it runs the services that a screen starts and hands a bound service's binder to the screen.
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
		Application app = RuntimeEnvironment.getApplication();
		Map<String, ServiceController<? extends Service>> services = new HashMap<>();
		for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
			// As the system does: a bound service hands its binder to the binding screen.
			ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class));
			services.put(info.name, service);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, info.name), service.get().onBind(null));
		}
		int follow = Integer.parseInt(System.getProperty("follow", "0"));
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int i = 0; i <= follow && intent != null; i++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// As the system does: each service a screen starts is created and started once.
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
				ServiceController<? extends Service> service = services.remove(started.getComponent().getClassName());
				if (service != null)
					service.withIntent(started).create().startCommand(0, 1);
			}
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
