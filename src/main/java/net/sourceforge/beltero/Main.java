/*
 * Runs the photobooth home screen. onCreate reads the default shared preferences to choose the
 * layout, the background picture or theme, the logo, the title style, the orientation and which
 * buttons appear, then wires the buttons and hardware keys to the photo, video, gallery, settings
 * and exit actions. Camera actions pass two gates in order, controlPermissionAvailale and then
 * SdcardOk, and stop as soon as either returns false. The action waiting on a permission request
 * is remembered in the asked_pending_type preference so onRequestPermissionsResult can resume it
 * after a grant, while onActivityResult stores the storage folder picked in the chooser that
 * SdcardOk opens. An optional full wake lock is held from creation until exit, settings or
 * destruction, and both settings and exit can require the admin password.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import helpers.BitmapTools;
import helpers.FontList;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The view fields are filled by findViewById in onCreate after setContentView, so they are null
 * before that point; the click listeners created there are the only other code that touches them.
 */
public class Main extends Activity {
     RelativeLayout conteneur;
     ImageButton btnPhoto;
     ImageButton btnParametre;
     ImageButton switch_theme;
     ImageButton btnGallery; 
     ImageButton quitter;
     ImageButton btnvideo;
     TextView titre_page;

	 /**
	  * Self reference set first thing in onCreate so the anonymous listeners and dialogs below can
	  * pass this activity where a Context or Activity is needed.
	  */
	 Activity act;

	/**
	 * Whether settings and exit must go through the admin password dialog; read in onCreate and
	 * read again by the exit button at click time.
	 */
	private boolean password;
	/**
	 * Whether a full wake lock was requested; every release path tests this flag before calling
	 * release on wakeLock.
	 */
	private boolean wake;
	/**
	 * Stays null unless onCreate found the wake preference on and acquired the lock.
	 */
	PowerManager.WakeLock wakeLock = null;
	private final static String TAG ="Main";
	/**
	 * Maps the screen size class to a default title text size in sp, as a string because
	 * pref_text_size is stored as a string; for example a normal phone screen gives "30", and an
	 * undefined size class falls to "40" like a large screen.
	 */
	private static String getSizeDefault(Context context){
		int screenSize = context.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;

		String defaultSize;
		switch(screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				defaultSize="40";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				defaultSize="30";
				break;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				defaultSize="20";
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				defaultSize="50";
				break;
			default:
				defaultSize="40";
		}
		return defaultSize;
	}

	/**
	 * Same size mapping as getSizeDefault but as an int, so a theme's relative TextSize can be
	 * added to it arithmetically.
	 */
	private static int getSizeDefaultInt(Context context){
		int screenSize = context.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;

		int defaultSize;
		switch(screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				defaultSize=40;
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				defaultSize=30;
				break;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				defaultSize=20;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				defaultSize=50;
				break;
			default:
				defaultSize=40;
		}
		return defaultSize;
	}
	/**
	 * Counts the app as freshly installed when the package's first-install time equals its
	 * last-update time, which stays true until the first update is installed; if the lookup of its
	 * own package fails it also answers true.
	 */
	public static boolean isFirstInstall(Context context){
		try {
			if((context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime)
					== (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime))
				return true;
			else return false;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return true;
		}
	}
	/**
	 * Gives the opposite answer to isFirstInstall, except that a failed package lookup gives false
	 * here as well.
	 */
	public static boolean isInstallFromUpdate(Context context){
		try {
			if((context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime)
					== (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime))
				return false;
			else return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}

	}
	

