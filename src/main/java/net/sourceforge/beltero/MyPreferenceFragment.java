/*
 * Hosts the settings screen built from R.xml.preferences: onCreate looks up preferences by key,
 * shows stored values as summaries, enables or disables dependent entries from switch states, and
 * attaches listeners that write extra keys to the default SharedPreferences. Image and folder
 * pickers are started with request codes that onActivityResult maps back to preference keys (1 to
 * 6, 22, 23, 77, and 100 plus an icon index). Settings snapshots are saved and loaded as .PBM
 * files, either under DCIM/photoboothMini/settings_saved or, when preference_use_external_sdcard
 * is set, in photoboothMini/settings_saved inside a granted document tree; listSettingsFiles fills
 * the load list from whichever place applies. The resend entry drains the EmailToSend.txt queue
 * one line at a time: readfile starts a SendEmailAsyncTask for the first untried line, and the
 * task's onPostExecute removes a sent line with deletline and calls readfile again until no
 * untried line is left.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import cn.pedant.SweetAlert.SweetAlertDialog;

import helpers.SettingFiles;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Runs as a PreferenceActivity, not a fragment: the preference screen, the picker results, the
 * resend chain and the back handling all live in this one activity and share its fields.
 */
public class MyPreferenceFragment extends PreferenceActivity {
	private final static String TAG = "MyPreferenceActivity";
    /**
     * Raw Vector of the icon preference keys filled in onCreate. An entry's index is both the
     * offset of its picker request code (100 + index) and the way onActivityResult finds the key
     * to store the chosen image under, so the order of the entries must not change between the
     * two.
     */
    Vector icon_preference;
    /**
     * Set to this in onCreate; the anonymous listeners and the inner task use it as their Context
     * for dialogs, toasts and preference lookups.
     */
    Activity act;
    /**
     * Local settings_saved folder, reassigned by listSettingsFiles when the local branch runs.
     */
    private File settings_saved;
    /**
     * Assigned by listSettingsFiles, which onCreate calls before it attaches the load listener;
     * the save listener also updates its entries, so it must be set before any save can happen.
     */
    private ListPreference          load_preference_file;
    /**
     * File names shown in the load list. listSettingsFiles clears and refills it, and the save
     * listener appends to it so a new snapshot appears without relisting.
     */
    private ArrayList<String>       listItems       = new ArrayList<String>();
    /**
     * Subject and body for info mails, read by SendEmailAsyncTask.onPreExecute and used in
     * doInBackground for queue lines with a third field.
     */
    private String preSubject2,preBody2;
    /**
     * Queue lines already handed to a SendEmailAsyncTask in the current resend run; readfile skips
     * these, so a line that failed is not retried and the chain moves on to the next one.
     */
    private Vector<String> linesVect = new Vector<String>();
    /**
     * Number of mails sent in the current resend run; reset by the resend entry and shown in the
     * final toast once readfile finds no untried line.
     */
    int compt_mail=0;

  	/**
  	 * Builds the whole screen in one pass; the order matters where a step relies on an earlier
  	 * one, such as listSettingsFiles assigning load_preference_file before its listener is set.
  	 */
  	@Override
  	public void onCreate(Bundle savedInstanceState) {
  		Log.d(TAG, "onCreate"); 
  		super.onCreate(savedInstanceState);
  		// Must run before any findPreference call below; every lookup by key depends on the
  		// hierarchy this inflates.
  		addPreferencesFromResource(R.xml.preferences);        
  	    act=this;
  	    
  	  // Chooses where photos are saved. From Android 10 (API 29) on, a warning is shown and the
  	  // system folder picker is opened; earlier versions use FolderChooserDialog.
  	  findPreference("preference_save_location").setOnPreferenceClickListener(new OnPreferenceClickListener() {
  	         public boolean onPreferenceClick(Preference preference) {
  	            		Log.d(TAG, "clicked save location");

                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                            // This flag is read here but the dialog below does not depend on it;
                            // the picker opens whatever its value.
                            Boolean pref_use_external_sdcard = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("preference_use_external_sdcard", false);
                            new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getApplicationContext().getResources().getString(R.string.warning_sdcard))
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Opens the system document tree picker. The read and
                                            // write grant flags let onActivityResult take
                                            // persistable permission on the chosen tree.
                                            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");

                                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                                            // Builds a starting location in the primary storage
                                            // volume at the folder named like DCIM, e.g.
                                            // ".../document/primary:DCIM", so the picker opens
                                            // near the default photo folder.
                                            intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse("content://com.android.externalstorage.documents/document/primary:" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getName()));

                                            // Request 77 is handled in onActivityResult, which
                                            // stores the tree URI and switches
                                            // preference_use_external_sdcard on.
                                            startActivityForResult(intent, 77);
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();

                        }
                        else{
                            // Before Android 10 a folder dialog fragment is shown instead of the
                            // document tree picker.
                            new FolderChooserDialog().show(MyPreferenceFragment.this.getFragmentManager(),"FOLDER_FRAGMENT");
                        }
  	            	 // Returning true marks the click as handled so no further default action
  	            	 // runs.
  	            	 return true;

  	         }
  	     });


  	  // default value of the timer
  	 ListPreference timer_back_to_main =(ListPreference) findPreference ("preference_timer_back_to_main");

  	// A null value means the list was never set; index 13 selects the fourteenth entry of the
  	// list's values as the starting value.
  	if (timer_back_to_main.getValue()==null){
  		timer_back_to_main.setValueIndex(13);
  		
  		
  	   }

        // The store still holds the old value while this listener runs, so false here means the
        // user is turning external storage on.
        findPreference("preference_use_external_sdcard").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                Boolean pref_use_external_sdcard = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("preference_use_external_sdcard", false);

                // Turning on: open the tree picker instead of accepting the change. The checkbox
                // is set to checked later, in the request 77 result, once a tree was granted.
                if(!pref_use_external_sdcard){

                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                    intent.putExtra("android.provider.extra.INITIAL_URI",Uri.parse("content://com.android.externalstorage.documents/document/primary:"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getName()));

                    startActivityForResult(intent, 77);
                    // Stays off until request 77 gets a tree: a cancelled picker leaves no "@null" tree.
                    return false;
                }
                else{
                    // Turning off: the save location goes back to the fixed DCIM/photoboothMini
                    // folder, so later saves stop using the tree.
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putString("preference_save_location",Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/photoboothMini");
                    editor2.apply();
                    // commit writes synchronously after apply queued the same edits, so the new
                    // path is on disk before the listener returns true.
                    editor2.commit();
                }
                return true;
            }
        });

        // From Android 10 on the external storage checkbox is removed from its screen; storage is
        // chosen through the save location entry instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {

            Preference myPref = findPreference("preference_use_external_sdcard");
            PreferenceScreen prefToHide = (PreferenceScreen) findPreference("option general screen");
            prefToHide.removePreference(myPref);
        }


  		
	// ****************************************************************************
  	// obtenir les mails de l'utilisateur Mail , mot de passe et sujet des e-mails
  	// ****************************************************************************
  	final String pre_mail = PreferenceManager.getDefaultSharedPreferences(this)
			        .getString("preMail", "@null");
    final Preference pref_mails =  findPreference ("preMail");
  	// "@null" is the default passed to getString, so it marks a key that was never stored; the
  	// summary is only replaced when a real value exists.
  	if(!pre_mail.equals("@null")){
  		pref_mails.setSummary( pre_mail);
  	}
  	
  	
//////***enregistrer email de l'utilisateur**//////
findPreference("preMail").setOnPreferenceChangeListener(
		                new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            final String Premail = newValue.toString(); // the new value: the store still holds the old one
                            final Preference pref_mails =
                                    findPreference("preMail");
                            // The summary follows the new address, then the device mail dialog
                            // from showDialog is shown.
                            if(!Premail.equals("@null")){
                                pref_mails.setSummary(Premail);
                                showDialog();

                            }

                            return true;

                        }

                        });
  	//*****Acceder a la boutique********/////
 	Preference skinlist = findPreference("skinlist");
 	// Opens the store page of the companion package, whose id is "net.sourceforge." plus the
 	// full_package_exttensioon string.
 	skinlist.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
        		//Open the Market
        			 act.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse ("market://details?id=net.sourceforge." + getApplicationContext().getResources().getString(R.string.full_package_exttensioon))));

        					  	            	 return true;

        					  	         }
        					  	     });
    //******get package name of application *****/////    
     String myPackage = "net.sourceforge.beltero";
 	   // Falls back to the literal package name if the package manager lookup fails.
 	   try
 	    {
 	        PackageInfo packageInfo = this.act.getPackageManager().getPackageInfo(this.act.getPackageName(), 0);
 	        myPackage = packageInfo.packageName;
 	        Log.i(TAG, "pagckageName==========>" + myPackage);

 	    }
 	    catch (PackageManager.NameNotFoundException e)
 	    {
 	        e.printStackTrace();
 	    }
 	   

    // When this app's package name ends with the extension suffix, the store link entry is removed
    // from the screen, e.g. a package "net.sourceforge.X" where X is that suffix.
    if(myPackage.endsWith(getApplicationContext().getResources().getString(R.string.full_package_exttensioon))){
    	this.getPreferenceScreen().removePreference(skinlist);
        	 
         }
     //***** reset all data from configuration options
    final Preference preference_reset = findPreference("preference_reset");
	// Clears the stored settings after confirmation but keeps the five usage counters.
	preference_reset.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	    @Override
	    public boolean onPreferenceClick(Preference preference)
	    {


            // The key check matches the preference this listener was set on, so the dialog is
            // shown on each click.
            if(preference_reset.getKey().equals("preference_reset"))
		     {

		      Log.d(TAG, "user clicked reset");

		      new AlertDialog.Builder(act).setIcon(android.R.drawable.ic_dialog_alert)
		        .setTitle(R.string.preference_reset)
		        .setMessage(R.string.preference_reset_question)
		        .setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int whichButton) { 
		          Log.d(TAG, "user confirmed reset");
		          SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		          SharedPreferences.Editor editor = pref.edit();
		       
		          // The counters are read before clear() so they can be written back; clear()
		          // would otherwise erase them with everything else.
		          int nb_download=pref.getInt("NB_DOWNLOAD", 0);
		          int nb_mail=pref.getInt("NB_EMAIL_SENT", 0);
		          int nb_print=pref.getInt("NB_PRINT_SENT", 0);
		          int nb_phone=pref.getInt("NB_PHONE_SENT", 0);
		          int nb_share=pref.getInt("NB_SHARE_SENT", 0);
		          // clear() drops every key, including storage paths, texts and icon choices, so
		          // the app restarts with default values.
		          editor.clear();
		          editor.apply();
		          editor.commit();
		         
		          // Writing the saved counters into the same editor after the first commit puts
		          // them back, e.g. NB_DOWNLOAD 12 before reset is 12 after it.
		          editor.putInt("NB_DOWNLOAD", nb_download);
		          editor.putInt("NB_EMAIL_SENT", nb_mail);
		          editor.putInt("NB_PRINT_SENT", nb_print);
		          editor.putInt("NB_PHONE_SENT", nb_phone);
		          editor.putInt("NB_SHARE_SENT", nb_share);
		          editor.commit();


		          // Empties the app cache folder through trimCache and deleteDir.
		          MyPreferenceFragment.trimCache(act);
		          
		          Log.d(TAG, "user clicked reset - need to restart");		        
			    	// Restarts at Main with CLEAR_TOP, so activities above Main are dropped and it
			    	// reads the cleared settings.
			    	Intent intent = new Intent(getApplicationContext(),Main.class);
		            
					
					// le processus dans lequel vous souhaitez démarrer l'activity existe-t-il déjà ? si oui, il sera amené au premier plan avec son état d'origine
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    
					
					// Demarrer l'activite
					startActivity(intent);	
		         }
		        })
		      .setNegativeButton(R.string.answer_no, null)
		      .show();
		     }
		     // Returning false lets the default preference click handling continue.
		     return false;
	    }
	
	});  	 
         //*******title of main page*/////*****

         final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
         final String title_main_page = pref.getString("title_main_page", "@null");
         final Preference titre_main_page = findPreference("title_main_page");
         // The title summary shows the stored text; a missing key keeps the summary from the XML.
         if(!title_main_page.equals("@null")){
             titre_main_page.setSummary(title_main_page);
         }

         findPreference("title_main_page").setOnPreferenceChangeListener(
                 new Preference.OnPreferenceChangeListener() {
                     @Override
                     public boolean onPreferenceChange(Preference preference, Object newValue) {
                         final String title_main_page = newValue.toString(); // the new value: the store still holds the old one
                         final Preference titre_main_page = findPreference("title_main_page");

                         // A typed value equal to "@null" is accepted and stored but the summary
                         // is left unchanged.
                         if (!title_main_page.equals("@null")) {
                             titre_main_page.setSummary(title_main_page);

                         }

                         return true;

                     }

                 });

         //*******Title printed on printed image*/////*****

         final String title_printed = pref.getString("title_printed", "@null");
         final Preference titre_printed = findPreference("title_printed");
         if(!title_printed.equals("@null")){
             titre_printed.setSummary(title_printed);
         }

         findPreference("title_printed").setOnPreferenceChangeListener(
                 new Preference.OnPreferenceChangeListener() {
                     @Override
                     public boolean onPreferenceChange(Preference preference, Object newValue) {
                         final String title_printed = newValue.toString(); // the new value: the store still holds the old one
                         final Preference titre_printed = findPreference("title_printed");

                         // Same rule as the main page title: the summary follows the new text
                         // unless it equals the "@null" marker.
                         if (!title_printed.equals("@null")) {
                             titre_printed.setSummary(title_printed);

                         }

                         return true;

                     }

                 });
     //*******enregistrer Mot de passe de l'utilisateur**/////*****

    final String pass = pref.getString("prePassword", "@null");
	final Preference mots_passe_user = findPreference ("prePassword");
	// A stored password is shown as a fixed mask, not the text itself; the summary stays unchanged
	// when no password was stored.
	if(!pass.equals("@null")){
		mots_passe_user.setSummary("**************");
	}

