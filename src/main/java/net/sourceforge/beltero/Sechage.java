/*
 * Runs the drying screen shown after a photo session: it reads up to five stored photo paths from
 * the default preferences, edits the photos on a background task, then plays a timed animation
 * before opening RecapPhoto. onCreate reads the preferences, sets the layout, orientation,
 * background, title and view sizes, and starts transformImageTask as its last step. The task's
 * doInBackground fills orientedBitmap1 to orientedBitmap5 through transformImage, which may
 * grayscale, mirror and rotate each bitmap and write the result back over its source.
 * onPostExecute then either opens RecapPhoto at once or runs a Handler loop that lights the LED
 * views one by one and steps overlay images over the photos. The photoN path fields and the
 * orientedBitmapN fields are the state these stages share, with "@null" marking an empty slot.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import helpers.BitmapTools;
import helpers.FontList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Activity whose fields hold the views found in onCreate, the photo paths read from preferences
 * and the bitmaps made by the background task; the inner task and its timer runnable read and
 * write these fields directly.
 */
public class Sechage extends Activity {

    Bitmap bitmap1,bitmap2,bitmap3,bitmap4;
    /**
     * feu1 to feu4 are the LED images, which start with the icon_led_red image and switch to the
     * icon_led_on_drying image during the timer; imageView1 to imageView4 show photos 1 to 4 and
     * imageView005 shows photo 5.
     */
    ImageView feu1,feu2,feu3,feu4,imageView1, imageView2,imageView3,imageView4,imageView005,cadre;
    RelativeLayout conteneur;
    Bitmap orientedBitmap1 = null;
    Bitmap orientedBitmap2 = null;
    Bitmap orientedBitmap3 = null;
    Bitmap orientedBitmap4,orientedBitmap5;
    /**
     * Number of photo slots to show; onPostExecute hides the trailing layouts for 1, 2 or 3, and
     * any other value leaves all four visible.
     */
    int nbr_photo = 4; // 4 images par defaut
    int type_sechage = 1;
    LinearLayout lineHaut, lineBas,LinearLayout005,layout1,layout2,layout3,layout4;
    FrameLayout frame;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    Activity act;
    Theme th = null;
    /**
     * 0 requests portrait, any other value landscape; it also picks the branch doInBackground
     * takes when orienting the photos.
     */
    int orienta = 0;
    String photo1,photo2, photo3, photo4, photo5;
    ProgressBar progressBar1;
    Boolean noRototate,sdcard;
    /**
     * Same object as this and act; the timer runnable uses it for findViewById on the activity.
     */
    Activity sechage;
    /**
     * When false, onPostExecute skips the animation and opens RecapPhoto as soon as the photos are
     * processed.
     */
    boolean preference_drying_page = true;

    private TextView titre;

    /**
     * Defaults so that before onCreate runs every slot counts as empty, no rotation is asked for
     * and internal storage is assumed; onCreate replaces all of them from preferences.
     */
    public Sechage() {
        photo1 = "@null";
        photo2 = "@null";
        photo3 = "@null";
        photo4 = "@null";
        photo5 = "@null";
        noRototate = true;
        sdcard = false;
        }

    /**
     * Maps the screen size bucket to a default title size in sp, returned as a String because it
     * serves as the default for a string preference; a normal-size phone gives "40", and an
     * unknown bucket falls back to "50".
     */
    private static String getSizeDefault(Context context) {
        switch (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "30";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "40";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "50";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "60";
            default:
                return "50";
        }
    }



