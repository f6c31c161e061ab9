/*
 * Shows the saved group photos as a two-column grid of groups. onCreate wires the RecyclerView to
 * an adapter over the groups list, applies icons, orientation and background from preferences,
 * then starts a BigCalcul task. The task queries MediaStore for images whose paths contain
 * IMG_GRP, either under the internal save folder below DCIM or under photoboothMini on an external
 * tree URI. It groups their file names by the id that follows IMG_GRP_. When it finishes it copies
 * the groups into the shared list on the main thread and refreshes the adapter.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.BitmapTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupPhotoActivity extends Activity {

	ProgressBar mProgressBar;
	BigCalcul calcul;
	GroupPhotosAdapter adapter;
	Activity act;
	FrameLayout conteneur;
	/**
	 * filestrings2 is sized to all found names but only its first slots are filled, one per group
	 * file; filestrings3 holds every found name and is what group sizes are counted from.
	 */
	String[] filestrings2;
	private ArrayList<String> allFilesNames;
	private String[] filestrings3 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_pictures_bis);
		
		 act = this;
		 
		 mProgressBar = findViewById(R.id.pBAsync);
		 mProgressBar.setVisibility(View.VISIBLE);
		 recyclerView = findViewById(R.id.recycler_view);
		 
		 // The adapter keeps this list, so results must later be added to it rather than replacing
		 // the field.
		 groups = new ArrayList<>();
		 adapter = new GroupPhotosAdapter(this, groups);
		 
		 RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
	        recyclerView.setLayoutManager(mLayoutManager);
	        // Span count 2 matches the grid layout; spacing is 10dp converted to pixels.
	        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
	        recyclerView.setItemAnimator(new DefaultItemAnimator());
	        recyclerView.setAdapter(adapter);
		 
		    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			preferences.edit();
		    conteneur = findViewById(R.id.conteneur);
		    String uriBackgroundPathForBackground = preferences.getString("backround_location_list_photo_uri", "@null");
		    String uriBackgroundPathForTheme = preferences.getString("backround_list_photo_theme", "@null");
		    int orientationFromPref = preferences.getInt(
						"pref_text_oriantation", 0);
		    ImageButton iB;
			boolean isSet = false;
		    iB=findViewById(R.id.shutdown);
			// LoadCustomIcon reports whether a custom icon was applied; only when it was not and
			// the general appearance preference is 0 is the dark built-in drawable used.
			isSet = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_list_back", iB);
			if (!isSet)
			if(Integer.parseInt(preferences.getString("preference_apparence_general","0"))==0){
				iB.setImageResource(R.drawable.shutdown_dark);
			}
			iB=findViewById(R.id.take_photo_white_black);
			isSet = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_list_video", iB);
			if (!isSet)
			if(Integer.parseInt(preferences.getString("preference_apparence_general","0"))==0){
				iB.setImageResource(R.drawable.allvideo_dark);
			}
			// Stored orientation 0 means portrait and anything else landscape; the force flag
			// overrides it to portrait.
			if (Boolean.valueOf(preferences.getBoolean("force_portrait_on_galery_screen", false)))
				orientationFromPref = 0;	
			if (orientationFromPref == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		    Theme defaultTheme = new Theme(uriBackgroundPathForTheme);
			// traitement du background par défaut
			BitmapTools.LoadBackground(act, "backround_location_list_photo", "backround_list_photo_theme", conteneur, defaultTheme);
		 
		 // An AsyncTask instance can be executed only once, so a fresh BigCalcul is made each time
		 // the activity is created.
		 calcul = new BigCalcul();
		  calcul.execute();
	
	}

	private RecyclerView recyclerView;
	/**
	 * This list is shared with the adapter. onPostExecute fills it on the main thread from the
	 * groups doInBackground built, then notifies the adapter.
	 */
	List groups = new ArrayList() ;
	
	public void clickedPreviousPage(View v) {
		Intent intent = new Intent(getApplicationContext(),
                Main.class);
        startActivity(intent);

	}
	
	public void clickedVideooLink(View v) {
		Intent intent = new Intent(getApplicationContext(),
				AllVideosActivity.class);
        startActivity(intent);

	}
	
	public class BigCalcul extends AsyncTask<Void,Integer,Void>{

		/** The groups built off the main thread; onPostExecute hands them to the adapter's list. */
		List found = new ArrayList();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Runs off the main thread and fills only found and the name arrays, leaving the adapter's
		 * list to onPostExecute.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			Boolean isUsingExt = false;
			isUsingExt = sp.getBoolean("preference_use_external_sdcard", false);
			DocumentFile dirExt;
			int i = -1;
			if(!isUsingExt){
			   // getImages returns bare file names, newest added first, so the first file seen for
			   // a group is its most recently added one and supplies the group date.
			   allFilesNames = getImages(getImageFolder().getAbsolutePath(), isUsingExt);
			    filestrings2 = new String[allFilesNames.size()];
				
					filestrings3 = allFilesNames.toArray(new String[allFilesNames.size()]);
					int f = -1;
					for (int ii = 0 ; ii < filestrings2.length ; ii++) {

						String finalp = getImageFolder().getAbsolutePath() +"/"+ allFilesNames.get(ii);

						// Names are split on underscores; for IMG_GRP_12_3.jpg the parts are IMG,
						// GRP, 12 and 3.jpg, and part2, here 12, is the group id. Names with fewer
						// than four parts are skipped.
						String[] parts = allFilesNames.get(ii).split("_");

						if((parts == null) || (parts.length < 4)) {
							continue;
						}
						 
						System.out.println("part3" + finalp);
						
							String part0 = parts[0]; 
							String part1 = parts[1]; 
							String part2 = parts[2]; 
							String part3 = parts[3]; 
							
							
							if(part0.equals("IMG") && part1.equals("GRP") ){
							 
								f++;
								filestrings2[f] = finalp;
								GroupPhotos gp = new GroupPhotos(part2);
								// The first file of a group sizes its array through setTaille with
								// the count of all names for that id, which must happen before
								// addFile; later files with the same id are appended to the
								// existing group.
								if(!contains(found, gp)){
									gp.setTaille(groupeCount(part2,filestrings3));
									File file = new File( finalp);
									Date lastModDate = new Date(file.lastModified());
									SimpleDateFormat dF = new SimpleDateFormat("yyyy/MM/dd HH:mm");
									gp.setDate(dF.format(lastModDate));
									gp.addFile(finalp);
									found.add(gp);
									
								}
								else{
									((GroupPhotos) found.get(indexOf(found, gp))).addFile(finalp);
								}
								
							
						}}
			}
			else {
				// External mode reads a persisted tree URI and looks for names under that tree's
				// photoboothMini folder, creating the folder when it is missing.
				String uriSave = sp.getString("preference_save_location_ext_sdcard_uri", "@null");
				 dirExt = DocumentFile.fromTreeUri(
                         getApplicationContext(), Uri.parse(uriSave));
				 allFilesNames = getImages(dirExt.getName(), isUsingExt);
				 
				 DocumentFile localDir = dirExt.findFile("photoboothMini");
				 if(localDir == null)
				   localDir = dirExt.createDirectory("photoboothMini");
				 filestrings2 = new String[allFilesNames.size()];
					
					filestrings3 = allFilesNames.toArray(new String[allFilesNames.size()]);
					
					for (int ii = 0 ; ii < filestrings2.length ; ii++) {

						// %2F is an encoded slash, so each file's URI is built by appending its
						// name to the folder's document URI.
						String finalp =   localDir.getUri() +"%2F"+ allFilesNames.get(ii);

						String[] parts = allFilesNames.get(ii).split("_");

						if((parts == null) || (parts.length < 4)) {
							continue;
						}
						 
						System.out.println("part3" + finalp);
						
							String part0 = parts[0]; 
							String part1 = parts[1]; 
							String part2 = parts[2]; 
							String part3 = parts[3]; 
							
							
							if(part0.equals("IMG") && part1.equals("GRP") ){
							 
								i++;
								filestrings2[i] = finalp;
								GroupPhotos gp = new GroupPhotos(part2);
								if(!contains(found, gp)){
									gp.setTaille(groupeCount(part2,filestrings3));
									// Here the date comes from the document at that URI rather
									// than from a java.io.File.
									DocumentFile file = DocumentFile.fromSingleUri(getApplicationContext(), Uri.parse( finalp));
									Date lastModDate = new Date(file.lastModified());
									SimpleDateFormat dF = new SimpleDateFormat("yyyy/MM/dd HH:mm");
									gp.setDate(dF.format(lastModDate));
									gp.addFile(finalp);
									found.add(gp);
									
								}
								else{
									((GroupPhotos) found.get(indexOf(found, gp))).addFile(finalp);
								}
								
							
						}}
					
			 
			
			 
			 }
			return null;
		};

		/**
		 * Runs on the main thread after doInBackground, so it may hide the progress bar and change
		 * the adapter's list before notifying it.
		 */
		@Override
		protected void onPostExecute(Void result) {
			mProgressBar.setVisibility(View.GONE);
			groups.addAll(found);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Counts names that contain "IMG_GRP_" + id + "_" (so group 1 does not count group 12's).
	 * Null slots are skipped.
	 */
	private int groupeCount( String idgroupe, String[] filestrings)  {
		int nb = 0;
		for (int ii = 0 ; ii < filestrings.length ; ii++) {
			
			if(filestrings[ii]==null) continue;
			 if ( filestrings[ii].contains("IMG_GRP_" + idgroupe + "_")){
				 nb++;
			 }
			 
			
		}
		
		return nb;
	}
	
	/**
	 * Matches groups by name only, scanning in order and stopping at the first hit.
	 */
	private boolean contains(List groups, GroupPhotos gp)
	{
	    boolean contains = false;

	    for(int i = 0; i < groups.size() && !contains; i++)
	    {
	        if( ((GroupPhotos)groups.get(i)).getName().equals(gp.getName() ))
	        {
	            contains = true;
	        }
	    }

	    return contains;
	}
	
	/**
	 * Returns the position of the first group with the same name, or -1; the task calls it only
	 * after contains has returned true.
	 */
	private int indexOf(List groups, GroupPhotos gp)
	{
	    boolean find = false;
	    int index = -1;

	    for(int i = 0; i < groups.size() && !find; i++)
	    {
	        if( ((GroupPhotos)groups.get(i)).getName().equals(gp.getName() ))
	        {
	            find = true;
	            index = i;
	        }
	    }

	    return index;
	}
	
	
	/**
	 * Same count as the String overload, matched against each File's name.
	 */
	private int groupeCount(String idgroupe, File[] filesNames)  {
		int nb = 0;
		for (int ii = 0 ; ii < filesNames.length ; ii++) {
			
			if(filesNames[ii]==null) continue;
			 if ( filesNames[ii].getName().contains("IMG_GRP_" + idgroupe + "_")){
				 nb++;
			 }
			 
			
		}
		
		return nb;
	}
	/**
	 * The default, photoboothMini, is relative and so resolves below DCIM in getImageFolder.
	 */
	private String getSaveLocation() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		return preferences.getString("preference_save_location",
				"photoboothMini");
	}

	static File getBaseFolder() {
		return Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	/**
	 * One trailing slash is removed, then an absolute path is used as is and a relative one is
	 * resolved under DCIM; for example photoboothMini/ becomes DCIM/photoboothMini and /storage/x
	 * stays /storage/x.
	 */
	static File getImageFolder(String loc) {
		if ((loc.length() > 0) && (loc.lastIndexOf('/') == loc.length() - 1)) {
			loc = loc.substring(0, loc.length() - 1);
		}

		if (loc.startsWith("/")) {
			return new File(loc);
		} else {
			return new File(getBaseFolder(), loc);
		}
	}

	public File getImageFolder() {
		return getImageFolder(getSaveLocation());
	}
	
	/**
	 * Queries MediaStore for images whose _data path matches pattern and also contains IMG_GRP,
	 * newest DATE_ADDED first, and returns only the last path segment of each. Internal mode
	 * matches anything below baseFolder, subfolders included; external mode matches a path
	 * containing /baseFolder/ followed later by photoboothMini/. Any exception is printed and the
	 * names gathered so far are returned.
	 */
	private ArrayList<String> getImages(String baseFolder, Boolean isUsingExt) {
		String condition = "_data like ? AND _data like '%IMG_GRP%'";
		String pattern = "";
		if(isUsingExt)
		pattern = "%/"+baseFolder+"/%photoboothMini/%";
		else
		pattern = baseFolder+"/%";
		final String[] columns = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_ADDED,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN };
		final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";

		
		ArrayList<String> result = new ArrayList();
	     
		try
		{
			Cursor imagecursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					condition, new String[] { pattern }, orderBy);
					
			if(imagecursor != null && imagecursor.moveToFirst()) {
		      do{

				// Retrieving the full image path
				String data = imagecursor.getString(
								imagecursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
				
				String[] split = data.split("/");
									
				result.add(split[split.length-1]);
		      }while (imagecursor.moveToNext());

			}
			
			if(imagecursor != null){
				imagecursor.close();
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}


	/**
	 * RecyclerView item decoration - give equal margin around grid item
	 */
	public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

		private int spanCount;
		private int spacing;
		private boolean includeEdge;

		public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// With spanCount 2, spacing 10 and edges included, column 0 gets left 10 and right 5
			// and column 1 gets left 5 and right 10, so every gap, inner or outer, is 10; only the
			// first row gets a top margin, while every item gets a bottom one. Without edges the
			// same columns get 0 and 5, then 5 and 0, and the first row has no top.
			int position = parent.getChildAdapterPosition(view); // item position
			int column = position % spanCount; // item column

			if (includeEdge) {
				outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
				outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

				if (position < spanCount) { // top edge
					outRect.top = spacing;
				}
				outRect.bottom = spacing; // item bottom
			} else {
				outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
				outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
				if (position >= spanCount) {
					outRect.top = spacing; // item top
				}
			}
		}
	}
	
	/**
	 * Converts density-independent pixels to whole pixels; at density 2.0, 10dp becomes 20px.
	 */
	private int dpToPx(int dp) {
		Resources r = getResources();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
	}


}
