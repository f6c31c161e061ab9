package net.sourceforge.beltero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts at Main: the first start leads to Splash, later starts show the home buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	@Test
	public void firstStartShowsSplashThenMainShowsItsButtons() {
		Main first = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(Splash.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		for (int id : new int[] {R.id.btnPhoto, R.id.btnvideo, R.id.btnGallery, R.id.btnParametre, R.id.quitter, R.id.switch_theme}) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		assertEquals(false, PreferenceManager.getDefaultSharedPreferences(main).getBoolean("first_time", true));
	}
}
