package net.sourceforge.beltero;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import helpers.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class RecapPhoto extends Activity {

	RelativeLayout conteneur;
	private String mPath;

	/**
	 * The whole string must match: a local part, then either a bracketed dotted quad of 1 to 3
	 * digit groups or dot-separated labels ending in at least two letters, so "user@host" is
	 * rejected.
	 */
	public boolean isValidEmailAddress(String email) {
	    String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
	    java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
	    java.util.regex.Matcher m = p.matcher(email);
	    return m.matches();
	}
    
	/**
	 * Builds a name suffix from up to three labels, in order 1, 2, 3, each prefixed with "_" and
	 * stripped of accents. A label counts only when ask_mails_info, its in-name flag and its
	 * activate flag are all on and its value is non-empty: values "red" and "blue" give
	 * "_red_blue". Otherwise the result is "".
	 */
	public String infoMailDetailsInScreenchotName() {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    Boolean askElement = settings.getBoolean("ask_mails_info", false);
	    String valueInfo1 = settings.getString("info_mail_label1", "");
	    String valueInfo2 = settings.getString("info_mail_label2", "");
	    String valueInfo3 = settings.getString("info_mail_label3", "");
		String infoScreenshotName = "";
	    Boolean isInfoLabel1Value = settings.getBoolean("info_mail_label1_in_scrennshot_name", false);
	    Boolean isInfoLabel2Value = settings.getBoolean("info_mail_label2_in_scrennshot_name", false);
	    Boolean isInfoLabel3Value = settings.getBoolean("info_mail_label3_in_scrennshot_name", false);

	    if (askElement) {
			if ((isInfoLabel1Value && !valueInfo1.equals("") && settings.getBoolean("activate_info_mail_label1", false))) {
			    infoScreenshotName += "_" + StringUtils.unaccent(valueInfo1);
	    	}
			if ((isInfoLabel2Value && !valueInfo2.equals("") && settings.getBoolean("activate_info_mail_label2", false))) {
				infoScreenshotName += "_" + StringUtils.unaccent(valueInfo2);
			}
			if ((isInfoLabel3Value && !valueInfo3.equals("") && settings.getBoolean("activate_info_mail_label3", false))) {
			    infoScreenshotName += "_" + StringUtils.unaccent(valueInfo3);
			}
		}
	    return infoScreenshotName;
	}

	LinearLayout Layout4Image = null;

	public File getImageFolder() {
		return getImageFolder(getSaveLocation());
	}

	/**
	 * A single trailing '/' is dropped; an absolute location is used as is, anything else is
	 * resolved under the public DCIM folder, so "photoboothMini/" gives DCIM/photoboothMini.
	 */
	static File getImageFolder(String location) {
		if( location.length() > 0 && location.lastIndexOf('/') == location.length() - 1 ) {
			// ignore final '/' character
			location = location.substring(0, location.length()-1);
		}
		File file = null;
		if( location.startsWith("/") ) {
			file = new File(location);
		}
		else {
			file = new File(getBaseFolder(), location);
		}
		return file;
	}

	private String getSaveLocation() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to a folder name relative to DCIM when no location is stored.
		String folder_name = sharedPreferences.getString("preference_save_location", "photoboothMini");
		return folder_name;
	}

	static File getBaseFolder() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	/**
	 * Returns the captured bitmap, or null if the scoped tree is not a writable directory or
	 * anything throws, including an out-of-memory error.
	 */
	Bitmap tackscreenshot(String screenshotDir) {
		Bitmap b4 = null;
		View view = null;
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        Boolean useScopedStorage = settings.getBoolean("preference_use_external_sdcard", false);

	        if( ! useScopedStorage ) {
		        // The folder is always the literal "screenshotDir"; the parameter only goes into
		        // the file name.
		        File folder = new File(getImageFolder().getPath(), "screenshotDir");
		        if (!folder.exists()) folder.mkdirs();
		        // Timestamp in whole seconds: screenshotDir "A" at second 12345 gives
		        // SCR_A_12345.jpg, so two captures with the same argument in the same second share
		        // one path.
		        String nwMediaFile = Long.valueOf(System.currentTimeMillis() / 1000).toString();
		        mPath = folder.getPath() + "/SCR_"+screenshotDir+"_" + nwMediaFile + ".jpg";

		        Boolean print_only_stripe = settings.getBoolean("print_only_stripe", false);
		        // When only the stripe is wanted but Layout4Image is missing or not visible, the
		        // whole conteneur is captured instead and the user is warned.
		        view = print_only_stripe ? Layout4Image : conteneur;
		        if( Layout4Image == null && print_only_stripe ) {
		        	view = conteneur;
		            Toast.makeText(getApplicationContext(), this.getApplicationContext().getResources().getString(R.string.print_only_stripe_alert), Toast.LENGTH_LONG).show();
		        }
		        if( Layout4Image != null && print_only_stripe && Layout4Image.getVisibility() != View.VISIBLE ) {
		        	view = conteneur;
	        		Toast.makeText(getApplicationContext(), this.getApplicationContext().getResources().getString(R.string.print_only_stripe_alert), Toast.LENGTH_LONG).show();
		        }
		        // getDrawingCache is only filled while the cache is enabled, so the bitmap must be
		        // taken between these two calls.
		        view.setDrawingCacheEnabled(true);
		        b4 = Bitmap.createBitmap(view.getDrawingCache());
		        view.setDrawingCacheEnabled(false);

		        File imageFile = new File(mPath);
		        // FileOutputStream truncates an existing file, so a same-second capture replaces
		        // the earlier image.
		        FileOutputStream fout = new FileOutputStream(imageFile);
		        b4.compress(Bitmap.CompressFormat.JPEG, 100, fout);
		        fout.flush();
		        fout.close();
	        }
	        else {
	        	String treeUriPath = settings.getString("preference_save_location_ext_sdcard_uri", "@null");
				String treeUriFile = settings.getString("preference_save_location_ext_sdcard_file", "@null");
				Uri treeUri = Uri.parse(treeUriPath);
				DocumentFile docFile = DocumentFile.fromTreeUri(this, treeUri);
				// Nothing is captured or written unless the chosen tree is an existing writable
				// directory; b4 then stays null.
				if(docFile.exists() && docFile.canWrite() && docFile.isDirectory()) {
					docFile.listFiles();
					DocumentFile documentFile = null;
					//find photoboothMini
					for (DocumentFile df : docFile.listFiles()) {
						if(df.getName().equals("photoboothMini")) {
							documentFile = df;
						}
					}
					if (documentFile == null) {
						documentFile = docFile.createDirectory("photoboothMini");
					}
					//find screenshotDir
					DocumentFile documentFile1 = null;
					for (DocumentFile df : documentFile.listFiles()) {
						if(df.getName().equals("screenshotDir")) {
							documentFile1 = df;
						}
					}
					if (documentFile1 == null) {
						documentFile1 = documentFile.createDirectory("screenshotDir");
					}
					
					String nwMediaFile = Long.valueOf(System.currentTimeMillis() / 1000).toString();
			        // mPath is built from the stored file-path preference for reference only; the
			        // image itself is written through the document URI below.
			        mPath = treeUriFile+"/photoboothMini/screenshotDir/SCR_"+screenshotDir+"_" + nwMediaFile + ".jpg";

			        Boolean print_only_stripe = settings.getBoolean("print_only_stripe", false);
			        view = print_only_stripe ? Layout4Image : conteneur;
			        if( Layout4Image == null && print_only_stripe ) {
			        	view = conteneur;
			            Toast.makeText(getApplicationContext(), this.getApplicationContext().getResources().getString(R.string.print_only_stripe_alert), Toast.LENGTH_LONG).show();
			        }
			        if( Layout4Image != null && print_only_stripe && Layout4Image.getVisibility() != View.VISIBLE ) {
			        	view = conteneur;
			        		Toast.makeText(getApplicationContext(), this.getApplicationContext().getResources().getString(R.string.print_only_stripe_alert), Toast.LENGTH_LONG).show();
			        }
			        view.setDrawingCacheEnabled(true);
			        b4 = Bitmap.createBitmap(view.getDrawingCache());
			        view.setDrawingCacheEnabled(false);

			        DocumentFile file = documentFile1.createFile("image/jpeg", "SCR_"+screenshotDir+"_" + nwMediaFile + ".jpg");
			        OutputStream fout = this.getContentResolver().openOutputStream(file.getUri());
			        b4.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			        fout.flush();
			        fout.close();
				}
	        }
		} catch (Throwable e) {
	        // Several error may come out with file handling or OOM
	        e.printStackTrace();
	    }
		return b4;
	}
	public String infoMailDetailsInBodyMail() {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    Boolean askElement = settings.getBoolean("ask_mails_info", false);
	    String emailInfo = settings.getString("email_info_input", "");
	    String valueInfo1 = settings.getString("info_mail_label1", "");
	    String valueInfo2 = settings.getString("info_mail_label2", "");
	    String valueInfo3 = settings.getString("info_mail_label3", "");
	    
		String infoBodyMail = "";
		 if (askElement) {
			 	infoBodyMail += "Mail:="+emailInfo+" - ";
				if(!valueInfo1.equals("") && settings.getBoolean("activate_info_mail_label1", false)){
					String label1Title = settings.getString("info_mail_label1_title", this.getApplicationContext().getResources().getString(R.string.activate_info_label1));
			    infoBodyMail += label1Title+"="+valueInfo1+" - ";
				}
				if(!valueInfo2.equals("") && settings.getBoolean("activate_info_mail_label2", false)){
					String label2Title = settings.getString("info_mail_label2_title", this.getApplicationContext().getResources().getString(R.string.activate_info_label2));
					infoBodyMail += label2Title+"="+valueInfo2+" - ";
				}
				if(!valueInfo3.equals("") && settings.getBoolean("activate_info_mail_label3", false)){
					String label3Title = settings.getString("info_mail_label3_title", this.getApplicationContext().getResources().getString(R.string.activate_info_label3));
			    infoBodyMail += label3Title+"="+valueInfo3+" - ";
				}
	 	}
		 return infoBodyMail;
	}
	private void LogFileDataInfo(String dataInfo){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean useScopedStorage = settings.getBoolean("preference_use_external_sdcard", false);

		if( ! useScopedStorage ) {
			String state = android.os.Environment.getExternalStorageState();
			if(android.os.Environment.MEDIA_MOUNTED.equals(state)) {
				try{
					String folderAsString = getImageFolder()+"/EmailInfos/";
					File folderf = new File(folderAsString);
					if(!folderf.exists()){
						folderf.mkdirs();
					}
					File file = new File(folderf+"/listeData.txt");
					// Opened in append mode; each entry is preceded by CRLF, so the file starts
					// with an empty line.
					FileWriter fw = new FileWriter(file,true);
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write("\r\n");
					bw.write(dataInfo);
					bw.close();
				}catch (IOException e){
					e.printStackTrace();
					Toast.makeText(this,"Probleme d'\u00e9criture du fichier",Toast.LENGTH_SHORT);
				}
			}else{
				System.out.println("File not accessible");
				Toast.makeText(this,"File not accessible", Toast.LENGTH_SHORT).show();
			}
		} else {
			try{

				String treeUriPath = settings.getString("preference_save_location_ext_sdcard_uri", "@null");
				String treeUriFile = settings.getString("preference_save_location_ext_sdcard_file", "@null");
				Uri treeUri = Uri.parse(treeUriPath);
				DocumentFile docFile = DocumentFile.fromTreeUri(this, treeUri);
				if(docFile.exists() && docFile.canWrite() && docFile.isDirectory()) {
					docFile.listFiles();
					DocumentFile documentFile = null;
					//find photoboothMini
					for (DocumentFile df : docFile.listFiles()) {
						if(df.getName().equals("photoboothMini")) {
							documentFile = df;
						}
					}
					if (documentFile == null) {
						documentFile = docFile.createDirectory("photoboothMini");
					}
					//find EmailInfos
					DocumentFile documentFile1 = null;
					for (DocumentFile df : documentFile.listFiles()) {
						if(df.getName().equals("EmailInfos")) {
							documentFile1 = df;
						}
					}
					if (documentFile1 == null) {
						documentFile1 = documentFile.createDirectory("EmailInfos");
					}
					//check for file .txt
					DocumentFile documentFile2 = null;
					String content = "";
					for (DocumentFile df : documentFile1.listFiles()) {
						Log.d("recapPhoto","EmailToSends listFiles="+df.getName());
						if (df.getName().equals("listeData.txt")) {
							// The previous entries are read back and written out again before the
							// new one, because the document is opened with "w" rather than in
							// append mode.
							content=readfileListDatas();
							documentFile2 = df;
						}
					}

					if(documentFile2 == null) {
						documentFile2 = documentFile1.createFile("text/plain", "listeData.txt");
					}
					//write data
						ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(documentFile2.getUri(), "w");
						FileDescriptor fds = fd.getFileDescriptor();
						FileWriter fw = new FileWriter(fds);
						BufferedWriter bw = new BufferedWriter(fw);
						bw.write(content);
							bw.write("\r\n");
							bw.write(dataInfo);
						bw.close();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "" when the file is missing or unreadable. Empty lines are dropped and each kept
	 * line is wrapped in CRLF on both sides: lines "a", "", "b" give "\r\na\r\n\r\nb\r\n".
	 */
	public String readfileListDatas(){
		String pathToFile = getImageFolder()+"/EmailInfos/listeData.txt";
		File originalFile = new File(pathToFile);

		String line = null;
		String content = "";
		Log.i("readfile","readfile begin:"+originalFile.getAbsolutePath());
		if(originalFile.exists()){
			try{
				Log.i("readfile","filee existe");

				FileInputStream fis = new FileInputStream(originalFile);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				line = br.readLine();
				Log.i("readfile","line:"+line);
				Boolean firstLine = false;
				while(line != null){
					Log.i("readfile",line);
					if(!line.isEmpty()){
						content = content.concat("\r\n"+line+"\r\n");
					}
					line = br.readLine();
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		}

		return content;

	}

	private void LogFileEmailToSeend(String EmailToSend) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean useScopedStorage = settings.getBoolean("preference_use_external_sdcard", false);

		if( ! useScopedStorage ) {
			String state = android.os.Environment.getExternalStorageState();
			if(android.os.Environment.MEDIA_MOUNTED.equals(state)) {
				try{
					// Same layout as LogFileDataInfo, but entries go to
					// EmailToSends/EmailToSend.txt.
					String folderAsString = getImageFolder()+"/EmailToSends/";
					File folderf = new File(folderAsString);
					if(!folderf.exists()){
						folderf.mkdirs();
					}

					File file = new File(folderf+"/EmailToSend.txt");
					FileWriter fw = new FileWriter(file,true);
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write("\r\n");
					bw.write(EmailToSend);
					bw.close();
				}catch (IOException e){
					e.printStackTrace();
					Toast.makeText(this,"Probleme d'\u00e9criture du fichier",Toast.LENGTH_SHORT);
				}
			}else{
				System.out.println("File not accessible");
				Toast.makeText(this,"File not accessible", Toast.LENGTH_SHORT).show();
			}
		} else {
			try{

				String treeUriPath = settings.getString("preference_save_location_ext_sdcard_uri", "@null");
				String treeUriFile = settings.getString("preference_save_location_ext_sdcard_file", "@null");
				Uri treeUri = Uri.parse(treeUriPath);
				DocumentFile docFile = DocumentFile.fromTreeUri(this, treeUri);
				if(docFile.exists() && docFile.canWrite() && docFile.isDirectory()) {
					docFile.listFiles();
					DocumentFile documentFile = null;
					//find photoboothMini
					for (DocumentFile df : docFile.listFiles()) {
						if(df.getName().equals("photoboothMini")) {
							documentFile = df;
						}
					}
					if (documentFile == null) {
						documentFile = docFile.createDirectory("photoboothMini");
					}
					//find EmailToSends
					DocumentFile documentFile1 = null;
					for (DocumentFile df : documentFile.listFiles()) {
						if(df.getName().equals("EmailToSends")) {
							documentFile1 = df;
						}
					}
					if (documentFile1 == null) {
						documentFile1 = documentFile.createDirectory("EmailToSends");
					}
					//check for file .txt
					DocumentFile documentFile2 = null;
					String content = "";
					for (DocumentFile df : documentFile1.listFiles()) {
						Log.d("recapPhoto","EmailToSends listFiles="+df.getName());
						if (df.getName().equals("EmailToSend.txt")) {
							// Existing addresses are carried over in full, because the write below
							// replaces the document's content.
							content=readfileListMails();
							documentFile2 = df;
						}
					}
					
					if(documentFile2 == null) {
						documentFile2 = documentFile1.createFile("text/plain", "EmailToSend.txt");
					} 
					//write data
						ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(documentFile2.getUri(), "w");
						FileDescriptor fds = fd.getFileDescriptor();
						FileWriter fw = new FileWriter(fds);
						BufferedWriter bw = new BufferedWriter(fw);
						 bw.write(content);
							bw.write("\r\n");
					        Log.i("EmailToSend","content======>"+content);
					        Log.i("EmailToSend","EmailNotSended======>"+EmailToSend);
							bw.write(EmailToSend);
						bw.close();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
}