	/**
	 * Builds the home screen from preferences in a fixed order: one-time splash, session flags,
	 * wake lock, layout, background, logo, orientation, title, buttons, and finally an optional
	 * jump straight to a camera screen.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		 act=this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build()); // no file-URI rule: the share, print and media broadcasts hand file:// URIs
		}

		// first_time defaults to true, so the splash opens only while the key is absent; it is
		// written false with a synchronous commit before the splash starts, so later creations
		// skip it.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		first_time = prefs.getBoolean("first_time", true);
		if(first_time){
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("first_time", false);
				editor.commit();
				Intent intent = new Intent(getApplicationContext(), Splash.class);
				startActivity(intent);
			}

		}
		
		 AppRater.app_launched(this);
		 
		 // These session flags are reset every time the home screen is created: blackW and
		 // printing_progress off, stop_auto_back_to_main on.
		 SharedPreferences sharedPref =PreferenceManager.getDefaultSharedPreferences(this);
		 SharedPreferences.Editor editor = sharedPref.edit();
		 editor.putBoolean("blackW", false);
		 editor.apply();

		editor.putBoolean("printing_progress", false);
		editor.apply();

		 editor.putBoolean("stop_auto_back_to_main", true);
		 editor.apply();
		 // The wake and password flags are read once here; the exit button reads them again, while
		 // OpenSetting relies on these values.
		 wake = prefs.getBoolean("preference_wake_force", false);

		 password = prefs.getBoolean("preference_option_password", false);
		// "@null" is the sentinel this class uses for an unset string preference; the video
		// maximum duration is seeded with 15 only when the key is absent, so a user value is never
		// overwritten.
		if(prefs.getString("preference_video_max_duration","@null").equals("@null")) {
			editor.putString("preference_video_max_duration", "15");
			editor.apply();
		}
		 // The wake lock is acquired without a timeout and is only released on exit, when
		 // opening settings or when this instance is destroyed (recreated, for one).
		 if(wake)
		 {
			 // FULL_WAKE_LOCK keeps the screen and keyboard lit; the lock is acquired without a
			 // timeout.
			 PowerManager powerManager = ( PowerManager ) getSystemService( Context.POWER_SERVICE );
			 wakeLock = powerManager.newWakeLock( PowerManager.FULL_WAKE_LOCK, "My Lock" );
			 wakeLock.acquire();
		 }

		// path holds a built-in theme name, full_path a file path to a custom background picture
		// and fullPath a content URI for that same picture; each uses the "@null" sentinel when
		// unset.
		String path = prefs.getString("backround_home_theme","@null");
		final  String fullPath = prefs.getString("backround_location_uri","@null");
		final String full_path = prefs.getString("backround_location","@null");
        String theme = prefs.getString("preference_apparence_general", "0");
		 String theme_selected = "theme1";
        // super.onCreate runs before setContentView and the findViewById calls that follow; the
        // preference reads above do not depend on it.
        super.onCreate(savedInstanceState);
        helpers.InternetChancgeReceiver.register(this); // sends the queued mails when the network comes back
        // Appearance value 0 selects the dark layout and theme6 as the fallback theme; any other
        // number keeps theme1 and the light layout. The value must parse as an integer.
        if (Integer.parseInt(theme)==0)
        {
        	theme_selected="theme6";
            this.setContentView(R.layout.main_dark);
		}else{
			this.setContentView(R.layout.main);
		}
		conteneur = findViewById(R.id.conteneur);
		// With neither a theme nor a custom picture stored, the fallback theme is put in the
		// editor and used as path, so the theme branch below runs and its apply stores it.
		if (path.equals("@null") && full_path.equals("@null")) 
		{
			editor.putString("backround_home_theme",theme_selected);
			path=theme_selected;
		}
		// A custom picture is used only when no theme name is set. Presence is tested on the
		// file-path key; on API 29+ the image is loaded from the separately stored content URI
		// when there is one (a settings file restores only the path), else from the path.
		if(!full_path.equals("@null") && path.equals("@null")){
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				Uri uri;
				// Screen width and height in pixels; Picasso resizes and centre-crops the picture
				// to exactly fill them, so a large photo is not decoded at full size.
				int screen_X = getWindowManager().getDefaultDisplay().getWidth();
				int screen_Y = getWindowManager().getDefaultDisplay().getHeight();
				// Above API 28 the stored content URI wins when present; otherwise, or on older
				// versions, the file path is wrapped as a file URI.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !fullPath.equals("@null")) {
					uri = Uri.parse(fullPath);
				}else{
					uri = Uri.fromFile(new File(full_path));
				}
				// An off-screen ImageView receives the decoded image, and on success its drawable
				// becomes the container background; setBackgroundDrawable covers versions before
				// Jelly Bean, where setBackground is not available.
				final ImageView img= new ImageView(this);
				Picasso.get().load(uri)
						.resize(screen_X, screen_Y)
						.centerCrop()
						.into(img, new Callback() {
							@Override
							public void onSuccess() {
								if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
									conteneur.setBackgroundDrawable(img.getDrawable());
								else
									conteneur.setBackground(img.getDrawable());
								}

							@Override
							public void onError(Exception e) {
								// A failed load only shows a toast; the layout's own background
								// stays in place.
								Toast.makeText(getApplicationContext(),
										getApplicationContext().getResources().getString(R.string.error_loading_background), Toast.LENGTH_LONG).show();
							}
						});
			} catch (Exception e) {
			}
		}
		else
		{
			if(!path.equals("@null"))
			 {
				// Theme turns the name into a background drawable plus text defaults. Each default
				// is copied to preferences only when the user has not customised it, a *_modif
				// value of 0 meaning no user change; Colorid 0 and Fontid -1 mean the theme sets
				// none.
				Theme theme2=new Theme(path);
                                 
		        conteneur.setBackgroundResource(theme2.drawable_background);
		        int custom_color = prefs.getInt("text_color_modif", 0);
		        int custom_font = prefs.getInt("text_font_modif", 0);
		        int custom_text_size = prefs.getInt("pref_text_size_modif", 0);
		        if(theme2.Colorid!=0 && custom_color==0)
			     editor.putInt("text_color",theme2.Colorid);
		        if (theme2.Fontid!=-1 && custom_font==0)
			      editor.putString("yourPref",""+theme2.Fontid);
		        // The theme's TextSize is an offset on the screen default; for example an offset
		        // of 10 on a normal screen stores "40" as pref_text_size.
		        if ( custom_text_size==0)
			      editor.putString("pref_text_size",""+(theme2.TextSize+getSizeDefaultInt(act)));
		        // Only orientation values 0 and 1 are copied; any other theme value leaves the
		        // stored orientation as it was.
		        if (theme2.oriantation==0||theme2.oriantation==1)
			      editor.putInt("pref_text_oriantation",theme2.oriantation);
					// The custom picture path is dropped whenever a theme is applied, so the theme
					// stays the only stored background source.
					editor.remove("backround_location");
				editor.apply();



			 }

	    	 
	    }
    
		
		ImageView img_logo_page;
		TextView text_page;
		LinearLayout layout;

		img_logo_page=findViewById(R.id.logo_page);
		text_page=findViewById(R.id.titre_page);
		layout=findViewById(R.id.logo_zone);
		// With the logo switched off, the text title shows on a tinted strip; with it on, the logo
		// image shows over a transparent strip and the title text is hidden.
		Boolean activate_switch_logo_main = prefs.getBoolean("switch_logo_main", true);
		Boolean custom_main_logo_activate = prefs.getBoolean("custom_logo_main_activate", false);
			if(activate_switch_logo_main==false)
			{
				img_logo_page.setVisibility(View.GONE);
				text_page.setVisibility(View.VISIBLE);
				layout.setBackgroundColor(getResources().getColor(R.color.transparence_player));
			}
			else
				{
				img_logo_page.setVisibility(View.VISIBLE);
				text_page.setVisibility(View.GONE);
				layout.setBackgroundColor(getResources().getColor(R.color.transparent));
			
				}
		
		 // A custom logo replaces the layout image only when a path is stored and the custom-logo
		 // switch is on; like the background, API 29 and later prefer the stored content URI when
		 // one exists.
		 String original_main_logo_uri = prefs.getString("logo_main_custom_uri", "@null");
		 String original_main_logo = prefs.getString("logo_main_custom", "@null");

			if(!original_main_logo.equals("@null") && custom_main_logo_activate) {
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !original_main_logo_uri.equals("@null")) Glide.with(getApplicationContext()).load(Uri.parse(original_main_logo_uri)).centerCrop().into(img_logo_page);
				else Glide.with(getApplicationContext()).load(Uri.fromFile(new File(original_main_logo))).centerCrop().into(img_logo_page);
			}
	// Stored orientation 0 means portrait and any other value landscape; the force-portrait switch
	// overrides whatever a theme or the user stored.
	int screenOrientation = prefs.getInt("pref_text_oriantation", 0);
	Boolean force_portrait_on_home_screen = prefs.getBoolean("force_portrait_on_home_screen",false);
		if(force_portrait_on_home_screen) screenOrientation=0;
	if(screenOrientation==0)
		  		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			  	else
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	// title text
        this.titre_page=this.findViewById(R.id.titre_page);
        // The title defaults to "Photobooth mini"; a text colour of 0 means the layout's colour is
        // kept.
        String custom_text_titre=prefs.getString("title_main_page","Photobooth mini");
		int custom_text_color=0;
		int custom_text_size=0;
		// If pref_text_size is not a number, the exception skips the colour step as well and
		// custom_text_size stays 0 for setTextSize below.
		try {
			custom_text_color= prefs.getInt("text_color", 0);
			custom_text_size=Integer.parseInt(prefs.getString("pref_text_size",getSizeDefault(act)));
			if (custom_text_color!=0)
				this.titre_page.setTextColor(custom_text_color);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
	this.titre_page.setTextSize(TypedValue.COMPLEX_UNIT_SP,custom_text_size);
		int custom_text_font=0;
        // yourPref holds a 1-based index into FontList's items, with 0 meaning the layout font;
        // for example 3 loads the third entry from the fonts folder in assets. The default "1"
        // picks the first font.
        custom_text_font=Integer.parseInt(prefs.getString("yourPref","1"));
		if (custom_text_font!=0) {
			FontList fl=new FontList();
			Typeface mySpannableFont = Typeface.createFromAsset(getAssets(), "fonts/"+fl.mItems.get(custom_text_font-1));
			this.titre_page.setTypeface(mySpannableFont);
		}
	this.titre_page.setText(custom_text_titre);
		// A blank or whitespace-only title hides the title view and tints the strip the same way
		// as when the logo is switched off.
		if(custom_text_titre.trim().isEmpty()) {
			this.titre_page.setVisibility(View.GONE);
			layout.setBackgroundColor(getResources().getColor(R.color.transparence_player));
		}
	// Each button gets its icon from LoadCustomIcon before its listener is attached.
	btnPhoto =findViewById(R.id.btnPhoto);
		BitmapTools.LoadCustomIcon(this,"icon_main_photo",btnPhoto);
		EditMain.placePhotoButton(prefs, btnPhoto); // as the home-screen editor left it
		btnPhoto.setOnClickListener(new View.OnClickListener(){
            @Override
                                        public void onClick(View v) {

                // The preference is read at click time; with ask_mails_info on, the contact form
                // comes first and the camera opens only once its fields pass validation.
                if(PreferenceManager.getDefaultSharedPreferences(act).getBoolean("ask_mails_info",false)==true)
                    OpenDialogMailInfoLandscape();
                else
			OpenCameraPhoto();
                                                                             }
		}
			);

		quitter=this.findViewById(R.id.quitter);
		BitmapTools.LoadCustomIcon(this,"icon_main_exit",quitter);
	// The preferences are read again at click time, so a change made since creation takes effect.
	// Without a password the wake lock is released before the activity finishes.
	quitter.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
				wake = prefs.getBoolean("preference_wake_force", false);
				password = prefs.getBoolean("preference_option_password", false);
			if (password)
				showDialogExit();
				else {
					if(wake)
						wakeLock.release();
					Main.this.finish();
				}
							
		}
	}
			);
		
		
		// This button opens AllCustomSettings directly, without the permission or password gates
		// used by OpenSetting.
		switch_theme=this.findViewById(R.id.switch_theme);
		BitmapTools.LoadCustomIcon(this,"icon_main_switch",switch_theme);
	switch_theme.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),
								AllCustomSettings.class);
			startActivity(intent);

		}


	}
		);
    
		// The video button goes through OpenCameraVideo, so it faces the same permission and
		// storage gates as the photo button.
		btnvideo =findViewById(R.id.btnvideo);
		BitmapTools.LoadCustomIcon(this,"icon_main_video",btnvideo);
	btnvideo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					
				 	OpenCameraVideo();
					}
				
		}
			);
		
		
		// The settings button goes through OpenSetting, so its permission gate and password dialog
		// apply.
		btnParametre =findViewById(R.id.btnParametre);
		BitmapTools.LoadCustomIcon(this,"icon_main_settings",btnParametre);
	btnParametre.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					
				 		OpenSetting();
						
					}
				
		}
			);
		
		
		// The gallery button goes through OpenGallery, which applies only the gallery permission
		// gate.
		btnGallery=findViewById(R.id.btnGallery);
		BitmapTools.LoadCustomIcon(this,"icon_main_galerie",btnGallery);
	btnGallery.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		         	OpenGallery();	
						
				}
				
		}
			);
		{
			// Every activate_* switch defaults to true, so a button shows unless it is turned off;
			// switch_theme can be hidden by either of two keys.
			SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			if(!spref.getBoolean("activate_video_main", true))
				btnvideo.setVisibility(ImageButton.GONE);
			if(!spref.getBoolean("activate_switch_theme_main", true))
				switch_theme.setVisibility(ImageButton.GONE);
			if(!spref.getBoolean("activate_gallery_main", true)) {
				btnGallery.setVisibility(ImageButton.GONE);

			}
			if(!spref.getBoolean("activate_photo_main", true)) {

				btnPhoto.setVisibility(ImageButton.GONE);

			}
			// A disabled settings button is not hidden: it only gets the b0 drawable, and its
			// click listener stays attached.
			if(!spref.getBoolean("activate_parametre_main", true))
			{
				btnParametre.setImageDrawable(this.getResources().getDrawable(R.drawable.b0));
			}

			if(!spref.getBoolean("activate_exit_main", true)) {
				quitter.setVisibility(ImageButton.GONE);
				
			}
			
			if(!spref.getBoolean("activate_switch_main", true)) {
				switch_theme.setVisibility(ImageButton.GONE);
				
			}

				// When the camera screen serves as home, Main forwards straight to it unless
				// back_from_camera_screen is set; the flag is cleared in both cases, so the next
				// creation forwards again.
				if (spref.getBoolean("preference_camera_photo_screen_as_main_screen",false)) {
					if(!spref.getBoolean("back_from_camera_screen",false)) {
						String preference_camera = spref.getString("preference_camera", "0");
						int preference_camera_int = Integer.parseInt(preference_camera);
						Log.i(TAG, "preference_camera_int=" + preference_camera_int);
						// Camera choice 2 starts MainPhotoUsbCam, 3 starts MainPhotoDslr and any
						// other value starts MainPhoto; the same mapping appears in
						// OpenCameraPhoto, OpenCameraVideo and onRestart.
						if (preference_camera_int == 2) {

							Intent intent = new Intent(getApplicationContext(), MainPhotoUsbCam.class);


							startActivity(intent);

						} else if(preference_camera_int == 3){

							Intent intent = new Intent(getApplicationContext(), MainPhotoDslr.class);

							startActivity(intent);

                        }
						else {

							Intent intent = new Intent(getApplicationContext(), MainPhoto.class);

							startActivity(intent);

						}
					}
					SharedPreferences.Editor speditor = spref.edit();
					speditor.putBoolean("back_from_camera_screen",false);
					speditor.apply();
				}

		}
		
	
    }

	/**
	 * Builds a vertical contact form with a required email field and up to three extra text
	 * fields, each added only when its activate_info_mail_labelN switch is on. The answers are
	 * stored before the photo screen opens.
	 */
	private void OpenDialogMailInfo() {
		final SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String namePop = pref.getString("pop_info_title", getApplicationContext().getResources().getString(R.string.mail_info_screen_default_title));
		String labelNameEmail=pref.getString("pop_info_email_label", getApplicationContext().getResources().getString(R.string.email_dialog_title));
		TextView textView1 = new TextView(this);
		textView1.setText(labelNameEmail);
		final EditText email_input = new EditText(this);
		final EditText txtLabel1 = new EditText(this);
		final EditText txtLabel2 = new EditText(this);
		final EditText txtLabel3 = new EditText(this);

		 LinearLayout linearLayout = new LinearLayout(this);
		                    linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(textView1);
		linearLayout.addView(email_input);
		TextView labelText1;
		if(pref.getBoolean("activate_info_mail_label1",false)) {
			labelText1= new TextView(this);
			labelText1.setText(pref.getString("info_mail_label1_title", getApplicationContext().getResources().getString(R.string.activate_info_label1)));
			 linearLayout.addView(labelText1);
			 linearLayout.addView(txtLabel1);
		}
		TextView labelText2;
		if(pref.getBoolean("activate_info_mail_label2",false)) {
			labelText2= new TextView(this);
			labelText2.setText(pref.getString("info_mail_label2_title", getApplicationContext().getResources().getString(R.string.activate_info_label2)));
			linearLayout.addView(labelText2);
			linearLayout.addView(txtLabel2);
		}
			TextView labelText3;
		if(pref.getBoolean("activate_info_mail_label3",false)) {
			labelText3= new TextView(this);
			labelText3.setText(pref.getString("info_mail_label3_title", getApplicationContext().getResources().getString(R.string.activate_info_label3)));
			linearLayout.addView(labelText3);
			linearLayout.addView(txtLabel3);
		}

			// The red error line stays hidden until a validation step fails; it then shows the
			// name of the first empty field.
			final TextView error_info = new TextView(this);
			linearLayout.addView(error_info);
                error_info.setTextColor(Color.parseColor("#FF0000"));
                error_info.setVisibility(View.GONE);

			// The confirm listener checks the email first and then each enabled field in order; it
			// shows only the first failure and leaves the dialog open, so the user can correct the
			// entry and confirm again.
			final SweetAlertDialog dialog = new SweetAlertDialog(this,SweetAlertDialog.NORMAL_TYPE);

			dialog.setTitleText(namePop)
					.setConfirmText("OK")
					.setCustomView(linearLayout)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							SharedPreferences pref2= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							// Spaces are stripped from the email before the check; only emptiness
							// is tested, not the address format.
							String email = email_input.getText().toString().replaceAll(" ","");
							if(email.isEmpty())
							{
								String labelNameEmail2=pref2.getString("pop_info_email_label", getApplicationContext().getResources().getString(R.string.email_dialog_title));
								error_info.setText(labelNameEmail2+" "+ getApplicationContext().getResources().getString(R.string.input_empty));
								error_info.setVisibility(View.VISIBLE);
							}else{
								if(pref2.getBoolean("activate_info_mail_label1",false) && (txtLabel1.getText().toString().isEmpty()))
								{
									String labelNameEmail1=pref2.getString("info_mail_label1_title", getApplicationContext().getResources().getString(R.string.activate_info_label1));
									error_info.setText(labelNameEmail1+" "+ getApplicationContext().getResources().getString(R.string.input_empty));
									error_info.setVisibility(View.VISIBLE);
								}else
								if(pref2.getBoolean("activate_info_mail_label2",false) && (txtLabel2.getText().toString().isEmpty()))
								{
									String labelNameEmail2=pref2.getString("info_mail_label2_title", getApplicationContext().getResources().getString(R.string.activate_info_label2));
									error_info.setText(labelNameEmail2+" "+ getApplicationContext().getResources().getString(R.string.input_empty));
									error_info.setVisibility(View.VISIBLE);
								}else
								if(pref2.getBoolean("activate_info_mail_label3",false) && (txtLabel3.getText().toString().isEmpty()))
								{
									String labelNameEmail3=pref2.getString("info_mail_label3_title", getApplicationContext().getResources().getString(R.string.activate_info_label3));
									error_info.setText(labelNameEmail3+" "+ getApplicationContext().getResources().getString(R.string.input_empty));
									error_info.setVisibility(View.VISIBLE);
								}else{
									// The answers are committed synchronously, so they are stored
									// before OpenCameraPhoto starts the camera screen, and the
									// dialog is dismissed only after that call.
									SharedPreferences.Editor editor = pref2.edit();
									editor.putString("email_info_input", email);
									if(pref2.getBoolean("activate_info_mail_label1",false)) editor.putString("info_mail_label1", txtLabel1.getText().toString());
									if(pref2.getBoolean("activate_info_mail_label2",false)) editor.putString("info_mail_label2", txtLabel2.getText().toString());
									if(pref2.getBoolean("activate_info_mail_label3",false)) editor.putString("info_mail_label3", txtLabel3.getText().toString());
									editor.commit();

									

									OpenCameraPhoto();
									sweetAlertDialog.dismiss();

								}

							}
						}
					})
					.show();
		
	}

	/**
	 * Same form and checks as OpenDialogMailInfo, laid out as right-aligned label and field rows
	 * for landscape, plus an optional consent checkbox that must be ticked; the email label
	 * defaults to "E-mail?".
	 */
	private void OpenDialogMailInfoLandscape() {
		final SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String namePop = pref.getString("pop_info_title", getApplicationContext().getResources().getString(R.string.mail_info_screen_default_title));
		String labelNameEmail=pref.getString("pop_info_email_label", "E-mail?");
		TextView textView = new TextView(this);
		final CheckBox checkbox=new CheckBox(this);
		textView.setText(labelNameEmail);
		final EditText email_input = new EditText(this);

		final LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout linearLayout1 = new LinearLayout(this);
		LinearLayout linearLayout2 = new LinearLayout(this);
		LinearLayout linearLayout3 = new LinearLayout(this);
		LinearLayout linearLayout4 = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout4.setOrientation(LinearLayout.HORIZONTAL);

		// getDimension returns pixels. Each field is given the width minus width/2.5, which is 60
		// percent of it; for example a 500 px alert width gives 300 px fields.
		Float TotalDp = getResources().getDimension(R.dimen.alert_width);
		linearLayout1.addView(textView);
		linearLayout1.addView(email_input);
		// getLayoutParams is set only once the view has been added to a parent, so each width and
		// margin change follows its addView.
		email_input.getLayoutParams().width=new Double(TotalDp-(TotalDp/2.5)).intValue();
		((LinearLayout.LayoutParams)textView.getLayoutParams()).setMargins(0, 0, 10, 0);

		linearLayout.addView(linearLayout1);
		linearLayout1.setGravity(Gravity.RIGHT);

		TextView labelText1;
		// Each extra field is created even when its switch is off, so the confirm listener can
		// refer to it; its text is read only when the switch is on.
		EditText txtLabel1=new EditText(this);
		if(pref.getBoolean("activate_info_mail_label1",false)) {
			labelText1= new TextView(this);
			labelText1.setText(pref.getString("info_mail_label1_title", getApplicationContext().getResources().getString(R.string.activate_info_label1)));
			linearLayout2.addView(labelText1);
			linearLayout2.addView(txtLabel1);
			txtLabel1.getLayoutParams().width=new Double(TotalDp-(TotalDp/2.5)).intValue();
			((LinearLayout.LayoutParams)labelText1.getLayoutParams()).setMargins(0, 0, 10, 0);
			linearLayout.addView(linearLayout2);
			linearLayout2.setGravity(Gravity.RIGHT);

		}
		TextView labelText2;
		EditText txtLabel2=new EditText(this);
		if(pref.getBoolean("activate_info_mail_label2",false)) {
			labelText2= new TextView(this);
			labelText2.setText(pref.getString("info_mail_label2_title", getApplicationContext().getResources().getString(R.string.activate_info_label2)));
			linearLayout3.addView(labelText2);
			linearLayout3.addView(txtLabel2);
			txtLabel2.getLayoutParams().width=new Double(TotalDp-(TotalDp/2.5)).intValue();
			((LinearLayout.LayoutParams)labelText2.getLayoutParams()).setMargins(0, 0, 10, 0);
			linearLayout.addView(linearLayout3);
			linearLayout3.setGravity(Gravity.RIGHT);

		}
		TextView labelText3;
		EditText txtLabel3=new EditText(this);
		if(pref.getBoolean("activate_info_mail_label3",false)) {
			labelText3= new TextView(this);
			labelText3.setText(pref.getString("info_mail_label3_title", getApplicationContext().getResources().getString(R.string.activate_info_label3)));

			linearLayout4.addView(labelText3);
			linearLayout4.addView(txtLabel3);
			txtLabel3.getLayoutParams().width=new Double(TotalDp-(TotalDp/2.5)).intValue();
			((LinearLayout.LayoutParams)labelText3.getLayoutParams()).setMargins(0, 0, 10, 0);

			linearLayout.addView(linearLayout4);
			linearLayout4.setGravity(Gravity.RIGHT);

		}

		//check box
        final LinearLayout linearLayout5 = new LinearLayout(this);
		linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
		if(pref.getBoolean("activate_info_mail_checkbox",false)) {
                TextView labelCheckbox = new TextView(this);
                labelCheckbox.setText(pref.getString("info_mail_checkbox_title", getApplicationContext().getResources().getString(R.string.checkbox_info_mail_default_title)));

                // The checkbox label takes the width minus width/3.8; for example 500 px gives 368
                // px after the int conversion drops the fraction.
                linearLayout5.addView(checkbox);
                linearLayout5.addView(labelCheckbox);

                ((LinearLayout.LayoutParams) labelCheckbox.getLayoutParams()).width=new Double(TotalDp-(TotalDp/3.8)).intValue();
                ((LinearLayout.LayoutParams) labelCheckbox.getLayoutParams()).setMargins(0, 0, 10, 0);
                ((LinearLayout.LayoutParams) checkbox.getLayoutParams()).setMargins(0, 20, 10, 0);
                linearLayout.addView(linearLayout5);
                linearLayout5.setGravity(Gravity.LEFT);
        }

			final TextView error_info = new TextView(this);
			linearLayout.addView(error_info);
                error_info.setTextColor(Color.parseColor("#FF0000"));
                error_info.setVisibility(View.GONE);

			final SweetAlertDialog dialog = new SweetAlertDialog(this,SweetAlertDialog.NORMAL_TYPE);

			dialog.setTitleText(namePop)
					.setConfirmText("OK")
					.setCustomView(linearLayout)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							SharedPreferences pref2= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							String email = email_input.getText().toString().replaceAll(" ","");
							if(email.isEmpty())
							{
								String labelNameEmail2=pref2.getString("pop_info_email_label", getApplicationContext().getResources().getString(R.string.email_dialog_title));
								error_info.setText(labelNameEmail2+" "+ getApplicationContext().getResources().getString(R.string.input_empty));
								error_info.setVisibility(View.VISIBLE);
							}else{
								if(pref2.getBoolean("activate_info_mail_label1",false) && (txtLabel1.getText().toString().isEmpty()))
								{
									String labelNameEmail1=pref2.getString("info_mail_label1_title", getApplicationContext().getResources().getString(R.string.activate_info_label1));
									error_info.setText(labelNameEmail1+" "+ getApplicationContext().getResources().getString(R.string.input_empty));
									error_info.setVisibility(View.VISIBLE);
								}else
								if(pref2.getBoolean("activate_info_mail_label2",false) && (txtLabel2.getText().toString().isEmpty()))
								{
									String labelNameEmail2=pref2.getString("info_mail_label2_title", getApplicationContext().getResources().getString(R.string.activate_info_label2));
									error_info.setText(labelNameEmail2+" "+ getApplicationContext().getResources().getString(R.string.input_empty));
									error_info.setVisibility(View.VISIBLE);
								}else
 								if(pref2.getBoolean("activate_info_mail_label3",false) && (txtLabel3.getText().toString().isEmpty()))
								{
									String labelNameEmail3=pref2.getString("info_mail_label3_title", getApplicationContext().getResources().getString(R.string.activate_info_label3));
									error_info.setText(labelNameEmail3+" "+ getApplicationContext().getResources().getString(R.string.input_empty));
									error_info.setVisibility(View.VISIBLE);
								}else
								if(pref2.getBoolean("activate_info_mail_checkbox",false) && !checkbox.isChecked())
                                {

                                        // Reached only when the email and every enabled field are
                                        // filled; an unticked consent box blocks submission with
                                        // its own message.
                                        error_info.setText(getApplicationContext().getResources().getString(R.string.checkbox_info_mail_empty));
                                        error_info.setVisibility(View.VISIBLE);

                                }else{
									// On success the email and enabled field values are committed
									// before the camera opens; the checkbox state itself is not
									// stored.
									SharedPreferences.Editor editor = pref2.edit();
									editor.putString("email_info_input", email);
									if(pref2.getBoolean("activate_info_mail_label1",false)) editor.putString("info_mail_label1", txtLabel1.getText().toString());
									if(pref2.getBoolean("activate_info_mail_label2",false)) editor.putString("info_mail_label2", txtLabel2.getText().toString());
									if(pref2.getBoolean("activate_info_mail_label3",false)) editor.putString("info_mail_label3", txtLabel3.getText().toString());
									editor.commit();



									OpenCameraPhoto();
									sweetAlertDialog.dismiss();

								}

							}
						}
					})
					.show();

	}

	/**
	 * The save folder name defaults to photoboothMini when the preference is unset.
	 */
	private String getSaveLocation() {
		return PreferenceManager.getDefaultSharedPreferences(this).
				getString("preference_save_location", "photoboothMini");
	}
	
	 /**
	  * The public DCIM directory of shared external storage is the base for relative save
	  * locations.
	  */
	 static File getBaseFolder() {
		 return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	 }
	 
	 
	 /**
	  * Removes one trailing slash, then uses an absolute name as it is and places a relative name
	  * under DCIM; for example "photoboothMini/" becomes DCIM/photoboothMini, while "/storage/x"
	  * stays /storage/x.
	  */
	 static File getImageFolder(String folder_name) {
	        if( folder_name.length() > 0 && folder_name.lastIndexOf('/') == folder_name.length()-1 ) {
	            // ignore final '/' character
	            folder_name = folder_name.substring(0, folder_name.length()-1);
	        }
	        if( folder_name.startsWith("/") ) {
	        	return new File(folder_name);
	        }
	        else {
	        	return new File(Main.getBaseFolder(), folder_name);
	        }
	    }
	 
	 /**
	  * Resolves the stored save location through the static getImageFolder, so both share the same
	  * slash and base-folder rules.
	  */
	 public File getImageFolder() {
	        String folder_name = getSaveLocation();
	        return Main.getImageFolder(folder_name);
	    }



    /**
     * The whole string must match: a local part of letters, digits and the listed symbols, then @,
     * then either four bracketed dot-separated numbers of one to three digits or dot-separated
     * labels ending in a part of at least two letters.
     */
    public  boolean isValidEmailAddress(String email) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

	/**
	 * Both gates must pass first: the photo permission group, then the storage folder check, whose
	 * picker reports back under request code 888. Either gate returning false ends the call
	 * without opening anything.
	 */
	private void OpenCameraPhoto() {
		if(!controlPermissionAvailale("permissions_photos"))
		return;
		if (SdcardOk(888)==false)
				return ;

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			// The shared video flag is written false before the camera screen starts, so the same
			// camera activities open in photo mode.
			editor.putBoolean(Preview.getIsVideoPreferenceKey(), false);
			editor.apply();
			String preference_camera = prefs.getString("preference_camera", "0");
			int preference_camera_int = Integer.parseInt(preference_camera);
			Log.i(TAG, "preference_camera_int=" + preference_camera_int);
			if (preference_camera_int == 2) {

				Intent intent = new Intent(getApplicationContext(), MainPhotoUsbCam.class);


				startActivity(intent);

			} else if(preference_camera_int == 3){
					{
						Intent intent = new Intent(getApplicationContext(), MainPhotoDslr.class);

						startActivity(intent);
					}

                  }
                                               else{

																					Intent intent = new Intent(getApplicationContext(), MainPhoto.class);

																				startActivity(intent);

																				 }

	
	}
	
	/**
	 * Mirrors OpenCameraPhoto with the video permission group, request code 999 and the video flag
	 * set to true.
	 */
	private void OpenCameraVideo() {
		if(!controlPermissionAvailale("permissions_video"))
			return;
		if (SdcardOk(999)==false)
			return ;
	
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(Preview.getIsVideoPreferenceKey(), true);
		editor.apply();
		String preference_camera = prefs.getString("preference_camera", "0");
		int preference_camera_int = Integer.parseInt(preference_camera);
		Log.i(TAG, "preference_camera_int=" + preference_camera_int);
		if (preference_camera_int == 2) {

			Intent intent = new Intent(getApplicationContext(), MainPhotoUsbCam.class);


			startActivity(intent);

		} else if(preference_camera_int == 3){
					{
						Intent intent2 = new Intent(getApplicationContext(), MainPhotoDslr.class);

						startActivity(intent2);
					}

		}
		else {

			Intent intent = new Intent(getApplicationContext(), MainPhoto.class);

			startActivity(intent);

		}
	
	
	}
	
	
	/**
	 * Only the gallery permission gate applies; there is no storage folder check on this path.
	 */
	public void OpenGallery()
	{
		if(controlPermissionAvailale("permissions_gallery")==false)
			return;
		 // Versions before Lollipop open AllPictures; later versions open GroupPhotoActivity.
		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Intent intent = new Intent(
					getApplicationContext(),
					AllPictures.class);
			startActivity(intent);
		} else 

		{

			Intent intent = new Intent(getApplicationContext(), GroupPhotoActivity .class);

				startActivity(intent);



		}
		
		
		
	}
	 

 /**
  * With a password enabled the admin dialog decides what happens; otherwise the wake lock is
  * released first, then the settings screen starts.
  */
 public void OpenSetting() {
		if(controlPermissionAvailale("permissions_settings")==false)
			return;
	 if (password)
				showDialog();

				else {
		       			
						Intent intent = new Intent(act, MyPreferenceFragment.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		       			if (wake)
		       				wakeLock.release();
						 startActivity(intent);
						// finishAffinity closes this activity and those below it in the task with
						// the same affinity, so the settings screen is left without the home
						// screen behind it.
						finishAffinity();
						
				  		}
							
	
	}


	/**
	 * Reacts only to AskPermissions.REQUEST_CODE. For every denied permission whose rationale may
	 * be shown, a warning dialog offers to ask again for the pending group, so several such
	 * denials open several dialogs.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		if (requestCode == AskPermissions.REQUEST_CODE) {
			boolean rationale_shown = false;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					if (act.shouldShowRequestPermissionRationale(permissions[i])) {
						//show warning alert
						SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
								.setTitleText(
										getApplicationContext().getResources().getString(R.string.warning_permission))
								.setCancelText(getApplicationContext().getResources().getString(R.string.warning_ko))
								.setConfirmText(getApplicationContext().getResources().getString(R.string.warning_ok))
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										// Confirming asks again for the group still stored under
										// asked_pending_type, falling back to "all" when none is
										// stored.
										AskPermissions askPermissions = new AskPermissions(act);
										SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
										String asked_pending_type =prefs.getString("asked_pending_type", "all");
										askPermissions.requestMultiplePermissions(asked_pending_type);
										sDialog.dismiss();

									}
								})
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
									}
								});
						dialog.show();
						rationale_shown = true;
					}

				}
			}
			// After the dialogs are set up, the whole pending group is checked again; if every
			// permission in it is now granted, the action that triggered the request runs again.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

					String asked_pending_type =prefs.getString("asked_pending_type", "all");
			Log.i("EndPerrmission", "asked_pending_type="+asked_pending_type);
					// true when at least one permission of the pending group is still missing
					Boolean missing_permission=false;
					String[] permissions2 = null;
					AskPermissions askPermissions = new AskPermissions(act);
			if(asked_pending_type.equals("permissions_video")){
				permissions2=askPermissions.permissions_video;
			}else if(asked_pending_type.equals("permissions_gallery")){
				permissions2=askPermissions.permissions_gallery;
			}else if(asked_pending_type.equals("permissions_photos")){
				permissions2=askPermissions.permissions_photos;
			}else if(asked_pending_type.equals("permissions_settings")){
				permissions2=askPermissions.permissions_settings;
			}

			// For "all" or an unrecognised type, permissions2 stays null and missing_permission stays
			// false. No branch below matches, so nothing is run.
			if(permissions2!=null) {
				for (String permission : permissions2) {
					int result = act.checkSelfPermission(permission);

					if (result != PackageManager.PERMISSION_GRANTED) {
						missing_permission = true;

					}
				}

			}
			if(!missing_permission)
			{
				if(asked_pending_type.equals("permissions_video")){
					if(SdcardOk(999))
						OpenCameraVideo();
				}else if(asked_pending_type.equals("permissions_gallery")){
					OpenGallery();
				}else if(asked_pending_type.equals("permissions_photos")){
					if(SdcardOk(888))
					OpenCameraPhoto();
				}else if(asked_pending_type.equals("permissions_settings")){
					OpenSetting()
					;
				}
			}
			// The pending type is cleared on every result, granted or not, so a later denial can't
			// run an older action; it is kept while a rationale dialog waits, whose confirm asks for
			// that group again.
			if (!rationale_shown) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("asked_pending_type");
			editor.commit();
			}


		}
	}
	/**
	 * Request codes 888 (photo) and 999 (video) come from the folder chooser started by SdcardOk,
	 * and both branches store the same keys. Only the folder is stored; the camera is not opened
	 * from here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 888
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Uri treeUri = data.getData();
			// The persistable read and write grant keeps access to the chosen tree after the app
			// restarts.
			this.getContentResolver().takePersistableUriPermission(treeUri,Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			// The tree URI, its resolved file path and that path plus /photoboothMini as the save
			// location are stored together, and external storage use is switched on, which is what
			// SdcardOk checks.
			editor.putString("preference_save_location_ext_sdcard_uri", treeUri.toString());
			editor.putString("preference_save_location_ext_sdcard_file",new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).getAbsolutePath());
			editor.putString("preference_save_location",new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).getAbsolutePath()+"/photoboothMini");
			editor.putBoolean("preference_use_external_sdcard",true);
			Toast.makeText(getApplicationContext(),
		    "directory:"+new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).toString(), Toast.LENGTH_LONG).show();
			editor.apply();
			editor.commit();

			// The DocumentFile lookup and the File checks below only write their results to the
			// log.
			DocumentFile file = DocumentFile.fromTreeUri( this, treeUri);
			Log.d(TAG," file uri "+file.getUri()+" with size "+file.length());
			Log.d(TAG," file classique:"+new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).exists());
			Log.d(TAG," file classique:"+new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).getAbsolutePath());


		}
		if (resultCode == Activity.RESULT_OK && requestCode == 999
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Uri treeUri = data.getData();
			this.getContentResolver().takePersistableUriPermission(treeUri,Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("preference_use_external_sdcard",true);
			editor.putString("preference_save_location_ext_sdcard_uri", treeUri.toString());
			editor.putString("preference_save_location_ext_sdcard_file",new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).getAbsolutePath());
			editor.putString("preference_save_location",new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).getAbsolutePath()+"/photoboothMini");
			Toast.makeText(getApplicationContext(),
					"directory:"+new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).toString(), Toast.LENGTH_LONG).show();
			editor.apply();
			editor.commit();
			DocumentFile file = DocumentFile.fromTreeUri( this, treeUri);
			Log.d(TAG," file uri "+file.getUri()+" with size "+file.length());
			Log.d(TAG," file classique:"+new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).exists());
			Log.d(TAG," file classique:"+new File(FileUtil.getFullPathFromTreeUri(treeUri, this)).getAbsolutePath());


		}
		// A result other than OK, a cancelled chooser included, runs the check again, which shows
		// the warning once more while no folder is stored.
		if (resultCode != Activity.RESULT_OK) {
			SdcardOk(requestCode);
		}

		 
		 
	}


	/**
	 * Below API 29 it always returns true. On 29 and later it returns false until the
	 * external-storage flag is on and a granted folder URI is stored; in that case it shows a
	 * warning whose OK opens the system folder chooser and then returns false at once, so the
	 * caller stops.
	 */
	private boolean SdcardOk(final int REQUEST_CODE){

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Boolean select_android_data_sdcard= prefs.getBoolean("preference_use_external_sdcard",false);
		String folder_granted_uri = prefs.getString("preference_save_location_ext_sdcard_uri","@null");
		Log.i(TAG, "folder_granted_uri="+folder_granted_uri);
		Log.i(TAG, "DCIM====>"+	Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getName());

            if ((select_android_data_sdcard==false&&(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q))
				||(folder_granted_uri.equals("@null")&&
					(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q))) {

			SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE)
					.setTitleText(getApplicationContext().getResources().
							getString(R.string.warning_sdcard))
					.setConfirmText("OK")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							Intent intent=null;

                            {
                                    // ACTION_OPEN_DOCUMENT_TREE lets the user pick a folder; the
                                    // result returns to onActivityResult under the caller's
                                    // request code.
                                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

									intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									intent.putExtra("android.content.extra.SHOW_ADVANCED",true);
									// The chooser's initial location is the DCIM folder on primary
									// storage.
									intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
											Uri.parse("content://com.android.externalstorage.documents/document/primary:"
													+Environment.
													getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getName()));


									startActivityForResult(intent, REQUEST_CODE);
							}


							sweetAlertDialog.dismiss();
						}
					});
			sweetAlertDialog.show();
			return false;

		}
		return true;
	}
	/**
	 * Returns true when the action may go on. Below Android M it always does. On M and later it
	 * returns false after sending a permission request, and the caller must stop;
	 * onRequestPermissionsResult resumes the action through asked_pending_type.
	 */
	public  boolean  controlPermissionAvailale(String title_permission) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			boolean asked_once= prefs.getBoolean("asked_once",false);
		// On the very first call, the pending type is recorded before anything else; the request
		// is sent only when AskPermissions reports that the app's permissions are not all enabled,
		// and otherwise the call falls through to true.
		if (!asked_once) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("asked_once", true);
			editor.putString("asked_pending_type", title_permission);
			editor.commit();
			AskPermissions askPermissions = new AskPermissions(act);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !askPermissions.arePermissionsEnabled()) {
				askPermissions.requestMultiplePermissions(title_permission);


				return false;
			}


		} else {
			// Later calls check only the permissions of the named group, with "all" and any
			// unknown name using the full list; if any of them is missing, the pending type is
			// stored, the group is requested and false is returned.
			AskPermissions askPermissions = new AskPermissions(act);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !askPermissions.arePermissionsEnabled()) {
				Boolean missing_permission = false;
				String[] permissions3;
				if (title_permission.equals("all"))
					permissions3 = askPermissions.permissions;
				else if (title_permission.equals("permissions_video")) {
					permissions3 = askPermissions.permissions_video;
				} else if (title_permission.equals("permissions_gallery")) {
					permissions3 = askPermissions.permissions_gallery;
				} else if (title_permission.equals("permissions_photos")) {
					permissions3 = askPermissions.permissions_photos;
				} else if (title_permission.equals("permissions_settings")) {
					permissions3 = askPermissions.permissions_settings;
				} else
				permissions3 = askPermissions.permissions;


				for (String permission : permissions3) {
					int result3 = act.checkSelfPermission(permission);

					if (result3 != PackageManager.PERMISSION_GRANTED) {
						missing_permission = true;

					}
				}

				if (missing_permission) {

					AskPermissions askPermissions2 = new AskPermissions(act);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("asked_pending_type", title_permission);
						editor.commit();
						askPermissions2.requestMultiplePermissions(title_permission);
					}
					return false;
				} else
					return true;

			}else
				return true;

		}


		return true;
	}
	/**
	 * Runs after super.onPause and asks the activity manager to bring this task to the front
	 * again; any exception is caught and printed so pausing still completes.
	 */
	@Override
	protected void onPause() {
			
		super.onPause();
	
		try{
			// keep the home screen in front
			ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			am.moveTaskToFront(getTaskId(), 0);
		}catch (Exception e){e.printStackTrace();}
	
	}

	@Override
	protected void onDestroy() {
		// This instance's wake lock goes with it, unless the exit or settings path released it.
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		super.onDestroy();
	}

	



	
	@Override
	public void
	onBackPressed(){
		// back key is ignored on the home screen
}	

	/**
	 * Hardware keys act as shortcuts set in preferences; each handled key returns true, so the
	 * system does not also act on it, for example by changing the volume.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

	
	// Values: volume_galerie_screen opens AllPictures without any permission gate,
	// volume_photo_screen and volume_video_screen open the camera, and volume_nothing does
	// nothing.
	switch (keyCode) 
	{ 
	// Volume up defaults to the photo screen and also falls back to it for an unknown value.
	case KeyEvent.KEYCODE_VOLUME_UP: 
		{

			String key_up_main= pref.getString("preference_volume_main_up","volume_photo_screen");
			if(key_up_main.equals("volume_galerie_screen"))
			{
				Intent intent = new Intent(getApplicationContext(),
						AllPictures.class);
				startActivity(intent);
			}else  if(key_up_main.equals("volume_photo_screen"))
			{
				OpenCameraPhoto();
			}else  if(key_up_main.equals("volume_video_screen"))
			{
				OpenCameraVideo();
			}else	if(key_up_main.equals("volume_nothing"))
			{
			}else OpenCameraPhoto();
		}
	return(true); 
	// Volume down defaults to the photo screen, but an unknown value falls back to video.
	case KeyEvent.KEYCODE_VOLUME_DOWN: 
		{
			String key_down_main= pref.getString("preference_volume_main_down","volume_photo_screen");
			if(key_down_main.equals("volume_galerie_screen"))
			{
				Intent intent = new Intent(getApplicationContext(),
						AllPictures.class);
				startActivity(intent);
			}else  if(key_down_main.equals("volume_photo_screen"))
			{
				OpenCameraPhoto();
			}else  if(key_down_main.equals("volume_video_screen"))
			{
				OpenCameraVideo();
			}else if(key_down_main.equals("volume_nothing"))
			{
			}else OpenCameraVideo();
		}
	return(true); 
// The camera key defaults to the gallery and also falls back to it for an unknown value.
case KeyEvent.KEYCODE_CAMERA:
	{
		String key_shutter= pref.getString("main_shutter_camera_button","volume_galerie_screen");

		if(key_shutter.equals("volume_galerie_screen"))
		{
			Intent intent = new Intent(getApplicationContext(),
					AllPictures.class);
			startActivity(intent);
		}else  if(key_shutter.equals("volume_photo_screen"))
		{
			OpenCameraPhoto();
		}else  if(key_shutter.equals("volume_video_screen"))
		{
			OpenCameraVideo();
		}else if(key_shutter.equals("volume_nothing"))
		{
		}else {
			Intent intent = new Intent(getApplicationContext(),
					AllPictures.class);
			startActivity(intent);
		}


	}

	
	return true;

	// Enter reads the same main_shutter_camera_button preference as the camera key, so the two
	// keys always act alike.
	case KeyEvent.KEYCODE_ENTER: 
		{
			String key_enter= pref.getString("main_shutter_camera_button","volume_galerie_screen");
			if(key_enter.equals("volume_galerie_screen"))
			{
				Intent intent = new Intent(getApplicationContext(),
						AllPictures.class);
				startActivity(intent);
			}else  if(key_enter.equals("volume_photo_screen"))
			{
				OpenCameraPhoto();
			}else  if(key_enter.equals("volume_video_screen"))
			{
				OpenCameraVideo();
			}else if(key_enter.equals("volume_nothing"))
			{
			}else {
				Intent intent = new Intent(getApplicationContext(),
						AllPictures.class);
				startActivity(intent);
			}

		}
	 
	return true;
	} 
	
	
	
	// Keys not handled above get the default handling.
	return super.onKeyDown(keyCode, event); 
	}

	/**
	 * Accepts the entry when it equals the stored adminpassword, or, while none is stored, a fixed
	 * default code; a match behaves like OpenSetting without a password. Any other entry shows a
	 * toast, and the dialog closes in every case.
	 */
	public void showDialog() {
		final EditText editText = new EditText(getApplicationContext());

		new SweetAlertDialog(act ,SweetAlertDialog.WARNING_TYPE)
				.setTitleText(getApplicationContext().getResources().getString(R.string.popup_titre))
				.setConfirmText("Ok")
				.setCustomView(editText)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						String str= editText.getText().toString();
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
						String str_shared= prefs.getString("adminpassword", "@null");
						if(str_shared.equals("@null")&&str.equals("0000"))
						{
							Intent intent = new Intent(act, MyPreferenceFragment.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							if (wake)
								wakeLock.release();
							startActivity(intent);
							finishAffinity();

						}else
						if(!str_shared.equals("@null")&&str.equals(str_shared))
						{
							Intent intent = new Intent(act, MyPreferenceFragment.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							if (wake)
								wakeLock.release();
							startActivity(intent);
							finishAffinity();

						}
						else

						Toast.makeText(getApplicationContext(),
								getApplicationContext().getResources().getString(R.string.popup_false), Toast.LENGTH_LONG).show();						
						

						sweetAlertDialog.dismiss();
					}
				})
				.show();

	}


	/**
	 * Same dialog as showDialog, opened by the exit button when a password is set.
	 */
	public void showDialogExit() {
		final EditText editText = new EditText(getApplicationContext());
		new SweetAlertDialog(act ,SweetAlertDialog.WARNING_TYPE)
				.setTitleText(getApplicationContext().getResources().getString(R.string.popup_titre))
				.setConfirmText("OK")
				.setCustomView(editText)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						String str= editText.getText().toString();
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
						String str_shared= prefs.getString("adminpassword", "@null");
						// The same password rule guards exit; a match releases the wake lock and
						// finishes Main, as the exit without a password does.
						if((str_shared.equals("@null")&&str.equals("0000"))
						||(!str_shared.equals("@null")&&str.equals(str_shared))) {
							if(wake)
								wakeLock.release();
							Main.this.finish();
						}
						else
								Toast.makeText(getApplicationContext(),
										getApplicationContext().getResources().getString(R.string.popup_false), Toast.LENGTH_LONG).show();

						sweetAlertDialog.dismiss();
					}
				})
				.show();

	}

    /**
     * Set from the first_time preference in onCreate, the only place that reads it.
     */
    private boolean first_time;
    /**
     * Runs when the user comes back to a stopped home screen: it sets stop_auto_back_to_main again
     * and repeats the camera-as-home forwarding from onCreate, so with that option on, returning
     * here goes straight back to the camera screen unless back_from_camera_screen is set.
     */
    @Override
    protected void onRestart() {

        super.onRestart();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putBoolean("stop_auto_back_to_main", true);
		editor.apply();
		if (prefs.getBoolean("preference_camera_photo_screen_as_main_screen",false)) {
			if(!prefs.getBoolean("back_from_camera_screen",false)) {
				String preference_camera = prefs.getString("preference_camera", "0");
				int preference_camera_int = Integer.parseInt(preference_camera);
				Log.i(TAG, "preference_camera_int=" + preference_camera_int);
				if (preference_camera_int == 2) {

					Intent intent = new Intent(getApplicationContext(), MainPhotoUsbCam.class);


					startActivity(intent);

				} else if (preference_camera_int == 3) {

					Intent intent = new Intent(getApplicationContext(), MainPhotoDslr.class);

					startActivity(intent);

				} else {

					Intent intent = new Intent(getApplicationContext(), MainPhoto.class);

					startActivity(intent);

				}
			}
			SharedPreferences.Editor speditor = prefs.edit();
			speditor.putBoolean("back_from_camera_screen",false);
			speditor.apply();
		}

	}

}
