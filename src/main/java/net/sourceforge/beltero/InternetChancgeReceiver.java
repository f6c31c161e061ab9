package net.sourceforge.beltero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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

/**
 * Logs connectivity changes. It also holds a file-backed queue of pending e-mails that are sent
 * one at a time.
 */
public class InternetChancgeReceiver extends BroadcastReceiver {
		Context context;
		// Queue lines tried in the current run (sent or failed): a failed line is not retried in a
		// loop; the run ends, and the list empties, when no untried line is left.
		Vector<String> traitementEncours = new Vector<String>();
		
	@Override
	public void onReceive(Context con, Intent intent) {
		context = con;

		if (isConnected(context)) {
			Log.i("InternetChancgeReceiver", "ONINE");
		} else {
			Log.i("InternetChancgeReceiver", "OFFLINE");
		}

	}

	/**
	 * getActiveNetworkInfo returns null when there is no active network, so null counts as
	 * offline.
	 */
	public boolean isConnected(Context context) { // function to check if
													// internet is connected

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		return (activeNetwork != null) && activeNetwork.isConnected();
	}
	
	/**
	 * Starts sending only the first non-empty line of the queue file not yet tried in this run.
	 * Each line is "recipient;filename". The next line is picked up from onPostExecute after this
	 * send finishes, so only one send runs per chain. A missing file does nothing.
	 */
	public void readfile(){

		 
        String path = getImageFolder()+"/EmailToSends/EmailToSend.txt"; 
        
        // open the file for reading
        File file= new File(path);
                                         	

        Log.i("readfile" ,"readfile begin:"+file.getAbsolutePath());

		if (file.exists())
		{
 
 			try {
 				Log.i("readfile" ,"filee existe");
 				
 				final FileInputStream is = new FileInputStream(file);
		
 				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
 				 
 				// start reading the file
 				String line = reader.readLine();
				Log.i("readfile" ,"line:"+line);
 				Boolean trouve = false;
 		        while (line != null && !trouve) {
 				
 		        	Log.i("readfile" ,line);
				
 		        	if(!line.isEmpty() && !traitementEncours.contains(line))
 		        	{
 		        		traitementEncours.add(line);
 		        		trouve=true;
 		        		new SendEmailAsyncTask(line).execute();
 		        	}

 		        	line = reader.readLine();
 		        }
 		        if (!trouve)
 		        	traitementEncours.clear();
 		        
 				
 				
 		    } catch (Exception e) {
 		        e.printStackTrace();
 		    }
        }
	}
	/**
	 * Rewrites the queue file without every line whose trimmed text equals lineToremove. That
	 * removes all duplicates of the line, not just the first. The copy is written to a temp file
	 * in the image folder, then renamed over the original.
	 */
	public void deletline(String lineToremove){
		 
        Log.d("readfile" ,"remove line");

		File inputFile = new File(getImageFolder()+"/EmailToSends/EmailToSend.txt");
		File tempFile = new File(getImageFolder()+"/myTempFile.txt");

	    try {
			BufferedReader reader = new BufferedReader(new FileReader(inputFile));
		
		    //Construct the new file that will later be renamed to the original filename.
			BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile));
		
		    String line = null;

		    //Read from the original file and write to the new
		    //unless content matches data to be removed.
		    String lineToRemove = lineToremove.trim(); // as the file's lines (a v3 line ends with a space)
		    
		    while ((line = reader.readLine()) != null) {
		      String trimmedLine = line.trim();

		      if (!trimmedLine.equals(lineToRemove)) {
		    	  writer.write(line+System.getProperty("line.separator"));
		      }
		    }
		    
		    writer.close(); 
		    reader.close(); 