    /**
     * Reads the preferences, builds the screen and starts the photo task; the order matters
     * because the task's onPreExecute and the timer use view fields that are only set further
     * down.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Stored before super.onCreate so the task built at the end has an activity to build its
        // dialog with.
        act = this;

        super.onCreate(savedInstanceState);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Sechage.this);
        // "-1" means no page template is chosen; a stored value that is not a decimal integer
        // makes parseInt throw and onCreate fail.
        int themes = Integer.parseInt(preferences.getString("template_skin", "-1"));
        // 0 means the photo count is not forced; any other number overrides the count chosen
        // below.
        int forcer_photo2take = Integer.parseInt(preferences.getString("preference_force_number_photo_to_take", "0"));

        // Default display options for every image load: exact scaling to the target size and a 500
        // ms fade-in.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();

        // Weakly held memory cache and a disc cache of 100 * 1024 * 1024 = 104857600 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024).build();

        // Initialize ImageLoader with configuration.
        L.disableLogging();
        // The loader is a process-wide instance; it is set up here before the synchronous loads in
        // this method and in doInBackground.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config);

        // Template branch: with a forced count of 2 the screen shows two slots even if the
        // template asks for four; with no forced count the template's nbr_photo_to_take is used.
        if (themes != -1) {

            //cas ou l'utilisateur utilise un modèle de page
            th = new Theme(themes);
            if (forcer_photo2take != 0) {
                nbr_photo = forcer_photo2take;
            } else {
                nbr_photo = th.nbr_photo_to_take;
            }
            // Appearance 0 selects the dark layout, any other value the sechagev2 layout; the same
            // rule decides which green LED drawable the timer uses.
            if (Integer.parseInt(preferences.getString("preference_apparence_general", "0")) == 0) {

                setContentView(R.layout.sechage_dark);
            } else {

                setContentView(R.layout.sechagev2);
            }

            type_sechage = 2;

        } else {

            // Without a template the count stays at 4 unless forced, and th is still built with 1
            // so the LoadBackground calls below always receive one.
            if (forcer_photo2take != 0) {
                nbr_photo = forcer_photo2take;
            }
            if (Integer.parseInt(preferences.getString("preference_apparence_general", "0")) == 0) {
                setContentView(R.layout.sechage_dark);
            } else {
                setContentView(R.layout.sechagev2);
            }


            th = new Theme(1);
            type_sechage = 2;
        }
        sechage = this;
        preference_drying_page = preferences.getBoolean("preference_drying_page", true);

        // Both flags are written through the same editor; each apply stores the edits made so far.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("printing_progress", false);
        edit.apply();
        edit.putBoolean("stop_auto_back_to_main", true);
        edit.apply();

        //Utiliser la sdcard ou la memoire interne
        sdcard = preferences.getBoolean("preference_use_external_sdcard", false);

        // Looked up before the other views because the custom background icon below is applied to
        // it.
        lineBas = findViewById(R.id.lineBas);
        //Changement du fond de l'application
        String location = preferences.getString("icon_steel_drying", "@null");
        String import_Location_back_icon = preferences.getString("icon_steel_drying_uri", "@null");

        // "@null" means no custom icon was chosen and the layout's own background stays.
        if (!location.equals("@null")) {

            String imgUri = import_Location_back_icon;
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.P){
                imgUri = "file://" + location;
            }


            Bitmap myBitmap;
            // Loaded synchronously on the main thread, so a large image delays the first frame of
            // the screen.
            myBitmap = imageLoader.loadImageSync(imgUri);

            // setBackground exists only from API 16, so older devices take the older
            // setBackgroundDrawable call.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                lineBas.setBackgroundDrawable(new BitmapDrawable(getResources(), myBitmap));

            } else {

                lineBas.setBackground(new BitmapDrawable(getResources(), myBitmap));
            }


        }

        // The force_portrait preference overrides the stored orientation, so with it set the
        // screen is portrait whatever was saved.
        orienta = preferences.getInt("pref_text_oriantation", 0);

        boolean forces_prts = Boolean.valueOf(preferences.getBoolean("force_portrait_on_drying_screen", false));
        if (forces_prts) {

            orienta = 0;
        }

        if(orienta == 0){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        conteneur = findViewById(R.id.conteneur);
        // The drying and recap screens each have their own background preference keys; the choice
        // follows whether the animation will be shown.
        if(preference_drying_page){
            BitmapTools.LoadBackground(this, "backround_location_drying", "backround_drying_theme", conteneur, th);

        }
        else{
            BitmapTools.LoadBackground(this, "backround_location_recap", "backround_recap_theme", conteneur, th);


        }

        titre = findViewById(R.id.titre);

        // A stored size wins; otherwise the screen-size default applies, so a large screen with
        // nothing stored gets 50 sp.
        int size = Integer.parseInt(preferences.getString("pref_text_size", getSizeDefault(sechage)));
        titre.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        //fonts
        int style = Integer.parseInt(preferences.getString("yourPref", "1"));
        // Style 0 keeps the default font; style n loads item n - 1 of the font list, so "3" loads
        // mItems.get(2) from the fonts asset folder.
        if (style != 0) {

            FontList fonts = new FontList();
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + fonts.mItems.get(style - 1));
            titre.setTypeface(myTypeface);
        }
        // The title text comes from preferences, with the string resource as the default.
        String titreSech = preferences.getString("title_drying_page", getApplicationContext().getResources().getString(R.string.titre_sechage));
        titre.setText(titreSech);

        frame = findViewById(R.id.frame);
        lineHaut = findViewById(R.id.lineHaut);
        cadre = findViewById(R.id.cadre);
        LinearLayout005 = findViewById(R.id.LinearLayout005);
        // Hidden until the final timer step, which shows it only when photo 5 exists.
        LinearLayout005.setVisibility(View.GONE);

        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        imageView3 = findViewById(R.id.imageView3);
        imageView4 = findViewById(R.id.imageView4);
        imageView005 = findViewById(R.id.ImageView005);

        if (type_sechage == 1) {

            if(orienta == 0) {

                int scaling = this.getWindowManager().getDefaultDisplay().getHeight();
                scaling = scaling / 2;
                lineHaut.getLayoutParams().width = scaling - (scaling / 10);
                lineHaut.getLayoutParams().height = scaling - (scaling / 10);

                cadre.getLayoutParams().width = scaling;
                cadre.getLayoutParams().height = scaling;

                imageView1.getLayoutParams().width  = (scaling/50) * 22;
                imageView1.getLayoutParams().height = (scaling/50) * 22;

                imageView2.getLayoutParams().width  = (scaling/50) * 22;
                imageView2.getLayoutParams().height = (scaling/50) * 22;

                imageView3.getLayoutParams().width  = (scaling/50) * 22;
                imageView3.getLayoutParams().height = (scaling/50) * 22;

                imageView4.getLayoutParams().width  = (scaling/50) * 22;
                imageView4.getLayoutParams().height = (scaling/50) * 22;

                imageView005.getLayoutParams().width  = (scaling/50) * 15;
                imageView005.getLayoutParams().height = (scaling/50) * 18;

            }else{

                int scaling = this.getWindowManager().getDefaultDisplay().getWidth();
                scaling = scaling / 2;
                lineHaut.getLayoutParams().width = scaling - (scaling / 10);
                lineHaut.getLayoutParams().height = scaling - (scaling / 10);

                cadre.getLayoutParams().width  = scaling;
                cadre.getLayoutParams().height = scaling;

                imageView1.getLayoutParams().width  = (scaling/50) * 23;
                imageView1.getLayoutParams().height = (scaling/50) * 24;

                imageView2.getLayoutParams().width  = (scaling/50) * 23;
                imageView2.getLayoutParams().height = (scaling/50) * 24;

                imageView3.getLayoutParams().width  = (scaling/50) * 23;
                imageView3.getLayoutParams().height = (scaling/50) * 24;

                imageView4.getLayoutParams().width  = (scaling/50) * 23;
                imageView4.getLayoutParams().height = (scaling/50) * 24;

                imageView005.getLayoutParams().width  = (scaling/50) * 18;
                imageView005.getLayoutParams().height = (scaling/50) * 16;

            }
        }
        // Sizes come from half the screen's long side with integer division; a 1920 px tall
        // portrait screen gives scaling 960, a 960 by 1056 top area and frame, and photo views of
        // (960 / 50) * 15 = 19 * 15 = 285 px square.
        if (type_sechage == 2) {

            if(orienta == 0) {
                int scaling = this.getWindowManager().getDefaultDisplay().getHeight();
                scaling = scaling / 2;
                lineHaut.getLayoutParams().width = scaling;
                lineHaut.getLayoutParams().height = scaling + (scaling/10);

                cadre.getLayoutParams().width = scaling;
                cadre.getLayoutParams().height = scaling + (scaling/10);

                imageView1.getLayoutParams().width  = (scaling/50) * 15;
                imageView1.getLayoutParams().height = (scaling/50) * 15;

                imageView2.getLayoutParams().width  = (scaling/50) * 15;
                imageView2.getLayoutParams().height = (scaling/50) * 15;

                imageView3.getLayoutParams().width  = (scaling/50) * 15;
                imageView3.getLayoutParams().height = (scaling/50) * 15;

                imageView4.getLayoutParams().width  = (scaling/50) * 15;
                imageView4.getLayoutParams().height = (scaling/50) * 15;

                imageView005.getLayoutParams().width  = (scaling/50) * 15;
                imageView005.getLayoutParams().height = (scaling/50) * 15;

            }else{
                // Landscape uses half the width: 1920 px gives 960 px square areas and photo views
                // 19 * 16 = 304 px wide by 285 px high.
                int scaling = this.getWindowManager().getDefaultDisplay().getWidth();
                scaling = scaling / 2;
                lineHaut.getLayoutParams().width = scaling;
                lineHaut.getLayoutParams().height = scaling;

                cadre.getLayoutParams().width  = scaling;
                cadre.getLayoutParams().height = scaling;

                imageView1.getLayoutParams().width  = (scaling/50) * 16;
                imageView1.getLayoutParams().height = (scaling/50) * 15;

                imageView2.getLayoutParams().width  = (scaling/50) * 16;
                imageView2.getLayoutParams().height = (scaling/50) * 15;

                imageView3.getLayoutParams().width  = (scaling/50) * 16;
                imageView3.getLayoutParams().height = (scaling/50) * 15;

                imageView4.getLayoutParams().width  = (scaling/50) * 16;
                imageView4.getLayoutParams().height = (scaling/50) * 15;

                imageView005.getLayoutParams().width  = (scaling/50) * 16;
                imageView005.getLayoutParams().height = (scaling/50) * 15;
            }

        }
        // Read again here from preferences; doInBackground loads from these fields, and the timer
        // later re-reads them for the RecapPhoto bundle.
        photo1 = preferences.getString("photo1", "@null");
        photo2 = preferences.getString("photo2", "@null");
        photo3 = preferences.getString("photo3", "@null");
        photo4 = preferences.getString("photo4", "@null");
        photo5 = preferences.getString("photo5", "@null");

        Log.d("Sechage","photo1: "+photo1);
        Log.d("Sechage","photo2: "+photo2);
        Log.d("Sechage","photo3: "+photo3);
        Log.d("Sechage","photo4: "+photo4);
        Log.d("Sechage","photo5: "+photo5);

        // The preference defaults to true, so noRototate is false unless orientation correction
        // was turned off.
        noRototate = !Boolean.valueOf(preferences.getBoolean("correct_oriantation", true));


        progressBar1 = findViewById(R.id.progressBar1);

        //Remplissage des cadre en couvrant bien la surface
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Slot containers that onPostExecute hides according to nbr_photo.
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);

        feu1 = sechage.findViewById(R.id.feu1);
        feu2 = sechage.findViewById(R.id.feu2);
        feu3 = sechage.findViewById(R.id.feu3);
        feu4 = sechage.findViewById(R.id.feu4);

        // Every LED starts with the red icon; the task started right after these lines needs all
        // view fields above to be set, since onPreExecute hides them at once.
        BitmapTools.LoadCustomIcon(this, "icon_led_red", feu1);
        BitmapTools.LoadCustomIcon(this, "icon_led_red", feu2);
        BitmapTools.LoadCustomIcon(this, "icon_led_red", feu3);
        BitmapTools.LoadCustomIcon(this, "icon_led_red", feu4);

        //-----Transformation des photos------
        new transformImageTask(act).execute();


    }


    private Bitmap transformImage(Bitmap b, String imgUri) {
        Boolean sdcard_use = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Sechage.this);

        Boolean edited = false;

        Boolean monochrome = preferences.getBoolean("preference_monochrome_effect", false);
        Boolean miroire_effect = preferences.getBoolean("preference_mirror_effect", false);

        Boolean blackW = preferences.getBoolean("blackW",false);

        sdcard_use = preferences.getBoolean("preference_use_external_sdcard", false);

        int orientation = preferences.getInt("pref_text_oriantation", 0);
        // Camera choice 2 gets its own portrait rotation below; any other value is treated alike.
        int camera = Integer.parseInt(preferences.getString("preference_camera", "0"));
        // Extra rotation in degrees from preferences, applied after all other steps; 0 means none.
        int rotate = Integer.parseInt(preferences.getString("preference_force_oriantation_degree", "0"));


        Boolean camera2 = false;
        if(camera == 2){
            camera2 = true;
        }

        Uri selectedImageUri;

        // Either the monochrome or the blackW preference is enough to turn the image grayscale.
        if(monochrome || blackW) {
            b = BitmapTools.toGrayscale(b);
            edited = true;
        }

        // The flip argument follows the screen orientation: 1 in portrait, 2 in landscape.
        if(miroire_effect){

            if(orientation == 0){
                //portrait

                b = BitmapTools.flip(b, 1);

            }else{
                //paysage
                b = BitmapTools.flip(b, 2);

            }

            edited = true;

        }

        // selectedImageUri is only read by the external-storage write below; for external storage
        // imgUri is already a URI string and is parsed as it is.
        if(!sdcard_use){

            selectedImageUri = Uri.fromFile(new File(imgUri));

        }else{

            selectedImageUri = Uri.parse(imgUri);

        }

        // Orientation correction for sdcard sources, used only when correction is enabled
        // (noRototate false). Portrait with camera 2 turns 180°, portrait with another camera
        // 270°, and landscape takes the last else branch and turns 180°.
        if(sdcard_use && !noRototate){

            if(orientation == 0 && camera2) {

                b = BitmapTools.rotateBitmapSimple(b, 180);
            }


            //Corriger les sortie case pour le mode portrait
            else if(orientation == 0 && !camera2) {

                b = BitmapTools.rotateBitmapSimple(b, 270);
            }else{
                b = BitmapTools.rotateBitmapSimple(b, 180);
            }
            edited = true;
        }

        // A forced angle of 90 rotates the image by 90 degrees after grayscale, mirroring and
        // orientation correction, and marks it as edited.
        if(rotate != 0){

            b = BitmapTools.rotateBitmapSimple(b, rotate);
            edited = true;
        }

        // With no effect applied the source is left untouched and the loaded bitmap is returned as
        // it is.
        if(edited){

            if(sdcard_use){

                try {
                    // External storage is written through the content resolver at the parsed URI;
                    // a failure is printed and the edited bitmap is still returned.
                    OutputStream output = getContentResolver().openOutputStream(selectedImageUri);
                    b.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.flush();
                    output.close();

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }else{

                String[] splits = imgUri.split(":");
                File imageFile = new File(splits[1]);
                FileOutputStream ops = null;

                try {
                    ops = new FileOutputStream(imageFile);
                    b.compress(Bitmap.CompressFormat.PNG, 100, ops);
                    ops.flush();
                    ops.close();

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }

        // The returned bitmap is what the timer shows, whether or not the write above succeeded.
        return b;
    }


    /**
     * Loads and edits the photos off the main thread; it takes no arguments, and its Boolean
     * result is not used by onPostExecute.
     */
    class transformImageTask extends AsyncTask<String, Void, Boolean> {


