/*
 * Builds a grid of grouped photos, a group being the images whose names read IMG_GRP_<id>_..., and
 * opens the review screen for the group the user picks. onCreate applies icons, orientation and
 * background from shared preferences, then starts the BigCalcul task. That task reads one of two
 * sources: a folder on device storage, or, when the external-SD preference is set, a document tree
 * whose file names come from MediaStore. It fills groups and flattens them into filestrings3,
 * padding short groups with "@vide". onPostExecute hands that array to the grid adapter and
 * installs a click handler that relists the clicked group's files and passes up to five of them to
 * RecapPhoto.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.documentfile.provider.DocumentFile;

import helpers.BitmapTools;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
Cette classe s'occupe de lister les photos stockées sur la carte SD
 */
public class AllPictures extends Activity {
	private String[] filestrings3;
	/**
	 * Groups in the order their first file is met during the scan. They are matched by name
	 * through contains and indexOf, not by object identity.
	 */
	List<Groupe> groups = new ArrayList<Groupe>();
	FrameLayout conteneur;
	Activity act;
	/**
	 * Cell list sized for the worst case; filestrings3 is copied from its filled prefix.
	 */
	String[] filestrings2;
	GridView gridView;
	 MyAdapter adpter;
	 ProgressBar mProgressBar;
	 /**
	  * Started once at the end of onCreate and also handed to the adapter.
	  */
	 BigCalcul calcul;
		
	 public AllPictures() {
		super();
	}

	public void onCreate(Bundle savedInstanceState) {
			
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.gridlayout);

			act = this;

		 mProgressBar= findViewById(R.id.pBAsync);

			SharedPreferences mPrefs = PreferenceManager.
		             getDefaultSharedPreferences(this);
		SharedPreferences.Editor mEd = mPrefs.edit();
		
		 conteneur=findViewById(R.id.conteneur);
		 String locationbackground = mPrefs.getString("backround_location_list_photo","@null");
		 String texturebackground = mPrefs.getString("backround_list_photo_theme","@null");
			
			ImageButton buttonshutdown= findViewById(R.id.shutdown);
			// A custom icon from BitmapTools takes precedence. Only when none loads and the
			// appearance preference parses to 0 is the dark built-in icon set; parseInt throws
			// NumberFormatException if the stored string is not a number.
			if (BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_list_back", buttonshutdown)==false){
				if (Integer.parseInt(mPrefs.getString("preference_apparence_general", "0"))==0){
					buttonshutdown.setImageResource(R.drawable.shutdown_dark);
				}
			}
			
			ImageButton buttonallvideo= findViewById(R.id.take_photo_white_black);
			if (BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_list_video", buttonallvideo)==false){
				if (Integer.parseInt(mPrefs.getString("preference_apparence_general", "0"))==0){
					buttonallvideo.setImageResource(R.drawable.allvideo_dark);
				}
			}
			
			// 0 means portrait and any other value means landscape. The force-portrait flag
			// overrides the stored value by resetting it to 0.
			int oriantation= mPrefs.getInt("pref_text_oriantation", 0);
			Boolean forceportrait= mPrefs.getBoolean("force_portrait_on_galery_screen", false);
			if (forceportrait) {oriantation=0;}
			if (oriantation==0){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		
			Theme mytheme = new Theme(texturebackground);
			BitmapTools.LoadBackground(act, "backround_location_list_photo", "backround_list_photo_theme", conteneur, mytheme);

		 // The scan runs off the UI thread, and the progress bar stays visible until onPostExecute
		 // hides it.
		 calcul = new BigCalcul();
		calcul.execute();
		}
	
	public void clickedPreviousPage(View v) {
		
		Intent intent = new Intent(getApplicationContext(), Main.class);
		startActivity(intent);
	}
	
	public void clickedVideooLink(View v) {
		
		Intent intent = new Intent(getApplicationContext(), AllVideosActivity.class);
		startActivity(intent);
	}
	