//////***enregistrer Mot de passe de l'utilisateur**//////
	findPreference ("prePassword").setOnPreferenceChangeListener(
			                 new Preference.OnPreferenceChangeListener() {
				                 @Override
				                 public boolean onPreferenceChange(Preference preference, Object newValue) {
					                 final String pass = newValue.toString(); // the new value: the store still holds the old one
					               	final Preference mots_passe_user =
								findPreference ("prePassword");

					            	// The mask is shown once any value other than "@null" is
					            	// accepted, including an empty one.
					            	if(!pass.equals("@null")){
						            mots_passe_user.setSummary("**************");
					                }

							return true;

				                 }

			                        });	

	//*******A propos de l'PhotoboothMini ?**//////*****
  		
		  final Preference  sytstem_Apropos =  findPreference ("About");
		  // Opens AboutDialog titled with the app name and the installed versionName.
		  sytstem_Apropos.setOnPreferenceClickListener(new  Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				 AboutDialog dialog = new AboutDialog(act);
				    String versionName = "";
			        try {
			            // If the package lookup fails, versionName stays empty and the title is
			            // the app name followed by a space.
			            versionName = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
			        }
			        catch (PackageManager.NameNotFoundException e) {
			            e.printStackTrace();
			        }

				    dialog.setTitle(act.getString(R.string.app_name) + " " + versionName);
				    dialog.show();		
				 
		               return true;
		               }
		           });
	
	
	
  // *************************************************
  	// creer and save les-preference de  l'uttlisateur
  	// **************************************************
  	//ecrir les parametre dans un fichier
  	// ****
	  final EditTextPreference save_settings = (EditTextPreference) findPreference("save_preference_file");
  // Saves the current settings as a .PBM snapshot under a name typed in the edit box, then offers
  // to attach a preview image.
  save_settings.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	@Override
	 public boolean onPreferenceChange(Preference preference, Object newValue) {

          // Spaces become underscores, e.g. "My party" gives the file "My_party.PBM".
          final String value = newValue.toString().replace(' ', '_');
          SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
          SharedPreferences.Editor editor = sharedPref.edit();
          // Removes the typed name from the store so the edit box starts empty next time; the
          // listener also returns false so the new value is not stored.
          editor.remove("save_preference_file");
          editor.commit();


          SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
          Boolean pref_use_external_sdcard = shared.getBoolean("preference_use_external_sdcard", false);

            // The flag chooses between the local settings folder and the granted document tree.
            if(!pref_use_external_sdcard) {
                // The local folder is DCIM/photoboothMini/settings_saved, created with its parents
                // when missing.
                File settings = new File(getImageFolder_settings().getPath(), "settings_saved");
                if (!settings.exists()) {
                    settings.mkdirs();
                }

                // Full path of the snapshot, e.g.
                // ".../DCIM/photoboothMini/settings_saved/My_party.PBM".
                File myFile = new File(settings.getPath() + "/" + value + ".PBM");
                // An existing name is not overwritten; the else branch only shows the file_exists
                // toast.
                if (!myFile.exists()) {

                    // SettingFiles.saveSharedPreferencesToFile receives the new File and this
                    // activity.
                    SettingFiles settingfile = new SettingFiles();
                    settingfile.saveSharedPreferencesToFile(myFile, act);
                    settings = new File(getImageFolder_settings().getPath(), "settings_saved");
                    settings.listFiles();
                    // Appends the new name and rebuilds the load list from listItems, so the
                    // snapshot can be loaded at once without a relist.
                    listItems.add(new File(settings.getPath() + "/" + value + ".PBM").getName());
                    CharSequence[] cs = listItems.toArray(new CharSequence[listItems.size()]);
                    load_preference_file.setEntries(cs);
                    load_preference_file.setEntryValues(cs);

                    Toast.makeText(getApplicationContext(), new File(settings.getPath() + "/" + value + ".PBM ").getName() + getApplicationContext().getResources().getString(R.string.save_info), Toast.LENGTH_LONG).show();

                    // Stores the snapshot path without ".PBM"; request 23 appends ".png" to it,
                    // e.g. ".../settings_saved/My_party.png".
                    editor.putString("file_setting_saved", settings.getPath() + "/" + value);

                    editor.commit();
                    // Offers to pick an image; a yes starts the picker with request 23, whose
                    // result copies the image next to the snapshot.
                    new AlertDialog.Builder(act).setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle(R.string.save_logo)
                            .setMessage(getApplicationContext().getResources().getString(R.string.save_logo) + "\n\n" + new File(settings.getPath() + "/" + value + ".PBM ").getName())
                            .setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
                                    pickImageIntent.setType("image/*");
                                    startActivityForResult(Intent.createChooser(pickImageIntent, "Image"), 23);
                                }
                            })
                            .setNegativeButton(R.string.answer_no, null)
                            .show();
                } else {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.file_exists), Toast.LENGTH_LONG).show();

                }
            }

            else {

                    // Tree branch: the tree URI was stored by the request 77 result.
                    String pref_save_location = shared.getString("preference_save_location_ext_sdcard_uri", "@null");


                    DocumentFile DC = DocumentFile.fromTreeUri(act, Uri.parse(pref_save_location));
                    DocumentFile settings = null;
                    // The photoboothMini and settings_saved folders are looked up in the tree and
                    // created when missing, the same walk used by loading and listing.
                    DocumentFile photobooth = DC.findFile("photoboothMini");
                    if (photobooth == null)
                        photobooth = DC.createDirectory("photoboothMini");
                    settings = photobooth.findFile("settings_saved");
                    if (settings == null)
                        settings = photobooth.createDirectory("settings_saved");


                    // findFile returns null when no file of that name exists in the folder, which
                    // is the case that allows a save.
                    DocumentFile myFile = settings.findFile(value + ".PBM");


                    if (myFile == null) {

                        SettingFiles settingfile = new SettingFiles();
                        // The file is created first and then found again by name, so SettingFiles
                        // receives the DocumentFile of the new entry.
                        settings.createFile("application/octet-stream", value + ".PBM");
                        settingfile.saveSharedPreferencesToFile(settings.findFile(value + ".PBM"), act);


                        settings.listFiles();
                        listItems.add(value + ".PBM");
                        CharSequence[] cs = listItems.toArray(new CharSequence[listItems.size()]);
                        load_preference_file.setEntries(cs);
                        load_preference_file.setEntryValues(cs);
                        Toast.makeText(getApplicationContext(), value + ".PBM " + getApplicationContext().getResources().getString(R.string.save_info), Toast.LENGTH_LONG).show();
                        // In the tree only the bare name is kept, e.g. "My_party"; request 23 then
                        // creates "My_party.png" inside settings_saved.
                        editor.putString("file_setting_saved", value);
                        editor.commit();
                        new AlertDialog.Builder(act).setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle(R.string.save_logo)
                                .setMessage(getApplicationContext().getResources().getString(R.string.save_logo) + "\n\n" + value + ".PBM")
                                .setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
                                        pickImageIntent.setType("image/*");
                                        startActivityForResult(Intent.createChooser(pickImageIntent, "Image"), 23);
                                    }
                                })
                                .setNegativeButton(R.string.answer_no, null)
                                .show();
                    } else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.file_exists), Toast.LENGTH_LONG).show();
                    }


                }

                // Returns false in every case, so the typed name never becomes the stored value of
                // save_preference_file.
                return false;
            }
  	
            });
  	// Fills the load list and assigns load_preference_file, which the next statement needs.
  	listSettingsFiles();
  	     
 //*****lecture les-preference de  l'uttlisateur************/////
  	 
  	load_preference_file.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
  			// newValue is the chosen entry value, which is the file name itself, e.g.
  			// "My_party.PBM".
  			final String lecture_settings = (String) newValue;
  			    new AlertDialog.Builder(act).setIcon(android.R.drawable.ic_dialog_alert)
         .setTitle(R.string.load_preference_file)
         .setMessage(getApplicationContext().getResources().getString(R.string.preference_load_question)+"\n\n"+lecture_settings)
         .setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) { 

              // The flag is read again when the user confirms, so the load uses the current
              // storage mode.
              if(!PreferenceManager.getDefaultSharedPreferences(act).getBoolean("preference_use_external_sdcard", false)) {
                  final File settings = new File(getImageFolder_settings().getPath(), "settings_saved");

                  SettingFiles settingfile = new SettingFiles();
                  // The local snapshot is DCIM/photoboothMini/settings_saved plus the chosen name.
                  settingfile.loadSharedPreferencesFromFile(new File(settings.getAbsolutePath() + "/" + lecture_settings), act);
              }
              else
              {

                  SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(act);
                  final String pref_save_location = sharedPref.getString("preference_save_location_ext_sdcard_uri", "@null");

                  // Walks the tree to photoboothMini/settings_saved, creating missing folders as
                  // the save path does.
                  DocumentFile DC = DocumentFile.fromTreeUri(act, Uri.parse(pref_save_location));
                  DocumentFile settings = null;
                  DocumentFile photobooth = DC.findFile("photoboothMini");
                  if(photobooth==null)
                      photobooth = DC.createDirectory("photoboothMini");
                  settings = photobooth.findFile("settings_saved");
                  if(settings==null)
                      settings = photobooth.createDirectory("settings_saved");

                   // settings now refers to the chosen file itself. It is null if that name no
                   // longer exists in the tree: then nothing is loaded.
                   settings= settings.findFile(lecture_settings);


                  SettingFiles settingfile = new SettingFiles();
                  if (settings != null) settingfile.loadSharedPreferencesFromFile(settings, act);
                  else Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found), Toast.LENGTH_SHORT).show();

              }

          }
         })
        .setNegativeButton(R.string.answer_no, null)
        .show();
			 
  	    // Returns false so the list keeps no selection; loading happens only through the dialog's
  	    // yes button.
  	    return false;	  
        }
        });
	// manage settings file
	findPreference("manage_settings").setOnPreferenceClickListener(new OnPreferenceClickListener() {
		    @Override
		    public boolean onPreferenceClick(Preference preference20) {

                SharedPreferences prefs20 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                Boolean hidemessagesetting = prefs20.getBoolean("hide_message_setting", false);


                // The information dialog about moved settings files appears on each click until
                // its confirm button stores hide_message_setting as true.
                if(!hidemessagesetting) {
                    new SweetAlertDialog(act, -1)
                            .setTitleText(getApplicationContext().getResources().getString(R.string.move_of_setting_files))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor2 = sharedPref.edit();

                                    editor2.putBoolean("hide_message_setting", true);
                                    editor2.commit();
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }

			    	 return true;

		         }
		     });
             //*******Rate the app *************//////

             findPreference("Rate").setOnPreferenceClickListener(new OnPreferenceClickListener() {
                 public boolean onPreferenceClick(Preference preference) {

                     // Opens this app's own store page through a market: URI.
                     act.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse ("market://details?id=net.sourceforge.beltero")));

                     return true;

                 }
             });
   //*******Choisir la couleur********/////////
             findPreference ("text_color").setOnPreferenceChangeListener(
                                     new Preference.OnPreferenceChangeListener() {
                                             @Override
                                             public boolean onPreferenceChange(Preference preference, Object newValue) {

                                                 SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                 SharedPreferences.Editor editor = pref.edit();
                                                 // Beyond storing the colour, sets text_color_modif
                                                 // to 1 as a marker that the colour was changed.
                                                 editor.putInt("text_color_modif", 1);
                                                 editor.commit();
                                                 return true;
                                             }
                                     });
		/*------------------envoie via application ou via serveur SMTP-----------------------------------****/

				SharedPreferences sender_photo = PreferenceManager.getDefaultSharedPreferences(this);
				Boolean send_by_server_smtp = sender_photo.getBoolean("photoboothmini_sender_email", false);

				// The smtp screen is disabled when photoboothmini_sender_email is on, and enabled
				// otherwise.
				if(send_by_server_smtp) {
					getPreferenceScreen().findPreference("smtp").setEnabled(false);
				}
				else
					getPreferenceScreen().findPreference("smtp").setEnabled(true);



		findPreference ("photoboothmini_sender_email").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {


						SharedPreferences sender_photo = PreferenceManager.getDefaultSharedPreferences(act);
						// This reads the old value: true means the switch is being turned off, so
						// the smtp screen becomes usable again.
						boolean send_by_server_smtp = sender_photo.getBoolean("photoboothmini_sender_email", false);

						if(send_by_server_smtp)
							getPreferenceScreen().findPreference("smtp").setEnabled(true);
						else
							getPreferenceScreen().findPreference("smtp").setEnabled(false);

						return true;
					}
				});

