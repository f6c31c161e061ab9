package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import helpers.BitmapTools;
import helpers.FontList;
import helpers.PhotomontageLoader;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Recap screen after a photo session. It shows the photos just taken and offers print, mail, share
 * and download, which can also start automatically, then returns to Main after a timer. Every
 * element's margins, rotation, size and visibility can be shifted by values stored in the default
 * SharedPreferences.
 */
public class RecapPhoto extends Activity {

	/**
	 * Each *_base field holds what the freshly inflated layout gave a view before the stored
	 * adjustments. They are captured again in every onCreate, so adjustments never pile up across
	 * recreations.
	 */
	int Layout4Image1_bottom_margin_base;
	int Layout4Image1_height_base;
	int Layout4Image1_left_margin_base;
	int Layout4Image1_right_margin_base;
	float Layout4Image1_rotation_base;
	int Layout4Image1_top_margin_base;
	int Layout4Image1_visibility;
	int Layout4Image1_width_base;
	int Layout4Image2_bottom_margin_base;
	int Layout4Image2_height_base;
	int Layout4Image2_left_margin_base;
	int Layout4Image2_right_margin_base;
	float Layout4Image2_rotation_base;
	int Layout4Image2_top_margin_base;
	int Layout4Image2_visibility;
	int Layout4Image2_width_base;
	int LayoutBigImage_bottom_margin_base;
	int LayoutBigImage_height_base;
	int LayoutBigImage_left_margin_base;
	int LayoutBigImage_right_margin_base;
	float LayoutBigImage_rotation_base;
	int LayoutBigImage_top_margin_base;
	int LayoutBigImage_visibility;
	int LayoutBigImage_width_base;
	int Petit1_2_bottom_margin_base;
	int Petit1_2_height_base;
	int Petit1_2_height_bordder_base;
	int Petit1_2_left_margin_base;
	int Petit1_2_right_margin_base;
	float Petit1_2_rotation_base;
	int Petit1_2_top_margin_base;
	int Petit1_2_visibility;
	int Petit1_2_width_base;
	int Petit1_2_width_border_base;
	int Petit1_bottom_margin_base;
	int Petit1_height_base;
	int Petit1_height_bordder_base;
	int Petit1_left_margin_base;
	int Petit1_right_margin_base;
	float Petit1_rotation_base;
	int Petit1_top_margin_base;
	int Petit1_visibility;
	int Petit1_width_base;
	int Petit1_width_border_base;
	int Petit2_2_bottom_margin_base;
	int Petit2_2_height_base;
	int Petit2_2_height_bordder_base;
	int Petit2_2_left_margin_base;
	int Petit2_2_right_margin_base;
	float Petit2_2_rotation_base;
	int Petit2_2_top_margin_base;
	int Petit2_2_visibility;
	int Petit2_2_width_base;
	int Petit2_2_width_border_base;
	int Petit2_bottom_margin_base;
	int Petit2_height_base;
	int Petit2_height_bordder_base;
	int Petit2_left_margin_base;
	int Petit2_right_margin_base;
	float Petit2_rotation_base;
	int Petit2_top_margin_base;
	int Petit2_visibility;
	int Petit2_width_base;
	int Petit2_width_border_base;
	int Petit3_2_bottom_margin_base;
	int Petit3_2_height_base;
	int Petit3_2_height_bordder_base;
	int Petit3_2_left_margin_base;
	int Petit3_2_right_margin_base;
	float Petit3_2_rotation_base;
	int Petit3_2_top_margin_base;
	int Petit3_2_visibility;
	int Petit3_2_width_base;
	int Petit3_2_width_border_base;
	int Petit3_bottom_margin_base;
	int Petit3_height_base;
	int Petit3_height_bordder_base;
	int Petit3_left_margin_base;
	int Petit3_right_margin_base;
	float Petit3_rotation_base;
	int Petit3_top_margin_base;
	int Petit3_visibility;
	int Petit3_width_base;
	int Petit3_width_border_base;
	int Petit4_2_bottom_margin_base;
	int Petit4_2_height_base;
	int Petit4_2_height_bordder_base;
	int Petit4_2_left_margin_base;
	int Petit4_2_right_margin_base;
	float Petit4_2_rotation_base;
	int Petit4_2_top_margin_base;
	int Petit4_2_visibility;
	int Petit4_2_width_base;
	int Petit4_2_width_border_base;
	int Petit4_bottom_margin_base;
	int Petit4_height_base;
	int Petit4_height_bordder_base;
	int Petit4_left_margin_base;
	int Petit4_right_margin_base;
	float Petit4_rotation_base;
	int Petit4_top_margin_base;
	int Petit4_visibility;
	int Petit4_width_base;
	int Petit4_width_border_base;
	/**
	 * Gives the anonymous listeners and runnables a Context for preferences and the package
	 * manager.
	 */
	Activity act;
	ImageButton back;
	int barreNoire_titre_bottom_margin_base;
	int barreNoire_titre_height_base;
	int barreNoire_titre_left_margin_base;
	int barreNoire_titre_right_margin_base;
	float barreNoire_titre_rotation_base;
	int barreNoire_titre_top_margin_base;
	int barreNoire_titre_visibility;
	int barreNoire_titre_width_base;
	RelativeLayout conteneur;
	private TextView date;
	int date1_bottom_margin_base;
	int date1_height_base;
	int date1_left_margin_base;
	int date1_right_margin_base;
	float date1_rotation_base;
	int date1_top_margin_base;
	int date1_visibility;
	int date1_width_base;
	int date2_bottom_margin_base;
	int date2_height_base;
	int date2_left_margin_base;
	int date2_right_margin_base;
	float date2_rotation_base;
	int date2_top_margin_base;
	String path1;