	/**
	 * True when one to five names contain "IMG_GRP_<id>_", false for zero or more than five.
	 * Example: three matches return true.
	 */
	private Boolean groupeOK(String nomgroupe, String[] nomfichiers){
		
		int comptage= 0;
		
		for (int i=0; i<nomfichiers.length;i++){
			if (nomfichiers[i]!=null)
			{
				if (nomfichiers[i].contains("IMG_GRP_"+nomgroupe+"_")){
					comptage++;
				}
			}
		}
		
		if (comptage==4||comptage==5||comptage==3||comptage==2||comptage==1){
			return true;
		}
		else {
			return false;
		}
		
	}
	
	/**
	 * Counts non-null names containing "IMG_GRP_" plus the group id and "_"; this count sizes the
	 * group's file array.
	 */
	private int groupeCount(String nomgroupe, String[] nomfichiers){
		
		int comptage= 0;
		
		for (int i=0; i<nomfichiers.length;i++){
			if (nomfichiers[i]!=null)
			{
				if (nomfichiers[i].contains("IMG_GRP_"+nomgroupe+"_")){
					comptage++;
				}
			}
		}
		
		return comptage;
		
	}
	
	/**
	 * Two Groupe objects count as the same when their names are equal, so a fresh Groupe built
	 * only for lookup finds the stored one.
	 */
	private boolean contains(List<Groupe> groups,Groupe mygroup) {
		int i=0;
		boolean trouve=false;
		while (i<groups.size() && trouve==false)
		{
		if (groups.get(i).getName().equals(mygroup.getName())){
			trouve=true;
		}
		i++;
		}
		
		return trouve;
	}
	
	/**
	 * Uses the same name comparison as contains and returns the first matching position, or -1.
	 * The scan calls it only after contains has returned true.
	 */
	private int indexOf(List<Groupe> groups,Groupe mygroup) {
		int i=0;
		boolean trouve=false;
		int mycounter=-1;
		while (i<groups.size() && trouve==false)
		{
		if (groups.get(i).getName().equals(mygroup.getName())){
			trouve=true;
			mycounter=i;
		}
		i++;
		}
		
		return mycounter;
	}
	/**
	 * File variant used by the device-storage scan. It counts over the whole listed array, so the
	 * first file seen for a group fixes that group's capacity for all later files.
	 */
	private int groupeCount(String nomgroupe, File[] myfiles){
		
		int comptage= 0;
		
		for (int i=0; i<myfiles.length;i++){
			if (myfiles[i]!=null)
			{
				if (myfiles[i].getName().contains("IMG_GRP_"+nomgroupe+"_")){
					comptage++;
				}
			}
		}
		
		return comptage;
		
	}

