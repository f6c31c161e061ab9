/*
 * Shows the home screen as an editor in which the photo button can be moved, turned, resized and
 * hidden, and stores the results in the default SharedPreferences. onCreate builds the screen from
 * stored preferences: layout, theme or background image, logo, title, custom icons and enabled
 * buttons. It then calls placePhotoButton to apply the saved btnPhoto_* values. Tapping the photo
 * button selects it, draws a green Border and shows a tool bar. Each tool changes one stored key
 * and calls restartActivity, so every change appears in a fresh instance that runs onCreate again.
 * Hardware keys open the camera screens, and two password dialogs guard leaving for settings or
 * closing the screen.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import helpers.FontList;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Fields are filled in onCreate and read by the listeners it installs, so none of the click
 * handlers can run before onCreate has finished.
 */
public class EditMain extends Activity   {




    /**
     * Tool buttons are created in code in onCreate, not inflated from the layout, so they are null
     * until the tool bar has been built there.
     */
    ImageButton haut;
    ImageButton gauche;
    ImageButton droit;
    ImageButton bas;

    ImageButton rotation1;
    ImageButton rotation2;

    /**
     * Each reducer shares its key with one enlarger, so a click on each cancels out; the stored
     * total has no lower bound and can go negative.
     */
    ImageButton resizeRH;
    ImageButton resizeRV;

    ImageButton resizeBH;
    ImageButton resizeBV;



    ImageButton btnGallery;
    ImageButton btnParametre;
    ImageButton btnPhoto;
    ImageButton btnvideo;
    ImageButton quitter;

    TextView titre_page;



    /**
     * Stays null unless preference_wake_force is on; onDestroy checks both null and isHeld before
     * releasing it.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * wake mirrors preference_wake_force and also guards the release in showDialog; password
     * mirrors preference_option_password, and inside the dialogs its name is shadowed by a local
     * EditText.
     */
    private boolean wake , password ;


    /**
     * Eye tool; it toggles btnPhoto_visibility between VISIBLE and INVISIBLE.
     */
    private ImageButton vue;

    /**
     * Read from the first_time preference, which defaults to true, so a missing key counts as a
     * first run.
     */
    private boolean first_time = false;

    private static final String TAG = "Main";


    /**
     * Value object_selected takes while the photo button is selected.
     */
    public static final int btnPhoto_selected= 1 ;
    /**
     * -1 means nothing is selected; every new instance, including one made by restartActivity,
     * starts here.
     */
    public  int object_selected= -1 ;






    //build linear layout of Buttons

    LinearLayout Horizontallinearlayout;    //inner Linear Layout




