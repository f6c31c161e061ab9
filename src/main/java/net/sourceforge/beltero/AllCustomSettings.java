/*
 * Shows a grid of choices whose adapter depends on the photomantages_home_screen preference, then
 * acts on the OK button. With the preference off, OK leads to Main, first offering EditRecapPhoto
 * when screenAdapter reports skinchanged and public editing is allowed. With it on, each checked
 * saved-settings file is loaded into the shared preferences through SettingFiles, from
 * DCIM/photoboothMini/settings_saved or from the external SD card tree, and Main is started. The
 * preference is read again on click and must still match its value at creation, since only the
 * matching adapter exists.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.documentfile.provider.DocumentFile;

import cn.pedant.SweetAlert.SweetAlertDialog;

import helpers.SettingFiles;

import java.io.File;

public class AllCustomSettings extends Activity {
	FrameLayout conteneur;
	Button OK;
	/**
	 * Only one of these two adapters is created in onCreate, so the other stays null.
	 */
	MyAdapterScreen screenAdapter;
	MyAdapterCustomSetings MyAdapterSettings;
	/**
	 * Kept so the anonymous listeners can use the activity as a context and finish it.
	 */
	Activity act;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gridlayout_settings);
		act=this;

		setTitle(getApplicationContext().getResources().getString(R.string.change_plaque_photo_title));
		final SharedPreferences photoboxMiniprefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A missing preference counts as false, so the screen adapter is the default.
		if(!photoboxMiniprefs.getBoolean("photomantages_home_screen", false)){	
			screenAdapter = new MyAdapterScreen(this);
			((GridView) findViewById(R.id.gridview)).setAdapter(screenAdapter);
		}else{
			MyAdapterSettings = new MyAdapterCustomSetings(this);
			((GridView) findViewById(R.id.gridview)).setAdapter(MyAdapterSettings);
		}

		OK = findViewById(R.id.OK);
		OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				if(!sharedPrefs.getBoolean("photomantages_home_screen", false)){	

					if(screenAdapter.skinchanged){
						// Defaults to true, so the dialog is skipped only when this preference is
						// explicitly false.
						if(sharedPrefs.getBoolean("allow_public_photomontage_edition", true) ){
							new SweetAlertDialog(act,-1)
							.setTitleText(act.getResources().getString(R.string.tuto_route_to_editing_skin))
							.setCancelText(act.getResources().getString(R.string.tuto_route_to_editing_skin_no))
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sDialog) {
											Bundle intentBundle = new Bundle();
											intentBundle.putBoolean("provenance_home", true);
											Intent i = new Intent(act, EditRecapPhoto.class);
											i.putExtras(intentBundle);
											startActivityForResult(i, 0);
											sDialog.dismiss();
											// Finishing after the launch takes this screen off the
											// back stack, as the cancel path and the no-dialog
											// path also do.
											act.finish();
										}
									})
									.setCancelClickListener(
											new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(SweetAlertDialog sDialog) {
													Intent localIntent = new Intent(act, Main.class);
													startActivityForResult(localIntent, 0);
													act.finish();
													sDialog.dismiss();
												}
											})
											.show();
						}else{
							Intent localIntent = new Intent(act, Main.class);
							startActivityForResult(localIntent, 0);
							act.finish();
						}
					}else{
						// With no skin change, Main starts but this activity is not finished.
						Intent localIntent = new Intent(getApplicationContext(), Main.class);
						startActivityForResult(localIntent, 0);
					}
				}else{
					
						Boolean ExternalStorage = sharedPrefs.getBoolean(
								"preference_use_external_sdcard", false);
				
					// Only items whose cb is present and checked are loaded; if none is checked,
					// nothing is loaded and Main still starts.
					for(int i = 0;i<MyAdapterSettings.getCount();i++){
						if(MyAdapterSettings.getItem(i).cb!=null && 
								MyAdapterSettings.getItem(i).cb.isChecked()){
							SettingFiles sF =new SettingFiles();
							if(!ExternalStorage){
								// Builds, for example,
								// DCIM/photoboothMini/settings_saved/<file_name>.PBM; this branch
								// adds the .PBM suffix.
								File customSettingsFolder = new File(getImageFolder_settings().getPath(), "settings_saved");
							
								Log.d("AllCustomSettings ",customSettingsFolder.getAbsoluteFile()+"/"+MyAdapterSettings.getItem(i).file_name+".PBM");
								sF.loadSharedPreferencesFromFile(new File(customSettingsFolder.getAbsoluteFile()+"/"+MyAdapterSettings.getItem(i).file_name+".PBM"),act);
							}
							// We're using external sdcard
							else{
								// The tree URI is read from preferences, with "@null" returned
								// when it was never stored.
								String treeUri = sharedPrefs.getString("preference_save_location_ext_sdcard_uri", "@null");
							
								DocumentFile tree =  DocumentFile.fromTreeUri(act, Uri.parse(treeUri));
								// Missing photoboothMini and settings_saved folders are created in
								// the tree, so a load can leave empty folders behind; the file
								// itself is then looked up by file_name with no suffix.
								DocumentFile baseNewFolder = tree.findFile("photoboothMini");
								if(baseNewFolder==null)baseNewFolder = tree.createDirectory("photoboothMini");
								DocumentFile newFolder = baseNewFolder.findFile("settings_saved");
								if(newFolder==null)newFolder = baseNewFolder.createDirectory("settings_saved");
								DocumentFile fichierEnregistrement = newFolder.findFile(MyAdapterSettings.getItem(i).file_name);
								Log.i("MyAdapterSettings", "-------"+MyAdapterSettings.getItem(i).file_name);
								// A file gone from the tree is skipped.
								if(fichierEnregistrement!=null)
								sF.loadSharedPreferencesFromFile(fichierEnregistrement, act);

							}

						}
						
							
					}
					
					Intent localIntent = new Intent(getApplicationContext(), Main.class);
					startActivityForResult(localIntent, 0);
				}
				
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, whatever its id, opens Main and is reported as handled.
		Intent localIntent = new Intent(getApplicationContext(), Main.class);
		startActivityForResult(localIntent, 0);
		return true;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish this activity; Main is started on top of
		// it.
		Intent localIntent = new Intent(getApplicationContext(), Main.class);
		startActivityForResult(localIntent, 0);

	}	
	
	File getBaseFolder_settings() {
		return Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	File getImageFolder_settings(String saveLocation) {
		// Drops one trailing slash, e.g. "photoboothMini/" becomes "photoboothMini"; an empty
		// string is left as it is.
		if (saveLocation.length() > 0
				&& saveLocation.lastIndexOf('/') == saveLocation.length() - 1)
			saveLocation = saveLocation.substring(0, saveLocation.length() - 1);
		// An absolute path is used directly, while a relative one such as "photoboothMini"
		// resolves under DCIM.
		return (saveLocation.startsWith("/")) ? new File(saveLocation)
				: new File(getBaseFolder_settings(), saveLocation);
	}
	public File getImageFolder_settings() {
		return getImageFolder_settings(getSaveLocation_settings());
	}
	private String getSaveLocation_settings() {
		return "photoboothMini";

	}
}