/*-------------------------- text size --------------------------------------------------------------*/

		findPreference ("pref_text_size").setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {

              SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
              SharedPreferences.Editor editor = pref.edit();
              // Sets pref_text_size_modif to 1 as a marker that the text size was changed.
              editor.putInt("pref_text_size_modif", 1);
              editor.commit();

            return true;
          }
    });

	//*******recupered le subject des email*********/////
		       	       final SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(this);
                   final String pre_subject = prefs1.getString("preSubject", "@null");
                   final Preference pref_subject = findPreference("preSubject");
                   if(!pre_subject.equals("@null")){
                       pref_subject.setSummary(pre_subject);

                   }
	//***enregistrer le subjet de l'utilisateur**///


                 findPreference("preSubject").setOnPreferenceChangeListener(
                                 new Preference.OnPreferenceChangeListener() {
                                         @Override
                                         public boolean onPreferenceChange(Preference preference, Object newValue) {
                                             final String pre_subject = newValue.toString(); // the new value: the store still holds the old one
                                             final Preference pref_subject = findPreference ("preSubject");
                                             // The subject summary follows the new text unless it
                                             // equals "@null".
                                             if(!pre_subject.equals("@null")){
                                                 pref_subject.setSummary(pre_subject);

                                             }


                                             return true;

                                         }

                                 });


	/*------------------SWITCH Envoie photo qu'a une seule adresse on pas plus-------****/

		if(prefs1.getBoolean("switch_one_destinataire", false)){
				getPreferenceScreen ().findPreference ("custom_one_destinataire").setEnabled (true);
                getPreferenceScreen ().findPreference ("activate_auto_mail").setEnabled (true);
			}
			else
			{
                getPreferenceScreen ().findPreference ("custom_one_destinataire").setEnabled (false);
              getPreferenceScreen ().findPreference ("activate_auto_mail").setEnabled (false);
			}

		// Enables the fixed recipient and automatic mail entries only while
		// switch_one_destinataire is on.
		findPreference ("switch_one_destinataire").setOnPreferenceChangeListener(
                        new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {


              SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
              boolean switch_one_destinataire = prefs.getBoolean("switch_one_destinataire", false);


              // Old value true means turning off: both entries are disabled and activate_auto_mail
              // is stored as false, so automatic mail does not stay on without a fixed recipient.
              if(switch_one_destinataire){
                  getPreferenceScreen ().findPreference ("custom_one_destinataire").setEnabled (false);
                  getPreferenceScreen ().findPreference ("activate_auto_mail").setEnabled (false);

                  SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                  SharedPreferences.Editor editor = sharedPref.edit();
                  editor.putBoolean("activate_auto_mail", false);
                  editor.commit();

              }
              else {
                  getPreferenceScreen ().findPreference ("custom_one_destinataire").setEnabled (true);
                  getPreferenceScreen ().findPreference ("activate_auto_mail").setEnabled (true);
              }

            return true;
          }
    });

        /*****      INFO MAILS ADMIN ******/
        /***------------------Info mail option 1------------------------------------****/

        if(prefs1.getBoolean("activate_info_mail_label1", false)){
            getPreferenceScreen ().findPreference ("info_mail_label1_title").setEnabled (true);
            getPreferenceScreen ().findPreference ("info_mail_label1_in_scrennshot_name").setEnabled (true);
        }
        else
        {
            getPreferenceScreen ().findPreference ("info_mail_label1_title").setEnabled (false);
            getPreferenceScreen ().findPreference ("info_mail_label1_in_scrennshot_name").setEnabled (false);
        }

        // Label 1 title and screenshot name entries follow activate_info_mail_label1; the listener
        // inverts the old value read from the store.
        findPreference ("activate_info_mail_label1").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {


                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
                        boolean value_info_mail_label1 = prefs.getBoolean("activate_info_mail_label1", false);


                        // Old value true means the switch is being turned off, so the dependent
                        // entries are disabled.
                        if(value_info_mail_label1){
                            getPreferenceScreen ().findPreference ("info_mail_label1_title").setEnabled (false);
                            getPreferenceScreen ().findPreference ("info_mail_label1_in_scrennshot_name").setEnabled (false);

                        }
                        else {
                            getPreferenceScreen ().findPreference ("info_mail_label1_title").setEnabled (true);
                            getPreferenceScreen ().findPreference ("info_mail_label1_in_scrennshot_name").setEnabled (true);
                        }

                        return true;
                    }
                });

