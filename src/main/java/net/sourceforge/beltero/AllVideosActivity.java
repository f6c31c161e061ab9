/*
 * Lists saved group videos in a themed grid and opens a tapped one in VideoPlayer. onCreate
 * applies icons, orientation and background from preferences, then builds the path list with
 * getVideos and hands it to AllVideoAdapter. getVideos queries MediaStore for video rows whose
 * data path contains VID_GRP under the save folder, newest first. It rebuilds each row as the
 * folder path or document URI plus the file name. The external SD card flag picks the form, and
 * the adapter reads the same flag to interpret it.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.documentfile.provider.DocumentFile;

import helpers.BitmapTools;

import java.io.File;
import java.util.ArrayList;

public class AllVideosActivity extends Activity {	

	FrameLayout conteneur ; 
	private ArrayList<String> allFilesNames;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridlayout_video);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		conteneur=findViewById(R.id.conteneur);


		String uriFond = preferences.getString("backround_location_list_photo_uri", "@null");
		String type= preferences.getString("backround_list_photo_theme", "@null");

		ImageButton  bExit=findViewById(R.id.shutdown);
		boolean customBackIcon= BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_list_back", bExit);
		// The dark icon applies only when no custom icon loaded and the appearance index is 0.
		if(!customBackIcon){			
			int indexRadioGroupApparence = Integer.parseInt(preferences.getString("preference_apparence_general", "0"));

			if(indexRadioGroupApparence==0)
				bExit.setImageResource(R.drawable.shutdown_dark);
		}

		ImageButton bList=findViewById(R.id.take_photo);
		boolean customListIcon= BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_list_photo", bList);

		if(!customListIcon)
		{
			int indexRadioGroupApparence = Integer.parseInt(preferences.getString("preference_apparence_general", "0"));
			if(indexRadioGroupApparence==0)
				bList.setImageResource(R.drawable.allphotos_dark);
		}


		int indexorientation = preferences.getInt("pref_text_oriantation", 0);
		Boolean isForcePortrait= preferences.getBoolean("force_portrait_on_galery_screen", false);
		// Forcing portrait overrides the stored orientation. Index 0 means portrait, and any other
		// value means landscape.
		if(isForcePortrait==true)
		{
			indexorientation=0;
		}
		if (indexorientation==0 ){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}

		Theme phototheme = new Theme(type);		
		BitmapTools.LoadBackground(this, "backround_location_list_photo", "backround_list_photo_theme", conteneur, phototheme);



		Boolean useExternalStorage = preferences.getBoolean("preference_use_external_sdcard", false);


		// Internal storage passes the resolved folder path. The SD card route passes the granted
		// tree's name, which getVideos matches as a path segment.
		if (!useExternalStorage)
		{
			String path = this.getImageFolder().getAbsolutePath();
			allFilesNames = getVideos(path, useExternalStorage);
		}else	
		{
			String path= preferences.getString("preference_save_location_ext_sdcard_uri", "@null");
			DocumentFile file = DocumentFile.fromTreeUri(getApplicationContext(), Uri.parse(path	));
			String path2=file.getName();
			allFilesNames = getVideos(path2, useExternalStorage);
		}


		GridView gridView = findViewById(R.id.gridview);
		gridView.setAdapter(new AllVideoAdapter(this, allFilesNames));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {


				Bundle params = new Bundle();
				// The path goes to the player unchanged, so it is a file path or a document URI
				// depending on the storage preference.
				String fileName= ((AllVideoAdapter.Item) parent.getItemAtPosition(position)).path;

				params.putString("video_name", fileName);
				//begin video player
				Intent imageintent = new Intent(getApplicationContext(), VideoPlayer.class);
				imageintent.putExtras( params);
				startActivity(imageintent);

				System.out.println("clickid:" + position);



			}
		});




	}

	/**
	 * Returns video paths, or an empty list when the tree has no photoboothMini folder or the
	 * query throws. Exceptions are printed, not rethrown.
	 */
	private ArrayList<String> getVideos(String path, Boolean externalurl) {

		String urlpath="";

		String selection;
		String[] selectionArgs;
		if (!externalurl)
		{
			selection = MediaStore.Images.Media.DATA + " like ?" +
					" AND " +
					MediaStore.Images.Media.DATA+ " like '%VID_GRP%'";
			// For example, the folder /storage/emulated/0/DCIM/photoboothMini gives the pattern
			// "/storage/emulated/0/DCIM/photoboothMini/%", which matches files at any depth below
			// it.
			selectionArgs = new String[] { path + "/%" };
			urlpath=getImageFolder().getAbsolutePath()+"/";
		}else
		{
			selection = MediaStore.Images.Media.DATA + " like ?" +
					" AND " +
					MediaStore.Images.Media.DATA+ " like '%VID_GRP%'";
			// Matches data paths containing the tree name as a segment, followed later by a
			// photoboothMini folder.
			selectionArgs = new String[] { "%/" + path + "/%photoboothMini/%" };

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
			String saveExtLocUri = preferences.getString("preference_save_location_ext_sdcard_uri", "@null");
			DocumentFile pickedDir = DocumentFile.fromTreeUri(this.getApplicationContext(), Uri.parse(saveExtLocUri));
			DocumentFile photos = pickedDir.findFile("photoboothMini");
			if (photos == null) // no photoboothMini folder in the tree yet: no videos
				return new ArrayList<String>();
			// %2F is an encoded slash, so appending a file name forms a document URI string for a
			// child of photoboothMini.
			urlpath=photos.getUri()+"%2F";

		}

		String[] projection = new String[] {
				MediaStore.Video.Media.DATA, //pos0
				MediaStore.Video.Media.DATE_ADDED, //pos1
				MediaStore.Video.Media.SIZE,//pos 2
				MediaStore.Video.Media.DATE_TAKEN //pos 3




		};




		ArrayList<String> result=new ArrayList<String>();

		try {
			// Descending DATE_ADDED puts the newest video first in the grid.
			Cursor cursor = this.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, //Which columns to return
					selection,       // WHERE clause; which rows to return
					selectionArgs,       // WHERE clause selection arguments
					MediaStore.Video.Media.DATE_ADDED + " DESC"); 


			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnIndexData = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
					do {

						String data = cursor.getString(columnIndexData);
						String[] split= data.split( "/" );
						int lenghtSplit=split.length;

						// Keeps only the last path segment. For example, data ending in
						// /VID_GRP_1.mp4 adds urlpath followed by VID_GRP_1.mp4.
						result.add(urlpath+split[lenghtSplit-1]);


					} while(cursor.moveToNext());

				}

				if (cursor != null)
					cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}


		return result;

	}

	/**
	 * Starts Main without calling finish on this activity.
	 */
	public void clickedPreviousPage(View button) {
		Intent intent = new Intent(getApplicationContext(), Main.class);
		startActivity(intent);
	}


	public void clickedPhotoLink(View button) {
		Intent intent = new Intent(getApplicationContext(), AllPictures.class);
		startActivity(intent);

	}
	private String getSaveLocation() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		return preferences.getString("preference_save_location", "photoboothMini");
	}
	static File getBaseFolder() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	/**
	 * Resolves the folder the same way as AllVideoAdapter.getImageFolder: it drops a trailing
	 * slash, treats a leading '/' as absolute, and otherwise uses a folder under DCIM.
	 */
	static File getImageFolder(String folderOrAbsolutePath) {
		if( folderOrAbsolutePath.length() > 0 && folderOrAbsolutePath.lastIndexOf('/') == folderOrAbsolutePath.length()-1 )
		{
			// ignore final '/' character
			folderOrAbsolutePath = folderOrAbsolutePath.substring(0, folderOrAbsolutePath.length()-1);
		}
		if( folderOrAbsolutePath.startsWith("/") )
			return new File(folderOrAbsolutePath);
		return new File(getBaseFolder(), folderOrAbsolutePath);
	}

	/**
	 * Uses preference_save_location, which defaults to photoboothMini under DCIM.
	 */
	public File getImageFolder() {
		return getImageFolder(getSaveLocation());
	}



}