	/**
	 * Same counting rule applied to DocumentFile display names.
	 */
	private int groupeCount(String nomgroupe, DocumentFile[] myfiles){

		int comptage= 0;

		for (int i=0; i<myfiles.length;i++){
			if (myfiles[i]!=null)
			{
				if (myfiles[i].getName().contains("IMG_GRP_"+nomgroupe+"_")){
					comptage++;
				}
			}
		}

		return comptage;

	}
	/**
	 * Defaults to "photoboothMini" when unset. The value may be absolute or relative to DCIM, as
	 * getImageFolder resolves it.
	 */
	private String getSaveLocation() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getString("preference_save_location", "photoboothMini");
	}

	static File getBaseFolder() {
		
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	/**
	 * One trailing slash is removed. A path starting with "/" is then used as is, and anything
	 * else is placed under the public DCIM folder; e.g. "photoboothMini/" becomes
	 * DCIM/photoboothMini, while "/sdcard/x" stays /sdcard/x.
	 */
	static File getImageFolder(String path) {
		File file = null;
		if (path.length() > 0 && path.lastIndexOf('/') == path.length() - 1) {
			// Strip trailing slash
			path = path.substring(0, path.length() - 1);
		}
		if (path.startsWith("/")) {
			file = new File(path);
		}
		else {
			file = new File(getBaseFolder(), path);
		}
		return file;
	}
	public File getImageFolder() {
		return getImageFolder(getSaveLocation());
	}

	/**
	 * Queries MediaStore for images whose stored path has a segment equal to documentfilename,
	 * followed later by photoboothMini/, and which contain IMG_GRP, newest first by date added.
	 * Only the file name is kept, so callers rebuild URIs themselves. Any exception is printed and
	 * the names collected so far are returned.
	 */
	private ArrayList<String> getImages(String documentfilename) {

		String MEDIA_DATA = "_data like ? AND _data like '%IMG_GRP%'";
		// In LIKE, % matches any run of characters, so for a tree named Tree any path of the form
		// ".../Tree/.../photoboothMini/..." matches.
		String[] selectionArgs = new String[] { "%/"+documentfilename+"/%photoboothMini/%" };
		String[] projection = new String[] { MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.DATE_TAKEN };


		ArrayList<String> listOfAllImages = new ArrayList<String>();
		Cursor cursor = null;

		try {
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MEDIA_DATA, selectionArgs,  "date_added DESC");

			if (cursor != null) {

				if(cursor.moveToFirst()) {
					do{
						String data1 = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						// Keeps the text after the last "/"; e.g.
						// ".../photoboothMini/IMG_GRP_12_1.jpg" yields "IMG_GRP_12_1.jpg".
						String[] split=data1.split("/");
						listOfAllImages.add(split[split.length-1]);
					} while (cursor.moveToNext());
				}
				if(cursor!=null){
					cursor.close();
				}
			}

		}
		catch (Exception e){
			e.printStackTrace();
		}
		return listOfAllImages;
	}
		
	
	/**
	 * Runs the scan in doInBackground and builds the grid in onPostExecute. It takes no input and
	 * returns no value; all results pass through the activity's fields.
	 */
	public class BigCalcul extends AsyncTask<Void, Integer, Void> {
		
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		protected void onProgressUpdate(Integer... progress) {
		        super.onProgressUpdate(progress);
		}
		
@Override
protected Void doInBackground(Void... params) {
	
	// This preference picks the source: false reads the save folder through java.io.File, true
	// reads the tree URI stored in preferences.
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	Boolean use_sd= prefs.getBoolean("preference_use_external_sdcard", false);
	if (use_sd==false)
	{
		// listFiles returns null when the folder is missing or unreadable. Reading files.length
		// below then throws, and the catch turns that into an empty scan.
		File[] files = getImageFolder().listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return (name.endsWith(".jpg") || name.endsWith(".jpeg")) && name.contains("IMG_GRP_");
			}
		});
		if (files != null) {
			// Sorts paths in descending lexicographic order. Groups are later created in the order
			// their first file appears in this sorted array.
			Arrays.sort(files, Collections.<File> reverseOrder());
		}

		String[] filestrings;

		int filelength;
		try {
			filelength= files.length;
		}
		catch (Exception e1) {
			e1.printStackTrace();
			filelength=0;
		}
		filestrings= new String[filelength];
		int index=-1;
		 for(int i = 0 ; i < filelength ; i++)
			{
			 String[] parts;
			 // Expected name layout is IMG_GRP_<id>_<rest>, with parts[2] as the group id; e.g.
			 // "IMG_GRP_42_3.jpg" splits into IMG, GRP, 42, 3.jpg. Names with fewer than four
			 // parts or other prefixes are skipped.
			 parts = files[i].getName().split("_");
			 if (parts!=null) {
			 if (parts.length >= 4) {
				 System.out.println("part3" + files[i].getName());
				 String TAG1 = parts[0];
				 String TAG2 = parts[1];
				 String TAG3 = parts[2];
				 String TAG4 = parts[3];
				 if (TAG1.equals("IMG") && TAG2.equals("GRP")) {
					 index++;
					 filestrings[index] = files[i].getPath();
					 Groupe mygroupe = new Groupe(TAG3);

					 if (contains(groups,mygroupe)==false)
					 {

					 // Capacity is fixed when a group is first seen, as the count of all listed
					 // names containing "IMG_GRP_<id>_". setTaille must run before addFile because
					 // it allocates the array.
					 mygroupe.setTaille(groupeCount(TAG3,files));
						 mygroupe.addFile(files[i].getPath());
						
					 groups.add(mygroupe);
					 }
					 else
					 {
						
						 groups.get(indexOf(groups,mygroupe)).addFile(files[i].getPath());

					 }

				 }
				 }
			 }
			}
		  // somme is the number of "@vide" placeholders needed: 4 minus the size for groups of 1
		  // to 3, and nothing for 4 or more. Example: groups of sizes 2 and 5 give somme 2.
		  int somme=0;
		 //Ajout d'une photo vide quand un groupe est non complet
		 for (int j=0; j<groups.size(); j++){
			 if (groups.get(j).getTaille()==3)
				 {
				 somme++;
				 }
			 if (groups.get(j).getTaille()==2)
			 {
			 somme++;
				 somme++;
			 }
			 if (groups.get(j).getTaille()==1)
			 {
			 somme++;
				 somme++;
				 somme++;
			 }
		 }

			// index+1 is the count of grouped files, so this size holds all of them plus the
			// padding. Groups above four files leave unused slots that the trim below drops.
			filestrings2= new String[index+1+somme];
			 index=-1;
			
		 for (int j=0; j<groups.size(); j++){
			 
			 Groupe monGroupe=groups.get(j);
			 String tmp[]= monGroupe.getFiles();
			 for (int k=0; k<tmp.length; k++)
			 {
				 // At most four files per group are copied, so a fifth file never gets a cell.
				 if (k<=3)
				 {
				 index++;
				 filestrings2[index]=tmp[k];
				 }
				 // After the last file of a group with fewer than four files, placeholders bring
				 // the group to four cells; e.g. a group of 2 yields path, path, "@vide", "@vide".
				 if (k==monGroupe.taille-1 && monGroupe.taille<4)
				 {
					 if (monGroupe.getTaille()==3)
					 {
						index++;
						filestrings2[index]="@vide";
					 }

					 if (monGroupe.getTaille()==2)
					 {
						 index++;
						 filestrings2[index]="@vide";
						 index++;
						 filestrings2[index]="@vide";
					 }
					 if (monGroupe.getTaille()==1)
					 {
						 index++;
						 filestrings2[index]="@vide";
						 index++;
						 filestrings2[index]="@vide";
						 index++;
						 filestrings2[index]="@vide";
					 }
					 
				 }
				 
			 }
		 }
		 
		 // Trims to the filled prefix. For example, one group of 5 makes filestrings2 length 5,
		 // but index ends at 3, so four cells remain.
		 filestrings3= new String[index+1];
		 for (int i=0; i<index+1; i++)
		 {
			 filestrings3[i]=filestrings2[i];
		 }
		 

	}
	else
	{

		// "@null" is the default when no tree has been picked.
		String pathtodocument= prefs.getString("preference_save_location_ext_sdcard_uri","@null");
		DocumentFile dir = DocumentFile.fromTreeUri(getApplicationContext(), Uri.parse(pathtodocument));
		// File names come from MediaStore, matched by the tree's display name, rather than from
		// listing the tree itself.
		ArrayList<String> mybitmaps= getImages(dir.getName());
		DocumentFile[] mydocfiles= dir.listFiles();
		DocumentFile mediatoexplore= null;
		// Picks the child named photoboothMini; if several match, the last one wins.
		for (int i=0; i<mydocfiles.length; i++){
			if (mydocfiles[i].getName().equals("photoboothMini"))
			{
				mediatoexplore=mydocfiles[i];
			}
		}

		String[] filestrings;

		int filelength= mybitmaps.size();
		filestrings= new String[filelength];
		String[] files= mybitmaps.toArray(new String[mybitmaps.size()]);
		int index=-1;
		for(int i = 0 ; i < filelength ; i++)
		{
			// Builds a document URI string by appending the encoded slash %2F and the file name to
			// the folder's URI. The cell therefore holds a content: string, which the click
			// handler tests for.
			String filename= mediatoexplore.getUri()+"%2F"+mybitmaps.get(i);

			String[] parts;
			parts = mybitmaps.get(i).split("_");

			if (parts!=null) {
				if (parts.length >= 4) {
					System.out.println("part3" + filename);
					String TAG1 = parts[0];
					String TAG2 = parts[1];
					String TAG3 = parts[2];
					String TAG4 = parts[3];
					if (TAG1.equals("IMG") && TAG2.equals("GRP")) {
						index++;
						filestrings[index] = filename;
						Groupe mygroupe = new Groupe(TAG3);

						if (contains(groups,mygroupe)==false)
						{

							// Here the count runs over the plain name strings from MediaStore,
							// through the String[] overload.
							mygroupe.setTaille(groupeCount(TAG3,files));
							mygroupe.addFile(filename);

							groups.add(mygroupe);
						}
						else
						{

							groups.get(indexOf(groups,mygroupe)).addFile(filename);

						}

					}
				}
			}
		}
		int somme=0;
		//Ajout d'une photo vide quand un groupe est non complet
		for (int j=0; j<groups.size(); j++){
			if (groups.get(j).getTaille()==3)
			{
				somme++;
			}
			if (groups.get(j).getTaille()==2)
			{
				somme++;
				somme++;
			}
			if (groups.get(j).getTaille()==1)
			{
				somme++;
				somme++;
				somme++;
			}
		}

		// Applies the same padding and flattening as the device-storage branch, this time to URI
		// strings.
		filestrings2= new String[index+1+somme];
		index=-1;

		for (int j=0; j<groups.size(); j++){

			Groupe monGroupe=groups.get(j);
			String tmp[]= monGroupe.getFiles();
			for (int k=0; k<tmp.length; k++)
			{
				if (k<=3)
				{
					index++;
					filestrings2[index]=tmp[k];
				}
				if (k==monGroupe.taille-1 && monGroupe.taille<4)
				{
					if (monGroupe.getTaille()==3)
					{
						index++;
						filestrings2[index]="@vide";
					}

					if (monGroupe.getTaille()==2)
					{
						index++;
						filestrings2[index]="@vide";
						index++;
						filestrings2[index]="@vide";
					}
					if (monGroupe.getTaille()==1)
					{
						index++;
						filestrings2[index]="@vide";
						index++;
						filestrings2[index]="@vide";
						index++;
						filestrings2[index]="@vide";
					}

				}

			}
		}

		filestrings3= new String[index+1];
		for (int i=0; i<index+1; i++)
		{
			filestrings3[i]=filestrings2[i];
			Log.d("Files", "filestrings333333:" + filestrings3[i]);
		}
		Log.d("Files", "filestrings333333:" + filestrings3.length);

	}
		return null;
}
		
		protected void onPostExecute(Void result) 
			{
			// The adapter receives the flattened list, so each cell position maps straight to a
			// filestrings3 index.
			final GridView gridView = findViewById(R.id.gridview);
			 adpter= new MyAdapter(act,filestrings3,calcul);
			   gridView.setAdapter(adpter);
				// The bar is hidden only after the adapter is set, so it covers the whole scan.
				mProgressBar.setVisibility(View.GONE);

			// Add click listener to grid items
			   gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						// The cell's own form decides, as the grid was scanned: a plain path or a tree document.
						Boolean use_sd= adpter.getItem(position).path.startsWith("content:");

						if (use_sd==false) {
							if (!adpter.getItem(position).path.equals("@vide")) {

								// The group id is the third underscore field of the clicked file
								// name; e.g. "IMG_GRP_42_3.jpg" gives "42". The folder is relisted
								// here instead of reusing groups.
								final String IDgroupe = new File(adpter.getItem(position).path).getName().split("_")[2];
								File[] choix = getImageFolder().listFiles(new FilenameFilter() {
									@Override
									public boolean accept(File dir, String name) {
										return name.contains("IMG_GRP_" + IDgroupe + "_");
									}
								});

								for (int t = 0; t < choix.length; t++) {
									System.out.println("clicked file:" + choix[t].getName());
								}

								Bundle params1 = new Bundle();
								String photo1 = null;
								String photo2 = "@null";
								String photo3 = "@null";
								String photo4 = "@null";
								String photo5 = "@null";

								// Slots beyond the files found keep "@null"; e.g. three matches
								// fill photo1 to photo3 and leave photo4 and photo5 as "@null". A
								// sixth match is not passed on.
								photo1 = choix[0].getPath();

								if (choix.length >= 2) {
									photo2 = choix[1].getPath();
								}

								if (choix.length >= 3) {
									photo3 = choix[2].getPath();
								}

								if (choix.length >= 4) {
									photo4 = choix[3].getPath();
								}

								if (choix.length == 5) {
									photo5 = choix[4].getPath();
								}
								params1.putString("photo1", photo1);
								params1.putString("photo2", photo2);
								params1.putString("photo3", photo3);
								params1.putString("photo4", photo4);
								params1.putString("photo5", photo5);
								params1.putString("provenance", "AllPictures");

								Intent intent1 = new Intent(getApplicationContext(), RecapPhoto.class);
								intent1.putExtras(params1);
								startActivity(intent1);
							}
						}
						else //use SD CARD
						{
							if (!adpter.getItem(position).path.equals("@vide")) {

								// Resolves the clicked URI only to read its display name, then
								// walks the tree again to find every sibling with the same group
								// prefix.
								DocumentFile pickedfile=DocumentFile.fromSingleUri(getApplicationContext(), Uri.parse(adpter.getItem(position).path));
								Log.d("AllPicture","pickedFile:"+pickedfile.getName());
								Log.d("AllPicture","drawableId:"+adpter.getItem(position).path);
								final String IDgroupe = pickedfile.getName().split("_")[2];
								String pathtodocument= prefs.getString("preference_save_location_ext_sdcard_uri","@null");
								DocumentFile dir = DocumentFile.fromTreeUri(getApplicationContext(), Uri.parse(pathtodocument));
								DocumentFile[] mydocfiles= dir.listFiles();
								DocumentFile mediatoexplore= null;
								for (int i=0; i<mydocfiles.length; i++){
									if (mydocfiles[i].getName().equals("photoboothMini"))
									{
										mediatoexplore=mydocfiles[i];
									}
								}

								// Five slots, filled in the order listFiles returns the documents;
								// index ends as the number of matches.
								DocumentFile[] choix= new DocumentFile[5];

								DocumentFile[] tempFiles= mediatoexplore.listFiles();

								int index=0;
								for (int i=0; i<tempFiles.length; i++)
								{
									if (tempFiles[i].getName().contains("IMG_GRP_" + IDgroupe + "_") )
									{
										Log.d("AllPicture","found:"+tempFiles[i].getName());
										choix[index]= tempFiles[i];
										index++;
									}
								}

								Bundle params1 = new Bundle();
								String photo1 = null;
								String photo2 = "@null";
								String photo3 = "@null";
								String photo4 = "@null";
								String photo5 = "@null";

								photo1 = String.valueOf(choix[0].getUri());

								// index counts matches, so index > 1 means a second file exists;
								// e.g. index 3 sets photo1 to photo3.
								if (index > 1) {
									photo2 = String.valueOf(choix[1].getUri());
								}

								if (index > 2) {
									photo3 = String.valueOf(choix[2].getUri());
								}

								if (index > 3) {
									photo4 = String.valueOf(choix[3].getUri());
								}

								if (index > 4) {
									photo5 = String.valueOf(choix[4].getUri());
								}
								params1.putString("photo1", photo1);
								params1.putString("photo2", photo2);
								params1.putString("photo3", photo3);
								params1.putString("photo4", photo4);
								params1.putString("photo5", photo5);
								params1.putString("provenance", "AllPictures");

								Intent intent1 = new Intent(getApplicationContext(), RecapPhoto.class);
								intent1.putExtras(params1);
								startActivity(intent1);
							}
						}
					}
				});
		
			}			
		
 }
	
	/**
	 * Holds one group's name, its capacity taille and the entries added so far.
	 */
	public class Groupe{
		String name;
		int taille;
		String[] files;
		/**
		 * Index of the last filled slot. It starts at -1 so the first addFile writes slot 0.
		 */
		int sizeFiles=-1;
		
		
		public Groupe(String name) {
			this.name=name;
		}
		
		/**
		 * This constructor sets taille without allocating files, so addFile still needs setTaille
		 * first.
		 */
		public Groupe(String name, int Taille) {
			this.name=name;
			this.taille= Taille;
		}
		
		public void setTaille(int tailleGroupe)
		{
			this.taille= tailleGroupe;
			// Reallocating discards any entries already added.
			files=new String[taille];
		}
		
		public String getName()
		{
			return this.name;
		}
		
		public int getTaille()
		{
			return this.taille;
		}
		
		public void setFiles(String[] sonFile)
		{
			this.files=sonFile;
		}
		public String[] getFiles()
		{
			return this.files;
		}
		
		public void addFile(String file)
		{
			// Precondition: setTaille has allocated room. Each call advances sizeFiles by one
			// before writing.
			sizeFiles++;
			files[sizeFiles]=file;
		}
	}
	
}