	/**
	 * Builds the recap screen: reads the preferences, fills the photo and title
	 * views, starts the auto print/mail and back-to-main timers, and applies the
	 * saved margins, rotations, sizes and visibilities to the layout views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		act = this;

		Typeface custom_font;
		final SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		imageLoader = ImageLoader.getInstance();
		
		// 0 locks the screen in portrait; any other value locks it in landscape.
		orienta = sharedPref.getInt("pref_text_oriantation", 0);

		if (orienta == 0) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		final SharedPreferences.Editor editor1 = sharedPref.edit();
		// Cleared on every creation so this screen's timer may send the user back. The timer
		// raises it again just before starting Main.
		editor1.putBoolean("stop_auto_back_to_main", false);	
		editor1.apply();
		/**
		 * load template
		 */
		int template_skin = Integer.parseInt(sharedPref.getString(
				"template_skin", "-1"));
		// "-1" means no template: the default recap layout with its own loader call. Any other
		// number is a Theme id.
		if(template_skin!=-1){
			Theme currentTheme = new Theme(template_skin);
			// A landscape-only theme (oriantation 1) on a portrait screen falls back to theme 1.
			// template_skin follows so the loader configures the layout that is actually inflated.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && currentTheme.oriantation==1){
				// loadTheme incompatible
				currentTheme = new Theme(1);
				template_skin = 1;
			}
			setContentView(currentTheme.layout_recap);
			PhotomontageLoader photomontageLoader= new PhotomontageLoader(act);
			photomontageLoader.load_config(template_skin);
		}else{
			PhotomontageLoader photomontageLoader= new PhotomontageLoader(act);
			setContentView(R.layout.recap_photo);
			photomontageLoader.config_recap_photo();
		}
		/**
		 * get all global settings
		 */
		int template_id = template_skin;
		int temp_colorText = sharedPref.getInt("text_color", 0);
		// Stored as a string and read as sp. The date later gets half with integer division, so 25
		// gives 12 sp.
		int tmp_sizeText = Integer.parseInt(sharedPref.getString(
				"pref_text_size", getSizeDefault(act)));
		hide_tuto = sharedPref.getBoolean("hide_tuto", false);
		hide_tuto_buttons = sharedPref.getBoolean("hide_tuto_buttons", false);
		 
		titre = (TextView)findViewById(R.id.titre);
		date = (TextView)findViewById(R.id.date);

		
		// findViewById returns null for an id absent from the current layout instead of throwing.
		// These try blocks only catch a failed cast, and absent views surface as the null checks
		// further down.
		try {
			titre_2 = (TextView)findViewById(R.id.titre_2);

			date_2 = (TextView)findViewById(R.id.date_2);
		} catch (Exception ex){
			ex.printStackTrace();
		}

		titre.setTextSize(TypedValue.COMPLEX_UNIT_SP, tmp_sizeText);

		// 0 keeps the system font. A value n of 1 or more loads entry n-1 of FontList from
		// assets/fonts, so "3" loads the third entry.
		int selectedPosition = Integer.parseInt(sharedPref.getString("yourPref",
		        "1"));
		 if(selectedPosition!=0){
			final  FontList list=new FontList();
		 
		  custom_font= Typeface.createFromAsset(getAssets(), "fonts/"+list.mItems.get(selectedPosition-1) );
		

	 		titre.setTypeface(custom_font);
		 }

		tuto = (TextView) findViewById(R.id.tuto);
		
		try {
			layout_petits_boutonsimage = (LinearLayout) findViewById(R.id.layout_petits_boutonsimage);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Templates 50 and 58 skip this block and also never get their date text set below.
		if (template_id != 50 && template_id != 58) {
			if (hide_tuto)
				tuto.setVisibility(View.GONE);
			
			if (layout_petits_boutonsimage != null){
				if(hide_tuto_buttons)
				layout_petits_boutonsimage.setVisibility(View.GONE);
				
			}
			date.setTextSize(TypedValue.COMPLEX_UNIT_SP, tmp_sizeText / 2);
				}
		// 0 means keep the layout colours, so fully transparent black cannot be chosen as a text
		// colour.
		if (temp_colorText != 0) {

			titre.setTextColor(temp_colorText);
			tuto.setTextColor(temp_colorText);
			date.setTextColor(temp_colorText);
		}
		
		final boolean activateFontDate = sharedPref.getBoolean("activate_font_on_date", false);
		if(activateFontDate && selectedPosition!=0){
			FontList list=new FontList();
			 
		    custom_font= Typeface.createFromAsset(getAssets(), "fonts/"+list.mItems.get(selectedPosition-1));
		   date.setTypeface(custom_font);
		}
		

		String tmp_title = sharedPref.getString("title_printed",
				"Photobooth mini");
		String default_background = sharedPref.getString("backround_recap_theme", "@null");
		Theme theme = new Theme(default_background);
		// The theme's own title is used only while the stored title is still "Photobooth mini" and
		// the theme has one. Any other stored title is shown as is.
		if (!theme.default_titre.equals("")
				&& tmp_title.equals("Photobooth mini"))
			titre.setText(theme.default_titre);
		else if (theme.default_titre.equals("")
				&& tmp_title.equals("Photobooth mini"))
			titre.setText(tmp_title);
		else
			titre.setText(tmp_title);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		java.text.DateFormat df = android.text.format.DateFormat
				.getDateFormat(this);
		Date date1 = new Date();
		// "@null" shows today's date in the device's short date format. Any other stored text is
		// shown verbatim.
		String tmp_date = sharedPref.getString("date_printed", "@null");
		if (tmp_date.equals("@null"))
			tmp_date = df.format(date1);

		if (template_id != 50 && template_id != 58)

			date.setText(tmp_date);
		// Layouts with a second title and date pair get the same font, size, colour and text
		// rules. Both views must be present.
		if(titre_2!=null && date_2!=null){
			titre_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tmp_sizeText);
			
			selectedPosition = Integer.parseInt(sharedPref.getString("yourPref",
			        "1"));
			
	
			
		 if(selectedPosition!=0){
			final  FontList list=new FontList();
		 
		  custom_font= Typeface.createFromAsset(getAssets(), "fonts/"+list.mItems.get(selectedPosition-1) );
		

	 		titre_2.setTypeface(custom_font);
		 }
		 tuto = (TextView) findViewById(R.id.tuto);
				if (hide_tuto)
					tuto.setVisibility(View.GONE);
				
		 if (layout_petits_boutonsimage != null){
			 if(hide_tuto_buttons)
			 layout_petits_boutonsimage.setVisibility(View.GONE);
			 
		 }
			 
			date_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tmp_sizeText / 2);
			if (temp_colorText != 0) {

				titre_2.setTextColor(temp_colorText);
				tuto.setTextColor(temp_colorText);
				date_2.setTextColor(temp_colorText);
			}
			
			
			if(activateFontDate && selectedPosition!=0){
				FontList list=new FontList();
				 
			    custom_font= Typeface.createFromAsset(getAssets(), "fonts/"+list.mItems.get(selectedPosition-1));
			    date_2.setTypeface(custom_font);
			}
			

			String tmp_title2 = sharedPref.getString("title_printed",
					"Photobooth mini");

			if (!theme.default_titre.equals("")
					&& tmp_title2.equals("Photobooth mini"))
				titre_2.setText(theme.default_titre);
			else if (theme.default_titre.equals("")
					&& tmp_title2.equals("Photobooth mini"))
				titre_2.setText(tmp_title2);
			else
				titre_2.setText(tmp_title2);

			sdf = new SimpleDateFormat("dd/MM/yyyy");
			df = android.text.format.DateFormat.getDateFormat(this);
			date1 = new Date();
			String tmp_date2 = sharedPref.getString("date_printed", "@null");
			if (tmp_date2.equals("@null"))
				tmp_date2 = df.format(date1);

			date_2.setText(tmp_date2);
			
		}
		
		
		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inSampleSize = 1;
		options.inPurgeable = true;

		print = (ImageButton) findViewById(R.id.print);
		print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preferences are read at click time, so changes made after the screen opened
				// still apply.
				final SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(act);
				boolean custom_printer = sharedPref.getBoolean("preference_choose_custom_app_printer", false);
				// With a custom printer app, printing goes through the share path and passes true.
				if (custom_printer)
					doPhotoShare(custom_printer);
				else
					doPhotoPrint();
			}
		});

		share = (ImageButton) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(act);
				boolean remember_sharing = sharedPref
						.getBoolean("remember_app_sharing", false);
				boolean custom_printer = sharedPref.getBoolean("preference_choose_custom_app_printer", false);
				String force_share_with=sharedPref.getString( "force_share_with", "-");
				// "-" means no forced app. The forced package is shared to first; if it is not
				// installed, the regular share follows. With a custom printer set, the remember
				// flag is passed as false.
				if(!force_share_with.equals("-")){
					doPhotoSharePackage(false, force_share_with);
					PackageManager pkManager = act.getPackageManager();
					if(!isPackageInstalled(force_share_with, pkManager)){
						
						
						if (!custom_printer)
							doPhotoShare(remember_sharing);
						else
							doPhotoShare(false);
					}
				}else{
					if (!custom_printer)
						doPhotoShare(remember_sharing);
					else
						doPhotoShare(false);
				}
			}
		});

	 
		
		download = (ImageButton) findViewById(R.id.download);
		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				doPhotoDownload("");
}
		});

		conteneur = (RelativeLayout) findViewById(R.id.conteneur);
		BitmapTools.LoadBackground(act,"backround_location_recap","backround_recap_theme",conteneur,theme);

		 back = (ImageButton) findViewById(R.id.shutdown);
	
		 print = (ImageButton) findViewById(R.id.print);
	
		 message = (ImageButton) findViewById(R.id.message);
	
		 share = (ImageButton) findViewById(R.id.share);
	
		download = (ImageButton) findViewById(R.id.download);

		 option_print = sharedPref.getBoolean(
				"activate_print", true);

		 option_mail = sharedPref.getBoolean(
				"activate_mail", true);

		 option_share = sharedPref.getBoolean(
				"activate_share", true);

		 option_download = sharedPref.getBoolean(
				"activate_download", true);
		 
		 option_stamp = sharedPref.getBoolean(
					"switch_stamp", true);
		 option_stamp_custom = sharedPref.getBoolean(
				 "custom_stamp_activate", false);
		 
		 Boolean use_sdcard =  sharedPref.getBoolean("preference_use_external_sdcard", false);
		 
		 
		 
		// A custom icon from preferences wins. Without one, appearance "0" selects the dark
		// drawables and any other value keeps the layout's icons.
		if (!BitmapTools.LoadCustomIcon(this,"icon_recap_back",back)) {

			if (Integer.parseInt(sharedPref.getString(
					"preference_apparence_general", "0")) == 0) {

				back.setImageResource(R.drawable.shutdown_dark);
			}
		}
		if (!BitmapTools.LoadCustomIcon(this,"icon_recap_mail",message)) {

			if (Integer.parseInt(sharedPref.getString(
					"preference_apparence_general", "0")) == 0) {

				message.setImageResource(R.drawable.message_dark);
			}
			
		}
		
		if (!BitmapTools.LoadCustomIcon(this,"icon_recap_print",print)) {

			if (Integer.parseInt(sharedPref.getString(
					"preference_apparence_general", "0")) == 0) {

				print.setImageResource(R.drawable.print_dark);
			}
		 
		}
		if (!BitmapTools.LoadCustomIcon(this,"icon_recap_share",share)) {

			if (Integer.parseInt(sharedPref.getString(
					"preference_apparence_general", "0")) == 0) {

				share.setImageResource(R.drawable.share_dark);
			}
		}
		
		if (!BitmapTools.LoadCustomIcon(this,"icon_recap_download",download)) {

			if (Integer.parseInt(sharedPref.getString(
					"preference_apparence_general", "0")) == 0) {

				download.setImageResource(R.drawable.telecharge_dark);
			}
		}
		// Disabled actions are GONE. The auto-mail paths bring back only the enabled ones.
		if (option_print == false) {

			print.setVisibility(View.GONE);
		}
		if (option_mail == false) {

			message.setVisibility(View.GONE);
		}
		if (option_share == false) {

			share.setVisibility(View.GONE);
		}
		if (option_download == false) {

			download.setVisibility(View.GONE);
		}	 
		 
		
			tuto = (TextView) findViewById(R.id.tuto);
		
		try {
			layout_petits_boutonsimage = (LinearLayout) findViewById(R.id.layout_petits_boutonsimage);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// This pass applies hide_tuto and hide_tuto_buttons for every template, including 50 and
		// 58, which the earlier pass skipped.
		if (layout_petits_boutonsimage != null && hide_tuto_buttons)
			layout_petits_boutonsimage.setVisibility(View.GONE);
		if (hide_tuto)
			tuto.setVisibility(View.GONE);
		tampon = (ImageView) findViewById(R.id.tampon);
		try {
			tampon_2 = (ImageView) findViewById(R.id.tampon_2);
		} catch (Exception ex) {
			ex.printStackTrace();

		}

		// switch_stamp off hides both stamps, but a stored tampon1_visibility or
		// tampon2_visibility applied later in onCreate takes precedence.
		if (option_stamp == false) {

			tampon.setVisibility(View.GONE);
			if(tampon_2 != null)
				tampon_2.setVisibility(View.GONE);
		}
		try {
			Layout4Image_2 = (LinearLayout) findViewById(R.id.Layout4Image_2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			Layout4Image = (LinearLayout) findViewById(R.id.Layout4Image);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		String custom_stamp = sharedPref.getString("stamp_custom","@null");
		
		// A custom stamp needs both a stored image and custom_stamp_activate switched on.
		if (custom_stamp.equals("@null") == false && option_stamp_custom) {
			BitmapTools.LoadCustomIcon(act,"stamp_custom",tampon);
			if(tampon_2 != null)
				BitmapTools.LoadCustomIcon(act,"stamp_custom",tampon_2);
		}

		Bundle extras = getIntent().getExtras();

		// Intent extras take precedence once photo1 is among them. photo2 to photo5 missing there
		// become "@null", the marker this class uses for an empty slot. Without photo1 in the
		// extras, all five come from preferences.
		if (extras != null && extras.containsKey("photo1")) {

			 photo1 = getIntent().getStringExtra("photo1");

			if (getIntent().getStringExtra("photo2") != null)
				 photo2 = getIntent().getStringExtra("photo2");
			else
				 photo2 = "@null";

			if (getIntent().getStringExtra("photo3") != null)
				 photo3 = getIntent().getStringExtra("photo3");
			else
				 photo3 = "@null";

			if (getIntent().getStringExtra("photo4") != null)
				 photo4 = getIntent().getStringExtra("photo4");
			else
				 photo4 = "@null";
			if (getIntent().getStringExtra("photo5") != null)
				 photo5 = getIntent().getStringExtra("photo5");
			else
				 photo5 = "@null";
			
			// Any "provenance" extra turns off the automatic print, download and mail and the
			// return to main. The value "test_design" also skips loading the photos into the
			// views.
			if(extras.containsKey("provenance")){
				no_print_auto=true;
				if(getIntent().getStringExtra("provenance").equals("test_design"))
				test_design=true;
			}
		} else {

			

			photo1 = sharedPref.getString("photo1", "@null");

			photo2 = sharedPref.getString("photo2", "@null");

			photo3 = sharedPref.getString("photo3", "@null");

			photo4 = sharedPref.getString("photo4", "@null");

			photo5 = sharedPref.getString("photo5", "@null");

		}
		// A picture from another app can replace one of slots 1 to 4. "0" turns this off and any
		// other value changes nothing. Its stored location comes from a different key when the
		// external SD card is used.
		String num_photo_switch = sharedPref.getString("preference_photo_number_to_switch","0");
		if(num_photo_switch.equals("0")== false){
			String photootherapp;
			if(use_sdcard)
				photootherapp = sharedPref.getString("custom_photo_uri", "@null");
			else
				photootherapp = sharedPref.getString("custom_photo", "@null");
			if(photootherapp.equals("@null")==false){
				if(num_photo_switch.equals("1") ){
					photo1=photootherapp;
				}
				if(num_photo_switch.equals("2") ){
					photo2=photootherapp;
				}
				if(num_photo_switch.equals("3") ){
					photo3=photootherapp;
				}
				if(num_photo_switch.equals("4") ){
					photo4=photootherapp;
				}
			}
		}
			
		try {
			 linearlayout1p = (LinearLayout) findViewById(R.id.linearlayout1p);
			 linearlayout2p = (LinearLayout) findViewById(R.id.linearlayout2p);
			 linearlayout3p = (LinearLayout) findViewById(R.id.linearlayout3p);
			 linearlayout4p = (LinearLayout) findViewById(R.id.linearlayout4p);
			 linearlayout5p = (LinearLayout) findViewById(R.id.linearlayout5p);
	
			 imageView1 = (ImageView) findViewById(R.id.imageView1);
			 imageView2 = (ImageView) findViewById(R.id.imageView2);
			 imageView3 = (ImageView) findViewById(R.id.imageView3);
			 imageView4 = (ImageView) findViewById(R.id.imageView4);
			 imageView11 = (ImageButton) findViewById(R.id.imageView1p);
			 imageView22 = (ImageButton) findViewById(R.id.imageView2p);
			 imageView33 = (ImageButton) findViewById(R.id.imageView3p);
			imageView44 = (ImageButton) findViewById(R.id.imageView4p);
			 imageView55 = (ImageButton) findViewById(R.id.ImageView5P);
			 imageView5 = (ImageView) findViewById(R.id.imageView5);
			 imageViewBig = (ImageView) findViewById(R.id.imageViewBig);
			 imageView1_2 = (ImageView) findViewById(R.id.imageView1_2);
			 imageView2_2 = (ImageView) findViewById(R.id.imageView2_2);
			 imageView3_2 = (ImageView) findViewById(R.id.imageView3_2);
			 imageView4_2 = (ImageView) findViewById(R.id.imageView4_2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		final String quality = sharedPref.getString("preference_quality_photos_recap_photo","0");
		 final Boolean flip_camera =sharedPref.getBoolean("correct_oriantation", true);
		 final Boolean flip_horizontal =!flip_camera;
		Boolean force_portrait =  sharedPref.getBoolean(
				"force_portrait_on_camera_screen",false);

		if (test_design == false) {

		if (orienta == 0) {

		if (photo1.equals("@null") == false) {

			if (use_sdcard == false)
				path1 = "file://"
						+ (new File(photo1).getAbsolutePath());
			else
				path1 = photo1;
		}

		if (photo2.equals("@null") == false) {

			if (use_sdcard == false)
				path2 = "file://"
						+ (new File(photo2).getAbsolutePath());
			else
				path2 = photo2;
		}

		if (photo3.equals("@null") == false) {

			if (use_sdcard == false)
				path3 = "file://"
						+ (new File(photo3).getAbsolutePath());
			else
				path3 = photo3;
		}

		if (photo4.equals("@null") == false) {

			if (use_sdcard == false)
				path4 = "file://"
						+ (new File(photo4).getAbsolutePath());
			else
				path4 = photo4;
		}
	}
		else{
			if(orienta!=0 && force_portrait==true){
				if (photo1.equals("@null") == false) {

					if (use_sdcard == false)
						path1 = "file://"
								+ (new File(photo1).getAbsolutePath());
					else
						path1 = photo1;
				}

				if (photo2.equals("@null") == false) {

					if (use_sdcard == false)
						path2 = "file://"
								+ (new File(photo2).getAbsolutePath());
					else
						path2 = photo2;
				}

				if (photo3.equals("@null") == false) {

					if (use_sdcard == false)
						path3 = "file://"
								+ (new File(photo3).getAbsolutePath());
					else
						path3 = photo3;
				}

				if (photo4.equals("@null") == false) {

					if (use_sdcard == false)
						path4 = "file://"
								+ (new File(photo4).getAbsolutePath());
					else
						path4 = photo4;
				}
				
			}else{

				if (photo1.equals("@null") == false) {

					if (use_sdcard == false)
						path1 = "file://"
								+ (new File(photo1).getAbsolutePath());
					else
						path1 = photo1;
				}

				if (photo2.equals("@null") == false) {

					if (use_sdcard == false)
						path2 = "file://"
								+ (new File(photo2).getAbsolutePath());
					else
						path2 = photo2;
				}

				if (photo3.equals("@null") == false) {

					if (use_sdcard == false)
						path3 = "file://"
								+ (new File(photo3).getAbsolutePath());
					else
						path3 = photo3;
				}

				if (photo4.equals("@null") == false) {

					if (use_sdcard == false)
						path4 = "file://"
								+ (new File(photo4).getAbsolutePath());
					else
						path4 = photo4;
				}
			}
		}
		
		// A path is set only for a slot whose photo is not "@null", so every load sits behind that
		// same check.
		if (photo1.equals("@null") == false) {
			BitmapTools.loadPathInImageView(this, path1, imageView1);
			BitmapTools.loadPathInImageView(this, path1, imageView11);
		}
		
		if (photo2.equals("@null") == false) {
			BitmapTools.loadPathInImageView(this, path2, imageView2);
			BitmapTools.loadPathInImageView(this, path2, imageView22);
	
		}
			
		
		if (photo3.equals("@null") == false) {
			BitmapTools.loadPathInImageView(this, path3, imageView3);
			BitmapTools.loadPathInImageView(this, path3, imageView33);
		}
		if (photo4.equals("@null") == false) {
			BitmapTools.loadPathInImageView(this, path4, imageView4);
			BitmapTools.loadPathInImageView(this, path4, imageView44);
		}
			
			// Not null-guarded, so imageView1 to imageView4 and the buttons imageView1p to
			// imageView4p must exist in every layout this screen can inflate whenever test_design
			// is false.
			imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);	
			imageView11.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView22.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView33.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView44.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// The second photo set is loaded only when all four *_2 views exist.
			if(imageView1_2 != null && imageView2_2 != null && imageView3_2 != null && imageView4_2 != null){
				if (photo1.equals("@null") == false) { 
					BitmapTools.loadPathInImageView(this, path1, imageView1_2);
					
				}
				if (photo2.equals("@null") == false) {
					BitmapTools.loadPathInImageView(this, path2, imageView2_2);
					
				}
				if (photo3.equals("@null") == false) {					
					BitmapTools.loadPathInImageView(this, path3, imageView3_2);
	
				}
				if (photo4.equals("@null") == false) {
					BitmapTools.loadPathInImageView(this, path4, imageView4_2);
				}	
	
			    imageView1_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			    imageView2_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			    imageView3_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			    imageView4_2.setScaleType(ImageView.ScaleType.CENTER_CROP);			
	
			}
	
		// the last photo taken goes into the big view and its thumbnail is marked in red
		if (photo5.equals("@null") == false) {

			// path5 is built only here and follows the same rule as the other paths. imageView55
			// is shown only in this branch.
			if (use_sdcard == false)
				path5 = "file://"
						+ (new File(photo5).getAbsolutePath());
			else
				path5 = photo5;
				BitmapTools.loadPathInImageView(this, path5, imageViewBig);
				BitmapTools.loadPathInImageView(this, path5, imageView55);
				imageView55.setVisibility(View.VISIBLE);
			linearlayout5p.setBackgroundColor(0xFFFF0000);
		}else if (photo4.equals("@null") == false) {

				BitmapTools.loadPathInImageView(this, path4, imageViewBig);

			linearlayout4p.setBackgroundColor(0xFFFF0000);
		} else if (photo3.equals("@null") == false) {

				BitmapTools.loadPathInImageView(this, path3, imageViewBig);
			linearlayout3p.setBackgroundColor(0xFFFF0000);
			// Slots without a photo lose their thumbnail button. With photos 1 to 3 only, photo3
			// goes big, row 3 gets the opaque red ARGB background 0xFFFF0000, and imageView44 is
			// hidden.
			imageView44.setVisibility(View.GONE);
		} else if (photo2.equals("@null") == false) {

				BitmapTools.loadPathInImageView(this, path2, imageViewBig);
			linearlayout2p.setBackgroundColor(0xFFFF0000);
			imageView33.setVisibility(View.GONE);
			imageView44.setVisibility(View.GONE);

		} else if (photo1.equals("@null") == false) {

				BitmapTools.loadPathInImageView(this, path1, imageViewBig);
			linearlayout1p.setBackgroundColor(0xFFFF0000);
			
			// With photo1 alone there is nothing to choose between, so all four thumbnails, the
			// tuto and the small button row are hidden.
			imageView11.setVisibility(View.GONE);
			imageView22.setVisibility(View.GONE);
			imageView33.setVisibility(View.GONE);
			imageView44.setVisibility(View.GONE);
			
			tuto.setVisibility(View.GONE);
			if(layout_petits_boutonsimage!=null)
				layout_petits_boutonsimage.setVisibility(View.GONE);
		}

		imageViewBig.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} 
		
		
		// Handler() binds to the Looper of the calling thread, here the main thread, so both
		// runnables may touch views directly.
		Handler handler = new Handler();

		// auto print, auto download and auto mail, checked during the first second
		handler.postDelayed(new Runnable() {

			int counter_time = 0;
			private boolean first = false;

			public void run() {
				
				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(act);
				
				
				// The first four ticks only advance the counter. Preferences are reread on every
				// tick, so a printing_progress flag raised elsewhere in the meantime is honoured.
				if (counter_time >= 1000) {
					
					// While printing_progress is true no automatic action starts, so a print or
					// download already under way blocks a second one.
					final Boolean no_run = sharedPref.getBoolean("printing_progress", false);
					
					if(no_run==false){
						final boolean print_auto = sharedPref
								.getBoolean("preference_auto_print", false);
						final boolean download_auto = sharedPref
								.getBoolean("activate_auto_download", false);
						final boolean mail_auto = sharedPref
								.getBoolean("activate_auto_mail", false);

						final boolean ask_info_mail = sharedPref
								.getBoolean("ask_mails_info", false);

						final boolean auto_info_mail = sharedPref
								.getBoolean("activate_auto_mail_info", false);
						// Auto print takes precedence: when it fires, auto download and auto mail
						// are not started in this pass. A "provenance" extra (no_print_auto)
						// blocks it.
						if (print_auto == true && no_print_auto==false && print_auto_begin==false) {
							SharedPreferences.Editor  editor = sharedPref.edit();
							// Raised before the print starts. The back-to-main timer keeps waiting
							// while this flag is true, and onCreate itself does not reset it.
							editor.putBoolean("printing_progress", true);	
							editor.apply();
							print_auto_begin = true;
							
							boolean custom_printer = sharedPref.getBoolean(
									"preference_choose_custom_app_printer",
									false);
	
							if (custom_printer)
								doPhotoShare(custom_printer);
							else
								doPhotoPrint();
						} else {
							// Reached when auto print is off or blocked. Download and mail may
							// both run. The info-mail branch below is taken only when neither auto
							// download nor auto mail is on.
							if (download_auto == true || mail_auto == true) {
								
								if(no_print_auto==false){
								if(download_auto){
									SharedPreferences.Editor  editor = sharedPref.edit();
									editor.putBoolean("printing_progress", true);	
									editor.apply();
									// Download also raises printing_progress, which holds back the
									// return to the main screen.
									doPhotoDownload("AUTO_DOWNLOAD_MONTAGE");
								}
								if (mail_auto == true) {
									final String dest_one =sharedPref.getString("custom_one_destinataire", "@null");
									to = dest_one.replaceAll(" ", "");
									if (isValidEmailAddress(to)) {
	
										String dest_two = sharedPref.getString("copy_mail",
												"@null");
										dest_two = dest_two.replaceAll(" ", "");
										if (isValidEmailAddress(dest_two) == true)
											to += ("," + dest_two);
										
										// The thumbnail rows, back button and actions are made
										// visible before mailing. The tuto returns only when at
										// least one of photo2 to photo5 exists, and each action
										// button only if its option is enabled, the same rules
										// applied at startup.
										linearlayout1p.setVisibility(View.VISIBLE);
										linearlayout2p.setVisibility(View.VISIBLE);
										linearlayout3p.setVisibility(View.VISIBLE);
										linearlayout4p.setVisibility(View.VISIBLE);
										linearlayout5p.setVisibility(View.VISIBLE);
										if(photo2.equals("@null")==false || photo3.equals("@null")==false || photo4.equals("@null")==false || photo5.equals("@null")==false )
										tuto.setVisibility(View.VISIBLE);
										back.setVisibility(View.VISIBLE);
										if(option_print)
											print.setVisibility(View.VISIBLE);
										if(option_mail)										
											message.setVisibility(View.VISIBLE);
										if(option_share)
											share.setVisibility(View.VISIBLE);
										if(option_download)
											download.setVisibility(View.VISIBLE);	
										
										doPhotoSendMailSameRecipient();
										
									} else
										Toast.makeText(
												getApplicationContext(),
												getApplicationContext()
														.getResources()
														.getString(
																R.string.mail_send_ko),
												Toast.LENGTH_LONG).show();
								}
							}
								
							}else if(ask_info_mail && auto_info_mail && no_print_auto==false){
								// Address read from email_info_input with spaces removed. An empty
								// result shows the mail_send_ko toast instead of sending.
								final String dest_one =sharedPref.getString("email_info_input", "@null");
								to = dest_one.replaceAll(" ", "");
								if(!to.isEmpty()){
									linearlayout1p.setVisibility(View.VISIBLE);
									linearlayout2p.setVisibility(View.VISIBLE);
									linearlayout3p.setVisibility(View.VISIBLE);
									linearlayout4p.setVisibility(View.VISIBLE);
									linearlayout5p.setVisibility(View.VISIBLE);
									if(photo2.equals("@null")==false || photo3.equals("@null")==false || photo4.equals("@null")==false || photo5.equals("@null")==false)									
									tuto.setVisibility(View.VISIBLE);
									back.setVisibility(View.VISIBLE);
									if(option_print)
										print.setVisibility(View.VISIBLE);
									if(option_mail)										
										message.setVisibility(View.VISIBLE);
									if(option_share)
										share.setVisibility(View.VISIBLE);
									if(option_download)
										download.setVisibility(View.VISIBLE);	
									
									doPhotoSendMailSameRecipient();
								}else
									Toast.makeText(
											getApplicationContext(),
											getApplicationContext()
													.getResources()
													.getString(
															R.string.mail_send_ko),
											Toast.LENGTH_LONG).show();
							}
						}
					}
				}

				// This action block runs exactly once. Across the runs the counter is 0, 250, 500,
				// 750 and 1000. Only the fifth run meets counter_time >= 1000, after which the
				// counter becomes 1250 and nothing is posted again. With the 300 ms first delay,
				// the automatic actions start about 1300 ms after creation.
				if ((counter_time += 250) <= 1000)
					handler.postDelayed(this, 250);
			}

		}, 300);

		String tmp2 = sharedPref.getString(
				"preference_timer_back_to_main", "180");
		// Default of 180 s, kept when the stored value is not a number.
		long time = 180 * 1000;

		try {

			// Seconds to milliseconds, so "60" gives 60000. A stored "0" gives 0, but the runnable
			// below refuses to navigate while the string is "0", so 0 turns the return off rather
			// than making it immediate.
			time =  (Integer.parseInt(tmp2) * 1000);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		int tempTimer = Integer.parseInt(time + "");

		final Boolean print_auto_back = sharedPref
				.getBoolean("preference_auto_print", false);
		final Boolean download_auto_back = sharedPref
				.getBoolean("activate_auto_download", false);
		
		// One extra second when auto print or auto download is on, so 180 s becomes 181000 ms.
		if (print_auto_back == true || download_auto_back == true)
			tempTimer+=1000;
		
		final int timeBackMain = tempTimer;

		Handler handler2 = new Handler();
		

		// goes back to the main screen once the timer has run out
		handler2.postDelayed(new Runnable() {

			int counter_time = 0;
			private boolean first = false;

			public void run() {
				
				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(act);
				
				final Boolean no_run = sharedPref.getBoolean("printing_progress", false);
				
				final Boolean stop = sharedPref.getBoolean("stop_auto_back_to_main", false);
				String timer = sharedPref.getString("preference_timer_back_to_main", "-1");
				
				// All conditions must hold on the same tick: deadline reached, nothing printing,
				// no "provenance" extra, timer not "0", and no earlier return from this screen.
				// The timer string is reread every tick, so switching it to "0" later still stops
				// the return.
				if (counter_time >= timeBackMain && no_run==false && !no_print_auto && timer.equals("0")==false && stop==false) {

					Intent intent_menu = new Intent(getApplicationContext(),
							net.sourceforge.beltero.Main.class);
					SharedPreferences.Editor  editor = sharedPref.edit();
					// Raised before starting Main so that later ticks, which keep coming while
					// printing_progress is true, cannot open Main a second time.
					editor.putBoolean("stop_auto_back_to_main", true);	
					editor.apply();
					// This activity is not finished here; Main is started on top of it.
					startActivity(intent_menu);

				}

				// Ticks come every 1000 ms, the first one 1000 ms after posting with counter 0, so
				// tick k sees (k-1)*1000. With timeBackMain 181000 the return happens on tick 182,
				// about 182 s after creation. Past the deadline the loop continues only while
				// printing_progress is true. If the deadline tick finds nothing printing but
				// another condition false, the loop ends without navigating.
				if ((counter_time += 1000) <= timeBackMain || no_run==true)
					handler2.postDelayed(this, 1000);

			}

		}, 1000);
		
	    if (tuto != null) {
			int adjustLeft = sharedPref.getInt("tuto_left_margin", 0);
			int adjustRight = sharedPref.getInt("tuto_right_margin", 0);
			int adjustBottom = sharedPref.getInt("tuto_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("tuto_top_margin", 0);
			// The cast needs FrameLayout.LayoutParams, so every view adjusted this way must sit
			// directly inside a FrameLayout (or a subclass) in the inflated layout. Otherwise the
			// cast throws.
			LayoutParams layoutParams = (LayoutParams) tuto
					.getLayoutParams();
			tuto_left_margin_base = layoutParams.leftMargin;
			tuto_right_margin_base = layoutParams.rightMargin;
			tuto_bottom_margin_base = layoutParams.bottomMargin;
			tuto_top_margin_base = layoutParams.topMargin;
			// Each margin is its base minus the opposite-side shift plus the same-side shift, so
			// the sum of opposite margins stays the same and the view moves. With base left 10 and
			// right 10, adjustRight 5 and adjustLeft 0 give left 15 and right 5, a move of 5 px to
			// the right. Top and bottom work the same way, with adjustBottom moving the view down.
			layoutParams.setMargins(tuto_left_margin_base - adjustLeft
					+ adjustRight, tuto_top_margin_base
					- adjustTop + adjustBottom, tuto_right_margin_base
					- adjustRight + adjustLeft, tuto_bottom_margin_base
					- adjustBottom + adjustTop);
			tuto.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"tuto_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"tuto_rotation_droit", 0);
			tuto_rotation_base = tuto.getRotation();
			// Rotation in degrees is the base minus the "gauche" value plus the "droit" value, so
			// base 0, gauche 5, droit 0 gives -5.
			tuto.setRotation(tuto_rotation_base - adjustRotationLeft
					+ adjustRotationRight);

			// -1 means no stored choice and keeps the layout's visibility. Any other value goes
			// straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE or View.GONE.
			this.tuto_visibility = sharedPref
					.getInt("tuto_visibility", -1);
			if (this.tuto_visibility != -1)
				tuto.setVisibility(this.tuto_visibility);
		}
	    
	    if (layout_petits_boutonsimage != null) {
			int adjustLeft = sharedPref.getInt(
					"layout_petits_boutonsimage_left_margin", 0);
			int adjustRight = sharedPref.getInt(
					"layout_petits_boutonsimage_right_margin", 0);
			int adjustBottom = sharedPref.getInt(
					"layout_petits_boutonsimage_bottom_margin", 0);
			int adjustTop = sharedPref.getInt(
					"layout_petits_boutonsimage_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) layout_petits_boutonsimage
					.getLayoutParams();
			layout_petits_boutonsimage_left_margin_base = layoutParams.leftMargin;
			layout_petits_boutonsimage_right_margin_base = layoutParams.rightMargin;
			layout_petits_boutonsimage_bottom_margin_base = layoutParams.bottomMargin;
			layout_petits_boutonsimage_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(
					layout_petits_boutonsimage_left_margin_base
							- adjustLeft + adjustRight,
					layout_petits_boutonsimage_top_margin_base
							- adjustTop + adjustBottom,
					layout_petits_boutonsimage_right_margin_base
							- adjustRight + adjustLeft,
					layout_petits_boutonsimage_bottom_margin_base
							- adjustBottom + adjustTop);
			layout_petits_boutonsimage.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"layout_petits_boutonsimage_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"layout_petits_boutonsimage_rotation_droit", 0);
			layout_petits_boutonsimage_rotation_base = layout_petits_boutonsimage
					.getRotation();
			layout_petits_boutonsimage
					.setRotation(layout_petits_boutonsimage_rotation_base
							- adjustRotationLeft + adjustRotationRight);

			this.layout_petits_boutonsimage_visibility = sharedPref
					.getInt("layout_petits_boutonsimage_visibility",
							-1);
			if (this.layout_petits_boutonsimage_visibility != -1)
				layout_petits_boutonsimage
						.setVisibility(this.layout_petits_boutonsimage_visibility);
		}

		// //position sur l'image//
		int stampAdjustLeft = sharedPref.getInt("tampon1_left_margin", 0);
		int stampAdjustRight = sharedPref.getInt("tampon1_right_margin", 0);
		int stampAdjustBottom = sharedPref
				.getInt("tampon1_bottom_margin", 0);
		int stampAdjustTop = sharedPref.getInt("tampon1_top_margin", 0);
		LayoutParams stampLayoutParams = (LayoutParams) tampon
				.getLayoutParams();
		tampon1_left_margin_base = stampLayoutParams.leftMargin;
		tampon1_right_margin_base = stampLayoutParams.rightMargin;
		tampon1_bottom_margin_base = stampLayoutParams.bottomMargin;
		tampon1_top_margin_base = stampLayoutParams.topMargin;
		stampLayoutParams.setMargins(tampon1_left_margin_base - stampAdjustLeft
				+ stampAdjustRight, tampon1_top_margin_base
				- stampAdjustTop + stampAdjustBottom, tampon1_right_margin_base
				- stampAdjustRight + stampAdjustLeft, tampon1_bottom_margin_base
				- stampAdjustBottom + stampAdjustTop);
		tampon.setLayoutParams(stampLayoutParams);

		int stampRotationLeft = sharedPref.getInt(
				"tampon1_rotation_gauche", 0);
		int stampRotationRight = sharedPref.getInt(
				"tampon1_rotation_droit", 0);
		tampon1_rotation_base = tampon.getRotation();
		tampon.setRotation(tampon1_rotation_base
				- stampRotationLeft + stampRotationRight);
		// // resize image
		int stampResizeWidth = sharedPref.getInt(
				"tampon1_resize_width", 0);
		int stampResizeHeight = sharedPref.getInt(
				"tampon1_resize_height", 0);
		tampon1_width_base =  tampon.getLayoutParams().width;
		tampon1_height_base =  tampon.getLayoutParams().height;

		 tampon.getLayoutParams().height =tampon1_width_base+ stampResizeWidth;
		 tampon.getLayoutParams().width  =tampon1_height_base+stampResizeHeight;

		this.tampon1_visibility = sharedPref.getInt(
				"tampon1_visibility", -1);
		// Applied after the switch_stamp check, so a stored visibility here overrides the hide
		// done when the stamp is switched off.
		if (this.tampon1_visibility != -1)
			tampon.setVisibility(this.tampon1_visibility);

		if (tampon_2 != null) {
			int adjustLeft = sharedPref.getInt("tampon2_left_margin", 0);
			int adjustRight = sharedPref.getInt("tampon2_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("tampon2_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("tampon2_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) tampon_2
					.getLayoutParams();
			tampon2_left_margin_base = layoutParams.leftMargin;
			tampon2_right_margin_base = layoutParams.rightMargin;
			tampon2_bottom_margin_base = layoutParams.bottomMargin;
			tampon2_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(tampon2_left_margin_base - adjustLeft
					+ adjustRight, tampon2_top_margin_base
					- adjustTop + adjustBottom, tampon2_right_margin_base
					- adjustRight + adjustLeft, tampon2_bottom_margin_base
					- adjustBottom + adjustTop);
			tampon_2.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"tampon2_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"tampon2_rotation_droit", 0);
			tampon2_rotation_base = tampon_2.getRotation();
			tampon_2.setRotation(tampon2_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"tampon2_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"tampon2_resize_height", 0);
			tampon2_width_base = tampon_2.getLayoutParams().width;
			tampon2_height_base = tampon_2.getLayoutParams().height;

			tampon_2.getLayoutParams().height  =tampon2_width_base + adjustResizeWidth;
			tampon_2.getLayoutParams().width  =tampon2_height_base + adjustResizeHeight;

			this.tampon2_visibility = sharedPref.getInt(
					"tampon2_visibility", -1);
			if (this.tampon2_visibility != -1)
				tampon_2.setVisibility(this.tampon2_visibility);
		}
		
		try{
			tampon3 = (ImageView) findViewById(R.id.tampon3);
		
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// //position sur l'image//
		if (tampon3 != null) {
			int adjustLeft = sharedPref.getInt("tampon3_left_margin", 0);
			int adjustRight = sharedPref.getInt("tampon3_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("tampon3_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("tampon3_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) tampon3
					.getLayoutParams();
			tampon3_left_margin_base = layoutParams.leftMargin;
			tampon3_right_margin_base = layoutParams.rightMargin;
			tampon3_bottom_margin_base = layoutParams.bottomMargin;
			tampon3_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(tampon3_left_margin_base - adjustLeft
					+ adjustRight, tampon3_top_margin_base
					- adjustTop + adjustBottom, tampon3_right_margin_base
					- adjustRight + adjustLeft, tampon3_bottom_margin_base
					- adjustBottom + adjustTop);
			tampon3.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"tampon3_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"tampon3_rotation_droit", 0);
			tampon3_rotation_base = tampon3.getRotation();
			tampon3.setRotation(tampon3_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"tampon3_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"tampon3_resize_height", 0);
			tampon3_width_base =  tampon3.getLayoutParams().width;
			tampon3_height_base =  tampon3.getLayoutParams().height;

			 tampon3.getLayoutParams().height =tampon3_width_base+ adjustResizeWidth;
			 tampon3.getLayoutParams().width  =tampon3_height_base+adjustResizeHeight;

			this.tampon3_visibility = sharedPref.getInt(
					"tampon3_visibility", -1);
			if (this.tampon3_visibility != -1)
				tampon3.setVisibility(this.tampon3_visibility);
		}
		
		try{
			tampon4 = (ImageView) findViewById(R.id.tampon4);
		
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// //position sur l'image//
		if (tampon4 != null) {
			int adjustLeft = sharedPref.getInt("tampon4_left_margin", 0);
			int adjustRight = sharedPref.getInt("tampon4_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("tampon4_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("tampon4_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) tampon4
					.getLayoutParams();
			tampon4_left_margin_base = layoutParams.leftMargin;
			tampon4_right_margin_base = layoutParams.rightMargin;
			tampon4_bottom_margin_base = layoutParams.bottomMargin;
			tampon4_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(tampon4_left_margin_base - adjustLeft
					+ adjustRight, tampon4_top_margin_base
					- adjustTop + adjustBottom, tampon4_right_margin_base
					- adjustRight + adjustLeft, tampon4_bottom_margin_base
					- adjustBottom + adjustTop);
			tampon4.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"tampon4_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"tampon4_rotation_droit", 0);
			tampon4_rotation_base = tampon4.getRotation();
			tampon4.setRotation(tampon4_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"tampon4_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"tampon4_resize_height", 0);
			tampon4_width_base =  tampon4.getLayoutParams().width;
			tampon4_height_base =  tampon4.getLayoutParams().height;

			 tampon4.getLayoutParams().height =tampon4_width_base+ adjustResizeWidth;
			 tampon4.getLayoutParams().width  =tampon4_height_base+adjustResizeHeight;

			this.tampon4_visibility = sharedPref.getInt(
					"tampon4_visibility", -1);
			if (this.tampon4_visibility != -1)
				tampon4.setVisibility(this.tampon4_visibility);
		}
		
		// Templates 3, 4, 40 and 56 keep the title at its layout position, and its stored
		// adjustments are not applied.
		if(template_id!=3 && template_id!=4 && template_id!=40 && template_id!=56){
		int adjustLeft = sharedPref.getInt("titre1_left_margin", 0);
		int adjustRight = sharedPref.getInt("titre1_right_margin", 0);
		int adjustBottom = sharedPref
				.getInt("titre1_bottom_margin", 0);
		int adjustTop = sharedPref.getInt("titre1_top_margin", 0);
		LayoutParams layoutParams = (LayoutParams) titre
				.getLayoutParams();
		titre1_left_margin_base = layoutParams.leftMargin;
		titre1_right_margin_base = layoutParams.rightMargin;
		titre1_bottom_margin_base = layoutParams.bottomMargin;
		titre1_top_margin_base = layoutParams.topMargin;
		layoutParams.setMargins(titre1_left_margin_base - adjustLeft
				+ adjustRight, titre1_top_margin_base
				- adjustTop + adjustBottom, titre1_right_margin_base
				- adjustRight + adjustLeft, titre1_bottom_margin_base
				- adjustBottom + adjustTop);
		titre.setLayoutParams(layoutParams);

		int adjustRotationLeft = sharedPref
				.getInt("titre1_rotation_gauche", 0);
		int adjustRotationRight = sharedPref
				.getInt("titre1_rotation_droit", 0);
		titre1_rotation_base = titre.getRotation();
		titre.setRotation(titre1_rotation_base
				- adjustRotationLeft + adjustRotationRight);
		titre1_width_base =  titre.getLayoutParams().width;
		titre1_height_base =  titre.getLayoutParams().height;
		
		this.titre1_visibility = sharedPref.getInt(
				"titre1_visibility", -1);
		if (this.titre1_visibility != -1)
			titre.setVisibility(this.titre1_visibility);
		}
		if (titre_2 != null) {
			int adjustLeft = sharedPref.getInt("titre2_left_margin", 0);
			int adjustRight = sharedPref.getInt("titre2_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("titre2_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("titre2_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) titre_2
					.getLayoutParams();
			titre2_left_margin_base = layoutParams.leftMargin;
			titre2_right_margin_base = layoutParams.rightMargin;
			titre2_bottom_margin_base = layoutParams.bottomMargin;
			titre2_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(titre2_left_margin_base - adjustLeft
					+ adjustRight, titre2_top_margin_base
					- adjustTop + adjustBottom, titre2_right_margin_base
					- adjustRight + adjustLeft, titre2_bottom_margin_base
					- adjustBottom + adjustTop);
			titre_2.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"titre2_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"titre2_rotation_droit", 0);
			titre2_rotation_base = titre_2.getRotation();
			titre_2.setRotation(titre2_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			titre2_width_base = titre_2.getLayoutParams().width;
			titre2_height_base = titre_2.getLayoutParams().height;

			this.titre2_visibility = sharedPref.getInt(
					"titre2_visibility", -1);
			if (this.titre2_visibility != -1)
				titre_2.setVisibility(this.titre2_visibility);
		}
		// The same four templates keep the first date at its layout position.
		if(template_id!=3 && template_id!=4 && template_id!=40 && template_id!=56){
		// //position sur l'image//
		int adjustLeft = sharedPref.getInt("date1_left_margin", 0);
		int adjustRight = sharedPref.getInt("date1_right_margin", 0);
		int adjustBottom = sharedPref.getInt("date1_bottom_margin", 0);
		int adjustTop = sharedPref.getInt("date1_top_margin", 0);
		LayoutParams layoutParams = (LayoutParams) date.getLayoutParams();
		date1_left_margin_base = layoutParams.leftMargin;
		date1_right_margin_base = layoutParams.rightMargin;
		date1_bottom_margin_base = layoutParams.bottomMargin;
		date1_top_margin_base = layoutParams.topMargin;
		layoutParams.setMargins(date1_left_margin_base - adjustLeft
				+ adjustRight, date1_top_margin_base - adjustTop
				+ adjustBottom, date1_right_margin_base - adjustRight
				+ adjustLeft, date1_bottom_margin_base - adjustBottom
				+ adjustTop);
		date.setLayoutParams(layoutParams);

		int adjustRotationLeft = sharedPref.getInt("date1_rotation_gauche",
				0);
		int adjustRotationRight = sharedPref.getInt("date1_rotation_droit",
				0);
		date1_rotation_base = date.getRotation();
		date.setRotation(date1_rotation_base - adjustRotationLeft
				+ adjustRotationRight);
		date1_width_base =  date.getLayoutParams().width;
		date1_height_base =  date.getLayoutParams().height;

		this.date1_visibility = sharedPref.getInt("date1_visibility", -1);
		if (this.date1_visibility != -1)
			date.setVisibility(this.date1_visibility);
		}
		if (date_2 != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("date2_left_margin", 0);
			int adjustRight = sharedPref.getInt("date2_right_margin", 0);
			int adjustBottom = sharedPref.getInt("date2_bottom_margin",
					0);
			int adjustTop = sharedPref.getInt("date2_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) date_2
					.getLayoutParams();
			date2_left_margin_base = layoutParams.leftMargin;
			date2_right_margin_base = layoutParams.rightMargin;
			date2_bottom_margin_base = layoutParams.bottomMargin;
			date2_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(date2_left_margin_base - adjustLeft
					+ adjustRight, date2_top_margin_base - adjustTop
					+ adjustBottom, date2_right_margin_base - adjustRight
					+ adjustLeft, date2_bottom_margin_base - adjustBottom
					+ adjustTop);
			date_2.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"date2_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"date2_rotation_droit", 0);
			date2_rotation_base = date_2.getRotation();
			date_2.setRotation(date2_rotation_base - adjustRotationLeft
					+ adjustRotationRight);
			date2_width_base = date_2.getLayoutParams().width;
			date2_height_base = date_2.getLayoutParams().height;

			this.date2_visibility = sharedPref.getInt("date2_visibility",
					-1);
			if (this.date2_visibility != -1)
				date_2.setVisibility(this.date2_visibility);
		}
		if (Layout4Image != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("Layout4Image1_left_margin", 0);
			int adjustRight = sharedPref.getInt("Layout4Image1_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("Layout4Image1_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("Layout4Image1_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) Layout4Image.getLayoutParams();
			Layout4Image1_left_margin_base = layoutParams.leftMargin;
			Layout4Image1_right_margin_base = layoutParams.rightMargin;
			Layout4Image1_bottom_margin_base = layoutParams.bottomMargin;
			Layout4Image1_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(Layout4Image1_left_margin_base - adjustLeft
					+ adjustRight, Layout4Image1_top_margin_base
					- adjustTop + adjustBottom, Layout4Image1_right_margin_base
					- adjustRight + adjustLeft, Layout4Image1_bottom_margin_base
					- adjustBottom + adjustTop);
			Layout4Image.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"Layout4Image1_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"Layout4Image1_rotation_droit", 0);
			Layout4Image1_rotation_base = Layout4Image.getRotation();
			Layout4Image.setRotation(Layout4Image1_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"Layout4Image1_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"Layout4Image1_resize_height", 0);
			// One resize pair applies to all four photo views, measured from imageView1. A 200x150
			// base with width +20 and height -10 gives 220x140 for all four. The base must be
			// explicit pixels: MATCH_PARENT is -1 and WRAP_CONTENT is -2, so adding to them yields
			// other values.
			Layout4Image1_width_base = imageView1.getLayoutParams().width;
			Layout4Image1_height_base = imageView1.getLayoutParams().height;

			imageView1.getLayoutParams().height = Layout4Image1_height_base
					+  adjustResizeHeight;
			imageView1.getLayoutParams().width = Layout4Image1_width_base
					+ adjustResizeWidth;


			imageView2.getLayoutParams().height = Layout4Image1_height_base
					+  adjustResizeHeight;
			imageView2.getLayoutParams().width = Layout4Image1_width_base
					+ adjustResizeWidth;
			
			
			imageView3.getLayoutParams().height = Layout4Image1_height_base
					+  adjustResizeHeight;
			imageView3.getLayoutParams().width = Layout4Image1_width_base
					+ adjustResizeWidth;
			
			
			imageView4.getLayoutParams().height = Layout4Image1_height_base
					+  adjustResizeHeight;
			imageView4.getLayoutParams().width = Layout4Image1_width_base
					+ adjustResizeWidth;

			Layout4Image1_visibility = sharedPref
					.getInt("Layout4Image1_visibility", -1);
			if (Layout4Image1_visibility != -1)
				Layout4Image.setVisibility(Layout4Image1_visibility);			

			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

			// A custom border colour applies only when one is stored (non-zero) and
			// use_default_border_color is off. The container turns transparent and up to four
			// children of its first child are coloured. getChildAt returns null past the last
			// child, hence the checks. The first child must be a ViewGroup for the cast.
			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false) {
				Layout4Image.setBackgroundColor(Color.TRANSPARENT);
				
				
				if(Layout4Image.getChildAt(0)!=null){
				ViewGroup photoGroup = (ViewGroup) Layout4Image.getChildAt(0);
				if(photoGroup.getChildAt(0)!=null)
					photoGroup.getChildAt(0).setBackgroundColor(border_color_photo_border_photo);
				if(photoGroup.getChildAt(1)!=null)
					photoGroup.getChildAt(1).setBackgroundColor(border_color_photo_border_photo);
				if(photoGroup.getChildAt(2)!=null)
					photoGroup.getChildAt(2).setBackgroundColor(border_color_photo_border_photo);
				if(photoGroup.getChildAt(3)!=null)
					photoGroup.getChildAt(3).setBackgroundColor(border_color_photo_border_photo);
				}
			}
			

		}
		
		try{
			LayoutBigImage = (LinearLayout) findViewById(R.id.LayoutBigImage);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (LayoutBigImage != null) {
			
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("LayoutBigImage_left_margin", 0);
			int adjustRight = sharedPref.getInt("LayoutBigImage_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("LayoutBigImage_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("LayoutBigImage_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) LayoutBigImage.getLayoutParams();
			LayoutBigImage_left_margin_base = layoutParams.leftMargin;
			LayoutBigImage_right_margin_base = layoutParams.rightMargin;
			LayoutBigImage_bottom_margin_base = layoutParams.bottomMargin;
			LayoutBigImage_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(LayoutBigImage_left_margin_base - adjustLeft
					+ adjustRight, LayoutBigImage_top_margin_base
					- adjustTop + adjustBottom, LayoutBigImage_right_margin_base
					- adjustRight + adjustLeft, LayoutBigImage_bottom_margin_base
					- adjustBottom + adjustTop);
			LayoutBigImage.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"LayoutBigImage_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"LayoutBigImage_rotation_droit", 0);
			LayoutBigImage_rotation_base = LayoutBigImage.getRotation();
			LayoutBigImage.setRotation(LayoutBigImage_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"LayoutBigImage_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"LayoutBigImage_resize_height", 0);
			LayoutBigImage_width_base = imageViewBig.getLayoutParams().width;
			LayoutBigImage_height_base = imageViewBig.getLayoutParams().height;

			imageViewBig.getLayoutParams().height = LayoutBigImage_height_base
					+  adjustResizeHeight;
			imageViewBig.getLayoutParams().width = LayoutBigImage_width_base
					+ adjustResizeWidth;

			LayoutBigImage_visibility = sharedPref
					.getInt("LayoutBigImage_visibility", -1);
			if (LayoutBigImage_visibility != -1)
				LayoutBigImage.setVisibility(LayoutBigImage_visibility);
			
			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

			// Same border rule as the four-photo block, except that template 56 keeps its layout
			// border.
			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false && template_id!=56) {
				LayoutBigImage.setBackgroundColor(border_color_photo_border_photo);
				if(LayoutBigImage.getChildAt(0)!=null)
					LayoutBigImage.getChildAt(0).setBackgroundColor(border_color_photo_border_photo);
				
				
				int paddingBottom = LayoutBigImage.getPaddingBottom();
				int paddingTop = LayoutBigImage.getPaddingTop();
				int paddingRight = LayoutBigImage.getPaddingRight();
				int paddingLeft = LayoutBigImage.getPaddingLeft();
				
				// Padding is quartered with integer division, so 20 px becomes 5 px and 3 px
				// becomes 0. The layout is inflated anew on each creation, so this does not
				// compound.
				LayoutBigImage.setPadding(paddingLeft/4, paddingTop/4, paddingRight/4, paddingBottom/4);
			}

		}
		
		try{
			barreNoire_titre = (LinearLayout) findViewById(R.id.barreNoire_titre);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (barreNoire_titre != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("barreNoire_titre_left_margin", 0);
			int adjustRight = sharedPref.getInt("barreNoire_titre_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("barreNoire_titre_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("barreNoire_titre_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) barreNoire_titre.getLayoutParams();
			barreNoire_titre_left_margin_base = layoutParams.leftMargin;
			barreNoire_titre_right_margin_base = layoutParams.rightMargin;
			barreNoire_titre_bottom_margin_base = layoutParams.bottomMargin;
			barreNoire_titre_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(barreNoire_titre_left_margin_base - adjustLeft
					+ adjustRight, barreNoire_titre_top_margin_base
					- adjustTop + adjustBottom, barreNoire_titre_right_margin_base
					- adjustRight + adjustLeft, barreNoire_titre_bottom_margin_base
					- adjustBottom + adjustTop);
			barreNoire_titre.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"barreNoire_titre_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"barreNoire_titre_rotation_droit", 0);
			barreNoire_titre_rotation_base = barreNoire_titre.getRotation();
			barreNoire_titre.setRotation(barreNoire_titre_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"barreNoire_titre_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"barreNoire_titre_resize_height", 0);
			barreNoire_titre_width_base = imageViewBig.getLayoutParams().width;
			barreNoire_titre_height_base = imageViewBig.getLayoutParams().height;

			imageViewBig.getLayoutParams().height = barreNoire_titre_height_base
					+  adjustResizeHeight;
			imageViewBig.getLayoutParams().width = barreNoire_titre_width_base
					+ adjustResizeWidth;

			barreNoire_titre_visibility = sharedPref
					.getInt("barreNoire_titre_visibility", -1);
			if (barreNoire_titre_visibility != -1)
				barreNoire_titre.setVisibility(barreNoire_titre_visibility);	

		}
		
				
		if (Layout4Image_2 != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("Layout4Image2_left_margin", 0);
			int adjustRight = sharedPref.getInt("Layout4Image2_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("Layout4Image2_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("Layout4Image2_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) Layout4Image_2.getLayoutParams();
			Layout4Image2_left_margin_base = layoutParams.leftMargin;
			Layout4Image2_right_margin_base = layoutParams.rightMargin;
			Layout4Image2_bottom_margin_base = layoutParams.bottomMargin;
			Layout4Image2_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(Layout4Image2_left_margin_base - adjustLeft
					+ adjustRight, Layout4Image2_top_margin_base
					- adjustTop + adjustBottom, Layout4Image2_right_margin_base
					- adjustRight + adjustLeft, Layout4Image2_bottom_margin_base
					- adjustBottom + adjustTop);
			Layout4Image_2.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"Layout4Image2_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"Layout4Image2_rotation_droit", 0);
			Layout4Image2_rotation_base = Layout4Image_2.getRotation();
			Layout4Image_2.setRotation(Layout4Image2_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"Layout4Image2_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"Layout4Image2_resize_height", 0);
			Layout4Image2_width_base = imageView1_2.getLayoutParams().width;
			Layout4Image2_height_base = imageView1_2.getLayoutParams().height;

			imageView1_2.getLayoutParams().height = Layout4Image2_height_base
					+  adjustResizeHeight;
			imageView1_2.getLayoutParams().width = Layout4Image2_width_base
					+ adjustResizeWidth;


			imageView2_2.getLayoutParams().height = Layout4Image2_height_base
					+  adjustResizeHeight;
			imageView2_2.getLayoutParams().width = Layout4Image2_width_base
					+ adjustResizeWidth;
			
			
			imageView3_2.getLayoutParams().height = Layout4Image2_height_base
					+  adjustResizeHeight;
			imageView3_2.getLayoutParams().width = Layout4Image2_width_base
					+ adjustResizeWidth;
			
			
			imageView4_2.getLayoutParams().height = Layout4Image2_height_base
					+  adjustResizeHeight;
			imageView4_2.getLayoutParams().width = Layout4Image2_width_base
					+ adjustResizeWidth;

			Layout4Image2_visibility = sharedPref
					.getInt("Layout4Image2_visibility", -1);
			if (Layout4Image2_visibility != -1)
				Layout4Image_2.setVisibility(Layout4Image2_visibility);
			
			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false) {
				Layout4Image_2.setBackgroundColor(Color.TRANSPARENT);
				
				
				if(Layout4Image_2.getChildAt(0)!=null){
				ViewGroup photoGroup = (ViewGroup) Layout4Image_2.getChildAt(0);
				if(photoGroup.getChildAt(0)!=null)
					photoGroup.getChildAt(0).setBackgroundColor(border_color_photo_border_photo);
				if(photoGroup.getChildAt(1)!=null)
					photoGroup.getChildAt(1).setBackgroundColor(border_color_photo_border_photo);
				if(photoGroup.getChildAt(2)!=null)
					photoGroup.getChildAt(2).setBackgroundColor(border_color_photo_border_photo);
				if(photoGroup.getChildAt(3)!=null)
					photoGroup.getChildAt(3).setBackgroundColor(border_color_photo_border_photo);
				}
			}
		}
		
		
		try{
			Petit1 = (LinearLayout) findViewById(R.id.petit1);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (Petit1 != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("Petit1_left_margin", 0);
			int adjustRight = sharedPref.getInt("Petit1_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("Petit1_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("Petit1_top_margin", 0);
			Log.d("RecapPhoto","Petit1_left_margin="+adjustLeft);
			Log.d("RecapPhoto","Petit1_right_margin="+adjustRight);
			Log.d("RecapPhoto","Petit1_bottom_margin="+adjustBottom);
			Log.d("RecapPhoto","Petit1_top_margin="+adjustTop);
			LayoutParams layoutParams = (LayoutParams) Petit1.getLayoutParams();
			Petit1_left_margin_base = layoutParams.leftMargin;
			Petit1_right_margin_base = layoutParams.rightMargin;
			Petit1_bottom_margin_base = layoutParams.bottomMargin;
			Petit1_top_margin_base = layoutParams.topMargin;
			Log.d("RecapPhoto","Petit1_left_margin_base="+Petit1_left_margin_base);		
			
			Log.d("RecapPhoto","Petit1_right_margin_base="+Petit1_right_margin_base);		
			
			Log.d("RecapPhoto","Petit1_bottom_margin_base="+Petit1_bottom_margin_base);		
			
			Log.d("RecapPhoto","Petit1_top_margin_base="+Petit1_top_margin_base);		
			layoutParams.setMargins(Petit1_left_margin_base - adjustLeft
					+ adjustRight, Petit1_top_margin_base
					- adjustTop + adjustBottom, Petit1_right_margin_base
					- adjustRight + adjustLeft, Petit1_bottom_margin_base
					- adjustBottom + adjustTop);
			Petit1.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"Petit1_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"Petit1_rotation_droit", 0);
			Petit1_rotation_base = Petit1.getRotation();
			Petit1.setRotation(Petit1_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"Petit1_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"Petit1_resize_height", 0);
			// Captured after the Layout4Image block, so if that block already resized imageView1
			// the two deltas add up. A 200 px base with +20 there and +10 here ends at 230 px
			// wide.
			Petit1_width_base =  imageView1.getLayoutParams().width;
			Petit1_height_base =  imageView1.getLayoutParams().height;

			imageView1.getLayoutParams().height =Petit1_height_base+ adjustResizeHeight;
			imageView1.getLayoutParams().width  =Petit1_width_base+adjustResizeWidth;
			
			// For these templates the Petit frame grows by the same amount as its photo, so the
			// gap between frame and photo stays as laid out.
			if(template_id == 23
					|| template_id == 2
					|| template_id == 25
					|| template_id == 31
					|| template_id == 32
					|| template_id == 12
					|| template_id == 42
					|| template_id == 43){
	
					Petit1_width_border_base=Petit1.getLayoutParams().width;
					Petit1_height_bordder_base =Petit1.getLayoutParams().height;

					Petit1.getLayoutParams().height =Petit1_height_bordder_base+ adjustResizeHeight;
					Petit1.getLayoutParams().width  =Petit1_width_border_base+adjustResizeWidth;
	
					}

			this.Petit1_visibility = sharedPref.getInt(
					"Petit1_visibility", -1);
			if (this.Petit1_visibility != -1)
				Petit1.setVisibility(this.Petit1_visibility);
			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false) {
				Petit1.setBackgroundColor(border_color_photo_border_photo);
				int paddingBottom = Petit1.getPaddingBottom();
				int paddingTop = Petit1.getPaddingTop();
				int paddingRight = Petit1.getPaddingRight();
				int paddingLeft = Petit1.getPaddingLeft();
				
				// Same quartering as the big image; it applies only when the custom border colour
				// is used.
				Petit1.setPadding(paddingLeft/4, paddingTop/4, paddingRight/4, paddingBottom/4);
			}


		}
		
		try{
			Petit2 = (LinearLayout) findViewById(R.id.petit2);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (Petit2 != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("Petit2_left_margin", 0);
			int adjustRight = sharedPref.getInt("Petit2_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("Petit2_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("Petit2_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) Petit2.getLayoutParams();
			Petit2_left_margin_base = layoutParams.leftMargin;
			Petit2_right_margin_base = layoutParams.rightMargin;
			Petit2_bottom_margin_base = layoutParams.bottomMargin;
			Petit2_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(Petit2_left_margin_base - adjustLeft
					+ adjustRight, Petit2_top_margin_base
					- adjustTop + adjustBottom, Petit2_right_margin_base
					- adjustRight + adjustLeft, Petit2_bottom_margin_base
					- adjustBottom + adjustTop);
			Petit2.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"Petit2_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"Petit2_rotation_droit", 0);
			Petit2_rotation_base = Petit2.getRotation();
			Petit2.setRotation(Petit2_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"Petit2_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"Petit2_resize_height", 0);
			Petit2_width_base =  imageView2.getLayoutParams().width;
			Petit2_height_base =  imageView2.getLayoutParams().height;

			imageView2.getLayoutParams().height =Petit2_height_base+ adjustResizeHeight;
			imageView2.getLayoutParams().width  =Petit2_width_base+adjustResizeWidth;
			
			if(template_id == 23
					|| template_id == 2
					|| template_id == 25
					|| template_id==31
					|| template_id==32
					|| template_id==12
					|| template_id==42
					|| template_id==43){
	
					Petit2_width_border_base=Petit2.getLayoutParams().width;
					Petit2_height_bordder_base =Petit2.getLayoutParams().height;

					Petit2.getLayoutParams().height =Petit2_height_bordder_base+ adjustResizeHeight;
					Petit2.getLayoutParams().width  =Petit2_width_border_base+adjustResizeWidth;
	
					}

			this.Petit2_visibility = sharedPref.getInt(
					"Petit2_visibility", -1);
			if (this.Petit2_visibility != -1)
				Petit2.setVisibility(this.Petit2_visibility);
			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false) {
				Petit2.setBackgroundColor(border_color_photo_border_photo);
				int paddingBottom = Petit2.getPaddingBottom();
				int paddingTop = Petit2.getPaddingTop();
				int paddingRight = Petit2.getPaddingRight();
				int paddingLeft = Petit2.getPaddingLeft();
				
				Petit2.setPadding(paddingLeft/4, paddingTop/4, paddingRight/4, paddingBottom/4);
			}


		}
		
		try{
			Petit3 = (LinearLayout) findViewById(R.id.petit3);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (Petit3 != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("Petit3_left_margin", 0);
			int adjustRight = sharedPref.getInt("Petit3_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("Petit3_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("Petit3_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) Petit3.getLayoutParams();
			Petit3_left_margin_base = layoutParams.leftMargin;
			Petit3_right_margin_base = layoutParams.rightMargin;
			Petit3_bottom_margin_base = layoutParams.bottomMargin;
			Petit3_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(Petit3_left_margin_base - adjustLeft
					+ adjustRight, Petit3_top_margin_base
					- adjustTop + adjustBottom, Petit3_right_margin_base
					- adjustRight + adjustLeft, Petit3_bottom_margin_base
					- adjustBottom + adjustTop);
			Petit3.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"Petit3_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"Petit3_rotation_droit", 0);
			Petit3_rotation_base = Petit3.getRotation();
			Petit3.setRotation(Petit3_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"Petit3_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"Petit3_resize_height", 0);
			Petit3_width_base =  imageView3.getLayoutParams().width;
			Petit3_height_base =  imageView3.getLayoutParams().height;

			imageView3.getLayoutParams().height =Petit3_height_base+ adjustResizeHeight;
			imageView3.getLayoutParams().width  =Petit3_width_base+adjustResizeWidth;
			
			if(template_id == 23
					|| template_id == 2
					|| template_id == 25
					|| template_id==31
					|| template_id==32
					|| template_id==12
					|| template_id==42
					|| template_id==43){
	
					Petit3_width_border_base=Petit3.getLayoutParams().width;
					Petit3_height_bordder_base =Petit3.getLayoutParams().height;

					Petit3.getLayoutParams().height =Petit3_height_bordder_base+ adjustResizeHeight;
					Petit3.getLayoutParams().width  =Petit3_width_border_base+adjustResizeWidth;
	
					}

			this.Petit3_visibility = sharedPref.getInt(
					"Petit3_visibility", -1);
			if (this.Petit3_visibility != -1)
				Petit3.setVisibility(this.Petit3_visibility);
			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false) {
				Petit3.setBackgroundColor(border_color_photo_border_photo);
				int paddingBottom = Petit3.getPaddingBottom();
				int paddingTop = Petit3.getPaddingTop();
				int paddingRight = Petit3.getPaddingRight();
				int paddingLeft = Petit3.getPaddingLeft();
				
				Petit3.setPadding(paddingLeft/4, paddingTop/4, paddingRight/4, paddingBottom/4);
			}


		}
		
		try{
			Petit4 = (LinearLayout) findViewById(R.id.petit4);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (Petit4 != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("Petit4_left_margin", 0);
			int adjustRight = sharedPref.getInt("Petit4_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("Petit4_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("Petit4_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) Petit4.getLayoutParams();
			Petit4_left_margin_base = layoutParams.leftMargin;
			Petit4_right_margin_base = layoutParams.rightMargin;
			Petit4_bottom_margin_base = layoutParams.bottomMargin;
			Petit4_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(Petit4_left_margin_base - adjustLeft
					+ adjustRight, Petit4_top_margin_base
					- adjustTop + adjustBottom, Petit4_right_margin_base
					- adjustRight + adjustLeft, Petit4_bottom_margin_base
					- adjustBottom + adjustTop);
			Petit4.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"Petit4_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"Petit4_rotation_droit", 0);
			Petit4_rotation_base = Petit4.getRotation();
			Petit4.setRotation(Petit4_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"Petit4_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"Petit4_resize_height", 0);
			Petit4_width_base =  imageView4.getLayoutParams().width;
			Petit4_height_base =  imageView4.getLayoutParams().height;

			imageView4.getLayoutParams().height =Petit4_height_base+ adjustResizeHeight;
			imageView4.getLayoutParams().width  =Petit4_width_base+adjustResizeWidth;
			
			if(template_id == 23
					|| template_id == 2
					|| template_id == 25
					|| template_id==31
					|| template_id==32
					|| template_id==12
					|| template_id==42
					|| template_id==43){
	
					Petit4_width_border_base=Petit4.getLayoutParams().width;
					Petit4_height_bordder_base =Petit4.getLayoutParams().height;

					Petit4.getLayoutParams().height =Petit4_height_bordder_base+ adjustResizeHeight;
					Petit4.getLayoutParams().width  =Petit4_width_border_base+adjustResizeWidth;
	
					}

			this.Petit4_visibility = sharedPref.getInt(
					"Petit4_visibility", -1);
			if (this.Petit4_visibility != -1)
				Petit4.setVisibility(this.Petit4_visibility);
			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false) {
				Petit4.setBackgroundColor(border_color_photo_border_photo);
				int paddingBottom = Petit4.getPaddingBottom();
				int paddingTop = Petit4.getPaddingTop();
				int paddingRight = Petit4.getPaddingRight();
				int paddingLeft = Petit4.getPaddingLeft();
				
				Petit4.setPadding(paddingLeft/4, paddingTop/4, paddingRight/4, paddingBottom/4);
			}


		}
		
		try{
			Petit1_2 = (LinearLayout) findViewById(R.id.petit1_2);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (Petit1_2 != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("Petit1_2_left_margin", 0);
			int adjustRight = sharedPref.getInt("Petit1_2_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("Petit1_2_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("Petit1_2_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) Petit1_2.getLayoutParams();
			Petit1_2_left_margin_base = layoutParams.leftMargin;
			Petit1_2_right_margin_base = layoutParams.rightMargin;
			Petit1_2_bottom_margin_base = layoutParams.bottomMargin;
			Petit1_2_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(Petit1_2_left_margin_base - adjustLeft
					+ adjustRight, Petit1_2_top_margin_base
					- adjustTop + adjustBottom, Petit1_2_right_margin_base
					- adjustRight + adjustLeft, Petit1_2_bottom_margin_base
					- adjustBottom + adjustTop);
			Petit1_2.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"Petit1_2_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"Petit1_2_rotation_droit", 0);
			Petit1_2_rotation_base = Petit1_2.getRotation();
			Petit1_2.setRotation(Petit1_2_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"Petit1_2_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"Petit1_2_resize_height", 0);
			// Captured after the Layout4Image_2 block, so a resize stored there is already
			// included in this base and the two deltas add up.
			Petit1_2_width_base =  imageView1_2.getLayoutParams().width;
			Petit1_2_height_base =  imageView1_2.getLayoutParams().height;

			imageView1_2.getLayoutParams().height =Petit1_2_height_base+ adjustResizeHeight;
			imageView1_2.getLayoutParams().width  =Petit1_2_width_base+adjustResizeWidth;
			
			if(template_id == 23
					|| template_id == 2
					|| template_id == 25
					|| template_id==31
					|| template_id==32
					|| template_id==12
					|| template_id==42
					|| template_id==43){
	
					Petit1_2_width_border_base=Petit1_2.getLayoutParams().width;
					Petit1_2_height_bordder_base =Petit1_2.getLayoutParams().height;

					Petit1_2.getLayoutParams().height =Petit1_2_height_bordder_base+ adjustResizeHeight;
					Petit1_2.getLayoutParams().width  =Petit1_2_width_border_base+adjustResizeWidth;
	
					}

			this.Petit1_2_visibility = sharedPref.getInt(
					"Petit1_2_visibility", -1);
			if (this.Petit1_2_visibility != -1)
				Petit1_2.setVisibility(this.Petit1_2_visibility);
			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false) {
				Petit1_2.setBackgroundColor(border_color_photo_border_photo);
				int paddingBottom = Petit1_2.getPaddingBottom();
				int paddingTop = Petit1_2.getPaddingTop();
				int paddingRight = Petit1_2.getPaddingRight();
				int paddingLeft = Petit1_2.getPaddingLeft();
				
				Petit1_2.setPadding(paddingLeft/4, paddingTop/4, paddingRight/4, paddingBottom/4);
			}


		}
		
		try{
			Petit2_2 = (LinearLayout) findViewById(R.id.petit2_2);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (Petit2_2 != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("Petit2_2_left_margin", 0);
			int adjustRight = sharedPref.getInt("Petit2_2_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("Petit2_2_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("Petit2_2_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) Petit2_2.getLayoutParams();
			Petit2_2_left_margin_base = layoutParams.leftMargin;
			Petit2_2_right_margin_base = layoutParams.rightMargin;
			Petit2_2_bottom_margin_base = layoutParams.bottomMargin;
			Petit2_2_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(Petit2_2_left_margin_base - adjustLeft
					+ adjustRight, Petit2_2_top_margin_base
					- adjustTop + adjustBottom, Petit2_2_right_margin_base
					- adjustRight + adjustLeft, Petit2_2_bottom_margin_base
					- adjustBottom + adjustTop);
			Petit2_2.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"Petit2_2_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"Petit2_2_rotation_droit", 0);
			Petit2_2_rotation_base = Petit2_2.getRotation();
			Petit2_2.setRotation(Petit2_2_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"Petit2_2_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"Petit2_2_resize_height", 0);
			Petit2_2_width_base =  imageView2_2.getLayoutParams().width;
			Petit2_2_height_base =  imageView2_2.getLayoutParams().height;

			imageView2_2.getLayoutParams().height =Petit2_2_height_base+ adjustResizeHeight;
			imageView2_2.getLayoutParams().width  =Petit2_2_width_base+adjustResizeWidth;
			
			if(template_id == 23
					|| template_id == 2
					|| template_id == 25
					|| template_id==31
					|| template_id==32
					|| template_id==12
					|| template_id==42
					|| template_id==43){
	
					Petit2_2_width_border_base=Petit2_2.getLayoutParams().width;
					Petit2_2_height_bordder_base =Petit2_2.getLayoutParams().height;

					Petit2_2.getLayoutParams().height =Petit2_2_height_bordder_base+ adjustResizeHeight;
					Petit2_2.getLayoutParams().width  =Petit2_2_width_border_base+adjustResizeWidth;
	
					}

			this.Petit2_2_visibility = sharedPref.getInt(
					"Petit2_2_visibility", -1);
			if (this.Petit2_2_visibility != -1)
				Petit2_2.setVisibility(this.Petit2_2_visibility);
			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false) {
				Petit2_2.setBackgroundColor(border_color_photo_border_photo);
				int paddingBottom = Petit2_2.getPaddingBottom();
				int paddingTop = Petit2_2.getPaddingTop();
				int paddingRight = Petit2_2.getPaddingRight();
				int paddingLeft = Petit2_2.getPaddingLeft();
				
				Petit2_2.setPadding(paddingLeft/4, paddingTop/4, paddingRight/4, paddingBottom/4);
			}


		}
		
		
		try{
			Petit3_2 = (LinearLayout) findViewById(R.id.petit3_2);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (Petit3_2 != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("Petit3_2_left_margin", 0);
			int adjustRight = sharedPref.getInt("Petit3_2_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("Petit3_2_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("Petit3_2_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) Petit3_2.getLayoutParams();
			Petit3_2_left_margin_base = layoutParams.leftMargin;
			Petit3_2_right_margin_base = layoutParams.rightMargin;
			Petit3_2_bottom_margin_base = layoutParams.bottomMargin;
			Petit3_2_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(Petit3_2_left_margin_base - adjustLeft
					+ adjustRight, Petit3_2_top_margin_base
					- adjustTop + adjustBottom, Petit3_2_right_margin_base
					- adjustRight + adjustLeft, Petit3_2_bottom_margin_base
					- adjustBottom + adjustTop);
			Petit3_2.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"Petit3_2_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"Petit3_2_rotation_droit", 0);
			Petit3_2_rotation_base = Petit3_2.getRotation();
			Petit3_2.setRotation(Petit3_2_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"Petit3_2_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"Petit3_2_resize_height", 0);
			Petit3_2_width_base =  imageView3_2.getLayoutParams().width;
			Petit3_2_height_base =  imageView3_2.getLayoutParams().height;

			imageView3_2.getLayoutParams().height =Petit3_2_height_base+ adjustResizeHeight;
			imageView3_2.getLayoutParams().width  =Petit3_2_width_base+adjustResizeWidth;
			
			if(template_id == 23
					|| template_id == 2
					|| template_id == 25
					|| template_id==31
					|| template_id==32
					|| template_id==12
					|| template_id==42
					|| template_id==43){
	
					Petit3_2_width_border_base=Petit3_2.getLayoutParams().width;
					Petit3_2_height_bordder_base =Petit3_2.getLayoutParams().height;

					Petit3_2.getLayoutParams().height =Petit3_2_height_bordder_base+ adjustResizeHeight;
					Petit3_2.getLayoutParams().width  =Petit3_2_width_border_base+adjustResizeWidth;
	
					}

			this.Petit3_2_visibility = sharedPref.getInt(
					"Petit3_2_visibility", -1);
			if (this.Petit3_2_visibility != -1)
				Petit3_2.setVisibility(this.Petit3_2_visibility);
			
			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false) {
				Petit3_2.setBackgroundColor(border_color_photo_border_photo);
				int paddingBottom = Petit3_2.getPaddingBottom();
				int paddingTop = Petit3_2.getPaddingTop();
				int paddingRight = Petit3_2.getPaddingRight();
				int paddingLeft = Petit3_2.getPaddingLeft();
				
				Petit3_2.setPadding(paddingLeft/4, paddingTop/4, paddingRight/4, paddingBottom/4);
			}


		}
		
		
		try{
			Petit4_2 = (LinearLayout) findViewById(R.id.petit4_2);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (Petit4_2 != null) {
			// //position sur l'image//
			int adjustLeft = sharedPref.getInt("Petit4_2_left_margin", 0);
			int adjustRight = sharedPref.getInt("Petit4_2_right_margin", 0);
			int adjustBottom = sharedPref
					.getInt("Petit4_2_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("Petit4_2_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) Petit4_2.getLayoutParams();
			Petit4_2_left_margin_base = layoutParams.leftMargin;
			Petit4_2_right_margin_base = layoutParams.rightMargin;
			Petit4_2_bottom_margin_base = layoutParams.bottomMargin;
			Petit4_2_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(Petit4_2_left_margin_base - adjustLeft
					+ adjustRight, Petit4_2_top_margin_base
					- adjustTop + adjustBottom, Petit4_2_right_margin_base
					- adjustRight + adjustLeft, Petit4_2_bottom_margin_base
					- adjustBottom + adjustTop);
			Petit4_2.setLayoutParams(layoutParams);

			int adjustRotationLeft = sharedPref.getInt(
					"Petit4_2_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"Petit4_2_rotation_droit", 0);
			Petit4_2_rotation_base = Petit4_2.getRotation();
			Petit4_2.setRotation(Petit4_2_rotation_base
					- adjustRotationLeft + adjustRotationRight);
			// // resize image
			int adjustResizeWidth = sharedPref.getInt(
					"Petit4_2_resize_width", 0);
			int adjustResizeHeight = sharedPref.getInt(
					"Petit4_2_resize_height", 0);
			Petit4_2_width_base =  imageView4_2.getLayoutParams().width;
			Petit4_2_height_base =  imageView4_2.getLayoutParams().height;

			imageView4_2.getLayoutParams().height =Petit4_2_height_base+ adjustResizeHeight;
			imageView4_2.getLayoutParams().width  =Petit4_2_width_base+adjustResizeWidth;
			
			if(template_id == 23
					|| template_id == 2
					|| template_id == 25
					|| template_id==31
					|| template_id==32
					|| template_id==12
					|| template_id==42
					|| template_id==43 ){
	
					Petit4_2_width_border_base=Petit4_2.getLayoutParams().width;
					Petit4_2_height_bordder_base =Petit4_2.getLayoutParams().height;

					Petit4_2.getLayoutParams().height =Petit4_2_height_bordder_base+ adjustResizeHeight;
					Petit4_2.getLayoutParams().width  =Petit4_2_width_border_base+adjustResizeWidth;
	
					}

			this.Petit4_2_visibility = sharedPref.getInt(
					"Petit4_2_visibility", -1);
			if (this.Petit4_2_visibility != -1)
				Petit4_2.setVisibility(this.Petit4_2_visibility);
			
			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false) {
				Petit4_2.setBackgroundColor(border_color_photo_border_photo);
				int paddingBottom = Petit4_2.getPaddingBottom();
				int paddingTop = Petit4_2.getPaddingTop();
				int paddingRight = Petit4_2.getPaddingRight();
				int paddingLeft = Petit4_2.getPaddingLeft();
				
				Petit4_2.setPadding(paddingLeft/4, paddingTop/4, paddingRight/4, paddingBottom/4);
			}


		}
		

		
		try{
			ropeLin = (LinearLayout) findViewById(R.id.ropeLin);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (ropeLin != null) {

				// //position sur l'image//
				int adjustLeft = sharedPref.getInt("ropeLin_left_margin", 0);
				int adjustRight = sharedPref.getInt("ropeLin_right_margin", 0);
				int adjustBottom = sharedPref
						.getInt("ropeLin_bottom_margin", 0);
				int adjustTop = sharedPref.getInt("ropeLin_top_margin", 0);
				LayoutParams layoutParams = (LayoutParams) ropeLin
						.getLayoutParams();
				ropeLin_left_margin_base = layoutParams.leftMargin;
				ropeLin_right_margin_base = layoutParams.rightMargin;
				ropeLin_bottom_margin_base = layoutParams.bottomMargin;
				ropeLin_top_margin_base = layoutParams.topMargin;
				layoutParams.setMargins(ropeLin_left_margin_base - adjustLeft
						+ adjustRight, ropeLin_top_margin_base
						- adjustTop + adjustBottom, ropeLin_right_margin_base
						- adjustRight + adjustLeft, ropeLin_bottom_margin_base
						- adjustBottom + adjustTop);
				ropeLin.setLayoutParams(layoutParams);

				int adjustRotationLeft = sharedPref.getInt(
						"ropeLin_rotation_gauche", 0);
				int adjustRotationRight = sharedPref.getInt(
						"ropeLin_rotation_droit", 0);
				ropeLin_rotation_base = ropeLin.getRotation();
				ropeLin.setRotation(ropeLin_rotation_base
						- adjustRotationLeft + adjustRotationRight);
				// // resize image
				int adjustResizeWidth = sharedPref.getInt(
						"ropeLin_resize_width", 0);
				int adjustResizeHeight = sharedPref.getInt(
						"ropeLin_resize_height", 0);
				ropeLin_width_base = imageView4.getLayoutParams().width;
				ropeLin_height_base = imageView4.getLayoutParams().height;

				imageView4.getLayoutParams().height = ropeLin_height_base
						+ adjustResizeHeight;
				imageView4.getLayoutParams().width = ropeLin_width_base
						+ adjustResizeWidth;

				this.ropeLin_visibility = sharedPref.getInt(
						"ropeLin_visibility", -1);
				if (this.ropeLin_visibility != -1)
					ropeLin.setVisibility(this.ropeLin_visibility);

		}
		try{
			pincevide = (LinearLayout) findViewById(R.id.pincevide);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		if (pincevide != null) {

				// //position sur l'image//
				int adjustLeft = sharedPref.getInt("pincevide_left_margin", 0);
				int adjustRight = sharedPref.getInt("pincevide_right_margin", 0);
				int adjustBottom = sharedPref
						.getInt("pincevide_bottom_margin", 0);
				int adjustTop = sharedPref.getInt("pincevide_top_margin", 0);
				LayoutParams layoutParams = (LayoutParams) pincevide
						.getLayoutParams();
				pincevide_left_margin_base = layoutParams.leftMargin;
				pincevide_right_margin_base = layoutParams.rightMargin;
				pincevide_bottom_margin_base = layoutParams.bottomMargin;
				pincevide_top_margin_base = layoutParams.topMargin;
				layoutParams.setMargins(pincevide_left_margin_base - adjustLeft
						+ adjustRight, pincevide_top_margin_base
						- adjustTop + adjustBottom, pincevide_right_margin_base
						- adjustRight + adjustLeft, pincevide_bottom_margin_base
						- adjustBottom + adjustTop);
				pincevide.setLayoutParams(layoutParams);

				int adjustRotationLeft = sharedPref.getInt(
						"pincevide_rotation_gauche", 0);
				int adjustRotationRight = sharedPref.getInt(
						"pincevide_rotation_droit", 0);
				pincevide_rotation_base = pincevide.getRotation();
				pincevide.setRotation(pincevide_rotation_base
						- adjustRotationLeft + adjustRotationRight);
				// // resize image
				int adjustResizeWidth = sharedPref.getInt(
						"pincevide_resize_width", 0);
				int adjustResizeHeight = sharedPref.getInt(
						"pincevide_resize_height", 0);
				pincevide_width_base = imageView4.getLayoutParams().width;
				pincevide_height_base = imageView4.getLayoutParams().height;

				imageView4.getLayoutParams().height = pincevide_height_base
						+ adjustResizeHeight;
				imageView4.getLayoutParams().width = pincevide_width_base
						+ adjustResizeWidth;

				this.pincevide_visibility = sharedPref.getInt(
						"pincevide_visibility", -1);
				if (this.pincevide_visibility != -1)
					pincevide.setVisibility(this.pincevide_visibility);

		}
		
		try{
			pince1 = (LinearLayout) findViewById(R.id.pince1);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		if (pince1 != null) {

				// //position sur l'image//
				int adjustLeft = sharedPref.getInt("pince1_left_margin", 0);
				int adjustRight = sharedPref.getInt("pince1_right_margin", 0);
				int adjustBottom = sharedPref
						.getInt("pince1_bottom_margin", 0);
				int adjustTop = sharedPref.getInt("pince1_top_margin", 0);
				LayoutParams layoutParams = (LayoutParams) pince1
						.getLayoutParams();
				pince1_left_margin_base = layoutParams.leftMargin;
				pince1_right_margin_base = layoutParams.rightMargin;
				pince1_bottom_margin_base = layoutParams.bottomMargin;
				pince1_top_margin_base = layoutParams.topMargin;
				layoutParams.setMargins(pince1_left_margin_base - adjustLeft
						+ adjustRight, pince1_top_margin_base
						- adjustTop + adjustBottom, pince1_right_margin_base
						- adjustRight + adjustLeft, pince1_bottom_margin_base
						- adjustBottom + adjustTop);
				pince1.setLayoutParams(layoutParams);

				int adjustRotationLeft = sharedPref.getInt(
						"pince1_rotation_gauche", 0);
				int adjustRotationRight = sharedPref.getInt(
						"pince1_rotation_droit", 0);
				pince1_rotation_base = pince1.getRotation();
				pince1.setRotation(pince1_rotation_base
						- adjustRotationLeft + adjustRotationRight);
				// // resize image
				int adjustResizeWidth = sharedPref.getInt(
						"pince1_resize_width", 0);
				int adjustResizeHeight = sharedPref.getInt(
						"pince1_resize_height", 0);
				pince1_width_base = imageView4.getLayoutParams().width;
				pince1_height_base = imageView4.getLayoutParams().height;

				imageView4.getLayoutParams().height = pince1_height_base
						+ adjustResizeHeight;
				imageView4.getLayoutParams().width = pince1_width_base
						+ adjustResizeWidth;

				this.pince1_visibility = sharedPref.getInt(
						"pince1_visibility", -1);
				if (this.pince1_visibility != -1)
					pince1.setVisibility(this.pince1_visibility);

		}
		
		try{
			pince2 = (LinearLayout) findViewById(R.id.pince2);
		}catch(Exception ex){
			ex.printStackTrace();
		}
			
		if (pince2 != null) {

				// //position sur l'image//
				int adjustLeft = sharedPref.getInt("pince2_left_margin", 0);
				int adjustRight = sharedPref.getInt("pince2_right_margin", 0);
				int adjustBottom = sharedPref
						.getInt("pince2_bottom_margin", 0);
				int adjustTop = sharedPref.getInt("pince2_top_margin", 0);
				LayoutParams layoutParams = (LayoutParams) pince2
						.getLayoutParams();
				pince2_left_margin_base = layoutParams.leftMargin;
				pince2_right_margin_base = layoutParams.rightMargin;
				pince2_bottom_margin_base = layoutParams.bottomMargin;
				pince2_top_margin_base = layoutParams.topMargin;
				layoutParams.setMargins(pince2_left_margin_base - adjustLeft
						+ adjustRight, pince2_top_margin_base
						- adjustTop + adjustBottom, pince2_right_margin_base
						- adjustRight + adjustLeft, pince2_bottom_margin_base
						- adjustBottom + adjustTop);
				pince2.setLayoutParams(layoutParams);

				int adjustRotationLeft = sharedPref.getInt(
						"pince2_rotation_gauche", 0);
				int adjustRotationRight = sharedPref.getInt(
						"pince2_rotation_droit", 0);
				pince2_rotation_base = pince2.getRotation();
				pince2.setRotation(pince2_rotation_base
						- adjustRotationLeft + adjustRotationRight);
				// // resize image
				int adjustResizeWidth = sharedPref.getInt(
						"pince2_resize_width", 0);
				int adjustResizeHeight = sharedPref.getInt(
						"pince2_resize_height", 0);
				pince2_width_base = imageView4.getLayoutParams().width;
				pince2_height_base = imageView4.getLayoutParams().height; 

				imageView4.getLayoutParams().height = pince2_height_base
						+ adjustResizeHeight;
				imageView4.getLayoutParams().width = pince2_width_base
						+ adjustResizeWidth;

				this.pince2_visibility = sharedPref.getInt(
						"pince2_visibility", -1);
				if (this.pince2_visibility != -1)
					pince2.setVisibility(this.pince2_visibility);
			}
		
		try{
			pince3 = (LinearLayout) findViewById(R.id.pince3);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		if (pince3 != null) {

				// //position sur l'image//
				int adjustLeft = sharedPref.getInt("pince3_left_margin", 0);
				int adjustRight = sharedPref.getInt("pince3_right_margin", 0);
				int adjustBottom = sharedPref
						.getInt("pince3_bottom_margin", 0);
				int adjustTop = sharedPref.getInt("pince3_top_margin", 0);
				LayoutParams layoutParams = (LayoutParams) pince3
						.getLayoutParams();
				pince3_left_margin_base = layoutParams.leftMargin;
				pince3_right_margin_base = layoutParams.rightMargin;
				pince3_bottom_margin_base = layoutParams.bottomMargin;
				pince3_top_margin_base = layoutParams.topMargin;
				layoutParams.setMargins(pince3_left_margin_base - adjustLeft
						+ adjustRight, pince3_top_margin_base
						- adjustTop + adjustBottom, pince3_right_margin_base
						- adjustRight + adjustLeft, pince3_bottom_margin_base
						- adjustBottom + adjustTop);
				pince3.setLayoutParams(layoutParams);

				int adjustRotationLeft = sharedPref.getInt(
						"pince3_rotation_gauche", 0);
				int adjustRotationRight = sharedPref.getInt(
						"pince3_rotation_droit", 0);
				pince3_rotation_base = pince3.getRotation();
				pince3.setRotation(pince3_rotation_base
						- adjustRotationLeft + adjustRotationRight);
				// // resize image
				int adjustResizeWidth = sharedPref.getInt(
						"pince3_resize_width", 0);
				int adjustResizeHeight = sharedPref.getInt(
						"pince3_resize_height", 0);
				pince3_width_base = imageView4.getLayoutParams().width;
				pince3_height_base = imageView4.getLayoutParams().height;

				imageView4.getLayoutParams().height = pince3_height_base
						+ adjustResizeHeight;
				imageView4.getLayoutParams().width = pince3_width_base
						+ adjustResizeWidth;

				this.pince3_visibility = sharedPref.getInt(
						"pince3_visibility", -1);
				if (this.pince3_visibility != -1)
					pince3.setVisibility(this.pince3_visibility);

		
		}
		
		try{
			pince4 = (LinearLayout) findViewById(R.id.pince4);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		if (pince4 != null) {

				// //position sur l'image//
				int adjustLeft = sharedPref.getInt("pince4_left_margin", 0);
				int adjustRight = sharedPref.getInt("pince4_right_margin", 0);
				int adjustBottom = sharedPref
						.getInt("pince4_bottom_margin", 0);
				int adjustTop = sharedPref.getInt("pince4_top_margin", 0);
				LayoutParams layoutParams = (LayoutParams) pince4
						.getLayoutParams();
				pince4_left_margin_base = layoutParams.leftMargin;
				pince4_right_margin_base = layoutParams.rightMargin;
				pince4_bottom_margin_base = layoutParams.bottomMargin;
				pince4_top_margin_base = layoutParams.topMargin;
				layoutParams.setMargins(pince4_left_margin_base - adjustLeft
						+ adjustRight, pince4_top_margin_base
						- adjustTop + adjustBottom, pince4_right_margin_base
						- adjustRight + adjustLeft, pince4_bottom_margin_base
						- adjustBottom + adjustTop);
				pince4.setLayoutParams(layoutParams);

				int adjustRotationLeft = sharedPref.getInt(
						"pince4_rotation_gauche", 0);
				int adjustRotationRight = sharedPref.getInt(
						"pince4_rotation_droit", 0);
				pince4_rotation_base = pince4.getRotation();
				pince4.setRotation(pince4_rotation_base
						- adjustRotationLeft + adjustRotationRight);
				// // resize image
				int adjustResizeWidth = sharedPref.getInt(
						"pince4_resize_width", 0);
				int adjustResizeHeight = sharedPref.getInt(
						"pince4_resize_height", 0);
				pince4_width_base = imageView4.getLayoutParams().width;
				pince4_height_base = imageView4.getLayoutParams().height;

				imageView4.getLayoutParams().height = pince4_height_base
						+ adjustResizeHeight;
				imageView4.getLayoutParams().width = pince4_width_base
						+ adjustResizeWidth;

				this.pince4_visibility = sharedPref.getInt(
						"pince4_visibility", -1);
				if (this.pince4_visibility != -1)
					pince4.setVisibility(this.pince4_visibility);

		}

		// blackW is cleared at the end of every creation of this screen.
		final SharedPreferences.Editor editor = sharedPref.edit();

		editor.putBoolean("blackW", false);
		editor.apply();
	}
}
