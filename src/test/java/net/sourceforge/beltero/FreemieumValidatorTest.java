/*
 * Checks the free edition's per-action quota that FreemieumValidator.isAllowed keeps in the
 * default shared preferences. Each allowed call raises that action's counter. A call past the
 * maximum is refused with an error SweetAlertDialog and does not raise the count. Each test builds
 * its own Robolectric activity, and the assertions read the counters back from that activity's
 * preferences.
 */
package net.sourceforge.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import helpers.FreemieumValidator;

/** The free edition's quota: each action counted, refused with its dialog past its maximum. */
@RunWith(RobolectricTestRunner.class)
public class FreemieumValidatorTest {

	@Test
	public void downloadsAreCountedThenRefusedPastTheMaximum() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Every one of the MAX_DOWNLOAD calls must pass, so after the loop NB_DOWNLOAD must hold
		// exactly MAX_DOWNLOAD.
		for (int i = 1; i <= FreemieumValidator.MAX_DOWNLOAD; i++) {
			assertTrue(FreemieumValidator.isAllowed("DOWNLOAD", activity));
		}
		assertEquals(FreemieumValidator.MAX_DOWNLOAD, prefs.getInt("NB_DOWNLOAD", 0));
		// AUTO_DOWNLOAD_MONTAGE is counted against the same NB_DOWNLOAD key: it is refused once
		// downloads are at the maximum, and the refusal leaves the count where it was.
		assertFalse(FreemieumValidator.isAllowed("AUTO_DOWNLOAD_MONTAGE", activity));
		assertEquals(FreemieumValidator.MAX_DOWNLOAD, prefs.getInt("NB_DOWNLOAD", 0));
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertTrue(refusal instanceof SweetAlertDialog);
		assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) refusal).getAlertType());
	}

	@Test
	public void eachActionHasItsOwnCounterAndWarnsAtHalfTheQuota() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Seeding the email counter one short of half the quota makes the next call land exactly
		// on half. With a MAX_EMAIL of 10, for example, the count goes from 4 to 5, and that is
		// where the warning dialog must appear.
		prefs.edit().putInt("NB_EMAIL_SENT", FreemieumValidator.MAX_EMAIL / 2 - 1).commit();
		assertTrue(FreemieumValidator.isAllowed("EMAIL", activity));
		assertEquals(FreemieumValidator.MAX_EMAIL / 2, prefs.getInt("NB_EMAIL_SENT", 0));
		Dialog warning = ShadowDialog.getLatestDialog();
		assertNotNull(warning);
		assertEquals(SweetAlertDialog.WARNING_TYPE, ((SweetAlertDialog) warning).getAlertType());
		// PRINT keeps its own key: one print stores 1 under NB_PRINT_SENT, while NB_DOWNLOAD still
		// reads its default of 0.
		assertTrue(FreemieumValidator.isAllowed("PRINT", activity));
		assertEquals(1, prefs.getInt("NB_PRINT_SENT", 0));
		assertEquals(0, prefs.getInt("NB_DOWNLOAD", 0));
	}
}