    /**
     * Maps the screen-size bucket to a base title size in sp: small 20, normal 30, large 40,
     * xlarge 50, and 40 for an undefined or unknown bucket. A theme's TextSize is added to this
     * base.
     */
    private static int getSizeDefaultInt(Context c){
        int screenSize = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                // on a large screen device ...
                return 40 ;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                // on a normal screen device ...
                return 30 ;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                // on a small screen device ...
                return 20 ;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                // on an extra large screen device ...
                return 50 ;

            default:
                return 40 ;
        }


    }


    /**
     * String twin of getSizeDefaultInt with the same values, used as the default for
     * pref_text_size, which is stored as a string.
     */
    private static String getSizeDefault(Context c){
        int screenSize = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                // on a large screen device ...
                return "40" ;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                // on a normal screen device ...
                return "30" ;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                // on a small screen device ...
                return "20" ;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                // on an extra large screen device ...
                return "50" ;

            default:
                return "40" ;
        }


    }


    /**
     * Set to this at the very start of onCreate, so anonymous listeners and dialogs can use the
     * activity as their Context.
     */
    Activity act ;
    /**
     * Corner button that, after confirmation, removes every btnPhoto_* key and restarts the
     * screen.
     */
    private ImageButton reset ;
    /**
     * Root view whose background becomes either the theme drawable or the custom background image.
     */
    RelativeLayout conteneur;
    /**
     * Frame that holds the tool bar and the reset button; taps on it that no child consumes end
     * the selection.
     */
    FrameLayout frame ;

    /**
     * True when the package's first install time equals its last update time, so no update has
     * been installed over it. If the package info can't be found, it answers true.
     */
    public static boolean isFirstInstall(Context context){

        boolean b = true ;
        try {
            b = (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime
                    == context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime)?
                    true:
                    false;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package counts as a first install.
            b = true ;
            e.printStackTrace();
        }
        return b ;
    }

    /**
     * Inverse of isFirstInstall: true once an update has moved lastUpdateTime away from
     * firstInstallTime. On a lookup failure it answers false, so no update message is shown.
     */
    public static boolean isInstallFromUpdate(Context context){

        boolean b = false ;
        try {
            b = (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime
                    != context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime)?
                    true:
                    false;
        } catch (PackageManager.NameNotFoundException e) {
            b = false ;
            e.printStackTrace();
        }
        return b ;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, because the update dialog and preference code below
        // already use the activity.
        act = this ;
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
            try{
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this ) ;

        // Defaults to true, so a fresh install or cleared app data shows the splash.
        first_time = prefs.getBoolean("first_time", true);

        if(first_time){

            // The flag is cleared with a synchronous commit before Splash starts, so a restart
            // right after the first run reads false and doesn't launch the splash again.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first_time", false);
            editor.commit();

            Intent i = new Intent(getApplicationContext(), Splash.class);
            startActivity(i);

        }


        // Nothing in this class resets this flag, so the message appears once, after the first
        // update this install sees.
        Boolean updateMsgShowed = prefs.getBoolean("updateMsgShowed", false);

        if(isInstallFromUpdate(act)&& !updateMsgShowed) {

            new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText( getApplicationContext().getResources().getString(R.string.warning_new_design))
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            sDialog.dismiss();
                        }
                    })
                    .show();




            // The flag is written right after show, not in the confirm listener, so closing the
            // screen without tapping OK still counts as shown.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("updateMsgShowed", true);
            editor.commit();
        }

        AppRater.app_launched(this);



        // One editor, ead, serves the rest of onCreate. apply updates the in-memory preferences at
        // once, so later reads through prefms see every value put before the last apply call.
        SharedPreferences prefms=PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ead=prefms.edit();
        // These three run-time flags are reset on every creation, including each restart triggered
        // by a tool.
        ead.putBoolean("blackW", false);
        ead.apply();
        ead.putBoolean("printing_progress", false);
        ead.apply();
        ead.putBoolean("stop_auto_back_to_main", true);
        ead.apply();


        wake= prefms.getBoolean("preference_wake_force", false);
        password= prefms.getBoolean("preference_option_password", false);

        // Seeds the video length with "15" when the key was never set; "@null" is the
        // missing-value default used throughout this class.
        if(prefms.getString("preference_video_max_duration", "@null").equals("@null")){
            ead.putString("preference_video_max_duration","15");
            ead.apply();
        }

        // The wake lock is held only when "preference_wake_force" is on. The password dialog
        // releases it under the same check before leaving for settings, onDestroy otherwise.
        if(wake) {
            // FULL_WAKE_LOCK keeps the screen on at full brightness while held.
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
            wakeLock.acquire();
        }
        // Both default to "@null"; which of the two is set decides below whether a theme or a
        // custom image fills the background.
        String backround_home_theme = prefms.getString("backround_home_theme", "@null");
        String backround_location = prefms.getString("backround_location", "@null");
        // Stored as a string and parsed below; "0" selects the dark layout.
        String apprenceMainPhoto = prefms.getString("preference_apparence_general", "0");

        super.onCreate(savedInstanceState);

        String default_theme;
        // 0 gives main_dark with theme6 as the fallback theme, and any other number gives main
        // with theme1. The fallback is used only when neither a theme nor a background image has
        // been saved.
        if(Integer.parseInt(apprenceMainPhoto)== 0) {
            setContentView(R.layout.main_dark);
            default_theme ="theme6";
        }else{
            setContentView(R.layout.main);
            default_theme ="theme1";
        }



        // Looked up after setContentView; before it the layout isn't inflated and findViewById
        // would return null.
        conteneur = findViewById(R.id.conteneur);


        // no theme and no custom background yet: fall back to the default theme
        if(backround_home_theme.equals("@null")&&backround_location.equals("@null")) {

            // This put is only stored by the apply at the end of the theme branch, which always
            // runs next, because backround_home_theme is no longer "@null".
            ead.putString("backround_home_theme", default_theme);
            backround_home_theme = default_theme;
        }

        // A custom image is used only while no theme name is saved. Once a theme is saved, the
        // branch below wins and removes the image path.
        if(!backround_location.equals("@null") && backround_home_theme.equals("@null")){

            try {
                File SDCardRoot = Environment.getExternalStorageDirectory();
                File file = new File(backround_location);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the whole file at full size. Any exception is swallowed, and the
                // layout's own background stays.
                Bitmap bMap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                Drawable d ;
                // setBackground only exists from Jelly Bean on, so older systems use
                // setBackgroundDrawable; both branches set the same drawable.
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                {
                    d= new BitmapDrawable(getResources(),bMap);
                    conteneur.setBackgroundDrawable(d);
                }else{
                    d= new BitmapDrawable(getResources(),bMap);
                    conteneur.setBackground(d);

                }

            }catch (Exception e){

            }
        }else  if(!backround_home_theme.equals("@null")){


            // The Theme's fields supply the background resource, text color, font index, size
            // offset and orientation used below.
            Theme theme = new Theme(backround_home_theme) ;
            conteneur.setBackgroundResource(theme.drawable_background);

            // Missing *_modif keys read as 0, so on a fresh install every value the theme defines
            // is written.
            int text_color_modif = prefms.getInt("text_color_modif", 0);
            int text_font_modif =  prefms.getInt("text_font_modif", 0);
            int text_size_modif =   prefms.getInt("pref_text_size_modif", 0);

            // theme values apply only where the user has not changed them
            if(!(theme.Colorid==0) && text_color_modif==0) {
                ead.putInt("text_color",theme.Colorid);
            }
            if(!(theme.Fontid == -1) && text_font_modif==0) {
                ead.putString("yourPref", ""+theme.Fontid);
            }

            if(!(theme.TextSize == 0) && text_size_modif==0) {
                // TextSize is an offset from the screen-size base; for example, TextSize 5 on a
                // normal screen stores 5+30 = "35".
                ead.putString("pref_text_size", (""+(theme.TextSize+getSizeDefaultInt(act) ) ));
            }

            // Only 0 and 1 are stored; any other theme value leaves the saved orientation as it
            // was.
            if(theme.oriantation == 0 || theme.oriantation == 1) {
                ead.putInt("pref_text_oriantation",theme.oriantation);
            }










            // Removing the image path leaves the theme as the only background source from now on;
            // this apply also stores every put since the previous apply.
            ead.remove("backround_location");
            ead.apply();
        }



        ImageView logo = findViewById(R.id.logo_page);

        TextView titre = findViewById(R.id.titre_page);

        LinearLayout layout_logo = findViewById(R.id.logo_zone);



        Boolean switch_logo_main = prefms.getBoolean("switch_logo_main", true);


        Boolean custom_logo_main_activate = prefms.getBoolean("custom_logo_main_activate", false);


        // The logo and title share the logo zone. With the logo off, the title shows over the
        // transparence_player color; with it on, the logo shows over a transparent background.
        if(!switch_logo_main){

            logo.setVisibility(View.GONE);
            titre.setVisibility(View.VISIBLE);

            layout_logo.setBackgroundColor(getResources().getColor(R.color.transparence_player));
        }else {

            logo.setVisibility(View.VISIBLE);
            titre.setVisibility(View.GONE);

            layout_logo.setBackgroundColor(getResources().getColor(R.color.transparent));
        }



        String logo_main_custom = prefms.getString("logo_main_custom", "@null");

        // A custom logo replaces the image only when a path is saved and custom_logo_main_activate
        // is on; the file is decoded at full size.
        if(!logo_main_custom.equals("@null") && custom_logo_main_activate ) {


            File SDCardRoot = Environment.getExternalStorageDirectory();
            File file = new File(logo_main_custom);

            BitmapFactory.Options options = new BitmapFactory.Options();

            Bitmap bMap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            logo.setImageBitmap(bMap);



        }

        // 0 requests portrait and any other value landscape; the theme branch above may have just
        // written this value.
        int pref_text_oriantation = prefms.getInt("pref_text_oriantation", 0);
        if (pref_text_oriantation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


        titre_page = findViewById(R.id.titre_page);




        // Falls back to "Photobooth mini" when no title is saved.
        String texte = prefms.getString("title_main_page", "Photobooth mini");
        int pref_text_size = 0;


        try {
            // A color of 0 means none is saved, so the layout's color stays. If pref_text_size
            // isn't a number, the exception skips the color too, and the size stays 0.
            int text_color = prefms.getInt("text_color", 0);

            pref_text_size = Integer.parseInt(prefms.getString("pref_text_size", getSizeDefault(act)));
            if (!(text_color == 0)) {
                titre_page.setTextColor(text_color);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The size is in sp, so it scales with the system font setting.
        titre_page.setTextSize(TypedValue.COMPLEX_UNIT_SP, pref_text_size);


        // Font index: 0 keeps the layout's typeface, and n loads the asset at fonts/ plus FontList
        // entry n-1, so the default "1" loads the first entry.
        int position = Integer.parseInt(prefms.getString("yourPref", "1"));

        if (!(position == 0)) {
            FontList Font = new FontList();
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/" + Font.mItems.get(position - 1));

            titre_page.setTypeface(tf);

        }

        titre_page.setText(texte);

        // A blank or whitespace-only title hides the title and gives the logo zone the same
        // background as when the logo is switched off.
        if (texte.trim().isEmpty()) {
            titre_page.setVisibility(View.GONE);
            layout_logo.setBackgroundColor(getResources().getColor(R.color.transparence_player));
        }


        btnPhoto=findViewById(R.id.btnPhoto);


        // Each of the five buttons follows the same pattern: a stored file path replaces the
        // layout icon with a bitmap from ImageLoader, shown fit-centered.
        String btnPhoto_url = prefms.getString("icon_main_photo", "@null");

        if(!btnPhoto_url.equals("@null")) {

            File file = new File(btnPhoto_url);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;



            Bitmap bitmap = new ImageLoader(this).decodeFile(new File(file.getAbsolutePath()));


            btnPhoto.setImageBitmap(bitmap);
            btnPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }



        quitter=findViewById(R.id.quitter);



        String quitter_url = prefms.getString("icon_main_exit", "@null");

        if(!quitter_url.equals("@null")) {

            File file = new File(quitter_url);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;



            Bitmap bitmap = new ImageLoader(this).decodeFile(new File(file.getAbsolutePath()));


            quitter.setImageBitmap(bitmap);
            quitter.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }


        btnvideo=findViewById(R.id.btnvideo);


        String btnvideo_icon_url = prefms.getString("icon_main_video", "@null");

        if(!btnvideo_icon_url.equals("@null")) {

            File file = new File(btnvideo_icon_url);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;



            Bitmap bitmap = new ImageLoader(this).decodeFile(new File(file.getAbsolutePath()));


            btnvideo.setImageBitmap(bitmap);
            btnvideo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }



        btnParametre=findViewById(R.id.btnParametre);

        String btnParametre_icon_url = prefms.getString("icon_main_settings", "@null");

        if(!btnParametre_icon_url.equals("@null")) {

            File file = new File(btnParametre_icon_url);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;



            Bitmap bitmap = new ImageLoader(this).decodeFile(new File(file.getAbsolutePath()));


            btnParametre.setImageBitmap(bitmap);
            btnParametre.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }



        btnGallery = findViewById(R.id.btnGallery);

        String btnGallery_icon_url = prefms.getString("icon_main_galerie", "@null");
        if(!btnGallery_icon_url.equals("@null")) {

            File file = new File(btnGallery_icon_url);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;



            Bitmap bitmap = new ImageLoader(this).decodeFile(new File(file.getAbsolutePath()));


            btnGallery.setImageBitmap(bitmap);
            btnGallery.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }



        // Disabled video, gallery, photo and exit buttons are hidden. The settings button is never
        // hidden and only shows the b0 image instead.
        if(!prefms.getBoolean("activate_video_main", true)) {
            btnvideo.setVisibility(View.GONE);
        }
        if(!prefms.getBoolean("activate_gallery_main", true)){
            btnGallery.setVisibility(View.GONE);
        }
        if(!prefms.getBoolean("activate_photo_main", true)){
            btnPhoto.setVisibility(View.GONE);
        }
        if(!prefms.getBoolean("activate_parametre_main", true)){
            btnParametre.setImageDrawable(getResources().getDrawable(R.drawable.b0));
        }

        if(!prefms.getBoolean("activate_exit_main", true)){
            quitter.setVisibility(View.GONE);
        }






        // When the camera screen serves as main, creating this screen launches the camera screen
        // unless the user just came back from it. The back flag is then cleared either way, so the
        // next creation or restart launches it again.
        boolean camera_screen_as_main = prefms.getBoolean("preference_camera_photo_screen_as_main_screen", false);

        boolean back_from_camera = prefms.getBoolean("back_from_camera_screen", false);

        if(camera_screen_as_main){

            if(!back_from_camera){
                final String value = prefms.getString("preference_camera", "0");
                int value_int = Integer.parseInt(value);


                // A preference_camera of "2" selects MainPhotoUsbCam; any other number selects
                // MainPhoto.
                if(value_int ==2 ) {
                    Intent i = new Intent(getApplicationContext(), MainPhotoUsbCam.class);
                    startActivity(i);
                }else{

                    Intent i = new Intent(getApplicationContext(), MainPhoto.class);
                    startActivity(i);
                }

            }

            ead.putBoolean("back_from_camera_screen", false);
            ead.apply();

        }


        // Runs after the layout is inflated and before the tools are built, so the photo button
        // already shows its saved place, turn, size and visibility.
        placePhotoButton(prefms, btnPhoto);




        frame=findViewById(R.id.frame);
        // Up leads back to the settings, which open this editor (clickedPreviousPage).
        if (getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);


        // Tool bar: a vertical container that holds one rounded horizontal row of eleven tool
        // buttons; it is added to frame and kept GONE until the photo button is selected.
        Horizontallinearlayout = new LinearLayout(this);
        Horizontallinearlayout.setOrientation(LinearLayout.VERTICAL);


        LinearLayout.LayoutParams Horizontal_linearlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Horizontallinearlayout.setLayoutParams(Horizontal_linearlayoutParams);





        LinearLayout linearLayout_next = new LinearLayout(this);
        linearLayout_next.setBackground(getResources().getDrawable(R.drawable.bg_transparen_arondi));
        linearLayout_next.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayout_nextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout_next.setLayoutParams(linearLayout_nextParam);

        Horizontallinearlayout.addView(linearLayout_next);
        linearLayout_next.setGravity(Gravity.CENTER);


        haut = new ImageButton(this);
        gauche = new ImageButton(this);
        droit = new ImageButton(this);
        bas = new ImageButton(this);


        rotation1 = new ImageButton(this);
        rotation2 = new ImageButton(this);

        resizeRV = new ImageButton(this);
        resizeRH = new ImageButton(this);

        resizeBV = new ImageButton(this);
        resizeBH = new ImageButton(this);
        

        vue = new ImageButton(this);




        haut.setBackground(getResources().getDrawable(R.drawable.bakground_selector));
        gauche.setBackground(getResources().getDrawable(R.drawable.bakground_selector));
        droit.setBackground(getResources().getDrawable(R.drawable.bakground_selector));
        bas.setBackground(getResources().getDrawable(R.drawable.bakground_selector));

        rotation1.setBackground(getResources().getDrawable(R.drawable.bakground_selector));
        rotation2.setBackground(getResources().getDrawable(R.drawable.bakground_selector));

        resizeRV.setBackground(getResources().getDrawable(R.drawable.bakground_selector));
        resizeRH.setBackground(getResources().getDrawable(R.drawable.bakground_selector));

        resizeBV.setBackground(getResources().getDrawable(R.drawable.bakground_selector));
        resizeBH.setBackground(getResources().getDrawable(R.drawable.bakground_selector));

        vue.setBackground(getResources().getDrawable(R.drawable.bakground_selector));

        haut.setImageDrawable(getResources().getDrawable(R.drawable.arrow_top));
        gauche.setImageDrawable(getResources().getDrawable(R.drawable.arraow_left));
        droit.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
        bas.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));

        rotation1.setImageDrawable(getResources().getDrawable(R.drawable.rotation1));
        rotation2.setImageDrawable(getResources().getDrawable(R.drawable.rotation2));

        resizeRV.setImageDrawable(getResources().getDrawable(R.drawable.resize_rv));
        resizeRH.setImageDrawable(getResources().getDrawable(R.drawable.resize_rh));

        resizeBV.setImageDrawable(getResources().getDrawable(R.drawable.resize_bv));
        resizeBH.setImageDrawable(getResources().getDrawable(R.drawable.resize_bh));

        vue.setImageDrawable(getResources().getDrawable(R.drawable.eye));


        // Order in the row: left, right, up, down, two rotations, height and width reducers, width
        // and height enlargers, and the eye.
        linearLayout_next.addView(gauche);
        linearLayout_next.addView(droit);
        linearLayout_next.addView(haut);
        linearLayout_next.addView(bas);

        linearLayout_next.addView(rotation1);
        linearLayout_next.addView(rotation2);

        linearLayout_next.addView(resizeRV);
        linearLayout_next.addView(resizeRH);

        linearLayout_next.addView(resizeBH);
        linearLayout_next.addView(resizeBV);

        linearLayout_next.addView(vue);


        // Each tool is a square one twelfth of the display width, so all eleven fit in one row; on
        // a 1080 px wide screen each is 90 px and the row uses 990 px.
        int item_size = (getWindowManager().getDefaultDisplay().getWidth())/12 ;

        // getLayoutParams is non-null here only because addView above gave each button default
        // params; setting sizes before addView would throw a NullPointerException.
        haut.getLayoutParams().height = item_size ;
        haut.getLayoutParams().width = item_size ;

        gauche.getLayoutParams().height = item_size ;
        gauche.getLayoutParams().width = item_size ;

        droit.getLayoutParams().height = item_size ;
        droit.getLayoutParams().width = item_size ;

        bas.getLayoutParams().height = item_size ;
        bas.getLayoutParams().width = item_size ;


        rotation1.getLayoutParams().height = item_size ;
        rotation1.getLayoutParams().width = item_size ;

        rotation2.getLayoutParams().height = item_size ;
        rotation2.getLayoutParams().width = item_size ;


        resizeRH.getLayoutParams().width = item_size ;
        resizeRH.getLayoutParams().height = item_size ;

        resizeRV.getLayoutParams().width = item_size ;
        resizeRV.getLayoutParams().height = item_size ;

        resizeBH.getLayoutParams().height = item_size ;
        resizeBH.getLayoutParams().width = item_size ;

        resizeBV.getLayoutParams().height = item_size ;
        resizeBV.getLayoutParams().width = item_size ;

        vue.getLayoutParams().height = item_size ;
        vue.getLayoutParams().width = item_size ;



        frame.addView(Horizontallinearlayout);

        // Each tool adds one step to its btnPhoto_* key and restarts the screen, whose onCreate
        // applies the keys above: an arrow moves the button 10 px that way, a rotation turns it
        // 10 degrees, R reduces and B enlarges the width (H) or height (V) by 10 px, the eye
        // hides or shows it.
        bindTool(gauche, "btnPhoto_left_margin", 10);
        bindTool(droit, "btnPhoto_right_margin", 10);
        bindTool(haut, "btnPhoto_top_margin", 10);
        bindTool(bas, "btnPhoto_bottom_margin", 10);
        bindTool(rotation1, "btnPhoto_rotation_gauche", 10);
        bindTool(rotation2, "btnPhoto_rotation_droit", 10);
        bindTool(resizeRH, "btnPhoto_resize_width", -10);
        bindTool(resizeRV, "btnPhoto_resize_height", -10);
        bindTool(resizeBH, "btnPhoto_resize_width", 10);
        bindTool(resizeBV, "btnPhoto_resize_height", 10);
        // A missing or VISIBLE value becomes INVISIBLE, and INVISIBLE becomes VISIBLE. The commit
        // finishes before restartActivity, so the new instance reads the new value.
        vue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                settings.edit().putInt("btnPhoto_visibility",
                        settings.getInt("btnPhoto_visibility", View.VISIBLE) == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE).commit();
                restartActivity();
            }
        });


        // Stays hidden until the photo button's click listener shows it.
        Horizontallinearlayout.setVisibility(View.GONE);

        reset =new ImageButton(this);
        // Added after the tool bar, so the FrameLayout draws it above the bar where the two
        // overlap.
        frame.addView(reset);
        // in a corner: with the frame's default (whole frame) size it would cover the screen
        reset.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

        reset.setImageDrawable(getResources().getDrawable(R.drawable.reset));

        reset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {


                // Asks before clearing. Confirming removes all nine btnPhoto_* keys, so
                // placePhotoButton falls back to the layout's own margins, rotation, size and
                // visibility.
                new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getApplicationContext().getResources().getString(R.string.confirm_reset))
                        .setCancelText( getApplicationContext().getResources().getString(R.string.popup_cancel))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {



                                SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor esditor = settings.edit();
                                esditor.remove("btnPhoto_left_margin");
                                esditor.remove("btnPhoto_right_margin");
                                esditor.remove("btnPhoto_bottom_margin");
                                esditor.remove("btnPhoto_top_margin");


                                esditor.remove("btnPhoto_rotation_gauche");
                                esditor.remove("btnPhoto_rotation_droit");

                                esditor.remove("btnPhoto_resize_width");
                                esditor.remove("btnPhoto_resize_height");

                                esditor.remove("btnPhoto_visibility");

                                // commit, not apply, so the keys are gone before restartActivity
                                // finishes this instance.
                                esditor.commit();

                                restartActivity();



                                sDialog.dismiss();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();



            }
        });

        // Only taps that no child consumes reach this listener. While something is selected, the
        // restart drops the selection, because the new instance starts with object_selected at -1.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!(object_selected==-1)) {
                    restartActivity();
                }


            }
        });














        // InitBorders first clears any earlier selection, then the border and tool bar are shown.
        // If object_selected were set before InitBorders, InitBorders would at once remove the new
        // border and hide the bar again.
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.edit_ok),
                        Toast.LENGTH_LONG).show();

                InitBorders();

                btnPhoto.setBackgroundDrawable(new Border(Color.GREEN, 10));
                Horizontallinearlayout.setVisibility(View.VISIBLE);

                object_selected = btnPhoto_selected ;


            }
        });

        quitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnParametre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });




    }

    /**
     * Stores false under the key Preview.getIsVideoPreferenceKey returns, then opens the camera
     * screen chosen by preference_camera: "2" for MainPhotoUsbCam, anything else for MainPhoto.
     */
    private void OpenCameraPhoto(){


        SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Preview.getIsVideoPreferenceKey(), false);
        editor.apply();

        final String value = settings.getString("preference_camera", "0");
        int value_int = Integer.parseInt(value);

        if(value_int ==2 ) {
            Intent i = new Intent(getApplicationContext(), MainPhotoUsbCam.class);
            startActivity(i);
        }else{

            Intent i = new Intent(getApplicationContext(), MainPhoto.class);
            startActivity(i);
        }
    }


    /**
     * The only difference from OpenCameraPhoto is the true value stored under the same video key.
     */
    private void OpenCameraVideo(){


        SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Preview.getIsVideoPreferenceKey(), true);
        editor.apply();

        final String value = settings.getString("preference_camera", "0");
        int value_int = Integer.parseInt(value);

        if(value_int ==2 ) {
            Intent i = new Intent(getApplicationContext(), MainPhotoUsbCam.class);
            startActivity(i);
        }else{

            Intent i = new Intent(getApplicationContext(), MainPhoto.class);
            startActivity(i);
        }
    }

    /**
     * Recreates the screen from its own intent with an empty "refresh" extra added: finish, then
     * start the same intent, so a new instance's onCreate re-reads every preference and applies
     * it.
     */
    public void restartActivity() {

        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.edit_ok),  Toast.LENGTH_LONG).show();

        Intent intent = getIntent();
        Bundle b =new Bundle();
        b.putString("refresh", "");

        intent.putExtras(b);
        finish();
        startActivity(intent);

    }

    /**
     * Drawable that strokes a rectangle around its bounds in one color and width; it marks the
     * selected button and, drawn transparent, removes the mark.
     */
    public class Border extends Drawable {
        public Paint paint = new Paint();
        public Rect bounds_rect ;

        public Border(int color,int size){

            paint.setColor(color);
            paint.setStrokeWidth(size);
            paint.setStyle(Paint.Style.STROKE);
        }


        /**
         * Keeps the bounds passed in by setBounds; draw strokes exactly this rectangle, so the
         * drawable must receive bounds before it is drawn.
         */
        @Override
        public void onBoundsChange(Rect bounds) {
            bounds_rect = bounds ;
        }

        @Override
        public void draw(Canvas canvas) {

            // The paint's style is STROKE, so only the outline is drawn and the button image
            // underneath stays visible.
            canvas.drawRect(bounds_rect,paint);


        }

        /**
         * Alpha and color filters are ignored; only the color and width given to the constructor
         * affect drawing.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }




    /**
     * Ends a photo-button selection by drawing a transparent border, hiding the tool bar and
     * setting object_selected back to -1. The four resize tools are made visible whether or not
     * anything was selected.
     */
    public void InitBorders(){

        resizeRH.setVisibility(View.VISIBLE);
        resizeRV.setVisibility(View.VISIBLE);

        resizeBH.setVisibility(View.VISIBLE);
        resizeBV.setVisibility(View.VISIBLE);
        


        if(object_selected == btnPhoto_selected){
            btnPhoto.setBackgroundDrawable(new Border(Color.TRANSPARENT, 0));
            Horizontallinearlayout.setVisibility(View.GONE);



            object_selected =-1 ;

        }




    }

    /**
     * The tool adds step to the saved int key, committed before the restart that shows it.
     */
    private void bindTool(ImageButton tool, final String key, final int step) {
        tool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Example: btnPhoto_left_margin at 20 with step 10 stores 30. A missing key counts
                // as 0, so the first reducer click stores -10.
                settings.edit().putInt(key, settings.getInt(key, 0) + step).commit();
                restartActivity();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's Up arrow goes to the settings screen.
        if (item.getItemId() == android.R.id.home) {
            clickedPreviousPage(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts MyPreferenceFragment without finishing this screen; the view argument isn't read, so
     * null, as passed from onOptionsItemSelected, is allowed.
     */
    public void clickedPreviousPage(View view) {


        Intent i = new Intent(getApplicationContext(), MyPreferenceFragment.class);
        startActivity(i);



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Handles only AskPermissions.REQUEST_CODE. It stops at the first denied permission, and
        // if the system would show a rationale for it, a dialog offers to ask again. When no
        // rationale is offered, nothing is shown.
        if (requestCode == AskPermissions.REQUEST_CODE) {
            for (int i = 0, len = grantResults.length; i < len; i++) {

                if(!(grantResults[i] ==PackageManager.PERMISSION_GRANTED)){
                    if(act.shouldShowRequestPermissionRationale(permissions[i])) {
                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText( getApplicationContext().getResources().getString(R.string.warning_permission))
                                .setCancelText(getApplicationContext().getResources().getString(R.string.warning_ko))
                                .setConfirmText(getApplicationContext().getResources().getString(R.string.warning_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        AskPermissions ask = new AskPermissions(act);
                                        SharedPreferences prefsue =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        // Asks again for the group saved in asked_pending_type, or
                                        // "all" if none is saved, then removes that key so a later
                                        // request starts without it.
                                        ask.requestMultiplePermissions(prefsue.getString("asked_pending_type", "all"));
                                        SharedPreferences.Editor edi = prefsue.edit();
                                        edi.remove("asked_pending_type");
                                        edi.commit();

                                        sDialog.dismiss();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();

                    }

                    break;
                }

            }

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // keep this screen in front; without the REORDER_TASKS grant this fails, as on Main
        try {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        activityManager.moveTaskToFront(getTaskId(), 0);
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    protected void onDestroy() {
        // Each restart makes a new instance with its own wake lock; this one's goes with it.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        super.onDestroy();
    }

    /**
     * Camera, Enter and Volume Up open the photo screen, and Volume Down opens the video screen.
     * These keys and Home are consumed by returning true; any other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                Log.d(TAG, "KEYCODE_CAMERA");
                OpenCameraPhoto();
                return true;
            case KeyEvent.KEYCODE_HOME : {
                Log.d(TAG, "KEYCODE_HOME");
                return true;
            }
            case KeyEvent.KEYCODE_ENTER: {
                Log.d(TAG, "KEYCODE_ENTER");
                OpenCameraPhoto();
                return true;
            }

            case KeyEvent.KEYCODE_VOLUME_UP: {

                OpenCameraPhoto();
                return true;
            }

            case KeyEvent.KEYCODE_VOLUME_DOWN: {

                OpenCameraVideo();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Password gate to settings: with no adminpassword stored, only a fixed default code is
     * accepted; otherwise the input must equal the stored password exactly.
     */
    public void showDialog(){

        final Dialog dialog = new Dialog(act);
        dialog.setContentView(R.layout.dialogpassword);
        dialog.setTitle(getApplicationContext().getResources().getString(R.string.popup_titre));

        final EditText password =dialog.findViewById(R.id.editText1);

        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogCancelButton = dialog.findViewById(R.id.button1);
        // if button is clicked, close the custom dialog
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                String pass = password.getText().toString();

                SharedPreferences prefms=PreferenceManager.getDefaultSharedPreferences(act);
                String get_password = prefms.getString("adminpassword", "@null");

                if(get_password.equals("@null") &&  pass.equals("0000")){


                    Intent i = new Intent(act, MyPreferenceFragment.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Released before finishAffinity; onDestroy then finds the lock no longer held
                    // and skips its own release, so it isn't released twice.
                    if(wake) {
                        wakeLock.release();
                    }
                    startActivity(i);


                    // Finishes this activity and the ones below it in the task with the same
                    // affinity; the settings activity started just before is what remains.
                    act.finishAffinity();


                }else if(!get_password.equals("@null") && pass.equals(get_password)) {


                    Intent i = new Intent(act, MyPreferenceFragment.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if(wake) {
                        wakeLock.release();
                    }
                    startActivity(i);


                    act.finishAffinity();

                }else{
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.popup_false),  Toast.LENGTH_LONG).show();
                }




            }
        });

        dialog.show();
    }

    /**
     * Same password check as showDialog, but on success it only finishes this screen.
     */
    public void showDialogExit(){

        final Dialog dialog = new Dialog(act);
        dialog.setContentView(R.layout.dialogpassword);
        dialog.setTitle(getApplicationContext().getResources().getString(R.string.popup_titre));

        final EditText password =dialog.findViewById(R.id.editText1);

        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogCancelButton = dialog.findViewById(R.id.button1);
        // if button is clicked, close the custom dialog
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                String pass = password.getText().toString();

                SharedPreferences prefms=PreferenceManager.getDefaultSharedPreferences(act);
                String get_password = prefms.getString("adminpassword", "@null");

                // An empty stored password isn't "@null", so it is matched by an empty input.
                if(get_password.equals("@null") &&  pass.equals("0000")){
                    finish();
                }else if(!get_password.equals("@null") &&  pass.equals(get_password)){
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.popup_false),  Toast.LENGTH_LONG).show();
                }




            }
        });

        dialog.show();
    }


    /**
     * Runs when the stopped screen comes back to the front. It marks stop_auto_back_to_main again
     * and repeats onCreate's camera-as-main step, so returning here reopens the camera screen
     * unless back_from_camera_screen was set.
     */
    @Override
    protected void onRestart() {

        super.onRestart();

        SharedPreferences prefss = PreferenceManager.getDefaultSharedPreferences(act);


        SharedPreferences.Editor sps = prefss.edit();
        sps.putBoolean("stop_auto_back_to_main", true);
        sps.apply();

        boolean camera_screen_as_main = prefss.getBoolean("preference_camera_photo_screen_as_main_screen", false);
        boolean back_from_camera = prefss.getBoolean("back_from_camera_screen", false);

        if(camera_screen_as_main){



            if(!back_from_camera){
                final String value = prefss.getString("preference_camera", "0");
                int value_int = Integer.parseInt(value);


                if(value_int ==2 ) {
                    Intent i = new Intent(getApplicationContext(), MainPhotoUsbCam.class);
                    startActivity(i);
                }else{

                    Intent i = new Intent(getApplicationContext(), MainPhoto.class);
                    startActivity(i);
                }

            }
            sps.putBoolean("back_from_camera_screen", false);
            sps.apply();

        }


    }

    // back key is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Applies the btnPhoto_* keys that this editor's tools store (margins, rotation, size,
     * visibility) to the home screen's photo button; this editor and Main both call it.
     */
    static void placePhotoButton(SharedPreferences prefms, View btnPhoto) {
        // Missing keys count as 0, so with nothing saved the button keeps the layout's margins
        // unchanged.
        int btnPhoto_left_margin = prefms.getInt("btnPhoto_left_margin", 0);
        int btnPhoto_right_margin = prefms.getInt("btnPhoto_right_margin", 0);
        int btnPhoto_bottom_margin = prefms.getInt("btnPhoto_bottom_margin", 0);
        int btnPhoto_top_margin = prefms.getInt("btnPhoto_top_margin", 0);


        // Precondition: the button's parent must be a LinearLayout, or this cast throws
        // ClassCastException; the params object is changed in place.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnPhoto.getLayoutParams();

        // Every restart inflates the layout afresh, so these bases are the layout's own values and
        // the saved totals are applied once, not stacked on each other.
        int btnPhoto_left_margin_base = params.leftMargin  ;
        int btnPhoto_right_margin_base = params.rightMargin ;
        int btnPhoto_bottom_margin_base = params.bottomMargin ;
        int btnPhoto_top_margin_base = params.topMargin ;



        // shift the button by the saved offsets
        params.setMargins(btnPhoto_left_margin_base-btnPhoto_left_margin+btnPhoto_right_margin,btnPhoto_top_margin_base-btnPhoto_top_margin+btnPhoto_bottom_margin,btnPhoto_right_margin_base-btnPhoto_right_margin+btnPhoto_left_margin,btnPhoto_bottom_margin_base-btnPhoto_bottom_margin+btnPhoto_top_margin);



        // The margins set just above are the layout's own margins, captured in the *_base values,
        // shifted by the saved offsets. Each saved value moves the button away from its side, and
        // the opposite margin changes by the same amount. For example, base left 20, base right
        // 20, saved left 5 and saved right 12 give left 20-5+12=27 and right 20-12+5=13, so the
        // button moves 7 px right while left plus right stays 40.
        btnPhoto.setLayoutParams(params);



        // View rotation is in degrees, positive clockwise; for example, a base of 0 with gauche 20
        // and droit 10 gives -10, a 10 degree counterclockwise turn.
        int btnPhoto_rotation_g = prefms.getInt("btnPhoto_rotation_gauche", 0);
        int btnPhoto_rotation_d = prefms.getInt("btnPhoto_rotation_droit", 0);

        float btnPhoto_rotation_base = btnPhoto.getRotation();

        btnPhoto.setRotation(btnPhoto_rotation_base-btnPhoto_rotation_g+btnPhoto_rotation_d);


        int btnPhoto_resize_width = prefms.getInt("btnPhoto_resize_width", 0);
        int btnPhoto_resize_height = prefms.getInt("btnPhoto_resize_height", 0);

        // The offsets are added to the layout's width and height in pixels; a 200 px wide button
        // with btnPhoto_resize_width -20 ends up 180 px wide.
        int btnPhoto_width_base = btnPhoto.getLayoutParams().width;
        int btnPhoto_height_base = btnPhoto.getLayoutParams().height;


        btnPhoto.getLayoutParams().height = btnPhoto_height_base+btnPhoto_resize_height;
        btnPhoto.getLayoutParams().width = btnPhoto_width_base+btnPhoto_resize_width;




        // -1 marks the key as never set, since it is no View visibility value; the eye tool stores
        // only VISIBLE or INVISIBLE.
        int btnPhoto_visibility =prefms.getInt("btnPhoto_visibility", -1);

        if(!(btnPhoto_visibility==-1)){
            btnPhoto.setVisibility(btnPhoto_visibility);
        }
    }
}