/*---------------------------------Info mail option 2*/

        if(prefs1.getBoolean("activate_info_mail_label2", false)){
            getPreferenceScreen ().findPreference ("info_mail_label2_title").setEnabled (true);
            getPreferenceScreen ().findPreference ("info_mail_label2_in_scrennshot_name").setEnabled (true);
        }
        else
        {
            getPreferenceScreen ().findPreference ("info_mail_label2_title").setEnabled (false);
            getPreferenceScreen ().findPreference ("info_mail_label2_in_scrennshot_name").setEnabled (false);
        }

        // Same pattern for label 2: old value true disables its title and screenshot name entries.
        findPreference ("activate_info_mail_label2").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {


                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
                        boolean value_label2 = prefs.getBoolean("activate_info_mail_label2", false);


                        if(value_label2){
                            getPreferenceScreen ().findPreference ("info_mail_label2_title").setEnabled (false);
                            getPreferenceScreen ().findPreference ("info_mail_label2_in_scrennshot_name").setEnabled (false);
                        }
                        else {
                            getPreferenceScreen ().findPreference ("info_mail_label2_title").setEnabled (true);
                            getPreferenceScreen ().findPreference ("info_mail_label2_in_scrennshot_name").setEnabled (true);
                        }

                        return true;
                    }
                });

        /*---------------------------------Info data used as mail body*/

                if(!prefs1.getBoolean("data_info_as_body", false)){
                        // Inverse rule: the body_info_mail text is editable only while
                        // data_info_as_body is off, because the collected data then serves as the
                        // body.
                        getPreferenceScreen ().findPreference ("body_info_mail").setEnabled (true);
                      }
                else
                 {
                       getPreferenceScreen ().findPreference ("body_info_mail").setEnabled (false);
                 }

                findPreference ("data_info_as_body").setOnPreferenceChangeListener(
                         new Preference.OnPreferenceChangeListener() {
                            @Override
                          public boolean onPreferenceChange(Preference preference, Object newValue) {


                               SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
                               boolean value_info_mail_label4 = prefs.getBoolean("data_info_as_body", false);


                                    // Old value false means the switch is being turned on, so the
                                    // body text entry is disabled.
                                    if(!value_info_mail_label4){
                                        getPreferenceScreen ().findPreference ("body_info_mail").setEnabled (false);

                                          }
                                   else {
                                        getPreferenceScreen ().findPreference ("body_info_mail").setEnabled (true);
                                        }

                    return true;
      }
});
        /*---------------------------------Info mail checkbox*/

        if(prefs1.getBoolean("activate_info_mail_checkbox", false)){
            getPreferenceScreen ().findPreference ("info_mail_checkbox_title").setEnabled (true);
        }
        else
        {
            getPreferenceScreen ().findPreference ("info_mail_checkbox_title").setEnabled (false);
        }

        // The checkbox title entry follows activate_info_mail_checkbox with the same old value
        // inversion.
        findPreference ("activate_info_mail_checkbox").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {


                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
                        boolean value_label2 = prefs.getBoolean("activate_info_mail_checkbox", false);


                        if(value_label2){
                            getPreferenceScreen ().findPreference ("info_mail_checkbox_title").setEnabled (false);
                        }
                        else {
                            getPreferenceScreen ().findPreference ("info_mail_checkbox_title").setEnabled (true);
                        }

                        return true;
                    }
                });


        /*---------------------------------Info mail option 3*/

        if(prefs1.getBoolean("activate_info_mail_label3", false)){
            getPreferenceScreen ().findPreference ("info_mail_label3_title").setEnabled (true);
            getPreferenceScreen ().findPreference ("info_mail_label3_in_scrennshot_name").setEnabled (true);

        }
        else
        {
            getPreferenceScreen ().findPreference ("info_mail_label3_title").setEnabled (false);
            getPreferenceScreen ().findPreference ("info_mail_label3_in_scrennshot_name").setEnabled (false);
        }

        // Same pattern for label 3 and its two entries.
        findPreference ("activate_info_mail_label3").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {


                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
                        boolean value_label3 = prefs.getBoolean("activate_info_mail_label3", false);


                        if(value_label3){
                            getPreferenceScreen ().findPreference ("info_mail_label3_title").setEnabled (false);
                            getPreferenceScreen ().findPreference ("info_mail_label3_in_scrennshot_name").setEnabled (false);
                        }
                        else {
                            getPreferenceScreen ().findPreference ("info_mail_label3_title").setEnabled (true);
                            getPreferenceScreen ().findPreference ("info_mail_label3_in_scrennshot_name").setEnabled (true);
                        }

                        return true;
                    }
                });


        // ask_mails_info gates the whole info mail group; when it is on, body_info_mail still
        // depends on data_info_as_body.
        boolean value_infomail=prefs1.getBoolean("ask_mails_info", false);
        boolean value_info_mail_label2=prefs1.getBoolean("data_info_as_body", false);

        if(value_infomail) {
            getPreferenceScreen().findPreference("activate_info_mail_label1").setEnabled(true);
            getPreferenceScreen().findPreference("activate_info_mail_label2").setEnabled(true);
            getPreferenceScreen().findPreference("activate_info_mail_label3").setEnabled(true);

            getPreferenceScreen().findPreference("pop_info_title").setEnabled(true);
            getPreferenceScreen().findPreference("pop_info_email_label").setEnabled(true);

            getPreferenceScreen().findPreference("copy_mail_info").setEnabled(true);
            getPreferenceScreen().findPreference("activate_auto_mail_info").setEnabled(true);
            getPreferenceScreen().findPreference("subject_info_mail").setEnabled(true);
            getPreferenceScreen().findPreference("data_info_as_body").setEnabled(true);

            getPreferenceScreen().findPreference("activate_info_mail_checkbox").setEnabled(true);


            // Within an enabled group, body_info_mail is editable only while data_info_as_body is
            // off.
            if(!value_info_mail_label2){
                getPreferenceScreen ().findPreference ("body_info_mail").setEnabled (true);
            }
            else {
                getPreferenceScreen ().findPreference ("body_info_mail").setEnabled (false);
            }
        }
        else{
            getPreferenceScreen ().findPreference ("activate_info_mail_label1").setEnabled (false);
            getPreferenceScreen ().findPreference ("activate_info_mail_label2").setEnabled (false);
            getPreferenceScreen ().findPreference ("activate_info_mail_label3").setEnabled (false);

         getPreferenceScreen().findPreference("pop_info_title").setEnabled(false);
         getPreferenceScreen().findPreference("pop_info_email_label").setEnabled(false);

         getPreferenceScreen().findPreference("copy_mail_info").setEnabled(false);
         getPreferenceScreen().findPreference("activate_auto_mail_info").setEnabled(false);
         getPreferenceScreen().findPreference("subject_info_mail").setEnabled(false);
         getPreferenceScreen().findPreference("data_info_as_body").setEnabled(false);


            getPreferenceScreen().findPreference("body_info_mail").setEnabled(false);

            getPreferenceScreen().findPreference("activate_info_mail_checkbox").setEnabled(false);


      }

        findPreference("ask_mails_info").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Reads through prefs1 captured from onCreate; it returns the old value,
                        // as in the other listeners.
                        boolean value_infomail=prefs1.getBoolean("ask_mails_info", false);
                        boolean value_info_mail_label2=prefs1.getBoolean("data_info_as_body", false);

                        // Old value true means turning off: every entry of the info mail group is
                        // disabled, body_info_mail included.
                        if(value_infomail) {
                            getPreferenceScreen().findPreference("activate_info_mail_label1").setEnabled(false);
                            getPreferenceScreen().findPreference("activate_info_mail_label2").setEnabled(false);
                            getPreferenceScreen().findPreference("activate_info_mail_label3").setEnabled(false);

                            getPreferenceScreen().findPreference("pop_info_title").setEnabled(false);
                            getPreferenceScreen().findPreference("pop_info_email_label").setEnabled(false);

                            getPreferenceScreen().findPreference("copy_mail_info").setEnabled(false);
                            getPreferenceScreen().findPreference("activate_auto_mail_info").setEnabled(false);
                            getPreferenceScreen().findPreference("subject_info_mail").setEnabled(false);
                            getPreferenceScreen().findPreference("data_info_as_body").setEnabled(false);

                            getPreferenceScreen().findPreference("body_info_mail").setEnabled(false);

                            getPreferenceScreen().findPreference("activate_info_mail_checkbox").setEnabled(false);


                        }
                        else{
                            getPreferenceScreen ().findPreference ("activate_info_mail_label1").setEnabled (true);
                            getPreferenceScreen ().findPreference ("activate_info_mail_label2").setEnabled (true);
                            getPreferenceScreen ().findPreference ("activate_info_mail_label3").setEnabled (true);

                            getPreferenceScreen().findPreference("pop_info_title").setEnabled(true);
                            getPreferenceScreen().findPreference("pop_info_email_label").setEnabled(true);

                            getPreferenceScreen().findPreference("copy_mail_info").setEnabled(true);
                            getPreferenceScreen().findPreference("activate_auto_mail_info").setEnabled(true);
                            getPreferenceScreen().findPreference("subject_info_mail").setEnabled(true);
                            getPreferenceScreen().findPreference("data_info_as_body").setEnabled(true);

                            getPreferenceScreen().findPreference("activate_info_mail_checkbox").setEnabled(true);

                            // Turning on restores the body entry according to data_info_as_body,
                            // as the initial setup above does.
                            if(!value_info_mail_label2){
                                getPreferenceScreen ().findPreference ("body_info_mail").setEnabled (true);
                            }
                            else {
                                getPreferenceScreen ().findPreference ("body_info_mail").setEnabled (false);
                            }

                        }

                        return true;
                    }
                });



        // Admin mail
         final String Admin_mail = prefs1.getString("custom_one_destinataire", "@null");
         final Preference pref_admin = findPreference("custom_one_destinataire");
         // The fixed recipient summary shows the stored address when one exists.
         if (!Admin_mail.equals("@null")) {
             pref_admin.setSummary(Admin_mail);

         }

                     findPreference("custom_one_destinataire").setOnPreferenceChangeListener(
                                new Preference.OnPreferenceChangeListener() {
                                    @Override
                                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                                        final String Admin_mail = newValue.toString(); // the new value: the store still holds the old one
                                        final Preference pref_admin = findPreference("custom_one_destinataire");
                                        if (!Admin_mail.equals("@null")) {
                                            pref_admin.setSummary(Admin_mail);

                                        }


                                        return true;

                                    }

                                });

        SharedPreferences shared1 = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean ask_text = shared1.getBoolean("activate_text_on_dialog_email_request", false);

        // The custom dialog text entry is usable only while activate_text_on_dialog_email_request
        // is on.
        if(ask_text){
            getPreferenceScreen ().findPreference ("key_text_in_dialog_email_request").setEnabled (true);

        }
        else
        {
            getPreferenceScreen ().findPreference ("key_text_in_dialog_email_request").setEnabled (false);
        }

        findPreference ("activate_text_on_dialog_email_request").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {

              SharedPreferences shared2 = PreferenceManager.getDefaultSharedPreferences(act);
              Boolean ask_text = shared2.getBoolean("activate_text_on_dialog_email_request", false);

              // Old value true means turning off, so the text entry is disabled.
              if(ask_text){
                  getPreferenceScreen ().findPreference ("key_text_in_dialog_email_request").setEnabled (false);
              }
              else {
                  getPreferenceScreen ().findPreference ("key_text_in_dialog_email_request").setEnabled (true);
              }
              return true;
          }
        });

          // text in dialog email
          final String text_ask_dialog = prefs1.getString("key_text_in_dialog_email_request", "@null");
          final Preference pref_text_ask_dialog = findPreference("key_text_in_dialog_email_request");
          // The summary shows the stored dialog text when one exists.
          if (!text_ask_dialog.equals("@null")) {
              pref_text_ask_dialog.setSummary(text_ask_dialog);

          }
          findPreference("key_text_in_dialog_email_request").setOnPreferenceChangeListener(
                  new Preference.OnPreferenceChangeListener() {
                      @Override
                      public boolean onPreferenceChange(Preference preference, Object newValue) {
                          final String text_ask_dialog = newValue.toString(); // the new value: the store still holds the old one
                          final Preference pref_text_ask_dialog = findPreference("key_text_in_dialog_email_request");
                          if (!text_ask_dialog.equals("@null")) {
                              pref_text_ask_dialog.setSummary(text_ask_dialog);

                          }


                          return true;

                      }

                  });

        /*------------------SWITCH AJOUTE LE STAMP-------****/
		if(prefs1.getBoolean("switch_stamp", true)){
				// switch_stamp defaults to true here, so with no stored value both stamp entries
				// start enabled.
				getPreferenceScreen ().findPreference ("custom_stamp_activate").setEnabled (true);
                getPreferenceScreen ().findPreference ("stamp_custom").setEnabled (true);
			}
			else
			{
                getPreferenceScreen ().findPreference ("custom_stamp_activate").setEnabled (false);
                getPreferenceScreen ().findPreference ("stamp_custom").setEnabled (false);
			}

		findPreference ("switch_stamp").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {

              SharedPreferences shared2 = PreferenceManager.getDefaultSharedPreferences(act);
              // The default true must match the one used above; old value true means the stamp
              // switch is being turned off.
              Boolean value = shared2.getBoolean("switch_stamp", true);

              if(value){
                  getPreferenceScreen ().findPreference ("custom_stamp_activate").setEnabled (false);
                  getPreferenceScreen ().findPreference ("stamp_custom").setEnabled (false);
              }
              else {
                  getPreferenceScreen ().findPreference ("custom_stamp_activate").setEnabled (true);
                  getPreferenceScreen ().findPreference ("stamp_custom").setEnabled (true);
              }
              return true;
          }
        });

          /*------------------SWITCH ajouter un logo sur la page principale--------****/
		if(prefs1.getBoolean("switch_logo_main", true)){
				// switch_logo_main also defaults to true, so the logo entries start enabled when
				// nothing is stored.
				getPreferenceScreen ().findPreference ("custom_logo_main_activate").setEnabled (true);
                getPreferenceScreen ().findPreference ("logo_main_custom").setEnabled (true);
			}
			else
			{
                getPreferenceScreen ().findPreference ("custom_logo_main_activate").setEnabled (false);
                getPreferenceScreen ().findPreference ("logo_main_custom").setEnabled (false);
			}

		findPreference ("switch_logo_main").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {

						SharedPreferences shared2 = PreferenceManager.getDefaultSharedPreferences(act);
						// Old value true means turning the logo off, so its custom entries are
						// disabled.
						Boolean value = shared2.getBoolean("switch_logo_main", true);

						if(value){
							getPreferenceScreen ().findPreference ("custom_logo_main_activate").setEnabled (false);
							getPreferenceScreen ().findPreference ("logo_main_custom").setEnabled (false);
						}
						else {
							getPreferenceScreen ().findPreference ("custom_logo_main_activate").setEnabled (true);
							getPreferenceScreen ().findPreference ("logo_main_custom").setEnabled (true);
						}
						return true;
					}
				});
//////***enregistrer le corp de l'utilisateur**//////
	      final String preBody = prefs1.getString("preBody", "@null");
	           final Preference pref_preBody = findPreference ("preBody");
	           // The body summary shows the stored text when one exists.
	           if(!preBody.equals("@null"))
	        	 pref_preBody.setSummary(preBody);
	     
	              
	              
/////enregistrer le body de l'utilisateur////
      findPreference("preBody").setOnPreferenceChangeListener(
		                new Preference.OnPreferenceChangeListener() {
			                 @Override
			                 public boolean onPreferenceChange(Preference preference, Object newValue) {
				        final String preBody = newValue.toString(); // the new value: the store still holds the old one
				         final Preference pref_preBody = findPreference ("preBody");
				        if(!preBody.equals("@null"))
					pref_preBody.setSummary(preBody);
					
				          return true;
			           }
		                 });
       
	// signature
	
    final String preSignature = prefs1.getString("preSignature", "@null");
    final Preference pref_preSignature = findPreference ("preSignature");
    // The signature summary shows the stored text when one exists.
    if(!preSignature.equals("@null"))
   pref_preSignature.setSummary(preSignature);
