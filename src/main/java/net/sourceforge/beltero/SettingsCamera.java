/*
 * Lets the user choose a photo resolution from a list kept in the default SharedPreferences under
 * the resolution_camera_interne_photo_ keys. onCreate sizes the shutdown button and labels by
 * screen-size bucket through the static lookups. It then calls init_resolutions to move the saved
 * choice to index 0, and loads the list into a spinner whose selections are committed as the new
 * choice. The back key and clickedPreviousPage both open MainPhoto.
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

public class SettingsCamera extends Activity{

 
	int size2 = 2;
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
        // This screen has no preview-mode setting, so the layout's label and spinner for it are
        // hidden.
        resolution_text2.setVisibility(View.GONE);
        dynamic2.setVisibility(View.GONE);
		imageloader = new ImageLoader(this);	
		float dimension = getIconSize(getApplication());
		// applyDimension turns dp into pixels using the screen density, and the cast truncates: a
		// normal screen's 70dp becomes 105 pixels at density 1.5.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension,getResources().getDisplayMetrics());
		
		shutdownButton.getLayoutParams().width = size;
		shutdownButton.getLayoutParams().height = size;
			
		dimension = getTextSize(getApplication());
		int size3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension,getResources().getDisplayMetrics());
		// size3 is already in pixels, so the PX unit stops setTextSize from scaling it again; an
		// xlarge screen gives 18dp, which is 36 pixels at density 2.
		resolution_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size3);
		resolution_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size3);
		
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			dimension = getMarge(getApplication());
			int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension,getResources().getDisplayMetrics());
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) resolution_text2.getLayoutParams();
			params.setMargins(0, offset, 0, 0);
			resolution_text2.setLayoutParams(params);
		
			// getMarge2's value is added as pixels without dp conversion, so on a normal screen at
			// density 2 the spinner's top margin is 90*2 + 80 = 260.
			offset += getMarge2(getApplication());
			params = (FrameLayout.LayoutParams) dynamic2.getLayoutParams();
		
			params.setMargins(0, offset, 0, 0);
		
			dynamic2.setLayoutParams(params);
		}
		
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		String value= mSettings.getString("preference_apparence_general", "0");
		
		// A custom icon takes precedence. Only when LoadCustomIcon returns false does the theme
		// value choose: 0 gives shutdown_dark and any other number gives shutdown2, while a
		// non-numeric value makes parseInt throw.
		if (!BitmapTools.LoadCustomIcon(getApplicationContext(),"icon_photo_back",shutdownButton))
		{
	        if (Integer.parseInt(value)==0)
	        	shutdownButton.setImageResource(R.drawable.shutdown_dark);
	        else
	        	shutdownButton.setImageResource(R.drawable.shutdown2);
		}
		
        // Runs before the list is read, so the saved choice is already the spinner's first item.
        init_resolutions();
        mSettings.edit();
       
        // With no stored count the array is empty, and so is the spinner; a missing entry within
        // the count reads as an empty string.
        int my_size = mSettings.getInt("resolution_camera_interne_photo_size",0); 
        String []items = new String[my_size];

        for(int i=0;i < my_size;i++)
        {
        	
        	items[i] = mSettings.getString("resolution_camera_interne_photo_"+i,"");
        }
        
        // adapter for default spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dynamic.setAdapter(adapter);
        
        // Each selection commits its text as the choice, which init_resolutions moves to the front
        // the next time this screen opens.
        dynamic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = position;
				Log.v("item", (String) parent.getItemAtPosition(pos));
				SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor mEditor = mSettings.edit();
				mEditor.putString("resolution_camera_interne_photo_choosen",(String)parent.getItemAtPosition(pos));
	            mEditor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
	 
	}
	
	/**
	 * Swaps any stored entry equal to the saved choice into slot 0, committing each swap so the
	 * next read of slot 0 sees it. Example: 640x480, 1280x960, 1920x1080 with 1280x960 saved
	 * becomes 1280x960, 640x480, 1920x1080. A choice absent from the list, such as the default
	 * "default", changes nothing.
	 */
	public void init_resolutions(){
		int i=0;
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor mEditor = mSettings.edit();		
        int resolution_size = mSettings.getInt("resolution_camera_interne_photo_size",0);
        String resolution_choosen= mSettings.getString("resolution_camera_interne_photo_choosen", "default");
        while (i<resolution_size)
        {
        	String resolution = mSettings.getString("resolution_camera_interne_photo_"+i,"");
      	  
      	  String resolution_swap="";
      	  
    	  if (resolution_choosen.equals(resolution))
      	  {
    	   	 resolution_swap=mSettings.getString("resolution_camera_interne_photo_0","");
      		 //on swap tout
      		 mEditor.putString("resolution_camera_interne_photo_0",resolution);
      		 mEditor.putString("resolution_camera_interne_photo_"+i,resolution_swap);
      		 mEditor.commit();
      	  }
      	  i++;
        }
	}
	

	
	
	public void clickedPreviousPage(View v) {
		
			Intent cameraActivity = new Intent(getApplicationContext(),
					MainPhoto.class);

			this.startActivity(cameraActivity);		
		
	}
    /**
     * Skips super, so back does not finish this activity; it starts MainPhoto on top, as
     * clickedPreviousPage does.
     */
    @Override
    public void onBackPressed() {
			Intent cameraActivity = new Intent(getApplicationContext(),
					MainPhoto.class);

			this.startActivity(cameraActivity);		
    } 
    
    /**
     * Icon side in dp per screen-size bucket; an undefined bucket falls back to the normal value,
     * 70.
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
	 * Landscape top margin in dp for the preview-mode label; only small screens get 80.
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
	 * Label text size in dp per bucket; normal screens get 7, below small's 8, and an undefined
	 * bucket gets 15.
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
