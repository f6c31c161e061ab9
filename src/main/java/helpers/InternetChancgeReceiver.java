/*
 * Sends e-mails queued as lines of a text file under the image folder, one line at a time,
 * whenever the device comes online. A receiver registered once for connectivity broadcasts calls
 * readfile, which starts a SendEmailAsyncTask for the first non-empty line not yet tried in the
 * current run. The task's onPostExecute removes the line from the file on success and calls
 * readfile again for the next line while still online. The shared traitementEncours list keeps a
 * run from starting twice and from retrying a failed line, and going offline resets it. The folder
 * comes from the preference_save_location setting, taken relative to the public DCIM directory
 * unless it is absolute.
 */
package helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Vector;

import net.sourceforge.beltero.GMailSender;
import net.sourceforge.beltero.R;

public  class InternetChancgeReceiver  extends BroadcastReceiver{
	/**
	 * logs connectivity changes and sends the queued emails
	 * 
	 */
	Context context;
	// Queue lines tried in the current run (sent or failed): a failed line is not retried in a
	// loop; the run ends, and the list empties, when no untried line is left.
	Vector<String>  traitementEncours=new Vector<String>();
	/**
	 * This holds the application context the receiver was registered with; comparing against it
	 * makes repeated calls from any screen register only once per process.
	 */
	private static Context registeredWith;

