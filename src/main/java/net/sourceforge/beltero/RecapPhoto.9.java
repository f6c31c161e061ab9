package net.sourceforge.beltero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import helpers.FreemieumValidator;
import java.io.File;

public class RecapPhoto extends Activity {
	private String body;
	private String subject;
	/*-------------------------------------------------------------------------*/
	private String to;
	public boolean etat;
	private String from;
	private String password;
	private String body2;
	private String subject2;
	private String to2 = "";
	private boolean etat2;
	/**************************************/
	private String mPath;
	/**************************************/
	private boolean option_download;
	private boolean option_mail;
	private boolean option_share;
	private boolean option_print;
	private boolean option_stamp;
	LinearLayout linearlayout1p;
	LinearLayout linearlayout2p;
	LinearLayout linearlayout3p;
	LinearLayout linearlayout4p;
	LinearLayout linearlayout5p;
	ImageView tampon ;
	int tampon1_visibility;
	ImageView tampon_2;
	int tampon2_visibility;
	ImageButton back;
	ImageButton download;
	ImageButton share;
	ImageButton print;
	ImageButton message;
	TextView tuto=null;
	String photo2="@null";
	String photo3="@null";
	String photo4="@null";
	String photo5="@null";
	Activity act;
	boolean hide_tuto=false;

