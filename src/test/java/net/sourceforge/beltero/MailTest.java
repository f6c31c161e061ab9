/*
 * Tests the app's mail paths end to end under Robolectric, with every mail going to a GreenMail
 * SMTP server on a free loopback port. Each test first writes preferences and real JPEG files
 * under the DCIM save folder. It then opens activities or calls receivers and preference
 * listeners, and runs the main looper. Last, it checks the received MIME messages, toasts, the
 * NB_EMAIL_SENT counter and the queue file EmailToSend.txt. The server and its JVM-wide mail.smtp
 * system properties are set up before each test and removed after it. settle and idle let the main
 * looper and the background send tasks move forward together.
 */
package net.sourceforge.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;
import jakarta.mail.internet.MimeMessage;
import net.sourceforge.beltero.host.Host;

/**
 * The mail jobs: the montage's mail button, known recipients, the automatic mail, the queue of
 * mails that could not go, its list, its resend and its sending when the network comes back.
 * Mails go to a GreenMail SMTP server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

	/**
	 * Started fresh before each test and stopped after it, so its received messages hold only the
	 * current test's mails.
	 */
	private GreenMail smtp;
	private Context context;
	/**
	 * The default preference store. Tests write it with commit, which is synchronous, so the
	 * values are stored before any activity is built.
	 */
	private SharedPreferences prefs;

	/** Starts an SMTP server on loopback and points the app's mail settings at it. */
	static GreenMail startSmtp() {
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		// System properties are global to the JVM, so stopSmtp must clear all three. Otherwise a
		// later test would inherit the port of a stopped server.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", Integer.toString(smtp.getSmtp().getPort()));
		// The test server speaks plain SMTP, so SSL is turned off for the connection.
		System.setProperty("mail.smtp.ssl.enable", "false");
		return smtp;
	}

	/**
	 * Undoes startSmtp in reverse: stops the server, then drops the three properties it set.
	 */
	static void stopSmtp(GreenMail smtp) {
		smtp.stop();
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.smtp.ssl.enable");
	}

	@Before
	public void startServer() {
		smtp = startSmtp();
		Host.install();
		// Environment then reports external storage as mounted; saveFolder and every queue and
		// photo file live on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("first_time", false).commit();
	}

	@After
	public void stopServer() {
		stopSmtp(smtp);
	}

	@Test
	public void mailButtonMailsTheMontageToTheTypedAddress() throws Exception {
		// false adds the provenance extra, so only the mail button, not the automatic actions,
		// sends anything here.
		RecapPhoto recap = openMontage(false);
		recap.findViewById(R.id.message).performClick();
		// Advances the looper's clock 1.1 s so the mail dialog exists before type reads the latest
		// dialog.
		idle(1100);
		type("visitor@example.com");
		// no account set and no consent yet: the consent dialog comes first
		SweetAlertDialog consent = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(SweetAlertDialog.WARNING_TYPE, consent.getAlertType());
		// Confirming consent is what stores photoboothmini_sender_email as true, which the next
		// assert checks.
		consent.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertTrue(prefs.getBoolean("photoboothmini_sender_email", false));

		// Blocks up to 10 s until the server holds one mail.
		MimeMessage mail = receive(1)[0];
		assertEquals("visitor@example.com", mail.getAllRecipients()[0].toString());
		assertEquals(context.getString(R.string.option_preSubject_defaultVal), mail.getSubject());
		assertAttached(mail, "SCR_EMAIL_");
		idle(100);
		// the server has the mail before the send task ends and posts its toast
		for (int i = 0; i < 100 && !"E-mail visitor@example.com OK".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("E-mail visitor@example.com OK", ShadowToast.getTextOfLatestToast());
		// EmailInfoList.txt keeps a record of each address mailed.
		assertTrue(read(new File(saveFolder(), "EmailToSends/EmailInfoList.txt")).contains("visitor@example.com"));
		assertEquals(1, prefs.getInt("NB_EMAIL_SENT", 0));
	}

	@Test
	public void offlineTheMailButtonQueuesTheMontageAndRefusesAnInvalidAddress() throws Exception {
		// Consent is stored up front, so no consent dialog comes between the mail dialog and the
		// send.
		prefs.edit().putBoolean("photoboothmini_sender_email", true).commit();
		setOnline(false);
		RecapPhoto recap = openMontage(false);
		recap.findViewById(R.id.message).performClick();
		idle(1100);
		// An address that does not parse is refused with the mail_send_ko toast before anything is
		// queued, so the queue file is never created.
		type("not an address");
		assertEquals(context.getString(R.string.mail_send_ko), ShadowToast.getTextOfLatestToast());
		assertFalse(queue().exists());

		recap.findViewById(R.id.message).performClick();
		idle(1100);
		type("later@example.com");
		assertEquals(context.getString(R.string.mail_send_later), ShadowToast.getTextOfLatestToast());
		// An offline send appends one line to the queue: the address and the montage path, split
		// by a semicolon, with no third field.
		String[] line = queueLines()[0].split(";");
		assertEquals(2, line.length);
		assertEquals("later@example.com", line[0]);
		// The message argument shows the path on failure, and the file must really exist for a
		// later resend to attach it.
		assertTrue(line[1], line[1].matches(".*/screenshotDir/SCR_EMAIL_\\d+\\.jpg") && new File(line[1]).isFile());
		assertEquals(0, smtp.getReceivedMessages().length);
	}

	@Test
	public void visitorAddressFromMainGetsTheMontageAndTheInfoMailGoesToTheCopyAddress() throws Exception {
		// With ask_mails_info on and email_info_input set, the mail button uses the stored address
		// and needs no dialog, so a short idle is enough.
		prefs.edit().putBoolean("photoboothmini_sender_email", true).putBoolean("ask_mails_info", true)
				.putString("email_info_input", "guest@example.com").putString("copy_mail_info", "office@example.com")
				.putBoolean("activate_info_mail_label1", true).putString("info_mail_label1", "Ann")
				.putBoolean("data_info_as_body", true).putString("subject_info_mail", "Visitor").commit();
		RecapPhoto recap = openMontage(false);
		recap.findViewById(R.id.message).performClick();
		idle(200);

		MimeMessage[] mails = receive(2);
		// The two mails can arrive in either order, so the montage is picked by its recipient and
		// the info mail is the other one.
		MimeMessage montage = "guest@example.com".equals(mails[0].getAllRecipients()[0].toString()) ? mails[0] : mails[1];
		MimeMessage info = montage == mails[0] ? mails[1] : mails[0];
		assertAttached(montage, "SCR_EMAIL_");
		assertEquals("office@example.com", info.getAllRecipients()[0].toString());
		assertEquals("Visitor", info.getSubject());
		// The info body carries the visitor's address after the Mail:= key, followed by a dash.
		assertTrue(GreenMailUtil.getWholeMessage(info).contains("Mail:=guest@example.com - "));
		String data = read(new File(saveFolder(), "EmailInfos/listeData.txt")).trim();
		// listeData.txt holds one line: address, the enabled label value, then the montage path.
		assertTrue(data, data.matches("guest@example.com;Ann;.*/SCR_EMAIL_\\d+\\.jpg"));
		// the mail button and the send to the known recipient count one mail
		assertEquals(1, prefs.getInt("NB_EMAIL_SENT", 0));
	}

	@Test
	public void montageIsMailedAutomaticallyWithTheUsersAccount() throws Exception {
		// Creates an account on the server, so the login with preMail and prePassword succeeds and
		// the From address matches it.
		smtp.setUser("booth@example.com", "booth@example.com", "secret");
		prefs.edit().putString("preMail", "booth@example.com").putString("prePassword", "secret")
				.putBoolean("activate_auto_mail", true).putBoolean("switch_one_destinataire", true)
				.putString("custom_one_destinataire", "host@example.com").putString("copy_mail", "copy@example.com")
				.putString("preSubject", "Our booth").putString("preBody", "Hello").putString("preSignature", "The team").commit();
		// true leaves out the provenance extra, so the montage screen runs its automatic actions,
		// the auto mail among them.
		openMontage(true);
		idle(1500);

		MimeMessage mail = receive(1)[0];
		assertEquals("booth@example.com", mail.getFrom()[0].toString());
		// getHeader with a separator joins all To values. The fixed recipient comes first, then
		// the copy address.
		assertEquals("host@example.com, copy@example.com", mail.getHeader("To", ", "));
		assertEquals("Our booth", mail.getSubject());
		// Body and signature are joined by a CRLF in the raw message.
		assertTrue(GreenMailUtil.getWholeMessage(mail).contains("Hello\r\nThe team"));
		assertAttached(mail, "SCR_EMAIL_");
		assertEquals(1, prefs.getInt("NB_EMAIL_SENT", 0));
	}

	@Test
	public void queuedMailsAreListedFromTheSettingsWithTheirPictures() throws Exception {
		File picture = photo(new File(saveFolder(), "screenshotDir"), "SCR_EMAIL_1700000000.jpg");
		// Two queue formats: the plain address;path line and one with a third v2 field.
		writeQueue("a@example.com;" + picture, "b@example.com;" + picture + ";v2");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btnParametre).performClick();
		// The settings activity is built from the intent Main started, as the settings button
		// would open it.
		MyPreferenceFragment settings = Robolectric.buildActivity(MyPreferenceFragment.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Searches the whole preference tree, since the entry for the waiting-mail list may sit
		// inside a nested group.
		Intent open = findIntent(settings.getPreferenceScreen(), AllMailAwaiting.class.getName());
		assertNotNull(open);
		settings.startActivity(open);

		AllMailAwaiting list = Robolectric.buildActivity(AllMailAwaiting.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		GridView grid = list.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Builds the view of the second row, the v2 line, to check that both formats are parsed
		// into recipient and file.
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("b@example.com", ((TextView) row.findViewById(R.id.to)).getText().toString());
		assertEquals(picture.getPath(), ((TextView) row.findViewById(R.id.file)).getText().toString());
		// The home item in the action bar must start the settings activity again.
		shadowOf(list).clickMenuItem(android.R.id.home);
		assertEquals(MyPreferenceFragment.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resendSendsEveryQueuedLineAndRemovesThoseThatWent() throws Exception {
		File picture = photo(new File(saveFolder(), "screenshotDir"), "SCR_EMAIL_1700000000.jpg");
		prefs.edit().putBoolean("photoboothmini_sender_email", true).putString("subject_info_mail", "Info")
				.putString("body_info_mail", "Your details").commit();
		// Five lines: plain, v2, v3 with data, v3 with empty data, and one whose picture does not
		// exist. Four can go, hence the 4 in the toast.
		writeQueue("a@example.com;" + picture, "b@example.com;" + picture + ";v2", "c@example.com;" + picture + ";v3;Mail:=a@example.com - ",
				"d@example.com;" + picture + ";v3;", "e@example.com;/nowhere/SCR_EMAIL_1.jpg");
		MyPreferenceFragment settings = Robolectric.buildActivity(MyPreferenceFragment.class).setup().get();
		Preference resend = settings.findPreference("resend");
		// Calls the click listener directly, as a tap on the resend entry would.
		resend.getOnPreferenceClickListener().onPreferenceClick(resend);
		// the run ends with the count of the mails that went
		settle(() -> ShadowToast.showedToast("4 email(s)"));
		assertEquals(4, smtp.getReceivedMessages().length);
		for (MimeMessage mail : smtp.getReceivedMessages()) {
			String to = mail.getAllRecipients()[0].toString();
			String raw = GreenMailUtil.getWholeMessage(mail);
			assertAttached(mail, "SCR_EMAIL_");
			// Only the plain line uses the default subject; v2 and v3 lines take
			// subject_info_mail.
			assertEquals(to, to.startsWith("a") ? context.getString(R.string.option_preSubject_defaultVal) : "Info", mail.getSubject());
			// v2 lines carry body_info_mail as their body.
			assertTrue(to, !to.startsWith("b") || raw.contains("Your details"));
			// v3 lines carry their fourth field as their body.
			assertTrue(to, !to.startsWith("c") || raw.contains("Mail:=a@example.com - "));
		}
		// the line whose picture is gone stays for a later try
		assertEquals(1, queueLines().length);
		assertEquals("e@example.com;/nowhere/SCR_EMAIL_1.jpg", queueLines()[0]);
	}

	@Test
	public void queueIsSentWhenTheNetworkComesBack() throws Exception {
		File picture = photo(new File(saveFolder(), "screenshotDir"), "SCR_EMAIL_1700000000.jpg");
		prefs.edit().putBoolean("photoboothmini_sender_email", true).putString("subject_info_mail", "Info").commit();
		writeQueue("e@example.com;/nowhere/SCR_EMAIL_1.jpg", "a@example.com;" + picture, "b@example.com;" + picture + ";v3;Mail:=a@example.com - ");
		// Main is built before the broadcasts, so the connectivity changes below reach the app
		// while it runs.
		Robolectric.buildActivity(Main.class).setup();
		setOnline(false);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// While offline the broadcast sends nothing, and the queue stays untouched.
		idle(100);
		assertEquals(0, smtp.getReceivedMessages().length);

		setOnline(true);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Done when the two lines with a real picture have gone and only the line with the missing
		// picture is left.
		settle(() -> queueLines().length == 1 && smtp.getReceivedMessages().length == 2);
		// The second mail received comes from the v3 line, so it has the info subject.
		assertEquals("Info", receive(2)[1].getSubject());
		assertEquals("e@example.com;/nowhere/SCR_EMAIL_1.jpg", queueLines()[0]);
		// the failed line is not tried again in a loop
		idle(500);
		assertEquals(2, smtp.getReceivedMessages().length);
	}

	/** The older, unused copy of the receiver tries a failed line once too, then goes on. */
	@Test
	public void olderReceiverCopyTriesAFailedLineOnceAndGoesOn() throws Exception {
		File picture = photo(new File(saveFolder(), "screenshotDir"), "SCR_EMAIL_1700000000.jpg");
		smtp.setUser("booth@example.com", "booth@example.com", "secret");
		prefs.edit().putString("preMail", "booth@example.com").putString("prePassword", "secret").commit();
		writeQueue("e@example.com;/nowhere/SCR_EMAIL_1.jpg", "a@example.com;" + picture);
		// onReceive and then readfile are both called by hand on a receiver created directly
		// rather than one the app registered.
		setOnline(true);
		InternetChancgeReceiver receiver = new InternetChancgeReceiver();
		receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		receiver.readfile();
		settle(() -> queueLines().length == 1 && smtp.getReceivedMessages().length == 1);
		assertEquals("e@example.com;/nowhere/SCR_EMAIL_1.jpg", queueLines()[0]);
	}

	// --- helpers ---

	static void setOnline(boolean online) {
		// Acts on the application's ConnectivityManager, the same one the app asks for the active
		// network.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network info whose detailed state and state both follow the online flag.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Runs the main looper while the send tasks work in the background, until done holds. */
	static void settle(java.util.function.BooleanSupplier done) throws Exception {
		// At most 200 passes, about 10 s of real time. Each pass sleeps for the worker threads and
		// moves the looper 50 ms of virtual time for their posted results.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(50);
		}
		// Fails with the message settled if done still does not hold after the last pass.
		assertTrue("settled", done.getAsBoolean());
	}

	static Intent findIntent(PreferenceGroup group, String className) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference.getIntent() != null && className.equals(preference.getIntent().getComponent().getClassName())) {
				return preference.getIntent();
			}
			// Depth-first: nested groups are searched in place, and the first match in tree order
			// wins.
			if (preference instanceof PreferenceGroup) {
				Intent found = findIntent((PreferenceGroup) preference, className);
				if (found != null) {
					return found;
				}
			}
		}
		// null means no preference in this group or below opens that class.
		return null;
	}

	private File queue() {
		return new File(saveFolder(), "EmailToSends/EmailToSend.txt");
	}

	/** Writes the queue as RecapPhoto appends it: each line after a CRLF. */
	private void writeQueue(String... lines) throws Exception {
		// Creates the EmailToSends folder, which may not exist yet in a fresh storage.
		queue().getParentFile().mkdirs();
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			// Each line gets a leading CRLF and a trailing LF, so two lines A and B give CRLF A LF
			// CRLF B LF.
			text.append("\r\n").append(line).append("\n");
		}
		Files.write(queue().toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
	}

	private String[] queueLines() {
		try {
			// trim removes the outer line breaks, and the split eats each LF with the whitespace
			// around it, including the CR. So CRLF A LF CRLF B LF yields A and B, and a missing
			// file yields no lines.
			return queue().exists() ? read(queue()).trim().split("\\s*\\n\\s*") : new String[0];
		} catch (java.io.IOException e) {
			// Wrapped as unchecked so queueLines can be called inside settle's BooleanSupplier,
			// which cannot throw checked exceptions.
			throw new java.io.UncheckedIOException(e);
		}
	}

	private static File photo(File dir, String name) throws Exception {
		dir.mkdirs();
		File photo = new File(dir, name);
		// A small 64 by 48 bitmap is enough for a real decodable JPEG attachment.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The red part comes from the name length: photo1.jpg has 10 characters, 10 times 7 is 70,
		// and 70 mod 255 stays 70.
		bitmap.eraseColor(Color.rgb(name.length() * 7 % 255, 90, 160));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Written as a JPEG at quality 90; the stream closes before the file is used.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return photo;
	}

	private RecapPhoto openMontage(boolean autoActions) throws Exception {
		Intent intent = new Intent(context, RecapPhoto.class);
		File dir = new File(saveFolder(), "shots");
		dir.mkdirs();
		// Four shots are passed as photo1 to photo4 extras holding absolute paths.
		for (int i = 1; i <= 4; i++) {
			intent.putExtra("photo" + i, photo(dir, "photo" + i + ".jpg").getAbsolutePath());
		}
		// The provenance extra is set only when the automatic actions must not run.
		if (!autoActions) {
			intent.putExtra("provenance", "AllPictures");
		}
		RecapPhoto recap = Robolectric.buildActivity(RecapPhoto.class, intent).setup().get();
		// Lets the montage screen finish the work it posted at start.
		idle(100);
		return recap;
	}

	/** Types the address in the mail dialog and confirms it. */
	static void type(String address) {
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		// GalleryTest.find is used to get the address field of the dialog.
		EditText field = GalleryTest.find(dialog.getWindow().getDecorView(), EditText.class);
		field.setText(address);
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// Runs the work posted by the confirm click.
		idle(10);
	}

	/** The mail carries a JPEG attachment whose name starts with prefix. */
	private static void assertAttached(MimeMessage mail, String prefix) {
		String raw = GreenMailUtil.getWholeMessage(mail);
		// (?s) lets the dot cross line breaks in the raw message; the attachment name must be the
		// prefix, digits and .jpg.
		assertTrue(raw, raw.matches("(?s).*Content-Type: image/jpeg.*filename=" + prefix + "\\d+\\.jpg.*"));
	}

	private MimeMessage[] receive(int count) throws Exception {
		// Waits up to 10 s for at least count mails. It then returns every mail received, which
		// may be more than count.
		assertTrue("mails received", smtp.waitForIncomingEmail(10000, count));
		return smtp.getReceivedMessages();
	}

	static void idle(long millis) {
		// Moves the main looper's virtual clock and runs every task due by then; no real time
		// passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private File saveFolder() {
		// Every file the tests write or check lives under the photoboothMini folder in the public
		// DCIM directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photoboothMini");
	}

	private static String read(File file) throws java.io.IOException {
		// Reads the whole file as UTF-8, the same charset writeQueue uses.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