	/**
	 * Registers one receiver for the app's connectivity changes. From API 24 CONNECTIVITY_ACTION
	 * reaches only receivers registered at run time, so the screen that starts the app calls this.
	 */
	public static void register(Context context) {
		if (registeredWith != context.getApplicationContext()) {
			registeredWith = context.getApplicationContext();
			// A single instance receives all later broadcasts, so its traitementEncours list
			// persists between them.
			registeredWith.registerReceiver(new InternetChancgeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored on every broadcast and read by readfile, the task and the folder helpers, so
		// readfile relies on onReceive having run first.
		this.context=context;
		 if(isConnected(context)){
			 Log.i("InternetChancgeReceiver","ONINE");
			 // A non-empty list means a run is still sending, so another connectivity broadcast
			 // does not start a parallel run.
			 if (traitementEncours.isEmpty())
				 readfile();
		 } else {
			 Log.i("InternetChancgeReceiver","OFFLINE");
			 // Clearing makes every remaining line, failed ones included, eligible again on the
			 // next connection.
			 traitementEncours.clear();
		}
	}
	public boolean isConnected(Context context){
	    ConnectivityManager connectivityManager = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo returns null when no network is active, hence the null check.
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

	    if (activeNetInfo != null && activeNetInfo.isConnected())
	        return true;
	    else
	        return false;
	}
	public void readfile() {
		
		String emailFilePath = getImageFolder() + "/EmailToSends"
				+ "/EmailToSend.txt";// nom de fichier

		File filee = new File(emailFilePath);

		Log.i("readfile","readfile begin:"+filee.getAbsolutePath());

		FileInputStream fis;
		BufferedReader reader;

		if (filee.exists()) {
			try {
				Log.i("readfile","filee existe");

				fis = new FileInputStream(filee);
				reader = new BufferedReader(new InputStreamReader(fis));

				String str = reader.readLine(); // lecture première ligne

				Log.i("readfile","line:"+str);

				Boolean traitementEncoursLocal=false;
				// The loop stops at the first untried line, so only one task runs at a time; the
				// next one is started from onPostExecute. Empty lines and lines already in
				// traitementEncours are passed over by reading the next line.
				while ( (str != null )&!traitementEncoursLocal) {
					Log.i("readfile",str);
					if(!str.isEmpty() && !traitementEncours.contains(str))
					{
						traitementEncours.add(str);
						traitementEncoursLocal=true;
						new SendEmailAsyncTask(str).execute(); 
					}
					else{
					str = reader.readLine(); 
					}// test étape suivante
				}
				// When no untried line is left, the run ends; clearing the list lets failed lines
				// be tried again on a later broadcast.
				if (!traitementEncoursLocal)
					traitementEncours.clear();
			} catch (Exception e) // une exception peut être lancée !
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * delete a line 
	 * 
	 * @param line
	 */
	public void deletline(String line)
	{
		Log.d("readfile","remove line");

	// Copies the queue into myTempFile.txt without the line, then renames the copy over the queue
	// file. Every line equal after trimming is dropped, so duplicates of a sent line go too.
	// Exceptions are swallowed, and the queue file is replaced only by the final rename.
	File inputFile = new File(getImageFolder() + "/EmailToSends"
			+ "/EmailToSend.txt");
	File tempFile = new File(getImageFolder()  + "/myTempFile.txt");

	BufferedReader reader;
	try {
		reader = new BufferedReader(new FileReader(inputFile));
		BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile));

		String lineToRemove = line.trim(); // as the file's lines (a v3 line ends with a space)
		String currentLine;

		while((currentLine = reader.readLine()) != null) {
		    // trim newline when comparing with lineToRemove
		    String trimmedLine = currentLine.trim();
		    if(trimmedLine.equals(lineToRemove)) continue;
		    writer.write(currentLine + System.getProperty("line.separator"));
		}
		writer.close(); 
		reader.close(); 
		tempFile.renameTo(inputFile);
	} catch (Exception e1) {
	}
}
	/**
	 * send email in background tasks
	 * 
	 * 
	 */
	class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {
		Boolean etat;
		String subject,body,from, password;
		String preMail,prePassword,preSubject,preBody,preSignature;
		String infoSubject, infoBody;
		boolean ownSender;
		private String line;
		protected void onPreExecute() {
			// Reads the settings before the background work starts; "@null" marks an unset account
			// or password. subject and body serve the montage mail, while infoSubject and infoBody
			// serve the info mail.
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(context);
			preMail  = (sharedPref.getString(
					"preMail", "@null"));
			prePassword  = (sharedPref.getString(
					"prePassword", "@null"));
			preSubject  = (sharedPref.getString(
					"preSubject", context.getString(R.string.option_preSubject_defaultVal)));
			preBody  = (sharedPref.getString(
					"preBody", context.getString(R.string.option_preBody_defaultVal)));
			preSignature  = (sharedPref.getString(
					"preSignature", context.getString(R.string.option_preSignature_defaultVal)));
			infoSubject = sharedPref.getString("subject_info_mail", context.getString(R.string.option_preSubject_defaultVal));
			infoBody = sharedPref.getString("body_info_mail", context.getString(R.string.option_preBody_defaultVal));
			ownSender = sharedPref.getBoolean("photoboothmini_sender_email", false);
			subject=preSubject;
			body=preBody+"\n"+preSignature;
			from=preMail;
			password=prePassword;
			super.onPreExecute();
		}
		public SendEmailAsyncTask(String line) {
			this.line = line;
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// With no account, no password and no own sender, nothing is sent and etat stays null.
			// onPostExecute then takes neither branch, so the line stays in the file and in
			// traitementEncours, and no further line is started.
			if(preMail.equals("@null")&&prePassword.equals("@null")&&!ownSender){
				return true;
			}
			Boolean sendState = true;
			// Permits all operations under StrictMode on this worker thread before GMailSender is
			// used.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			etat = true;
			try {
				GMailSender sender = new GMailSender(from, password,context);
				// "to;path" is the montage mail; "to;path;v2" and "to;path;v3;details" the info
				// mail, with body_info_mail or the details as its body.
				String[] fields = line.split(";", 4);
				if (fields.length < 3)
					etat = sender.sendMail(subject, body, from,fields[0],fields[1]);
				else
					etat = sender.sendMail(infoSubject, fields[2].equals("v3") ? fields[3] : infoBody, from, fields[0], fields[1]);

			} catch (Exception e) {
				Log.e("SendMail", e.getMessage(), e);
				etat = false;
			}

			// The returned value is always true; success or failure travels in etat instead.
			return sendState;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if(etat!=null)
			{
			if (etat) {
				// The part before the first ';' is the recipient.
				Log.d("readfile","Mail envoyé à l'adresse:"+line.split(";")[0]);
				Toast.makeText(context, "E-mail "+line.split(";")[0]+" OK",
						Toast.LENGTH_LONG).show();
				// A line is removed from the file only after its send succeeds; readfile then
				// picks the next untried line.
				deletline(line);
				if (isConnected(context)){
				readfile();}
			}
			if (!etat) {
				Log.d("readfile","Mail non envoyé à l'adresse:"+line.split(";")[0]);
				Toast.makeText(
						context,
						context
								.getResources()
								.getString(
										R.string.mail_error_later), Toast.LENGTH_LONG)
						.show();
				// The failed line stays in the file but is also in traitementEncours, so this
				// readfile passes it over and moves to the next line.
				if (isConnected(context)){
				readfile();}
				// An extra hint is shown when either the account or the password was never set.
				if(((preMail.equals("@null"))|(prePassword.equals("@null")))){
					Toast.makeText(
							context,
							context
									.getResources()
									.getString(
											R.string.mail_option_ko), Toast.LENGTH_LONG)
							.show();

				}
			}}
			
			super.onPostExecute(result);
		}

	}
	// /////////////// Fichier
		private String getSaveLocation() {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			return sharedPreferences.getString(
					"preference_save_location", "photoboothMini"); 
		}

		File getBaseFolder() {
			return Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}

		File getImageFolder(String location) {
			// The length check guards the empty string: lastIndexOf returns -1 and length()-1 is
			// also -1, so without the check substring(0, -1) would throw. One trailing slash is
			// stripped, so "photoboothMini/" gives DCIM/photoboothMini and "/sdcard/Pics/" gives
			// /sdcard/Pics.
			if (location.length() > 0 && location.lastIndexOf('/') == location.length() - 1) {
				// Strip any trailing '/'
				location = location.substring(0, location.length() - 1);
			}
			if (location.startsWith("/")) {
				// This is an absolute path
				return new File(location);
			}
			return new File(getBaseFolder(), location);
		}

		public File getImageFolder() {
			return getImageFolder(getSaveLocation());
		}

}