//////***enregistrer la signature de l'utilisateur**//////
	   findPreference("preSignature").setOnPreferenceChangeListener(
		                         new Preference.OnPreferenceChangeListener() {
			                 @Override
			                 public boolean onPreferenceChange(Preference preference, Object newValue) {
                             final String preSignature = newValue.toString(); // the new value: the store still holds the old one
                             final Preference pref_preSignature = findPreference("preSignature");
				 if (!preSignature.equals("@null"))
					 pref_preSignature.setSummary(preSignature);
					 

				  return true;
				 }
			         });
		
	   
		
       
		// CHOISIR L'IMAGE PRINCIPALE

        final String custom_photo = prefs1.getString("custom_photo", "@null");
        final Preference custom_photopicture = findPreference("custom_photo");
        if (!custom_photo.equals("@null"))
            custom_photopicture.setSummary(custom_photo);
        // Picks the main image; request 22 stores it under custom_photo in onActivityResult.
        custom_photopicture.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference11) {

                Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
                pickImageIntent.setType("image/*");

                startActivityForResult(Intent.createChooser(pickImageIntent, "Image"), 22);

                return true;

            }
        });

	
		// CHOISIR L'IMAGE DU BACKGROUND


		final String backround_location = prefs1.getString("backround_location", "@null");
		final Preference background_locationpicture = findPreference ("backround_location");
		if (!backround_location.equals("@null"))
			background_locationpicture.setSummary(backround_location);
		background_locationpicture.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference1) {

                Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
			pickImageIntent.setType("image/*");
			
                // Request 1 stores the main background; requests 2, 3 and 4 below serve the
                // drying, recap and photo list backgrounds.
                startActivityForResult(Intent.createChooser(pickImageIntent, "Image"), 1);
		
                return true;

            }
        });
       //************backround dying******************//////
       final String backround_location_drying  = prefs1.getString("backround_location_drying", "@null");
       final Preference backround_location_dryingpicture  = findPreference ("backround_location_drying"  );
       if (!backround_location_drying.equals("@null"))
           backround_location_dryingpicture.setSummary(backround_location_drying);
       backround_location_dryingpicture .setOnPreferenceClickListener(new OnPreferenceClickListener() {
           public boolean onPreferenceClick(Preference preference2) {

               Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
           pickImageIntent.setType("image/*");

               // Request 2: the result sets backround_location_drying and clears
               // backround_drying_theme.
               startActivityForResult(Intent.createChooser(pickImageIntent, "Image"), 2);

               return true;

           }
       });
       //************backround Recap******************//////
       final String backround_location_recap   = prefs1.getString("backround_location_recap", "@null");
       final Preference backround_location_recappicture = findPreference ("backround_location_recap");
       if (!backround_location_recap.equals("@null"))
           backround_location_recappicture.setSummary(backround_location_recap);
       backround_location_recappicture  .setOnPreferenceClickListener(new OnPreferenceClickListener() {
           public boolean onPreferenceClick(Preference preference3) {

               Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
               pickImageIntent.setType("image/*");

               // Request 3: the result sets backround_location_recap and clears
               // backround_recap_theme.
               startActivityForResult(Intent.createChooser(pickImageIntent, "Image"), 3);

               return true;

           }
       });
       //************backround list photo******************//////
       final String backround_location_list_photo   = prefs1.getString("backround_location_list_photo", "@null");
       final Preference backround_location_list_phototpicture = findPreference ("backround_location_list_photo");
       if (!backround_location_list_photo.equals("@null"))
           backround_location_list_phototpicture.setSummary(backround_location_list_photo);
       backround_location_list_phototpicture.setOnPreferenceClickListener(new OnPreferenceClickListener() {
           public boolean onPreferenceClick(Preference preference4) {

               Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
               pickImageIntent.setType("image/*");

               // Request 4: the result sets backround_location_list_photo and clears
               // backround_list_photo_theme.
               startActivityForResult(Intent.createChooser(pickImageIntent, "Image"), 4);

               return true;

           }
       });
		// CHOISIR L'IMAGE au timer stamp
			
		 final String stamp_custom = prefs1.getString("stamp_custom", "@null");
	 	 final Preference stamp_custompicture = findPreference ("stamp_custom");
		    if (!stamp_custom.equals("@null"))
			stamp_custompicture.setSummary(stamp_custom);
	 	 stamp_custompicture.setOnPreferenceClickListener(new OnPreferenceClickListener() {	
			public boolean onPreferenceClick(Preference pref29) {
			 
				Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
				 pickImageIntent.setType("image/*");
			
				// Request 5: the result sets stamp_custom and stamp_custom_uri.
				startActivityForResult(Intent.createChooser(pickImageIntent, "Image"), 5);
		
		               return true;
		               
		         }
      });
		
		
		 // CHOISIR L'IMAGE du logomain
		 
			final String logo_main_custom = prefs1.getString("logo_main_custom", "@null");
		  final Preference logo_main_custompicture = findPreference ("logo_main_custom");
		     if (!logo_main_custom.equals("@null"))
		    	 logo_main_custompicture.setSummary(logo_main_custom);
		  logo_main_custompicture.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference pref31) {
		 
				Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
					pickImageIntent.setType("image/*");
				
						    // Request 6: the result sets logo_main_custom and
						    // logo_main_custom_uri.
						    startActivityForResult(Intent.createChooser(pickImageIntent, "Image"), 6);
			
		               return true;
		               
		         }
     });

			/********** pref icon ***********************/

		icon_preference = new Vector();
		// 32 keys, indexes 0 to 31, so icon picks use request codes 100 to 131; the codes above 99
		// do not collide with the other request codes used here.
		icon_preference.addElement("icon_main_exit");
		icon_preference.addElement("icon_main_video");
		icon_preference.addElement("icon_main_galerie");
		icon_preference.addElement("icon_main_photo");
		icon_preference.addElement("icon_main_settings");
		icon_preference.addElement("icon_photo_color");
		icon_preference.addElement("icon_photo_black_white");
		icon_preference.addElement("icon_photo_back");
		icon_preference.addElement("icon_photo_focus");
		icon_preference.addElement("icon_video_color");
		icon_preference.addElement("icon_video_black_white");
		icon_preference.addElement("icon_led_off");
		icon_preference.addElement("icon_led_on");
		icon_preference.addElement("icon_led_red");
		icon_preference.addElement("icon_led_on_drying");
		icon_preference.addElement("icon_steel_drying");
		icon_preference.addElement("icon_recap_back");
		icon_preference.addElement("icon_recap_mail");
		icon_preference.addElement("icon_recap_print");
		icon_preference.addElement("icon_recap_share");
		icon_preference.addElement("icon_recap_download");
		icon_preference.addElement("icon_list_back");
		icon_preference.addElement("icon_list_video");
		icon_preference.addElement("icon_list_photo");
		icon_preference.addElement("icon_player_back");
		icon_preference.addElement("icon_player_video_list");
		icon_preference.addElement("icon_player_video_pause");
		icon_preference.addElement("icon_player_video_play");
		icon_preference.addElement("icon_setting_uvc_camera");
		icon_preference.addElement("icon_stop_camera");
        icon_preference.addElement("icon_main_switch");
        icon_preference.addElement("icon_player_video_share");

	 // Each key gets its summary from the stored path and a click listener that opens the image
	 // picker with its own request code.
	 for(int i=0; i< icon_preference.size(); i++){

         // A final copy of the index is needed because the anonymous listener cannot capture the
         // changing loop variable.
         final int position = i;
         final String icon_path = prefs1.getString((String) icon_preference.get(i), "@null");
         final Preference pref_icon = findPreference((String) icon_preference.get(i));
         if (!icon_path.equals("@null"))
             pref_icon.setSummary(icon_path);
         pref_icon.setOnPreferenceClickListener(new OnPreferenceClickListener() {
             public boolean onPreferenceClick(Preference pref31) {

                 Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
                 pickImageIntent.setType("image/*");

                 // request code 100 + index of the icon in icon_preference
                 int PICK_IMAGE = 100+position;
                 Log.e("MyPrefernceFragment", "PICK_IMAGE: "+PICK_IMAGE);
                 // For example, icon_main_photo sits at index 3, so its pick returns with request
                 // code 103.
                 startActivityForResult(Intent.createChooser(pickImageIntent, "Image"), PICK_IMAGE);

                 return true;

             }
         });

	 	}
/////** admin password */
final String adminpassword = prefs1.getString("adminpassword", "@null");
final Preference adminpasswordpicture = findPreference ("adminpassword");
if (!adminpassword.equals("@null"))
adminpasswordpicture.setSummary("**************");

adminpasswordpicture.setOnPreferenceChangeListener(
		new Preference.OnPreferenceChangeListener() {
               @Override
               public boolean onPreferenceChange(Preference preference, Object newValue) {
   		final String adminpassword = newValue.toString(); // the new value: the store still holds the old one
   		final Preference adminpasswordpicture = findPreference ("adminpassword");
   		if(!adminpassword.equals("@null"))
                   adminpasswordpicture.setSummary("**************");


               	return true;
               }
       });

//*** Quitter la page contfiguration***/////
findPreference("exit").setOnPreferenceClickListener(new OnPreferenceClickListener() {

	    @Override
	    public boolean onPreferenceClick(Preference preference) {
// finish() followed by System.exit(0) ends the whole process, not just this screen.
finish();
System.exit(0);
               	return true;
               }
       });

findPreference("mail_device").setOnPreferenceClickListener(new OnPreferenceClickListener() {

    @Override
    public boolean onPreferenceClick(Preference preference) {


        // Shows the same linked information dialog used after the sender address is changed.
        showDialog();

        return true;
    }
});

        //Resend all mails
        findPreference("resend").setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Resending starts only with an active network; otherwise a toast says mails will
                // be sent later.
                if (isConnected(act)) {
                    Log.i("InternetChancgeReceiver", "ONINE");

                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.option_resend_mails) + "...", Toast.LENGTH_LONG).show();


                    // Starting a run resets the success count and the tried-line list, so lines
                    // skipped in an earlier run are tried again.
                    compt_mail=0;
                    linesVect.clear();
                    readfile();

                } else {
                    Log.i("InternetChancgeReceiver", "OFFLINE");
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_later), Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

