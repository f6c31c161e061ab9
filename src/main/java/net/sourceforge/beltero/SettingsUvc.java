/*
 * Lets the user choose a resolution and a preview mode, MPEG or YUVY, both kept in the default
 * SharedPreferences. onCreate sizes the shutdown button and labels by screen-size bucket through
 * the static lookups. init_resolutions then moves the saved resolution to index 0 of the
 * resolution_ list, and init_preview_mode puts the saved mode first in items2, so each spinner
 * opens on the current value. Each spinner commits its selection to its own choice key, and the
 * back key and clickedPreviousPage both open MainPhotoUsbCam.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import helpers.BitmapTools;

public class SettingsUvc extends Activity{

 
	int size2 = 2;
	/**
	 * Holds the two preview-mode labels; init_preview_mode writes both slots before the second
	 * spinner's adapter is built on this array, so the fixed size of 2 matches it.
	 */
	String[] items2 = new String[size2];

	
	ImageLoader imageloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);	    
		setContentView(R.layout.activity_settings_uvc);	
		

		ImageButton shutdownButton = findViewById(R.id.shutdown);
		Spinner dynamic = findViewById(R.id.dynamic_spinner);
		TextView resolution_text = findViewById(R.id.resolution_text);
		Spinner dynamic2 = findViewById(R.id.dynamic_spinner_mode);
		TextView resolution_text2 = findViewById(R.id.preview_mode);

		imageloader = new ImageLoader(this);	
		float dimension = getIconSize(getApplication());
		// The cast truncates the density-scaled value: a large screen's 90dp gives 135 pixels at
		// density 1.5.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension,getResources().getDisplayMetrics());
		
		shutdownButton.getLayoutParams().width = size;
		shutdownButton.getLayoutParams().height = size;
			
		dimension = getTextSize(getApplication());
		int size3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension,getResources().getDisplayMetrics());
		// Passed as PX because size3 is already scaled; a small screen's 8dp is 6 pixels at
		// density 0.75.
		resolution_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size3);
		resolution_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size3);
		
		
		// Only landscape moves the preview-mode label and spinner; portrait keeps the layout's own
		// margins.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			dimension = getMarge(getApplication());
			int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension,getResources().getDisplayMetrics());
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) resolution_text2.getLayoutParams();
			params.setMargins(0, offset, 0, 0);
			resolution_text2.setLayoutParams(params);
		
			// The spinner sits below the label: getMarge2 is added as unscaled pixels, so an
			// xlarge screen at density 2 gives 180 + 70 = 250.
			offset += getMarge2(getApplication());
			params = (FrameLayout.LayoutParams) dynamic2.getLayoutParams();
		
			params.setMargins(0, offset, 0, 0);
		
			dynamic2.setLayoutParams(params);
		}
		
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		String value= mSettings.getString("preference_apparence_general", "0");
		
		// A custom icon takes precedence. Otherwise theme 0 picks shutdown_dark and any other
		// number picks shutdown2, while a non-numeric value makes parseInt throw.
		if (!BitmapTools.LoadCustomIcon(getApplicationContext(),"icon_photo_back",shutdownButton))
		{
	        if (Integer.parseInt(value)==0)
	        	shutdownButton.setImageResource(R.drawable.shutdown_dark);
	        else
	        	shutdownButton.setImageResource(R.drawable.shutdown2);
		}
		
        // Must come before the list is read, so the saved resolution is listed first.
        init_resolutions();
        mSettings.edit();
       
        // Nothing stored gives a count of 0 and an empty spinner; a missing entry inside the count
        // becomes an empty string.
        int resolution_size = mSettings.getInt("resolution_size",0); 
        String []items = new String[resolution_size];

        for(int i=0;i < resolution_size;i++)
        {
        	
        	items[i] = mSettings.getString("resolution_"+i,"");
        }
        
        // adapter for default spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dynamic.setAdapter(adapter);
        
        // Commits the chosen text to resolution_choosen, which init_resolutions reads the next
        // time this screen opens.
        dynamic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = position;
				Log.v("item", (String) parent.getItemAtPosition(pos));
				SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor mEditor = mSettings.edit();
				mEditor.putString("resolution_choosen",(String)parent.getItemAtPosition(pos));
	            mEditor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
      	  //construction du menu preview mode
        init_preview_mode();
        // adapter for preview mode spinner
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, items2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // items2 was filled by init_preview_mode above, so this spinner opens on the saved mode.
        dynamic2.setAdapter(adapter2);
        
        // Commits the chosen mode, which init_preview_mode then lists first the next time.
        dynamic2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = position;
				Log.v("item", (String) parent.getItemAtPosition(pos));
				SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor mEditor = mSettings.edit();
				mEditor.putString("preview_mode_choosen",(String)parent.getItemAtPosition(pos));
	            mEditor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
    });
	}
	
	/**
	 * Swaps the entry matching the saved resolution into slot 0, committing each swap so slot 0 is
	 * reread fresh. With nothing saved, the default 1280x960 is used: a list of 640x480, 1280x960
	 * becomes 1280x960, 640x480. A saved value absent from the list leaves the order unchanged.
	 */
	public void init_resolutions(){
		int i=0;
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor mEditor = mSettings.edit();		
        int resolution_size = mSettings.getInt("resolution_size",0);
        String resolution_choosen= mSettings.getString("resolution_choosen", "1280x960");
        while (i<resolution_size)
        {
        	String resolution = mSettings.getString("resolution_"+i,"");
      	  
      	  String resolution_swap="";
      	  
    	  if (resolution_choosen.equals(resolution))
      	  {
    	   	 resolution_swap=mSettings.getString("resolution_0","");
      		 //on swap tout
      		 mEditor.putString("resolution_0",resolution);
      		 mEditor.putString("resolution_"+i,resolution_swap);
      		 mEditor.commit();
      	  }
      	  i++;
        }
	}
	

	/**
	 * Only the exact string YUVY puts YUVY first; a missing key (default MPEG) or any other value
	 * gives MPEG, YUVY.
	 */
	public void init_preview_mode(){
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		String Mode = mSettings.getString("preview_mode_choosen", "MPEG");
		if (Mode.equals("YUVY"))
		{
			items2[1] ="MPEG";
			items2[0] ="YUVY";
		}
		else
		{
			items2[0] ="MPEG";
			items2[1] ="YUVY";			
		}
	}
	
	
	public void clickedPreviousPage(View v) {
		
			Intent cameraActivity = new Intent(getApplicationContext(),
					MainPhotoUsbCam.class);

			this.startActivity(cameraActivity);		
		
	}
    /**
     * Skips super, so this activity is not finished; a new MainPhotoUsbCam is started on top.
     */
    @Override
    public void onBackPressed() {
			Intent cameraActivity = new Intent(getApplicationContext(),
					MainPhotoUsbCam.class);

			this.startActivity(cameraActivity);		
    } 
    
    /**
     * Icon side in dp per screen-size bucket, from 40 on small screens to 110 on xlarge.
     */
    private static int getIconSize(Context context)
	{
		int size=0;
	
		Configuration config = context.getResources().getConfiguration();

		switch(config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
		{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				size = 40;
				break;

			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				size = 70;
				break;

			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				size = 90;
				break;

			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				size = 110;
				break;
	        default:
	        	size=70;
	        } 
		
		return size;
	}
	
	/**
	 * Label top margin in dp for landscape: 80 on small screens, 90 otherwise.
	 */
	private static int getMarge(Context context)
	{
		int size=0;
	
		Configuration config = context.getResources().getConfiguration();

		switch(config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
		{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				size = 80;
				break;

			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				size = 90;
				break;

			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				size = 90;
				break;

			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				size = 90;
				break;
	        default:
	        	size=90;
	        } 
		
		return size;
	}
	
	/**
	 * Offset for the spinner, added after getMarge's pixels; xlarge gets the smallest value, 70.
	 */
	private static int getMarge2(Context context)
	{
		int size=0;
	
		Configuration config = context.getResources().getConfiguration();

		switch(config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
		{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				size = 80;
				break;

			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				size = 80;
				break;

			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				size = 90;
				break;

			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				size = 70;
				break;
	        default:
	        	size=90;
	        } 
		
		return size;
	}
	
	/**
	 * Label text size in dp; undefined buckets get 15, more than every named bucket but xlarge.
	 */
	private static int getTextSize(Context context)
	{
		int size=0;
	
		Configuration config = context.getResources().getConfiguration();

		switch(config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
		{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				size = 8;
				break;

			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				size = 7;
				break;

			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				size = 10;
				break;

			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				size = 18;
				break;
	        default:
	        	size=15;
	        } 
		
		return size;
	}
	
}