		    //Rename the new file to the filename the original file had.
		    tempFile.renameTo(inputFile);
		    
		  } catch (Exception e){
		  }
		 
	}
 


  	/**
  	 * Folder name from preferences, defaulting to "photoboothMini".
  	 */
  	private String getSaveLocation() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("preference_save_location", "photoboothMini");
    }
  	File getBaseFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }
    /**
     * A trailing slash is stripped. An absolute path is used as is, and a relative name goes under
     * DCIM. For example, "photoboothMini/" becomes DCIM/photoboothMini and "/sdcard/x" stays
     * /sdcard/x.
     */
    File getImageFolder(String folder_name) {
		/*
		 * let's parse the folder, if we need to
		 */
		if ( folder_name.length() > 0 && folder_name.lastIndexOf('/') == folder_name.length() - 1) {
			folder_name = folder_name.substring(0, folder_name.length() - 1);
		}

		File file;

		if ( folder_name.startsWith("/") )
		{
			file = new File(folder_name);
		} else
		{
			file = new File(getBaseFolder(), folder_name);
		}
        
		return file;
    }

    public File getImageFolder() {
		return getImageFolder(getSaveLocation());
    }

	/**
	 * Sends one queued line. The outcome is carried in etat, not in the result value.
	 */
	class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {
		String preMail ;
		String prePassword ;
		String preSubject;
		String body ;
		String subject ;
	    String from ;
	    String password ;
	    Boolean etat ;
	    @Override
	    protected void onPreExecute() {
	    	// Preferences are read on the UI thread before the background work starts. "@null"
	    	// marks a preference that is not set.
	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	    	preMail = sharedPreferences.getString("preMail", "@null");
	    	prePassword = sharedPreferences.getString("prePassword", "@null");
	    	preSubject = sharedPreferences.getString("preSubject", "@null");
	    	String preBody = sharedPreferences.getString("preBody", "@null");
	    	String preSignature = sharedPreferences.getString("preSignature", "@null");
	    	subject = preSubject ;
	    	body = preBody+"\n"+preSignature ;
	    	from = preMail ;
	    	password = prePassword ;
	        super.onPreExecute();
	    }
	    private String line;

	    public SendEmailAsyncTask(String line) {
	        this.line = line;
	    }

	    @Override
	    protected Boolean doInBackground(Void... params) {


			// If both preferences are "@null", etat stays null and onPostExecute does neither
			// branch. The line then stays queued and the chain stops.
			if(!preMail.equals("@null") || !prePassword.equals("@null") ){
				// Allows network calls on this thread without a StrictMode penalty.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);

		        etat = true ;
	            try {
	                GMailSender sender = new GMailSender(from, password);
	                 
					etat = sender.sendMail(subject,
							body,
							from,
							line.split(";")[0], // recipient address
							line.split(";")[1] // filename
					);
					
				} catch (Exception e) {
	                Log.e("SendMail", e.getMessage(), e);
	                etat =false;
	            }
			}

	        
	        // Always true; callers read etat instead.
	        return true;
	    }

	    @Override
	    protected void onPostExecute(Boolean result) {
	        if (etat!=null && etat == true)
	        {
				Log.d("readfile" ,"Mail envoyé à l'adresse:"+line.split(";")[0]);
	            Toast.makeText(context, "E-mail "+line.split(";")[0] +" OK", Toast.LENGTH_LONG).show();
	            // The line is removed before reading again, so the next call picks the following
	            // entry.
	            deletline(line);
	            if (isConnected(context)) {
	            	readfile();
	            }
	        }
	        if (etat!=null && etat == false)
	        {
				Log.d("readfile" ,"Mail non envoyé à l'adresse:"+line.split(";")[0]);
	            Toast.makeText(context, context.getResources().getString(R.string.mail_error_later), Toast.LENGTH_LONG).show();
	            // The failed line stays in the file; readfile skips it for the rest of this run.
	            if (isConnected(context)) {
	            	readfile();
	            }
	            if(preMail.equals("@null") || prePassword.equals("@null") ){
	            	Toast.makeText(context, context.getResources().getString(R.string.mail_option_ko), Toast.LENGTH_LONG).show();
	            }

	        }
	        super.onPostExecute(result);
	    }

	}
}