//*** back to main page***/////
findPreference("back").setOnPreferenceClickListener(new OnPreferenceClickListener() {

	    @Override
	    public boolean onPreferenceClick(Preference preference) {

			// Opens Main and finishes every activity of this task below and including this one.
			Intent intent = new Intent(getApplicationContext(),Main.class);
	        
			startActivity(intent);
	        finishAffinity();

               	return true;
               }
       });
 	}

  	/**
  	 * Lists the settings files where the current flag says they are (the local folder or the
  	 * storage tree); onCreate and a tree pick call it.
  	 */
  	private void listSettingsFiles() {
  	// Cleared first so a relist after a tree pick does not keep names from the previous location.
  	listItems.clear();
  	SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
  	Boolean pref_use_external_sdcard = shared.getBoolean("preference_use_external_sdcard", false);
  	  try {
			 
			// Assigns the shared field used by the save and load listeners.
			load_preference_file =(ListPreference) findPreference ("load_preference_file");
			  	       		 
                // Uses the flag as it is now. The load listener reads it again when loading.
                if (!pref_use_external_sdcard) {

                    this.settings_saved = new File(getImageFolder_settings().getPath(), "settings_saved");

                    // listFiles returns null when the folder does not exist or cannot be read; the
                    // list then stays empty.
                    File[] list_settings_saved = settings_saved.listFiles();
                    if (list_settings_saved != null) {
                        for (int i = 0; i < list_settings_saved.length; i++) {
                            // Only plain files ending in ".PBM" are listed, so the ".png" previews
                            // saved beside them are left out.
                            if (list_settings_saved[i].isFile() && list_settings_saved[i].getAbsolutePath().endsWith(".PBM")) {
                                listItems.add(list_settings_saved[i].getName());
                            }
                        }
                    }
                }
                else{


                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                    final String pref_save_location = sharedPref.getString("preference_save_location_ext_sdcard_uri", "@null");

                        // Tree branch walks to photoboothMini/settings_saved, creating missing
                        // folders, and lists the .PBM files there.
                        DocumentFile DC = DocumentFile.fromTreeUri(act, Uri.parse(pref_save_location));
                        DocumentFile settings = null;
                        DocumentFile photobooth = DC.findFile("photoboothMini");
                        if(photobooth==null)
                            photobooth = DC.createDirectory("photoboothMini");
                        settings = photobooth.findFile("settings_saved");
                        if(settings==null)
                            settings = photobooth.createDirectory("settings_saved");

                        DocumentFile[] list_settings_saved2 = settings.listFiles();
                        if (list_settings_saved2 != null) {
                            for (int i = 0; i < list_settings_saved2.length; i++) {
                                if (list_settings_saved2[i].isFile() && list_settings_saved2[i].getName().endsWith(".PBM")) {
                                    listItems.add(list_settings_saved2[i].getName());
                                }
                            }
                        }


                }
        }
    catch (Exception e) {
        // A failure, such as no stored tree URI, is logged and the entries are still set from
        // whatever was collected.
        e.printStackTrace();
        }

 	// Entries and entry values are the same names, so a chosen value is directly the file name the
 	// load listener needs.
 	CharSequence[] cs = listItems.toArray(new CharSequence[listItems.size()]);
  	 load_preference_file.setEntries(cs);
  	 load_preference_file.setEntryValues(cs);      
  	}
		/**
		 * Dispatches picker results by request code; each code block checks RESULT_OK itself, so a
		 * cancelled picker changes nothing.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	 // attr for all URI images
		String[] attr = { MediaStore.Images.ImageColumns.DATA,MediaStore.Images.Media._ID};




	 // attr asks the media provider for the file path (_data) and the media _ID of the picked
	 // image; request 1 stores both for the main background.
	 if (resultCode==Activity.RESULT_OK && requestCode == 1) {
		 Uri selectedImage = data.getData();
		
        

        //  From the PICK_IMAGE call we obtain the held Uri

        Cursor cursor = null;
        String filePath = null, image_id = "";
        // Requests 1 to 4, 22 and 23 guard the query. If it fails, filePath stays null, and the
        // not-found toast is shown before the preferences are written.
        try {
            // Last parameter appears to be the in image order.
	    cursor = getContentResolver().query(selectedImage, attr, null, null, null);
	    // The first row of the cursor is the picked image.
	    cursor.moveToFirst();
	    filePath = cursor.getString(cursor.getColumnIndex(attr[0]));
	    image_id = cursor.getString(cursor.getColumnIndex(attr[1]));
	     cursor.close();
             } catch (Exception e) {
        		 e.printStackTrace(); 
        	 }
         // display it on screen
        if (filePath != null) {


           Toast.makeText(getApplicationContext(), "filePath:"+ filePath,
                                       Toast.LENGTH_SHORT).show();
                
          } else {  
        	 	 
        Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
                                           Toast.LENGTH_SHORT).show();	
                   }
        
     SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			           SharedPreferences.Editor editor = sharedPref.edit();
			          // Passing null to putString removes the key, so a failed lookup clears
			          // backround_location rather than storing a path.
			          editor.putString("backround_location", filePath );
                     editor.putString("backround_location_uri",MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+ image_id );
                     // Setting the matching theme key to "@null" marks that a custom image now
                     // applies instead of a theme.
                     editor.putString("backround_home_theme","@null");
                     editor.commit();

                     final Preference backround_location = findPreference ("backround_location" );
			           backround_location.setSummary(filePath);

                 }
         // Request 2 mirrors request 1 for the drying screen keys.
         if (resultCode==Activity.RESULT_OK && requestCode == 2) {
        	 Uri selectedImage = data.getData();
             Cursor cursor = null;
            String filePath = null, image_id = "";

                    try {
                    cursor = getContentResolver().query(selectedImage, attr, null, null, null);
                    cursor.moveToFirst();
                    filePath = cursor.getString(cursor.getColumnIndex(attr[0]));
                    image_id = cursor.getString(cursor.getColumnIndex(attr[1]));
                     cursor.close();
                    } catch (Exception e) { e.printStackTrace(); } // e.g. no _data column: not-found toast below


                    if (filePath != null) {


                       Toast.makeText(getApplicationContext(), "filePath:"+ filePath,
                                                   Toast.LENGTH_SHORT).show();

                      } else {

                    Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
                                                       Toast.LENGTH_SHORT).show();
                               }

                 SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                 SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("backround_location_drying", filePath );
                editor.putString("backround_location_drying_uri",MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+ image_id );
                editor.putString("backround_drying_theme","@null");
                editor.commit();

                final Preference backround_location = findPreference ("backround_location_drying" );
                 backround_location.setSummary(filePath);

                 }

         // Request 3 mirrors request 1 for the recap screen keys.
         if (resultCode==Activity.RESULT_OK && requestCode == 3) {
        	 Uri selectedImage = data.getData();
             Cursor cursor = null;
            String filePath = null, image_id = "";

                    try {
                    cursor = getContentResolver().query(selectedImage, attr, null, null, null);
                    cursor.moveToFirst();
                    filePath = cursor.getString(cursor.getColumnIndex(attr[0]));
                    image_id = cursor.getString(cursor.getColumnIndex(attr[1]));
                     cursor.close();
                    } catch (Exception e) { e.printStackTrace(); } // e.g. no _data column: not-found toast below


                    if (filePath != null) {


                       Toast.makeText(getApplicationContext(), "filePath:"+ filePath,
                                                   Toast.LENGTH_SHORT).show();

                      } else {

                    Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
                                                       Toast.LENGTH_SHORT).show();
                               }

                 SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                 SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("backround_location_recap", filePath );
                editor.putString("backround_location_recap_uri",MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+ image_id );
                editor.putString("backround_recap_theme","@null");
                editor.commit();

                final Preference backround_location = findPreference ("backround_location_recap" );
                 backround_location.setSummary(filePath);

                 }
	 // Request 4 mirrors request 1 for the photo list keys.
	 if (resultCode==Activity.RESULT_OK && requestCode == 4) {
		 Uri selectedImage = data.getData();
         Cursor cursor = null;
        String filePath = null, image_id = "";

                try {
                cursor = getContentResolver().query(selectedImage, attr, null, null, null);
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(attr[0]));
                image_id = cursor.getString(cursor.getColumnIndex(attr[1]));
                 cursor.close();
                } catch (Exception e) { e.printStackTrace(); } // e.g. no _data column: not-found toast below


                if (filePath != null) {


                   Toast.makeText(getApplicationContext(), "filePath:"+ filePath,
                                               Toast.LENGTH_SHORT).show();

                  } else {

                Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
                                                   Toast.LENGTH_SHORT).show();
                           }

             SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
             SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("backround_location_list_photo", filePath );
            editor.putString("backround_location_list_photo_uri",MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+ image_id );
            editor.putString("backround_list_photo_theme","@null");
            editor.commit();

            final Preference backround_location = findPreference ("backround_location_list_photo" );
             backround_location.setSummary(filePath);

             }
	
		 // Unlike requests 1 to 4, the whole handler is inside the try, so a failed query shows
		 // the not-found toast and writes no keys.
		 if (resultCode==Activity.RESULT_OK && requestCode == 5) {
			 try {
				 Uri selectedImage = data.getData();
				 Cursor cursor = null;
				 String filePath = null, image_id = "";
			  
				 cursor = getContentResolver().query(selectedImage, attr, null, null, null);
				 cursor.moveToFirst();
				 filePath = cursor.getString(cursor.getColumnIndex(attr[0]));
				 image_id = cursor.getString(cursor.getColumnIndex(attr[1]));
				 cursor.close();
			        
			      
				 if (filePath != null) {

				  
				  Toast.makeText(getApplicationContext(), "filePath:"+ filePath,
				                                    Toast.LENGTH_SHORT).show();
				        
				 	} else {
				  
				 	Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
				                                          Toast.LENGTH_SHORT).show();	
				    	         }
				    	    
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("stamp_custom", filePath );
				editor.putString("stamp_custom_uri",MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+ image_id );
				editor.commit();
	
				final Preference stamp_custom = findPreference ("stamp_custom" );
				stamp_custom.setSummary(filePath);
				 } catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
		                            	Toast.LENGTH_SHORT).show();
				 e.printStackTrace(); 
				 }
	         }

		 // Request 6 follows request 5: a failed query leaves logo_main_custom unchanged.
		 if (resultCode==Activity.RESULT_OK && requestCode == 6) {
			 try {
				 Uri selectedImage = data.getData();
				 Cursor cursor = null;
				 String filePath = null, image_id = "";
			       
				 cursor = getContentResolver().query(selectedImage, attr, null, null, null);
				 cursor.moveToFirst();
				 filePath = cursor.getString(cursor.getColumnIndex(attr[0]));
				 image_id = cursor.getString(cursor.getColumnIndex(attr[1]));
				 cursor.close();

				 if (filePath != null) {

				  Toast.makeText(getApplicationContext(), "filePath:"+ filePath,
				                                    Toast.LENGTH_SHORT).show();
				   
				 	} else {
				  
				 	Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
				                                          Toast.LENGTH_SHORT).show();	
				    	     
				         	
				 	}
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("logo_main_custom", filePath );
				editor.putString("logo_main_custom_uri",MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+ image_id );
				editor.commit();
	
				final Preference logo_main_custom = findPreference ("logo_main_custom" );
				logo_main_custom.setSummary(filePath);
				 } catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
		                            	Toast.LENGTH_SHORT).show();
				 e.printStackTrace(); 
				 }
	         }
		 // Request 22 uses the guarded query of requests 1 to 4, so a failed lookup removes
		 // custom_photo.
		 if (resultCode==Activity.RESULT_OK && requestCode == 22) {
			 Uri selectedImage = data.getData();
			 Cursor cursor = null;
			String filePath = null, image_id = "";
		       
		                try {
		                cursor = getContentResolver().query(selectedImage, attr, null, null, null);
		                cursor.moveToFirst();
		                filePath = cursor.getString(cursor.getColumnIndex(attr[0]));
		                 image_id = cursor.getString(cursor.getColumnIndex(attr[1]));
			             cursor.close();
		                } catch (Exception e) { e.printStackTrace(); } // e.g. no _data column: not-found toast below
			   
			              
		                if (filePath != null) {

		                  
		                  Toast.makeText(getApplicationContext(), "filePath:"+ filePath,
			                                           Toast.LENGTH_SHORT).show();
			                	
				        } else {
				           
				       Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
			                                             Toast.LENGTH_SHORT).show();	
					    		             
			          }
		                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		                SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("custom_photo", filePath );
				editor.putString("custom_photo_uri",MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+ image_id );
				editor.commit();
				
				 final Preference custom_photo = findPreference ("custom_photo");
					 custom_photo.setSummary(filePath);
	                 }
		 
	   	// *********copier filesetting_saved.png*************////
               if (resultCode==Activity.RESULT_OK && requestCode == 23) {
                // Request 23 copies the picked image beside the snapshot named in
                // file_setting_saved by the save listener.
                Uri selectedImage = data.getData();

                   Cursor cursor = null;
                  String filePath = null, image_id = "";
                   String setting_saved_path2 ="";

                 try {
                 cursor = getContentResolver().query(selectedImage, attr, null, null, null);
                 cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(attr[0]));
                image_id = cursor.getString(cursor.getColumnIndex(attr[1]));
                // The source URI for the tree copy is built from the media id, as for the other
                // requests.
                setting_saved_path2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+ image_id ;
                cursor.close();
                 } catch (Exception e) { e.printStackTrace(); } // e.g. no _data column: not-found toast below

                 if(filePath!=null) {

                     SharedPreferences shared1 = PreferenceManager.getDefaultSharedPreferences(act);
                     // Local mode holds the snapshot path without extension; tree mode holds the
                     // bare name.
                     String directory = shared1.getString("file_setting_saved", "@null");
                     Boolean pref_use_external_sdcard = shared1.getBoolean("preference_use_external_sdcard", false);

                     if(!pref_use_external_sdcard){

                     try {
                         // Local copy, e.g. ".../settings_saved/My_party" plus ".png"; an
                         // IOException is only logged.
                         copyFile(new File(filePath), new File(directory + ".png"));
                         } 
                         catch (IOException e) {
                          e.printStackTrace();
                      }

                     }else{
                         String pref_save_location = shared1.getString("preference_save_location_ext_sdcard_uri", "@null");


                         DocumentFile DC = DocumentFile.fromTreeUri(act, Uri.parse(pref_save_location));
                         DocumentFile settings = null;
                         DocumentFile photobooth = DC.findFile("photoboothMini");
                         if(photobooth==null)
                             photobooth = DC.createDirectory("photoboothMini");
                         settings = photobooth.findFile("settings_saved");
                         if(settings==null)
                             settings = photobooth.createDirectory("settings_saved");

                         DocumentFile sourcethumbnailtemporaire = DocumentFile.fromSingleUri(act, Uri.parse(setting_saved_path2));
                         // In the tree a new "image/png" file named after the snapshot is created
                         // in settings_saved and filled from the media URI.
                         DocumentFile targetthumbnailtemporaire = settings.createFile("image/png", directory + ".png");

                         try {
                         copyFile(sourcethumbnailtemporaire, targetthumbnailtemporaire);
                             }catch(Exception e){
                             e.printStackTrace();
                         }
                     }

                    Toast.makeText(getApplicationContext(), "filePath:"+ filePath,
                                                 Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
                                                         Toast.LENGTH_SHORT).show();
                             }
             }