        /**
         * Used to build the dialog and, in onPostExecute, to create the MediaPlayer.
         */
        private Activity context;
        SweetAlertDialog dialog;

        /**
         * The progress dialog can be closed neither by touching outside nor by going back, so it
         * stays until onPostExecute dismisses it.
         */
        public transformImageTask(Activity ctx) {
            context = ctx;
            dialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            dialog.setTitleText(getApplicationContext().getResources().getString(R.string.traitement_photos));
            dialog.setCancelable(false);
        }


    /**
     * Runs on the UI thread before doInBackground; it shows the dialog and hides the photo area so
     * nothing half-built is visible during processing.
     */
    @Override
        protected void onPreExecute() {
            dialog.show();
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);
            feu1.setVisibility(View.GONE);
            feu2.setVisibility(View.GONE);
            feu3.setVisibility(View.GONE);
            feu4.setVisibility(View.GONE);
            cadre.setVisibility(View.GONE);
            titre.setVisibility(View.GONE);
            lineBas.setVisibility(View.GONE);
            lineHaut.setVisibility(View.GONE);
            progressBar1.setVisibility(View.GONE);

            }

        /**
         * Runs on the UI thread after doInBackground has filled the bitmap fields, so the timer
         * below reads finished bitmaps.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // A failure to dismiss is printed and does not stop the screen from continuing.
            try{
                dialog.dismiss();
            }catch(Exception e){
                e.printStackTrace();
            }


            // Recap-only mode: the processed photos have already been written back, so RecapPhoto
            // is opened at once with the current paths.
            if (!preference_drying_page) {

// Start new intent

                Bundle bundle_recap = new Bundle();
                // Paths are taken from preferences again rather than from the fields.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                photo1 = preferences.getString("photo1", "@null");
                photo2 = preferences.getString("photo2", "@null");
                photo3 = preferences.getString("photo3", "@null");
                photo4 = preferences.getString("photo4", "@null");
                photo5 = preferences.getString("photo5", "@null");

                bundle_recap.putString("photo1", photo1);
                bundle_recap.putString("photo2", photo2);
                bundle_recap.putString("photo3", photo3);
                bundle_recap.putString("photo4", photo4);
                bundle_recap.putString("photo5", photo5);


                Intent intent_sechage = new Intent(getApplicationContext(), RecapPhoto.class);
                intent_sechage.putExtras(bundle_recap);

                startActivity(intent_sechage);


            } else {
                // Restores every view hidden in onPreExecute before the animation starts.
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.VISIBLE);
                imageView4.setVisibility(View.VISIBLE);
                feu1.setVisibility(View.VISIBLE);
                feu2.setVisibility(View.VISIBLE);
                feu3.setVisibility(View.VISIBLE);
                feu4.setVisibility(View.VISIBLE);
                cadre.setVisibility(View.VISIBLE);
                titre.setVisibility(View.VISIBLE);
                lineBas.setVisibility(View.VISIBLE);
                lineHaut.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.VISIBLE);

                // With nbr_photo 2 only layout3 and layout4 are hidden; the three checks do not
                // overlap, so each count hides just its trailing slots.
                if (nbr_photo == 1) {

                    layout2.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                    layout4.setVisibility(View.GONE);
                }
                if (nbr_photo == 2) {

                    layout3.setVisibility(View.GONE);
                    layout4.setVisibility(View.GONE);
                }
                if (nbr_photo == 3) {

                    layout4.setVisibility(View.GONE);
                }



                // One sound is created here, played on tick 0 and released when playback ends.
                // create() gives null where no sound can be played; the animation then runs silent.
                MediaPlayer mp = MediaPlayer.create(context, R.raw.first);


                // Created in onPostExecute on the UI thread, so every run of the runnable below
                // also runs there and may change views.
                final Handler handler = new Handler();
                // Self-reposting timer, first run 500 ms after the task ends. counter_time starts
                // at 0 and grows by 250 after each run, so the step blocks run on ticks 0, 750,
                // 1000, 1500, 2250 and 3000. One more run at 3250 follows 2000 ms later, and that
                // run opens RecapPhoto.
                handler.postDelayed(new Runnable() {
                    // Current tick in ms of animation time; it is advanced at the end of each run,
                    // not at the start.
                    int counter_time = 0;
                    // Set once RecapPhoto has been started, which also stops the rescheduling
                    // below.
                    private boolean first = false;

                    @Override
                    public void run() {
                        // Preferences are read again on every tick.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                        sdcard = preferences.getBoolean("preference_use_external_sdcard", false);


                        // Tick 0: first LED on, photo 1 gets overlay b11 and the sound plays.
                        if (counter_time == 0) {

                            feu1 = sechage.findViewById(R.id.feu1);
                            // When no custom on-icon is stored, the built-in green drawable is
                            // chosen by the appearance preference, 0 giving the dark one; later
                            // ticks repeat this rule for their LED.
                            if(!BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on_drying", feu1)) {
                                if (Integer.parseInt(preferences.getString("preference_apparence_general", "0")) == 0) {

                                    feu1.setImageResource(R.drawable.ic_vert_allem_dark);
                                } else {

                                    feu1.setImageResource(R.drawable.ic_vert_allem);
                                }
                            }

                            // If compositing throws, photo 1 is shown without the overlay.
                            try {
                                Bitmap source = orientedBitmap1;
                                Bitmap overlay = BitmapFactory.decodeResource(getResources(), R.drawable.b11);
                                Bitmap b = createSingleImageFromMultipleImages(source, overlay);
                                imageView1.setImageBitmap(b);

                            } catch (Exception e) {

                                imageView1.setImageBitmap(orientedBitmap1);
                            }
                            // The listener's mp parameter is the player that finished, so the
                            // release applies to it.
                            if (mp != null) {
                            mp.start();

                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                           @Override
                                                           public void onCompletion(MediaPlayer mp) {
                                                               mp.release();
                                                           }

                                                       }
                            );
                            }

                        }

                        // Tick 750: second LED on, photo 1 moves to overlay b6 and photo 2, if
                        // present, gets b11.
                        if (counter_time == 750) {


                            try {
                                feu2 = sechage.findViewById(R.id.feu2);
                                if (!BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on_drying", feu2)) {
                                    if (Integer.parseInt(preferences.getString("preference_apparence_general", "0")) == 0) {

                                        feu2.setImageResource(R.drawable.ic_vert_allem_dark);
                                    } else {

                                        feu2.setImageResource(R.drawable.ic_vert_allem);
                                    }
                                }

                                Bitmap source = orientedBitmap1;
                                Bitmap overlay = BitmapFactory.decodeResource(getResources(), R.drawable.b6);
                                Bitmap b = createSingleImageFromMultipleImages(source, overlay);
                                imageView1.setImageBitmap(b);


                                if (orientedBitmap2 != null) {
                                    Bitmap source2 = orientedBitmap2;
                                    Bitmap overlay2 = BitmapFactory.decodeResource(getResources(), R.drawable.b11);
                                    Bitmap b2 = createSingleImageFromMultipleImages(source2, overlay2);
                                    imageView2.setImageBitmap(b2);
                                }
                            } catch (Exception e) {

                                // Shows the plain photo 2 when compositing fails.
                                imageView2.setImageBitmap(orientedBitmap2);
                            }
                        }


                        // Tick 1000: third LED on; overlays step forward again, photo 1 to b4,
                        // photo 2 to b6 and photo 3 to b11, so each photo goes through the same
                        // sequence one step behind the one before.
                        if (counter_time == 1000) {

                            feu3 = sechage.findViewById(R.id.feu3);
                            if (!BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on_drying", feu3)) {
                                if (Integer.parseInt(preferences.getString("preference_apparence_general", "0")) == 0) {

                                    feu3.setImageResource(R.drawable.ic_vert_allem_dark);
                                } else {

                                    feu3.setImageResource(R.drawable.ic_vert_allem);
                                }
                            }
                            try {
                                Bitmap source = orientedBitmap1;
                                Bitmap overlay = BitmapFactory.decodeResource(getResources(), R.drawable.b4);
                                Bitmap b = createSingleImageFromMultipleImages(source, overlay);
                                imageView1.setImageBitmap(b);


                                if (orientedBitmap2 != null) {
                                    Bitmap source2 = orientedBitmap2;
                                    Bitmap overlay2 = BitmapFactory.decodeResource(getResources(), R.drawable.b6);
                                    Bitmap b2 = createSingleImageFromMultipleImages(source2, overlay2);
                                    imageView2.setImageBitmap(b2);
                                }

                                if (orientedBitmap3 != null) {
                                    Bitmap source3 = orientedBitmap3;
                                    Bitmap overlay3 = BitmapFactory.decodeResource(getResources(), R.drawable.b11);
                                    Bitmap b3 = createSingleImageFromMultipleImages(source3, overlay3);
                                    imageView3.setImageBitmap(b3);
                                }

                            } catch (Exception e) {

                                if (orientedBitmap3 != null) {

                                    imageView3.setImageBitmap(orientedBitmap3);

                                }
                            }
                        }

                        // Tick 1500: feu3 is set again and no new LED changes; photo 1 takes b2,
                        // photo 2 b4, photo 3 b6 and photo 4 b11.
                        if (counter_time == 1500) {

                            feu3 = sechage.findViewById(R.id.feu3);
                            if (!BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on_drying", feu3)) {

                                if (Integer.parseInt(preferences.getString("preference_apparence_general", "0")) == 0) {

                                    feu3.setImageResource(R.drawable.ic_vert_allem_dark);
                                } else {

                                    feu3.setImageResource(R.drawable.ic_vert_allem);
                                }
                            }




                            try {

                                Bitmap source = orientedBitmap1;
                                Bitmap overlay = BitmapFactory.decodeResource(getResources(), R.drawable.b2);
                                Bitmap b = createSingleImageFromMultipleImages(source, overlay);
                                imageView1.setImageBitmap(b);

                                if (orientedBitmap2 != null) {
                                    Bitmap source2 = orientedBitmap2;
                                    Bitmap overlay2 = BitmapFactory.decodeResource(getResources(), R.drawable.b4);
                                    Bitmap b2 = createSingleImageFromMultipleImages(source2, overlay2);
                                    imageView2.setImageBitmap(b2);
                                }

                                if (orientedBitmap3 != null) {
                                    Bitmap source3 = orientedBitmap3;
                                    Bitmap overlay3 = BitmapFactory.decodeResource(getResources(), R.drawable.b6);
                                    Bitmap b3 = createSingleImageFromMultipleImages(source3, overlay3);
                                    imageView3.setImageBitmap(b3);
                                }


                                if (orientedBitmap4 != null) {
                                    Bitmap source3 = orientedBitmap4;
                                    Bitmap overlay3 = BitmapFactory.decodeResource(getResources(), R.drawable.b11);
                                    Bitmap b3 = createSingleImageFromMultipleImages(source3, overlay3);
                                    imageView4.setImageBitmap(b3);
                                }

                            } catch (Exception e) {

                                imageView3.setImageBitmap(orientedBitmap3);

                            }
                        }

                        // Tick 2250: photo 1 takes b1, photo 2 keeps b4, and photos 3 and 4 take
                        // b2.
                        if (counter_time == 2250) {


                            feu3 = sechage.findViewById(R.id.feu3);
                            if (!BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on_drying", feu3)) {
                                if (Integer.parseInt(preferences.getString("preference_apparence_general", "0")) == 0) {

                                    feu3.setImageResource(R.drawable.ic_vert_allem_dark);
                                } else {

                                    feu3.setImageResource(R.drawable.ic_vert_allem);
                                }
                            }


                            try {

                                Bitmap source = orientedBitmap1;
                                Bitmap overlay = BitmapFactory.decodeResource(getResources(), R.drawable.b1);
                                Bitmap b = createSingleImageFromMultipleImages(source, overlay);
                                imageView1.setImageBitmap(b);

                                if (orientedBitmap2 != null) {
                                    Bitmap source2 = orientedBitmap2;
                                    Bitmap overlay2 = BitmapFactory.decodeResource(getResources(), R.drawable.b4);
                                    Bitmap b2 = createSingleImageFromMultipleImages(source2, overlay2);
                                    imageView2.setImageBitmap(b2);
                                }

                                if (orientedBitmap3 != null) {
                                    Bitmap source3 = orientedBitmap3;
                                    Bitmap overlay3 = BitmapFactory.decodeResource(getResources(), R.drawable.b2);
                                    Bitmap b3 = createSingleImageFromMultipleImages(source3, overlay3);
                                    imageView3.setImageBitmap(b3);
                                }


                                if (orientedBitmap4 != null) {
                                    Bitmap source3 = orientedBitmap4;
                                    Bitmap overlay3 = BitmapFactory.decodeResource(getResources(), R.drawable.b2);
                                    Bitmap b3 = createSingleImageFromMultipleImages(source3, overlay3);
                                    imageView4.setImageBitmap(b3);
                                }

                            } catch (Exception e) {

                                imageView3.setImageBitmap(orientedBitmap3);

                            }

                        }

                        // Final state, reached on the 3000 and 3250 ticks. It shows the photos
                        // without overlays and turns on the fourth LED.
                        if (counter_time >= 3000) {


                            // The fourth LED is set on both final ticks, with the same icon rule
                            // as the others.
                            feu4 = sechage.findViewById(R.id.feu4);

                            if (!BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on_drying", feu4)) {
                                if (Integer.parseInt(preferences.getString("preference_apparence_general", "0")) == 0) {

                                    feu4.setImageResource(R.drawable.ic_vert_allem_dark);
                                } else {

                                    feu4.setImageResource(R.drawable.ic_vert_allem);
                                }
                            }

                            try {

                                // Photo 1 is set even when null; photos 2 to 4 only when they
                                // exist.
                                imageView1.setImageBitmap(orientedBitmap1);
                                if (orientedBitmap2 != null) {
                                    imageView2.setImageBitmap(orientedBitmap2);
                                }
                                if (orientedBitmap3 != null) {
                                    imageView3.setImageBitmap(orientedBitmap3);
                                }
                                if (orientedBitmap4 != null) {
                                    imageView4.setImageBitmap(orientedBitmap4);
                                }
                            } catch (Exception e) {

                            imageView1.setImageBitmap(orientedBitmap1);

                                if (orientedBitmap2 != null) {
                                    imageView2.setImageBitmap(orientedBitmap2);
                                }
                                if (orientedBitmap3 != null) {
                                    imageView3.setImageBitmap(orientedBitmap3);
                                }
                                if (orientedBitmap4 != null) {
                                    imageView4.setImageBitmap(orientedBitmap4);
                                }
                            }


                                // Photo 5 is only shown here, in its own container made visible
                                // for it.
                                if (!photo5.equals("@null")) {

                                    LinearLayout005.setVisibility(View.VISIBLE);
                                    try {
                                        imageView005.setImageBitmap(orientedBitmap5);
                                    } catch (Exception e) {


                                        imageView005.setImageBitmap(orientedBitmap5);
                                    }
                                }

                            }

                        // Runs only on the 3250 tick. The ≥3000 block above has already shown the
                        // final photos on the 3000 tick and again on this one. `first` makes sure
                        // RecapPhoto is started once. The paths are read again from preferences,
                        // not taken from the fields.
                        if (counter_time > 3000 && first == false) {
                            // Bundle keys photo1 to photo5 carry the paths, including "@null" for
                            // empty slots.
                            Bundle bundle_recap = new Bundle();

                            photo1 = preferences.getString("photo1", "@null");
                            photo2 = preferences.getString("photo2", "@null");
                            photo3 = preferences.getString("photo3", "@null");
                            photo4 = preferences.getString("photo4", "@null");
                            photo5 = preferences.getString("photo5", "@null");

                            bundle_recap.putString("photo1", photo1);
                            bundle_recap.putString("photo2", photo2);
                            bundle_recap.putString("photo3", photo3);
                            bundle_recap.putString("photo4", photo4);
                            bundle_recap.putString("photo5", photo5);


                            Intent intent_sechage = new Intent(getApplicationContext(), RecapPhoto.class);
                            intent_sechage.putExtras(bundle_recap);

                            startActivity(intent_sechage);
                            // Start new intent
                            first = true;
                        }

                        // Rescheduling rule: every 250 ms while the advanced counter is at most
                        // 3000. After that, one 2000 ms delay while the recap has not started yet.
                        // Nothing is posted once `first` is set, so the loop ends by itself.
                        counter_time = counter_time + 250;

                        // After the 3000 tick the counter becomes 3250, which fails the first test
                        // and passes the second, so exactly one 2000 ms wait follows.
                        if (counter_time <= 3000) {
                            handler.postDelayed(this, 250);
                        }
                        if (counter_time > 3000 && first == false) {
                            handler.postDelayed(this, 2000);
                        }

                    }
                }, 500);
            }

        }

        /**
         * Runs on a worker thread; for each non-empty slot it builds a URI, loads the bitmap
         * synchronously, may rotate it, then passes it through transformImage and stores it in the
         * matching field. Photo 5 is handled first, then photos 1 to 4.
         */
        @Override
        protected Boolean doInBackground(String... arg0) {


            // Portrait: with noRototate the loaded bitmap goes straight to transformImage;
            // otherwise it is first passed with its path to BitmapTools.rotateBitmap.
            if(orienta == 0) {

                if(!photo5.equals("@null")) {

                    String imgUri5;
                    if(!sdcard) {
                       imgUri5 = "file://" + new File(photo5).getAbsolutePath();
                    }else{
                        imgUri5 = photo5;
                    }
                    Bitmap pic5 = imageLoader.loadImageSync(imgUri5);

                    if (noRototate) {
                        // the photomaton is ok no rotate need
                        orientedBitmap5 = transformImage(pic5, imgUri5);


                    } else {
                        orientedBitmap5 = transformImage(BitmapTools.rotateBitmap(photo5, pic5), imgUri5);



                    }
                }
                // photo1 is skipped when "@null", like the others. In portrait its file URI is
                // built from the raw stored path, not from the absolute path.
                if(!photo1.equals("@null")) {
                    String imgUri1;
                    if(!sdcard) {
                        imgUri1 = "file://" + photo1;
                    }else{
                        imgUri1 = photo1;
                    }
                    Bitmap pic1 = imageLoader.loadImageSync(imgUri1);

                    if(noRototate){
                        // the photomaton is ok no rotate need
                        orientedBitmap1 = transformImage(pic1, imgUri1);


                    } else{

                        orientedBitmap1 = transformImage(BitmapTools.rotateBitmap(photo1, pic1), imgUri1);

                    }
                }

                // Same steps for photo 2, with its absolute path in the internal-storage URI.
                if(!photo2.equals("@null")) {
                    String imgUri2;
                    if(!sdcard) {
                        imgUri2 = "file://" + new File(photo2).getAbsolutePath();
                    }else{
                        imgUri2 = photo2;
                    }
                    Bitmap pic2 = imageLoader.loadImageSync(imgUri2);
                    if (noRototate) {
                        // the photomaton is ok no rotate need
                        orientedBitmap2 = transformImage(pic2, imgUri2);

                    } else {
                        orientedBitmap2 = transformImage(BitmapTools.rotateBitmap(photo2, pic2), imgUri2);


                    }
                }
                // Same steps for photo 3.
                if(!photo3.equals("@null")) {
                    String imgUri3;
                    if(!sdcard) {
                        imgUri3 = "file://" + new File(photo3).getAbsolutePath();
                    }else{
                        imgUri3 = photo3;
                    }
                    Bitmap pic3 = imageLoader.loadImageSync(imgUri3);

                    if (noRototate) {

                        orientedBitmap3 = transformImage(pic3, imgUri3);

                    } else {
                        orientedBitmap3 = transformImage(BitmapTools.rotateBitmap(photo3, pic3), imgUri3);

                    }
                }
                // Same steps for photo 4.
                if(!photo4.equals("@null")) {

                    String imgUri4;
                    if(!sdcard) {
                        imgUri4 = "file://" + new File(photo4).getAbsolutePath();
                    }else{
                        imgUri4 = photo4;
                    }
                    Bitmap pic4 = imageLoader.loadImageSync(imgUri4);
                    if (noRototate) {
                        // the photomaton is ok no rotate need
                        orientedBitmap4 = transformImage(pic4, imgUri4);


                    } else {
                        orientedBitmap4 = transformImage(BitmapTools.rotateBitmap(photo4, pic4), imgUri4);


                    }
                 }
            }else{
                // Landscape: each bitmap is turned 180 degrees before transformImage when
                // noRototate or sdcard is set; only with correction on and internal storage is it
                // passed as loaded.
                if(!photo5.equals("@null")) {

                    String imgUri5;
                    if(!sdcard) {
                        imgUri5 = "file://" + new File(photo5).getAbsolutePath();
                    }else{
                        imgUri5 = photo5;
                    }
                    Bitmap pic5 = imageLoader.loadImageSync(imgUri5);
                    // With external storage this 180-degree turn happens even when correction is
                    // on, and transformImage may then rotate it again.
                    if (noRototate || sdcard) {
                        orientedBitmap5 = transformImage(BitmapTools.rotateBitmapSimple(pic5, 180), imgUri5);
                    } else {
                        orientedBitmap5 = transformImage(pic5, imgUri5);

                    }
                }

                // Same landscape steps for photo 1; here its URI is built from the absolute path.
                if(!photo1.equals("@null")) {
                    String imgUri1;
                    if(!sdcard) {
                        imgUri1 = "file://" + new File(photo1).getAbsolutePath();
                    }else{
                        imgUri1 = photo1;
                    }
                    Bitmap pic1 = imageLoader.loadImageSync(imgUri1);

                    if(noRototate || sdcard){

                        orientedBitmap1 = transformImage(BitmapTools.rotateBitmapSimple(pic1, 180), imgUri1);

                    } else{

                        orientedBitmap1 = transformImage(pic1, imgUri1);
                    }
                }


                if(!photo2.equals("@null")) {
                    String imgUri2;
                    if(!sdcard) {
                        imgUri2 = "file://" + new File(photo2).getAbsolutePath();
                    }else{
                        imgUri2 = photo2;
                    }
                    Bitmap pic2 = imageLoader.loadImageSync(imgUri2);
                    if (noRototate || sdcard) {

                        orientedBitmap2 = transformImage(BitmapTools.rotateBitmapSimple(pic2, 180), imgUri2);


                    } else {

                        orientedBitmap2 = transformImage(pic2, imgUri2);

                    }
                }

                if(!photo3.equals("@null")) {

                    String imgUri3;
                    if(!sdcard) {
                        imgUri3 = "file://" + new File(photo3).getAbsolutePath();
                    }else{
                        imgUri3 = photo3;
                    }
                    Bitmap pic3 = imageLoader.loadImageSync(imgUri3);
                    if (noRototate || sdcard) {

                        orientedBitmap3 = transformImage(BitmapTools.rotateBitmapSimple(pic3, 180), imgUri3);



                    } else {

                        orientedBitmap3 = transformImage(pic3, imgUri3);

                    }
                }
                if(!photo4.equals("@null")) {

                    String imgUri4;
                    if(!sdcard) {
                        imgUri4 = "file://" + new File(photo4).getAbsolutePath();
                    }else{
                        imgUri4 = photo4;
                    }
                    Bitmap pic4 = imageLoader.loadImageSync(imgUri4);
                    if (noRototate || sdcard) {

                        orientedBitmap4 = transformImage(BitmapTools.rotateBitmapSimple(pic4, 180), imgUri4);


                    } else {

                        orientedBitmap4 = transformImage(pic4, imgUri4);

                    }
                }
            }

            // Always true; failed writes inside transformImage are printed, not reported through
            // this result.
            return true;
        }



    }



    /**
     * Draws firstImage, then secondImage, both at the top-left corner of a new bitmap sized and
     * configured like secondImage; neither is scaled. A 800 by 800 photo under a 600 by 600
     * overlay gives a 600 by 600 result showing only the photo's top-left 600 by 600 area with the
     * overlay on top. secondImage must be non-null because its size is read first.
     */
    private Bitmap createSingleImageFromMultipleImages(Bitmap firstImage, Bitmap secondImage) {

        Bitmap result;
        Canvas canvas;

        result = Bitmap.createBitmap(secondImage.getWidth(), secondImage.getHeight(), secondImage.getConfig());

        canvas = new Canvas(result);
        canvas.drawBitmap(firstImage, 0f, 0f, null);
        canvas.drawBitmap(secondImage, 0f, 0f, null);
        return result;
    }


}