	/*-------------------------------------------------------------------------*/
	/*-------------------------------------------------------------------------*/
	//------------
	//-MainMAIL--
	//------------
	public void doPhotoSendMailSameRecipient () {
		// Stays true for both passes of the runnable below and is set back to false only at the
		// end of the second pass, which keeps printing blocked while the capture runs.
		if (FreemieumValidator.isAllowed("EMAIL", act)) {
			//désactive boutons impression:
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("printing_progress", true);  // Storing boolean
                        editor.apply();
                    
			//------------------------------------------
			// premier passage: cache les boutons; second passage (50 ms après): capture, envoi, réaffichage
			final Handler handler = new Handler();
			// Runs exactly twice: first at counter 0 to hide the controls, then 50 ms later
			// (counter 50) to capture, send and restore. The delay lets the hidden state be drawn
			// before the capture, so no buttons appear in the emailed image.
			handler.postDelayed(new Runnable() {				
				int counter_time=0;
				@Override
				public void run() {
					if (counter_time==0){
						//cache boutons impression:
						linearlayout1p.setVisibility(View.GONE);
						linearlayout2p.setVisibility(View.GONE);
						linearlayout3p.setVisibility(View.GONE);
						linearlayout4p.setVisibility(View.GONE);
						linearlayout5p.setVisibility(View.GONE);
						back.setVisibility(View.GONE);
						print.setVisibility(View.GONE);
						message.setVisibility(View.GONE);		
						share.setVisibility(View.GONE);
						download.setVisibility(View.GONE);
						
						tuto.setVisibility(View.GONE);	//tuto
						
						// Stamps are forced visible first; a stored visibility other than -1 then
						// overrides that, so -1 means "leave visible".
						if (option_stamp) {
							tampon.setVisibility(View.VISIBLE);
							if (tampon1_visibility!=-1){
								tampon.setVisibility(tampon1_visibility);
							}
							if (tampon_2 !=null) {
								tampon_2.setVisibility(View.VISIBLE);
								if (tampon2_visibility!=-1){
									tampon_2.setVisibility(tampon2_visibility);
								}
							}
						}					
					} else {
						//CRÉÉ IMAGES ENVOI MAIL
						tackscreenshot("EMAIL");

						// When no file exists at mPath, nothing is sent or queued, but the
						// controls are still restored below.
						if (new File(mPath).exists()) {
							//ENVOI E-MAIL----------------------------------------------------
							//Si réseau internet disponible :envoi immédiat
							if (isOnline()) {
								// The send result is only known in onPostExecute; a failure there
								// queues the same "to;path" line as the offline branch.
								new SendEmailAsyncTask().execute();

								//COPY_PREF:
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								boolean ask_mails_info = prefs.getBoolean("ask_mails_info", false);
								String copy_mail_info = prefs.getString("copy_mail_info", "");
								String label 	= "";
								
								// Online, the info line is logged only when ask_mails_info is set;
								// offline it is always logged.
								if (ask_mails_info) {
									String label1 = prefs.getString("info_mail_label1", "");
									String label2 = prefs.getString("info_mail_label2", "");
									String label3 = prefs.getString("info_mail_label3", "");

									// Empty labels are skipped, so with labels "A", "" and "C" the
									// line is "to;A;C;path".
									label = to;
									//ajout label: first_recipient;label1;label2;label3;filePath
									if (label1.length()>0) {
										label += ";" + label1;
									}
									if (label2.length()>0) {
										label += ";" + label2;
									}
									if (label3.length()>0) {
										label += ";" + label3;
									}
									label += ";" + mPath;
									LogFileDataInfo (label + "\n");

									//email COPY_PREF: si email valide:
									if (isValidEmailAddress(copy_mail_info)) {
										//***************************************************************
										//ENVOI EMAIL->UNIQUE des infos
										//***************************************************************
										new SendEmailInfoAsyncTask().execute();
									}
								} 
							} else {
								//--------------------------------------------------------------
								//Sinon, enqueue pour ENVOI tps différé
								//--------------------------------------------------------------
								//COPY_PREF:
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								String copy_mail_info = prefs.getString("copy_mail_info", "");

								Boolean data_info_as_body = prefs.getBoolean("data_info_as_body", false);

								Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_later),Toast.LENGTH_LONG).show();
								//email valide: enqueue / données en body mail
								if (isValidEmailAddress(copy_mail_info)) {
									if (data_info_as_body==false) {
										LogFileEmailToSeend(copy_mail_info + ";" + mPath + ";v2\n");
									} else {
										//v3-> autres données en corps d'email
										LogFileEmailToSeend(copy_mail_info + ";" + mPath + ";v3;" + infoMailDetailsInBodyMail() + "\n");
									}
								}

								//enqueue le "1er" mail:
								LogFileEmailToSeend(to + ";" + mPath + "\n");

								String label1 = prefs.getString("info_mail_label1", "");
								String label2 = prefs.getString("info_mail_label2", "");
								String label3 = prefs.getString("info_mail_label3", "");

								//ajout label: first_recipient;label1;label2;label3;filePath
								String label = to;
								if (label1.length()>0) {
									label += ";" + label1;
								}
								if (label2.length()>0) {
									label += ";" + label2;
								}
								if (label3.length()>0) {
									label += ";" + label3;
								}
								label += ";" + mPath;
								LogFileDataInfo (label + "\n");

							}
						}	
						
						//réaffiche les boutons:
						linearlayout1p.setVisibility(View.VISIBLE);
						linearlayout2p.setVisibility(View.VISIBLE);
						linearlayout3p.setVisibility(View.VISIBLE);
						linearlayout4p.setVisibility(View.VISIBLE);
						linearlayout5p.setVisibility(View.VISIBLE);
						back.setVisibility(View.VISIBLE);
						if (option_print) {
							print.setVisibility(View.VISIBLE);
						}
						if (option_mail) { 
							message.setVisibility(View.VISIBLE);
						}			
						if (option_share) {
							share.setVisibility(View.VISIBLE);
						}
						if (option_download) {
							download.setVisibility(View.VISIBLE);	
						}
							
						//tuto
						if ((!photo2.equals("@null")) || (!photo3.equals("@null")) || (!photo4.equals("@null")) || (!photo5.equals("@null"))){
							if (hide_tuto==false){
								tuto.setVisibility(View.VISIBLE);	
							}
						}
						//active boutons impression:
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("printing_progress", false);  // Storing boolean
						editor.apply();
						
					}
					// After the second pass the counter reaches 100, so the runnable is not posted
					// again.
					counter_time+=50;
					if (counter_time<=50) {
						handler.postDelayed(this, 50);
					}
				}
			}, 0);	
		}
	}
	//FIN doPhotoSendMailSameRecipient ---------------------------------------------------------------------------
	
	@Override
	public void onBackPressed() {
		// super is not called, so this activity is not finished by the back key; Main is started
		// on top instead.
		startActivity(new Intent(act, Main.class));
	}


	//------------
	//--FUNCTIONS-
	//------------
	
	public void broadcastFile (File file, boolean image, boolean video) {
		MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath()}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
		if (image) {
			//UPDATE
			sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} else if (video) {
			sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", Uri.fromFile(file)));
		}
	}
	/**
	 * The document URI string is passed where a file path is expected by the scanner; the
	 * broadcast below uses the URI itself.
	 */
	public void broadcastFile (DocumentFile file, boolean image, boolean video) {
		MediaScannerConnection.scanFile(this, new String[] { String.valueOf(file.getUri())}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
		if (image) {
			//UPDATE
			sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file.getUri()));
		} else if (video) {
			sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", file.getUri()));
		}
	}
	private String getSaveLocationInterne() {
		// Fixed folder name for internal storage.
		return "photoboothMini";
	}

	//-----------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------
	//EMAIL INFOS:
	//-----------------------------------------------------------------------------------------------
	//envoi des infos à l'adresse copy_mail_info
	//-----------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------
	class SendEmailInfoAsyncTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Runs on the UI thread before doInBackground and copies the preferences into outer fields
		 * that the worker thread then reads.
		 */
		protected void onPreExecute() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String from = prefs.getString("preMail", "@null");
			String password = prefs.getString("prePassword","@null");

			//Custom
			String subject = prefs.getString("subject_info_mail", act.getResources().getString(R.string.option_preSubject_defaultVal));
			Boolean data_info_as_body = prefs.getBoolean("data_info_as_body", false);

			String body = "";
			if (data_info_as_body==false) {
				body = prefs.getString("body_info_mail", act.getResources().getString(R.string.option_preBody_defaultVal));
			} else {
				//v3-> autres données en corps d'email
				body = infoMailDetailsInBodyMail();
			}
			//---------

			to2 = prefs.getString("copy_mail_info", "@null").replaceAll(" ", "");

			subject2 = subject;
			body2 = body;
			// Shared with SendEmailAsyncTask; both read the same preferences, so either task
			// writing them leaves the same values.
			RecapPhoto.this.from = from;
			RecapPhoto.this.password = password;

			Toast.makeText(getApplicationContext(), "E-mail...", Toast.LENGTH_LONG).show();
			super.onPreExecute();
		}

		public SendEmailInfoAsyncTask() {
		}

		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(Void... params) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			//envoi mails+joints (attente)
			etat2 = true;
			try {
				//1) CONFIG
				GMailSender GMailSender=new GMailSender(from,password,act);

				//2) ENVOI
				etat2 = GMailSender.sendMail(subject2,body2,from,to2,mPath);

			} catch (Exception e) {
				Log.e("SendMail2", e.getMessage(), e);
				etat2 = false;
			}
			// Always true; the real outcome is in etat2, which onPostExecute reads.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {			
			System.out.println("mail envoyé à l'adresse:"+to);
			if (etat2==true) {
				Toast.makeText(getApplicationContext(), "E-mail " + to2 + " OK",Toast.LENGTH_LONG).show();
			}
			// On failure the copy is queued with the same v2/v3 line format as the offline branch,
			// so it can be sent later.
			if (etat2==false) {
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_error_later),Toast.LENGTH_LONG).show();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				Boolean data_info_as_body = prefs.getBoolean("data_info_as_body", false);
				if (data_info_as_body==false) {
					LogFileEmailToSeend(to2 + ";" + mPath + ";v2\n");
				} else {
					//v3-> autres données en corps d'email
					LogFileEmailToSeend(to2 + ";" + mPath + ";v3;" + infoMailDetailsInBodyMail() + "\n");
				}
			}

			super.onPostExecute(result);
		}
	}

	//-----------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------
	//EMAIL:
	//-----------------------------------------------------------------------------------------------
	//envoi de la photo au destinataire principal
	//-----------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------
	class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Runs on the UI thread; fills the outer fields that doInBackground passes to GMailSender.
		 */
		protected void onPreExecute() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String from = prefs.getString("preMail", "@null");
			String password = prefs.getString("prePassword","@null");
			String subject = prefs.getString("preSubject", act.getResources().getString(R.string.option_preSubject_defaultVal));
			String body = prefs.getString("preBody", act.getResources().getString(R.string.option_preBody_defaultVal));
			String signature = prefs.getString("preSignature", act.getResources().getString(R.string.option_preSignature_defaultVal));				

			RecapPhoto.this.subject = subject;
			RecapPhoto.this.body = body+"\n"+signature ;
			RecapPhoto.this.from = from;
			RecapPhoto.this.password = password;
			Toast.makeText(getApplicationContext(), "E-mail...", Toast.LENGTH_LONG).show();
			super.onPreExecute();
		}

		public SendEmailAsyncTask() {
		}

		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(Void... params) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			//envoi mails+joints (attente)
			etat = true;
			try {
				//1) CONFIG
				GMailSender GMailSender=new GMailSender(from,password,act);

				//2) ENVOI
				etat = GMailSender.sendMail(subject,body,from,to,mPath);

			} catch (Exception e) {
				Log.e("SendMail2", e.getMessage(), e);
				etat = false;
			}
			// Always true; success or failure is carried by etat.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {			
			System.out.println("mail envoyé à l'adresse:"+to);
			if (etat==true) {
				Toast.makeText(getApplicationContext(), "E-mail " + to + " OK",Toast.LENGTH_LONG).show();
			}
			// A failed send is queued as "to;path" for later sending.
			if (etat==false) {
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_error_later),Toast.LENGTH_LONG).show();
				LogFileEmailToSeend(to + ";" + mPath + "\n");
			}

			super.onPostExecute(result);
		}
	}

	
 
}