//*************************************************************************************//
	 for(int i=0; i< icon_preference.size(); i++){
		// Finds the icon whose code matches, e.g. request 103 stores under icon_main_photo; any
		// failure in the handler shows the not-found toast and stores nothing.
		if (resultCode==Activity.RESULT_OK && requestCode == i+100) {
             try{

			Uri selectedImage = data.getData();

			Cursor cursor = null;
			String filePath = null, image_id = "";
            
			cursor = getContentResolver().query(selectedImage, attr, null, null, null);
			cursor.moveToFirst();
			filePath = cursor.getString(cursor.getColumnIndex(attr[0]));
                 // This holds the media _ID, which is appended to
                 // EXTERNAL_CONTENT_URI below.
                 image_id = cursor.getString(cursor.getColumnIndex(attr[1]));
                cursor.close();


             if (filePath != null) {


                 Toast.makeText(getApplicationContext(), "filePath:"+ filePath,
                                                Toast.LENGTH_SHORT).show();

               } else {

             Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
                                                Toast.LENGTH_SHORT).show();

            }

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = sharedPref.edit();
                 // Stores the file path under the icon key and the media URI under the same key
                 // plus "_uri".
                 editor.putString((String) icon_preference.get(i), filePath);
                 editor.putString((String) icon_preference.get(i)+"_uri", MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+ image_id);
                Log.d(TAG,icon_preference.get(i)+" :"+filePath);
                Log.d(TAG,icon_preference.get(i)+"_uri  :"+selectedImage);
                Log.d(TAG,icon_preference.get(i)+"_uri ID  :"+MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+ image_id);
                 editor.commit();
			
			final Preference pref_icon = findPreference ((String) icon_preference.get(i) );
                 pref_icon.setSummary(filePath);
             } catch (Exception e) {
                 Toast.makeText(getApplicationContext(), getString(R.string.Error_file_not_found),
                                                    Toast.LENGTH_SHORT).show();
                 e.printStackTrace();
             }
	 }
	 }
        // Request 77 comes from either tree picker above; the work inside needs API 21 (LOLLIPOP)
        // or later.
        if (resultCode==Activity.RESULT_OK && requestCode == 77) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri treeUri = data.getData();
                int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;


                // Taking persistable permission keeps access to the tree after a restart, so the
                // stored URI stays usable later.
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("preference_save_location_ext_sdcard_uri", treeUri.toString());
                // The flag is set here, and the checkbox checked when it is still on the screen;
                // below Android 10 this completes the change its listener refused.
                editor.putBoolean("preference_use_external_sdcard", true);
                if (findPreference("preference_use_external_sdcard") != null)
                    ((android.preference.CheckBoxPreference) findPreference("preference_use_external_sdcard")).setChecked(true);
                editor.putString("preference_save_location_ext_sdcard_file", new File(FileUtil.getFullPathFromTreeUri(treeUri,this)).getAbsolutePath());
                // Photos then go to a photoboothMini folder under the path
                // FileUtil.getFullPathFromTreeUri returns for the tree.
                editor.putString("preference_save_location", new File(FileUtil.getFullPathFromTreeUri(treeUri,this)).getAbsolutePath()+"/photoboothMini");
                Log.i(TAG, "treeUri=>" + treeUri);
                Toast.makeText(this.getApplicationContext(), "directory:" + new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).toString(), Toast.LENGTH_LONG).show();
                editor.apply();
                // Committed before listSettingsFiles so the relist reads the new flag and lists
                // the tree's snapshots.
                editor.commit();
                listSettingsFiles();

                    DocumentFile fi = DocumentFile.fromTreeUri(this, treeUri);
                Log.d(TAG, " file uri " + fi.getUri() + " with size " + fi.length());
                    Log.d(TAG, " file classique:" + new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).exists());
                    Log.d(TAG, " file classique:" + new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).getAbsolutePath());

            }

        }


	 }
	/**
	 * Obtains the theme's background and primary text colour attributes and recycles the array at
	 * once; no value from it is kept.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
	  super.onResume();
	// Gain access to the default theme colors
	  int[] color = {android.R.attr.colorBackground,
	                 android.R.attr.textColorPrimary};
	  TypedArray arr = getTheme().obtainStyledAttributes(color);
	  arr.recycle();
	}

  	/**
  	 * After the default handling, a click on a nested PreferenceScreen gets a home button that
  	 * closes its dialog. Returning false keeps the default behaviour.
  	 */
  	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
  		// call super here, it may modify some things 
  		super.onPreferenceTreeClick(preferenceScreen, preference);  
  		if (preference instanceof PreferenceScreen) 
  		{
  			PreferenceScreen ps = (PreferenceScreen) preference;
  			initializeActionBar(ps);
  		}
  		return false;
  	}

	
	  /**
	   * Byte copy between two files with a 1024-byte buffer; the destination is created or
	   * overwritten, and the nested finally blocks close the output and then the input even when a
	   * read or write throws.
	   */
	  public static void copyFile(File src, File dst) throws IOException {
		    InputStream in = new FileInputStream(src);
		    try {
		      OutputStream out = new FileOutputStream(dst);
		      try {
		        // Transfer bytes from in to out
		        byte[] buf = new byte[1024];
		        int len;
		        // read returns -1 at end of file, which ends the loop.
		        while ((len = in.read(buf)) > 0) {
		          out.write(buf, 0, len);
		        }
		      } finally {
		        out.close();
		      }
		    } finally {
		      in.close();
		    }
		  }

    /**
     * Same copy as the File version but through content resolver streams, so it works with
     * document tree and media URIs.
     */
    public void copyFile(DocumentFile sourceFile, DocumentFile targetFile) throws IOException {
        InputStream in = getApplicationContext().getContentResolver().openInputStream(sourceFile.getUri());
        try {
            OutputStream out = getApplicationContext().getContentResolver().openOutputStream(targetFile.getUri());
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }


    }
	  
  	/** Shows the home button in the dialog of a nested PreferenceScreen and makes it close that dialog. */
  	public static void initializeActionBar(PreferenceScreen preferenceScreen) 
  	{		 
  		// A nested PreferenceScreen shows its children in a Dialog; before that dialog exists
  		// there is nothing to set up.
  		final Dialog dialog = preferenceScreen.getDialog();

  		if (dialog != null) 
  		{
  			// Inialize the action bar
  			dialog.getActionBar().setDisplayHomeAsUpEnabled(true);

  			// Apply custom home button area click listener to close the PreferenceScreen because PreferenceScreens are dialogs which swallow
  			// events instead of passing to the activity
  			View homeBtn = dialog.findViewById(android.R.id.home);
   
             if (homeBtn != null) 
             {
      				View.OnClickListener dismissDialogClickListener = new View.OnClickListener() 
				{
      					@Override 
         					public void onClick(View v) 
         					{	
      							dialog.dismiss();	       							
      						}
      				};

      				// Attaches the dismiss listener to the largest container that holds the home
      				// button, so a tap on the title area also closes the screen.
      				ViewParent homeBtnContainer = homeBtn.getParent();

                 // The home button is an ImageView inside a FrameLayout
            if (homeBtnContainer instanceof FrameLayout) 
            {
            	ViewGroup containerParent = (ViewGroup) homeBtnContainer.getParent();

            if (containerParent instanceof LinearLayout) 
               {
     			// This view also contains the title text, set the whole view as clickable
                     ((LinearLayout) containerParent).setOnClickListener(dismissDialogClickListener);
                      } else 
                 {
                	// Just set it on the home button
                    ((FrameLayout) homeBtnContainer).setOnClickListener(dismissDialogClickListener);
                  }
     	} else
      	{
         // The 'If all else fails' default case
               homeBtn.setOnClickListener(dismissDialogClickListener);
        }
    }
  }
          
}
    /**
     * Back goes to Main with CLEAR_TOP and finishes every activity below and including this one in
     * the task.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(act,Main.class);


        // le processus dans lequel vous souhaitez démarrer l'activity existe-t-il déjà ? si oui, il sera amené au premier plan avec son état d'origine
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Demarrer l'activite
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Each time this activity pauses it asks ActivityManager to bring its own task back to the
     * front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        final ActivityManager activityManager  = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        activityManager.moveTaskToFront(getTaskId(), 0);
    }

    /**
     * Shows the device mail information text with its web addresses made tappable; the OK button
     * only closes the dialog.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(act.getString(R.string.Titre_mail_device));

        TextView tv = new TextView(act);
        final SpannableString s =
                new SpannableString(act.getText(R.string.Desc_mail_device));

        // Linkify turns web URLs into spans, and LinkMovementMethod below makes the spans respond
        // to taps.
        Linkify.addLinks(s, Linkify.WEB_URLS);

        tv.setText(s);

        tv.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(tv)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }

                });

        AlertDialog builderOBJ = builder.create();
        builderOBJ.show();
    }

    //Try mail again

    public boolean isConnected(Context mContext) {
        // No active network gives a null NetworkInfo, which counts as offline.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts at most one send per call: it finds the first non-empty queue line not yet tried in
     * this run and hands it to a SendEmailAsyncTask, whose onPostExecute calls readfile again. For
     * example, with lines A and B both sent, the third call finds nothing and shows "2 email(s)".
     */
    public void readfile() {

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean pref_use_external_sdcard = shared.getBoolean("preference_use_external_sdcard", false);

        if (!pref_use_external_sdcard) {


            // The local queue is EmailToSends/EmailToSend.txt under the folder from
            // getImageFolder.
            String fichier_emails_path = getImageFolder() + "/EmailToSends/EmailToSend.txt";

            File fichier_emails = new File(fichier_emails_path);

            Log.i("readfile", "readfile begin:" + fichier_emails.getAbsolutePath());
            if (fichier_emails.exists()) {
                try {
                    Log.i("readfile", "filee existe");
                    FileInputStream fstream = new FileInputStream(fichier_emails);
                    BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
                    String line = null;

                    line = br.readLine();
                    Log.i("readfile", "line:" + line);
                    Boolean findOtherLine = false;
                    // The loop stops as soon as one line has been handed to a task.
                    while (line != null && !findOtherLine) {
                        Log.i("readfile", line);


                        // Lines already in linesVect are skipped, so a line that failed stays in
                        // the file but is not retried in this run.
                        if (!line.isEmpty() && !linesVect.contains(line)) {
                            linesVect.add(line);
                            new SendEmailAsyncTask(line).execute();
                            findOtherLine = true;
                        }

                        line = br.readLine();
                    }

                    // The count is shown only when the file was read to its end without starting a
                    // send.
                    if (!findOtherLine && line == null) {
                        Toast.makeText(act, compt_mail + " email(s)", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

                try {
                        String pref_save_location = shared.getString("preference_save_location_ext_sdcard_uri", "@null");

                        String pref_save_location_file = shared.getString("preference_save_location_ext_sdcard_file", "@null");

                        DocumentFile DC = DocumentFile.fromTreeUri(act, Uri.parse(pref_save_location));

                    // The tree must exist, be writable and be a folder; otherwise nothing is read.
                    if (DC.exists() && DC.canWrite() && DC.isDirectory()) {


                        DC.listFiles();
                        DocumentFile[] list = DC.listFiles();
                        DocumentFile photobooth = null;
                        // Looks up photoboothMini and then EmailToSends by name among the listed
                        // children, creating each when missing.
                        for (DocumentFile file : list) {
                            if (file.getName().equals("photoboothMini")) {
                                photobooth = file;
                            }
                        }
                        if (photobooth == null) photobooth = DC.createDirectory("photoboothMini");

                        list = photobooth.listFiles();
                        DocumentFile EMailTOSend = null;
                        for (DocumentFile file : list) {
                            if (file.getName().equals("EmailToSends")) {
                                EMailTOSend = file;
                            }
                        }
                        if (EMailTOSend == null) EMailTOSend = photobooth.createDirectory("EmailToSends");

                        list = EMailTOSend.listFiles();



                        // Only the file named EmailToSend.txt is read, with the same one-line rule
                        // as the local branch.
                        for (DocumentFile file : list) {

                            Log.d("recapPhoto", "EmailToSends listFiles=" + file.getName());
                            if (file.getName().equals("EmailToSend.txt")) {

                                InputStream is = getApplicationContext().getContentResolver().openInputStream(file.getUri());
                                InputStreamReader isr = new InputStreamReader(is);
                                BufferedReader br = new BufferedReader(isr);
                                String line = null;

                                line = br.readLine();
                                Log.i("readfile", "line:" + line);
                                Boolean findOtherLine = false;
                                while (line != null && !findOtherLine) {
                                    Log.i("readfile", line);


                                    if (!line.isEmpty() && !linesVect.contains(line)) {
                                        linesVect.add(line);
                                        new SendEmailAsyncTask(line).execute();
                                        findOtherLine = true;
                                    }

                                    line = br.readLine();
                                }

                                if (!findOtherLine && line == null) {
                                    Toast.makeText(act, compt_mail + " email(s)", Toast.LENGTH_LONG).show();
                                }
                            }


                        }


                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


        }


    }

    /**
     * Removes every line equal to the sent line from the queue file, in the folder or in the tree
     * according to the current flag.
     */
    public void deletline(String lineToRemove)
    {
        Log.d("readfile", "remove line");

        File inputFile = new File(getImageFolder()+"/EmailToSends/EmailToSend.txt");
        // The local branch writes the kept lines into a temporary file next to the queue folder
        // and renames it over the queue file.
        File tempFile = new File(getImageFolder()+"/myTempFile.txt");

        SharedPreferences shared1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean pref_use_external_sdcard = shared1.getBoolean("preference_use_external_sdcard", false);

        if(!pref_use_external_sdcard) {
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader(inputFile));
                BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile));

                String currentLine;

                while ((currentLine = reader.readLine()) != null) {
                    // trim newline when comparing with lineToRemove
                    String trimmedLine = currentLine.trim();
                    // Both sides are trimmed (a v3 line's details end with a space). Every line
                    // equal to it is dropped, not just the first.
                    if (trimmedLine.equals(lineToRemove.trim())) continue;
                    writer.write(currentLine + System.getProperty("line.separator"));
                }
                writer.close();
                reader.close();

                // The queue file is replaced only after both streams are closed, so the temporary
                // file is complete when renamed.
                tempFile.renameTo(inputFile);
            } catch (Exception e) {

            }
        }
        else{
            try {

                String pref_save_location = shared1.getString("preference_save_location_ext_sdcard_uri", "@null");

                String pref_save_location_file = shared1.getString("preference_save_location_ext_sdcard_file", "@null");

                DocumentFile DC = DocumentFile.fromTreeUri(this, Uri.parse(pref_save_location));

                if(DC.exists() && DC.canWrite() && DC.isDirectory()){



                    DC.listFiles();
                    DocumentFile[] list = DC.listFiles();
                    DocumentFile photobooth = null;
                    for(DocumentFile file2:list){
                        if(file2.getName().equals("photoboothMini"))
                            photobooth = file2;
                    }
                    if(photobooth==null)photobooth = DC.createDirectory("photoboothMini");

                    list = photobooth.listFiles();
                    DocumentFile EMailTOSend = null;
                    for(DocumentFile file2:list){
                        if(file2.getName().equals("EmailToSends"))
                            EMailTOSend = file2;
                    }
                    if(EMailTOSend==null)EMailTOSend = photobooth.createDirectory("EmailToSends");

                    list = EMailTOSend.listFiles();
                    DocumentFile EMailTOSettxt2 = null;
                    String input = null;
                    for(DocumentFile file2:list){

                        Log.d("recapPhoto","EmailToSends listFiles="+file2.getName());
                        if(file2.getName().equals("EmailToSend.txt"))
                        {
                            // Rebuilds the queue text with each non-empty line wrapped in CRLF
                            // pairs, e.g. lines A and B give "\r\nA\r\n\r\nB\r\n"; removing A
                            // leaves "\r\nB\r\n".
                            input = "";
                            BufferedReader docReader = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(file2.getUri())));
                            for (String docLine = docReader.readLine(); docLine != null; docLine = docReader.readLine())
                                if (!docLine.isEmpty()) input = input.concat("\r\n" + docLine + "\r\n");
                            docReader.close();
                            EMailTOSettxt2 = file2;
                        }
                    }
                    // A queue file is created when none exists in EmailToSends.
                    if(EMailTOSettxt2==null)EMailTOSettxt2 = EMailTOSend.createFile("text/plain","EmailToSend.txt");

                // The rewritten file is the whole queue, read through the DocumentFile, minus the
                // lines equal to the sent line (taken as plain text, as in the local branch).
                String output = input.replace("\r\n" + lineToRemove + "\r\n", "");




                // "wt": since API 29 "w" no longer truncates, and the shorter queue would keep the old tail.
                FileDescriptor mParcelFileDescriptor = getContentResolver().openFileDescriptor(EMailTOSettxt2.getUri(), "wt").getFileDescriptor();
                FileWriter Fwriter = new FileWriter(mParcelFileDescriptor);
                BufferedWriter writer = new BufferedWriter(Fwriter);

                // The blank lines left by the CRLF wrapping are skipped by readfile, which ignores
                // empty lines.
                writer.write(output);

                writer.close();

                }
    } catch (Exception e) {
    e.printStackTrace();
     }
        }
    }

    /**
     * Returns the non-empty lines of the local queue file, each wrapped in CRLF pairs; a missing
     * file gives an empty string.
     */
    public String readfileListMails() {
        String list="";

        String fichier_emails_path = getImageFolder() + "/EmailToSends/EmailToSend.txt";

        File fichier_emails = new File(fichier_emails_path);

        Log.i("readfile", "readfile begin:" + fichier_emails.getAbsolutePath());
        if (fichier_emails.exists()) {
            try {
                Log.i("readfile", "filee existe");
                FileInputStream fstream = new FileInputStream(fichier_emails);
                BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
                String line = null;

                line = br.readLine();
                Log.i("readfile", "line:" + line);
                while (line != null) {
                    Log.i("readfile", line);


                    if (!line.isEmpty()) {
                        list = list.concat("\r\n" + line + "\r\n");

                    }

                    line = br.readLine();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Sends one queue line off the UI thread; being an inner class it updates the activity's count
     * and tried-line list and restarts readfile when it ends.
     */
    class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Outcome flag read by onPostExecute; it is false until doInBackground decides to send.
         */
        Boolean etat=false;
        String preMail, prePassword,preSubject,body,subject;
        private String line;
        String from;
        String password;

        public SendEmailAsyncTask(String line) {
            this.line=line;
        }

        /**
         * Reads the sender account, texts and info mail texts from the store on the UI thread
         * before the background send.
         */
        @Override
        protected void onPreExecute() {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
            preMail = pref.getString("preMail", "@null");
            prePassword = pref.getString("prePassword", "@null");
            preSubject = pref.getString("preSubject", act.getResources().getString(R.string.option_preSubject_defaultVal));
            String preBody = pref.getString("preBody", act.getResources().getString(R.string.option_preBody_defaultVal));


            // Info mail subject and body go into the activity fields and are used for lines that
            // carry a third field.
            preSubject2 =pref.getString("subject_info_mail", act.getResources().getString(R.string.option_preSubject_defaultVal));
            preBody2 = pref.getString("body_info_mail", act.getResources().getString(R.string.option_preBody_defaultVal));

            String preSignature = pref.getString("preSignature", act.getResources().getString(R.string.option_preSignature_defaultVal));
            subject = preSubject;
            // Unset texts take the same defaults as the first send from the montage. For example,
            // "Hello" and "Regards" give "Hello\nRegards".
            body = preBody + "\n" + preSignature;
           from = preMail;
            password = prePassword;
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            final SharedPreferences sender_photo = PreferenceManager.getDefaultSharedPreferences(act);
            boolean send_by_server_smtp = sender_photo.getBoolean("photoboothmini_sender_email", false);

            // A send is tried when both the sender address and password are stored, or when
            // photoboothmini_sender_email is on; otherwise etat stays false and the failure path
            // runs.
            if((!preMail.equals("@null")&&!prePassword.equals("@null"))||send_by_server_smtp){
                // Lifts the StrictMode checks for the worker thread before GMailSender is used.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                etat = true;
                try {
                    // line format: address;attachment[;version[;body]]
                    if(line.split(";").length<3)
                    {
                        GMailSender sender = new GMailSender(from, password, act);

                        etat = sender.sendMail(subject, body, from, line.split(";")[0], line.split(";")[1]);
                    }
                    else if(line.split(";")[2].equals("v3"))
                        etat = new GMailSender(from, password, act)
                                .sendMail(preSubject2, line.split(";", 4)[3], from, line.split(";")[0], line.split(";")[1]);
                    else
                        etat = new GMailSender(from, password, act)
                                .sendMail(preSubject2, preBody2, from, line.split(";")[0], line.split(";")[1]);

                } catch (Exception e) {
                    Log.e("SendMail", e.getMessage(), e);
                    etat = false;
                }

            }
            // The result is true in both outcomes; onPostExecute decides on etat.
            return true;
        }

        /**
         * Runs on the UI thread; both outcomes continue the chain through readfile while a network
         * is active.
         */
        @Override
        protected void onPostExecute(final Boolean success) {

            if(etat) {
                Log.d("readfile", "Mail envoyé à l'adresse:" + line.split(";")[0]);
                Toast.makeText(act, "E-mail " + line.split(";")[0] + " OK", Toast.LENGTH_LONG).show();


                    // On success the count grows and the line is removed from the queue before the
                    // next readfile, so the reread file no longer holds it.
                    compt_mail++;
                    deletline(line);
                if( isConnected(act))
                    readfile();


            }
            if(!etat) {
                Log.d("readfile", "Mail non envoyé à l'adresse:" + line.split(";")[0]);
                Toast.makeText(act, act.getResources().getString(R.string.mail_error_later), Toast.LENGTH_LONG).show();
                // A failed line stays in the queue but is in linesVect, so the next readfile moves
                // on to the following line.
                if( isConnected(act))
                    readfile();


                // An extra toast tells the user when the sender account is not set up.
                if(preMail.equals("@null")||prePassword.equals("@null")) {
                    Toast.makeText(act, act.getResources().getString(R.string.mail_option_ko), Toast.LENGTH_LONG).show();
                }
            }
            super.onPostExecute(success);
        }

    }

    /**
     * Photo save location as stored; the default is the relative name "photoboothMini".
     */
    private String getSaveLocation() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(act);
        return settings.getString("preference_save_location", "photoboothMini");
    }
    File getBaseFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }
    /**
     * Turns a save location into a folder: a trailing "/" is dropped, an absolute path is used as
     * is, and a relative name is placed under the public DCIM folder.
     */
    File getImageFolder(String saveLocation) {
        // For example "/storage/x/photoboothMini/" becomes "/storage/x/photoboothMini", and
        // "photoboothMini" becomes DCIM/photoboothMini.
        if (saveLocation.length() > 0 && saveLocation.lastIndexOf('/') == saveLocation.length() -1) {
            saveLocation = saveLocation.substring(0, saveLocation.length() -1);
        }
        final File imageFolder;
        if (saveLocation.startsWith("/")) {
            imageFolder = new File(saveLocation);
        } else {
            imageFolder = new File(getBaseFolder(), saveLocation);
        }
        return imageFolder;
    }
    public File getImageFolder() {

        return getImageFolder( getSaveLocation() );
    }

    /**
     * Settings snapshots use this fixed name, whatever the photo save location is.
     */
    private String getSaveLocation_settings() {

        return "photoboothMini";
    }
    File getBaseFolder_settings() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }
    /**
     * Same rules as getImageFolder, applied to the fixed settings name, which gives
     * DCIM/photoboothMini.
     */
    File getImageFolder_settings(String saveLocation) {
        if (saveLocation.length() > 0 && saveLocation.lastIndexOf('/') == saveLocation.length() -1) {
            saveLocation = saveLocation.substring(0, saveLocation.length() -1);
        }
        final File imageFolder;
        if (saveLocation.startsWith("/")) {
            imageFolder = new File(saveLocation);
        } else {
            imageFolder = new File(getBaseFolder_settings(), saveLocation);
        }
        return imageFolder;
    }
    public File getImageFolder_settings() {

        return getImageFolder_settings( getSaveLocation_settings() );
    }
    /**
     * Deletes the app cache folder and its contents; errors are logged and otherwise ignored.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first: children are removed before their folder, and the first failed child
     * stops the walk and returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
