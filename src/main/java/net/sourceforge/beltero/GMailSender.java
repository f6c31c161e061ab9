package net.sourceforge.beltero;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Sends one mail with the booth's picture attached over SMTP.
 * The server is taken from the Java system properties mail.smtp.host, mail.smtp.port and
 * mail.smtp.ssl.enable (default Gmail's SMTP over SSL: smtp.gmail.com, 465). Other mail.*
 * system properties (e.g. mail.from) are passed on to the mail session as well.
 * With a user account (user and password set, not "@null"/empty) the sender logs in with it;
 * the app's own sender (account "@null") sends without logging in to the configured server.
 */
public class GMailSender {
	private static final String TAG = "GMailSender";
	static final String DEFAULT_HOST = "smtp.gmail.com";
	static final String DEFAULT_PORT = "465";
	static final String DEFAULT_SSL = "true";

	private final String user;
	private final String password;
	private final Context context;

	public GMailSender(String user, String password, Context context) {
		this.user = user;
		this.password = password;
		this.context = context;
	}

	public GMailSender(String user, String password) {
		this(user, password, null);
	}

	private static boolean isSet(String s) {
		return s != null && s.length() > 0 && !s.equals("@null");
	}

	private boolean authenticates() {
		return isSet(user) && isSet(password);
	}

	private Properties sessionProperties() {
		Properties props = new Properties();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("mail."))
				props.setProperty(name, System.getProperty(name));
		}
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", DEFAULT_HOST));
		props.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", DEFAULT_PORT));
		props.setProperty("mail.smtp.ssl.enable", System.getProperty("mail.smtp.ssl.enable", DEFAULT_SSL));
		props.setProperty("mail.smtp.auth", Boolean.toString(authenticates()));
		return props;
	}

	/**
	 * Sends subject and body to the comma-separated recipients with the JPEG at attachmentPath
	 * (a file path, "file://" path or content:// URI) attached. Returns true once the server has
	 * accepted the message; a failure throws.
	 */
	public boolean sendMail(String subject, String body, String sender, String recipients, String attachmentPath) throws Exception {
		Session session = Session.getInstance(sessionProperties());
		MimeMessage message = new MimeMessage(session);
		if (isSet(sender))
			message.setFrom(new InternetAddress(sender));
		else
			message.setFrom(); // the session's mail.from, or the local address
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients.trim()));
		message.setSubject(subject, "UTF-8");

		MimeMultipart multipart = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body, "UTF-8");
		multipart.addBodyPart(text);
		if (attachmentPath != null && attachmentPath.trim().length() > 0) {
			MimeBodyPart attachment = new MimeBodyPart();
			DataSource source = attachmentSource(attachmentPath.trim());
			attachment.setDataHandler(new DataHandler(source));
			attachment.setFileName(source.getName());
			multipart.addBodyPart(attachment);
		}
		message.setContent(multipart);

		if (MyDebug.LOG)
			Log.d(TAG, "sending to " + recipients + " via " + session.getProperty("mail.smtp.host"));
		if (authenticates())
			Transport.send(message, user, password);
		else
			Transport.send(message);
		return true;
	}

	private DataSource attachmentSource(String path) throws Exception {
		if (path.startsWith("content://")) {
			if (context == null)
				throw new IllegalStateException("no context to read " + path);
			Uri uri = Uri.parse(path);
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null)
				throw new java.io.FileNotFoundException(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			} finally {
				in.close();
			}
			ByteArrayDataSource source = new ByteArrayDataSource(out.toByteArray(), "image/jpeg");
			String name = uri.getLastPathSegment();
			if (name != null)
				name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')) + 1);
			source.setName(name);
			return source;
		}
		if (path.startsWith("file://"))
			path = path.substring("file://".length());
		File file = new File(path);
		if (!file.isFile())
			throw new java.io.FileNotFoundException(path);
		return new FileDataSource(file);
	}
}
