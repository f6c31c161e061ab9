/*
 * Shows the finished photo montage and lets the guest print, share, save or mail it. onCreate
 * picks the layout from the template preference, fills the thumbnail and big photo views, applies
 * the editor's stored adjustments through applyStoredAdjustments, and starts two timers: one that
 * runs the automatic print, save or mail once, and one that returns to Main. The print, share,
 * save and direct mail methods each hide the controls, wait one 50 ms pass, capture the layout
 * into mPath with tackscreenshot, then restore the controls. The printing_progress preference
 * holds both timers back while an action runs, and the lifecycle callbacks use onPause_only and
 * indexJobEnCours to report a print job's outcome once.
 */
package net.sourceforge.beltero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.documentfile.provider.DocumentFile;
import androidx.print.PrintHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import helpers.BitmapTools;
import helpers.FontList;
import helpers.FreemieumValidator;
import helpers.PhotomontageLoader;
import helpers.StringUtils;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class RecapPhoto extends Activity{

    private static final String TAG = "RecapPhoto";

    /**
     * Print job states with the same numbering as the STATE_ constants of
     * android.print.PrintJobInfo, from created at 1 to canceled at 7.
     */
    public static final int STATE_CREATED = 1;
    public static final int STATE_QUEUED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_BLOCKED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_FAILED = 6;
    public static final int STATE_CANCELED = 7;

    /**
     * Codes for the adjustable elements, the values object_selected can take; -1 in
     * object_selected means no element. The codes are not contiguous: after 20 the next ones are
     * 37 and 38.
     */
    public static final int tampon1_selected = 1;
    public static final int tampon2_selected = 2;
    public static final int titre1_selected = 3;
    public static final int titre2_selected = 4;
    public static final int date1_selected = 5;
    public static final int date2_selected = 6;
    public static final int Layout4Image1_selected = 7;
    public static final int Layout4Image2_selected = 8;
    public static final int LayoutBigImage_selected = 9;
    public static final int Petit1_selected = 10;
    public static final int Petit2_selected = 11;
    public static final int Petit3_selected = 12;
    public static final int Petit4_selected = 13;
    public static final int tampon3_selected = 14;
    public static final int tampon4_selected = 15;
    public static final int barreNoire_titre_selected = 16;
    public static final int Petit1_2_selected = 17;
    public static final int Petit2_2_selected = 18;
    public static final int Petit3_2_selected = 19;
    public static final int Petit4_2_selected = 20;
    public static final int layout_petits_boutonsimage_selected = 37;
    public static final int tuto_selected = 38;
    /**
     * Margins, rotation, size and visibility of each element before its stored adjustments.
     * applyStoredAdjustments fills the *_base fields from the view's current layout params and
     * rotation, and fills *_visibility from the preferences, where -1 means no stored override.
     * The print, share, save and mail passes reuse tampon1_visibility and tampon2_visibility to
     * put the stamps back in their stored state before capturing.
     */
    int tampon1_left_margin_base ;
    int	tampon1_top_margin_base;
    int	tampon1_right_margin_base ;
    int	tampon1_bottom_margin_base ;
    float tampon1_rotation_base = 0 ;
    int	tampon1_width_base;
    int	tampon1_height_base ;
    int tampon1_visibility ;
    int tampon2_left_margin_base ;
    int	tampon2_top_margin_base;
    int	tampon2_right_margin_base ;
    int	tampon2_bottom_margin_base ;
    float tampon2_rotation_base = 0 ;
    int	tampon2_width_base;
    int	tampon2_height_base ;
    int tampon2_visibility ;
    int titre1_left_margin_base ;
    int	titre1_top_margin_base;
    int	titre1_right_margin_base ;
    int	titre1_bottom_margin_base ;
    float titre1_rotation_base = 0 ;
    int	titre1_width_base;
    int	titre1_height_base ;
    int titre1_visibility ;
    int titre2_left_margin_base ;
    int	titre2_top_margin_base;
    int	titre2_right_margin_base ;
    int	titre2_bottom_margin_base ;
    float titre2_rotation_base = 0 ;
    int	titre2_width_base;
    int	titre2_height_base ;
    int titre2_visibility ;
    int date1_left_margin_base ;
    int	date1_top_margin_base;
    int	date1_right_margin_base ;
    int	date1_bottom_margin_base ;
    float date1_rotation_base = 0 ;
    int	date1_width_base;
    int	date1_height_base ;
    int date1_visibility ;
    int date2_left_margin_base ;
    int	date2_top_margin_base;
    int	date2_right_margin_base ;
    int	date2_bottom_margin_base ;
    float date2_rotation_base = 0 ;
    int	date2_width_base;
    int	date2_height_base ;
    int date2_visibility ;
    int Layout4Image1_left_margin_base ;
    int	Layout4Image1_top_margin_base;
    int	Layout4Image1_right_margin_base ;
    int	Layout4Image1_bottom_margin_base ;
    float Layout4Image1_rotation_base = 0 ;
    int	Layout4Image1_width_base;
    int	Layout4Image1_height_base ;
    int Layout4Image1_visibility ;
    int Layout4Image2_left_margin_base ;
    int	Layout4Image2_top_margin_base;
    int	Layout4Image2_right_margin_base ;
    int	Layout4Image2_bottom_margin_base ;
    float Layout4Image2_rotation_base = 0 ;
    int	Layout4Image2_width_base;
    int	Layout4Image2_height_base ;
    int Layout4Image2_visibility ;

    int LayoutBigImage_left_margin_base ;
    int	LayoutBigImage_top_margin_base;
    int	LayoutBigImage_right_margin_base ;
    int	LayoutBigImage_bottom_margin_base ;
    float LayoutBigImage_rotation_base = 0 ;
    int	LayoutBigImage_width_base;
    int	LayoutBigImage_height_base ;
    int LayoutBigImage_visibility ;
    int barreNoire_titre_left_margin_base ;
    int	barreNoire_titre_top_margin_base;
    int	barreNoire_titre_right_margin_base ;
    int	barreNoire_titre_bottom_margin_base ;
    float barreNoire_titre_rotation_base = 0 ;
    int	barreNoire_titre_width_base;
    int	barreNoire_titre_height_base ;
    int barreNoire_titre_visibility ;
    int Petit1_left_margin_base ;
    int	Petit1_top_margin_base;
    int	Petit1_right_margin_base ;
    int	Petit1_bottom_margin_base ;
    float Petit1_rotation_base = 0 ;
    int	Petit1_width_base;
    int	Petit1_height_base ;
    int Petit1_visibility ;
    /**
     * Size of the Petit frame itself, as opposed to the photo view inside it. It is captured only
     * for the templates whose frame grows together with its photo.
     */
    int	Petit1_width_border_base;
    int	Petit1_height_bordder_base;
    int Petit2_left_margin_base ;
    int	Petit2_top_margin_base;
    int	Petit2_right_margin_base ;
    int	Petit2_bottom_margin_base ;
    float Petit2_rotation_base = 0 ;
    int	Petit2_width_base;
    int	Petit2_height_base ;
    int Petit2_visibility ;
    int	Petit2_width_border_base;
    int	Petit2_height_bordder_base;

    int Petit3_left_margin_base ;
    int	Petit3_top_margin_base;
    int	Petit3_right_margin_base ;
    int	Petit3_bottom_margin_base ;
    float Petit3_rotation_base = 0 ;
    int	Petit3_width_base;
    int	Petit3_height_base ;
    int Petit3_visibility ;
    int	Petit3_width_border_base;
    int	Petit3_height_bordder_base;
    int Petit4_left_margin_base ;
    int	Petit4_top_margin_base;
    int	Petit4_right_margin_base ;
    int	Petit4_bottom_margin_base ;
    float Petit4_rotation_base = 0 ;
    int	Petit4_width_base;
    int	Petit4_height_base ;
    int Petit4_visibility ;
    int	Petit4_width_border_base;
    int	Petit4_height_bordder_base;
    int Petit1_2_left_margin_base ;
    int	Petit1_2_top_margin_base;
    int	Petit1_2_right_margin_base ;
    int	Petit1_2_bottom_margin_base ;
    float Petit1_2_rotation_base = 0 ;
    int	Petit1_2_width_base;
    int	Petit1_2_height_base ;
    int Petit1_2_visibility ;
    int	Petit1_2_width_border_base;
    int	Petit1_2_height_bordder_base;
    int Petit2_2_left_margin_base ;
    int	Petit2_2_top_margin_base;
    int	Petit2_2_right_margin_base ;
    int	Petit2_2_bottom_margin_base ;
    float Petit2_2_rotation_base = 0 ;
    int	Petit2_2_width_base;
    int	Petit2_2_height_base ;
    int Petit2_2_visibility ;
    int	Petit2_2_width_border_base;
    int	Petit2_2_height_bordder_base;
    int Petit3_2_left_margin_base ;
    int	Petit3_2_top_margin_base;
    int	Petit3_2_right_margin_base ;
    int	Petit3_2_bottom_margin_base ;
    float Petit3_2_rotation_base = 0 ;
    int	Petit3_2_width_base;
    int	Petit3_2_height_base ;
    int Petit3_2_visibility ;
    int	Petit3_2_width_border_base;
    int	Petit3_2_height_bordder_base;
    int Petit4_2_left_margin_base ;
    int	Petit4_2_top_margin_base;
    int	Petit4_2_right_margin_base ;
    int	Petit4_2_bottom_margin_base ;
    float Petit4_2_rotation_base = 0 ;
    int	Petit4_2_width_base;
    int	Petit4_2_height_base ;
    int Petit4_2_visibility ;
    int	Petit4_2_width_border_base;
    int	Petit4_2_height_bordder_base;
    int tampon3_left_margin_base ;
    int	tampon3_top_margin_base;
    int	tampon3_right_margin_base ;
    int	tampon3_bottom_margin_base ;
    float tampon3_rotation_base = 0 ;
    int	tampon3_width_base;
    int	tampon3_height_base ;
    int tampon3_visibility ;
    int tampon4_left_margin_base ;
    int	tampon4_top_margin_base;
    int	tampon4_right_margin_base ;
    int	tampon4_bottom_margin_base ;
    float tampon4_rotation_base = 0 ;
    int	tampon4_width_base;
    int	tampon4_height_base ;
    int tampon4_visibility ;
    int ropeLin_left_margin_base ;
    int	ropeLin_top_margin_base;
    int	ropeLin_right_margin_base ;
    int	ropeLin_bottom_margin_base ;
    float ropeLin_rotation_base = 0 ;
    int	ropeLin_width_base;
    int	ropeLin_height_base ;
    int ropeLin_visibility ;
    int pince1_left_margin_base ;
    int	pince1_top_margin_base;
    int	pince1_right_margin_base ;
    int	pince1_bottom_margin_base ;
    float pince1_rotation_base = 0 ;
    int	pince1_width_base;
    int	pince1_height_base ;
    int pince1_visibility ;
    int pince2_left_margin_base ;
    int	pince2_top_margin_base;
    int	pince2_right_margin_base ;
    int	pince2_bottom_margin_base ;
    float pince2_rotation_base = 0 ;
    int	pince2_width_base;
    int	pince2_height_base ;
    int pince2_visibility ;
    int pince3_left_margin_base ;
    int	pince3_top_margin_base;
    int	pince3_right_margin_base ;
    int	pince3_bottom_margin_base ;
    float pince3_rotation_base = 0 ;
    int	pince3_width_base;
    int	pince3_height_base ;
    int pince3_visibility ;
    int pince4_left_margin_base ;
    int	pince4_top_margin_base;
    int	pince4_right_margin_base ;
    int	pince4_bottom_margin_base ;
    float pince4_rotation_base = 0 ;
    int	pince4_width_base;
    int	pince4_height_base ;
    int pince4_visibility ;
    int pincevide_left_margin_base ;
    int	pincevide_top_margin_base;
    int	pincevide_right_margin_base ;
    int	pincevide_bottom_margin_base ;
    float pincevide_rotation_base = 0 ;
    int	pincevide_width_base;
    int	pincevide_height_base ;
    int pincevide_visibility ;
    int layout_petits_boutonsimage_left_margin_base ;
    int	layout_petits_boutonsimage_top_margin_base;
    int	layout_petits_boutonsimage_right_margin_base ;
    int	layout_petits_boutonsimage_bottom_margin_base ;
    float layout_petits_boutonsimage_rotation_base = 0 ;

    int layout_petits_boutonsimage_visibility ;
    int tuto_left_margin_base ;
    int	tuto_top_margin_base;
    int tuto_right_margin_base ;
    int	tuto_bottom_margin_base ;

    float tuto_rotation_base = 0 ;

    int tuto_visibility ;

    /**
     * Set when the automatic print starts, so the one-shot auto runnable cannot start a second
     * print. Once it is set, onResume and onRestart send the screen back to Main.
     */
    boolean print_auto_begin = false;
    /**
     * True when the screen was opened with a provenance extra: no automatic print, save or mail
     * runs, and the back-to-main timer never fires.
     */
    boolean no_print_auto = false;
    /**
     * True when provenance is test_design; onCreate then loads no photo into any view, so the
     * template shows its layout content.
     */
    boolean test_design = false;
    int imageView1_width = -1;
    int imageView1_height = -1;

    /**
     * Button switches read in onCreate. Each output pass checks them again when it restores the
     * buttons, so a button switched off stays hidden after a capture.
     */
    private boolean option_download;
    private boolean option_mail;
    private boolean option_print;
    private boolean option_share;
    /**
     * Stamp switch: when on, each output pass makes the stamps visible, or gives them their stored
     * visibility, before it captures.
     */
    private boolean option_stamp;
    private boolean option_stamp_custom;
    /**
     * Result of the last info-mail send, written on the background thread and read in
     * onPostExecute.
     */
    private boolean etat2;
    /**
     * Mail fields shared by both send tasks. Their onPreExecute fills from and password from the
     * same preference keys, and SendEmailAsyncTask also fills subject and body. The recipient
     * field to is set by the calling code before execute().
     */
    private String from;
    private String password;
    private String to;
    private String subject;
    private String body;
    private String name;
    /**
     * Result of the last photo-mail send, written by SendEmailAsyncTask.doInBackground and read by
     * its onPostExecute.
     */
    public boolean etat;
    TextView titre;
    private TextView titre_page;

    /**
     * Position, in PrintManager.getPrintJobs(), of the job the last doPhotoPrint created, or -1
     * when none is known. onResume or onRestart reports that job's state once and then resets the
     * field to -1.
     */
    int indexJobEnCours = -1;
    boolean hide_tuto = false;

    private Bitmap bitmapscreen;

    /**
     * Subject, body and recipient of the info mail, filled in SendEmailInfoAsyncTask.onPreExecute
     * and read in its background step.
     */
    private String subject2;

    private String body2;

    private String to2 = "";

    /**
     * Path of the last capture, set by tackscreenshot before it writes the file. The share, save
     * and mail steps test and use it right after capturing, and both mail tasks attach it.
     */
    private String mPath;

    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    /**
     * Strip, thumbnail and big photo views. The _2 set belongs to templates with a second strip
     * and stays null in the other templates.
     */
    ImageView imageView1, imageView2, imageView3, imageView4, imageView5 , imageView1_2, imageView2_2, imageView3_2,imageView4_2, imageViewBig, imageView005 , tampon , cadre, tampon_2 , feu1, feu2, feu3, feu4, feu5 ;
    ImageButton imageView11, imageView22, imageView33 , imageView44, imageView55 ;

    FrameLayout frame;
    ProgressBar progressBar1;
    TextView titre_2;
    TextView date;
    TextView date_2;


    Bitmap bitmap1, bitmap2, bitmap3, bitmap4, orientedBitmap1, orientedBitmap2, orientedBitmap3, orientedBitmap4 ,orientedBitmap5;
    ImageButton print, share , message, download, back;

    RelativeLayout conteneur;

    /**
     * Frames around the five thumbnails. The frame whose photo fills the big view gets a red
     * background and the others get white; the output passes hide all five while capturing.
     */
    LinearLayout lineHaut, linearlayout1p, linearlayout2p,linearlayout3p,linearlayout4p,linearlayout5p, LinearLayout005;
    String path1,path2,path3,path4,path5;
    String photo1 = "@null";
    String photo2 = "@null";
    String photo3 = "@null";
    String photo4 = "@null";
    String photo5 = "@null";
    DisplayImageOptions options;

    int fallback = R.drawable.no_image;

    /**
     * Orientation preference: 0 means portrait and any other value landscape. In landscape, a
     * capture is rotated 90 degrees before it is printed.
     */
    private int orienta;

    Activity act;
    Activity sechage;

    com.nostra13.universalimageloader.core.ImageLoader imageloader;
    static final int FLIP_VERTICAL = 1;
    static final int FLIP_HORIZONTAL = 2;
    /**
     * Print jobs listed just before and just after doPhotoPrint hands its capture to the print
     * framework; a job that appears only in the second list is taken as the new one.
     */
    Vector<Object> vect_printjobs1;
    Vector<Object> vect_printjobs2;


    /**
     * Optional template views. Each one stays null when the inflated layout lacks its id, and the
     * code that touches it checks for null first.
     */
    LinearLayout Layout4Image_2 = null;
    LinearLayout Layout4Image = null;
    public int object_selected = -1;
    LinearLayout LayoutBigImage = null;
    LinearLayout barreNoire_titre = null;
    LinearLayout Petit1 = null;
    LinearLayout Petit2 = null;
    LinearLayout Petit3 = null;
    LinearLayout Petit4 = null;
    LinearLayout Petit1_2= null;
    LinearLayout Petit2_2 = null;
    LinearLayout Petit3_2 = null;
    LinearLayout Petit4_2 = null;
    ImageView tampon3 = null;
    ImageView tampon4 = null;
    LinearLayout ropeLin = null;
    LinearLayout pince1 = null;
    LinearLayout pince2 = null;
    LinearLayout pince3 = null;
    LinearLayout pince4 = null;
    LinearLayout pincevide = null;
    TextView tuto = null;
    LinearLayout layout_petits_boutonsimage = null;

    boolean hide_tuto_buttons = false;


    /**
     * Default size value chosen from the screen size class.
     *
     * @param context
     */
    private static String getSizeDefault(Context context) {
        String val = "40";
        // Keeps only the size-class bits of screenLayout. An undefined class keeps the default of
        // 40, the same value as LARGE. Example: a NORMAL phone gets 30, which onCreate uses as the
        // title size in sp.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                val = "20";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                val = "30";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                val = "40";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                val = "50";
                break;
        }
        return val;
    }


	/**
	 * Builds the recap screen: reads the preferences, fills the photo and title
	 * views, starts the auto print/mail and back-to-main timers, and applies the
	 * saved margins, rotations, sizes and visibilities to the layout views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// act stands for this activity inside the anonymous listeners and runnables below, where
		// this would refer to the inner object.
		act = this;

		Typeface custom_font;
		final SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		imageLoader = ImageLoader.getInstance();
		
		// 0 locks the screen to portrait and any other value to landscape. The same value later
		// decides whether a capture is rotated before printing.
		orienta = sharedPref.getInt("pref_text_oriantation", 0);

		if (orienta == 0) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Re-arms the back-to-main timer for this screen. The flag becomes true once that timer
		// has started Main, or once a print result dialog has been confirmed.
		final SharedPreferences.Editor editor1 = sharedPref.edit();
		editor1.putBoolean("stop_auto_back_to_main", false);	
		editor1.apply();
		/**
		 * load template
		 */
		int template_skin = Integer.parseInt(sharedPref.getString(
				"template_skin", "-1"));
		// -1 means no template, so the default recap_photo layout is used. A numeric skin selects
		// that theme's recap layout. A theme marked landscape (oriantation 1) on a portrait device
		// is replaced by theme 1, and the config is then loaded for 1. The preference must hold an
		// integer string, or Integer.parseInt throws.
		if(template_skin!=-1){
			Theme currentTheme = new Theme(template_skin);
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
		// A text color of 0 means keep the layout's colors. The title size is an integer sp string
		// that defaults by screen size class. The date later gets half of it by integer division,
		// e.g. 45 gives 22.
		int temp_colorText = sharedPref.getInt("text_color", 0);
		int tmp_sizeText = Integer.parseInt(sharedPref.getString(
				"pref_text_size", getSizeDefault(act)));
		// The two hide flags cover the tutorial text and the row of small image buttons
		// respectively.
		hide_tuto = sharedPref.getBoolean("hide_tuto", false);
		hide_tuto_buttons = sharedPref.getBoolean("hide_tuto_buttons", false);
		 
		titre = findViewById(R.id.titre);
		date = findViewById(R.id.date);

		
		// findViewById returns null for an id the layout lacks. Templates without a second title
		// therefore leave titre_2 and date_2 null, and the second-title block further down is
		// skipped.
		try {
			titre_2 = findViewById(R.id.titre_2);

			date_2 = findViewById(R.id.date_2);
		} catch (Exception ex){
			ex.printStackTrace();
		}

		titre.setTextSize(TypedValue.COMPLEX_UNIT_SP, tmp_sizeText);

		// yourPref holds the chosen font position. 0 keeps the layout font; n loads fonts/ plus
		// entry n-1 of FontList.mItems from the assets. The default 1 therefore takes the first
		// entry, and a position past the list end throws.
		int selectedPosition = Integer.parseInt(sharedPref.getString("yourPref",
		        "1"));
		 if(selectedPosition!=0){
			final  FontList list=new FontList();
		 
		  custom_font= Typeface.createFromAsset(getAssets(), "fonts/"+list.mItems.get(selectedPosition-1) );
		

	 		titre.setTypeface(custom_font);
		 }

		tuto = findViewById(R.id.tuto);
		
		try {
			// The small image-button row exists only in some templates; a layout without it leaves
			// the field null and every later use checks for that.
			layout_petits_boutonsimage = findViewById(R.id.layout_petits_boutonsimage);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Templates 50 and 58 keep their tutorial text, button row visibility, date size and date
		// text as the layout defines them. Every other template applies the hide flags and halves
		// the date size.
		if (template_id != 50 && template_id != 58) {
			if (hide_tuto)
				tuto.setVisibility(View.GONE);
			
			if (layout_petits_boutonsimage != null){
				if(hide_tuto_buttons)
				layout_petits_boutonsimage.setVisibility(View.GONE);
				
			}
			date.setTextSize(TypedValue.COMPLEX_UNIT_SP, tmp_sizeText / 2);
				}
		// A stored color applies to the title, the tutorial text and the date together.
		if (temp_colorText != 0) {

			titre.setTextColor(temp_colorText);
			tuto.setTextColor(temp_colorText);
			date.setTextColor(temp_colorText);
		}
		
		// The chosen font reaches the date only when activate_font_on_date is on and a font other
		// than position 0 is selected.
		final boolean activateFontDate = sharedPref.getBoolean("activate_font_on_date", false);
		if(activateFontDate && selectedPosition!=0){
			FontList list=new FontList();
			 
		    custom_font= Typeface.createFromAsset(getAssets(), "fonts/"+list.mItems.get(selectedPosition-1));
		   date.setTypeface(custom_font);
		}
		

		// The stored title wins unless it still equals the stock default string and the background
		// theme supplies its own default title. In that case the theme's title is shown; the two
		// other branches both show the stored title.
		String tmp_title = sharedPref.getString("title_printed",
				"Photobooth mini");
		String default_background = sharedPref.getString("backround_recap_theme", "@null");
		Theme theme = new Theme(default_background);
		if (!theme.default_titre.equals("")
				&& tmp_title.equals("Photobooth mini"))
			titre.setText(theme.default_titre);
		else if (theme.default_titre.equals("")
				&& tmp_title.equals("Photobooth mini"))
			titre.setText(tmp_title);
		else
			titre.setText(tmp_title);

		// date_printed holds a fixed date text, or @null to print today's date in the device's
		// date format. Templates 50 and 58 keep the layout's date text.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		java.text.DateFormat df = android.text.format.DateFormat
				.getDateFormat(this);
		Date date1 = new Date();
		String tmp_date = sharedPref.getString("date_printed", "@null");
		if (tmp_date.equals("@null"))
			tmp_date = df.format(date1);

		if (template_id != 50 && template_id != 58)

			date.setText(tmp_date);
		// Second title and date, present only in some templates. They get the same size, font,
		// tutorial and hide rules, color, title and date text as the first pair; the date again
		// gets half the title size.
		if(titre_2!=null && date_2!=null){
			titre_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tmp_sizeText);
			
			selectedPosition = Integer.parseInt(sharedPref.getString("yourPref",
			        "1"));
			
	
			
		 if(selectedPosition!=0){
			final  FontList list=new FontList();
		 
		  custom_font= Typeface.createFromAsset(getAssets(), "fonts/"+list.mItems.get(selectedPosition-1) );
		

	 		titre_2.setTypeface(custom_font);
		 }
		 tuto = findViewById(R.id.tuto);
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

		// With a custom printer app chosen, printing goes through the share path with the remember
		// flag set to true, so the share intent starts directly instead of through a chooser.
		// Otherwise the system print path in doPhotoPrint runs.
		print = findViewById(R.id.print);
		print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(act);
				boolean custom_printer = sharedPref.getBoolean("preference_choose_custom_app_printer", false);
				if (custom_printer)
					doPhotoShare(custom_printer);
				else
					doPhotoPrint();
			}
		});

		share = findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(act);
				boolean remember_sharing = sharedPref
						.getBoolean("remember_app_sharing", false);
				boolean custom_printer = sharedPref.getBoolean("preference_choose_custom_app_printer", false);
				String force_share_with=sharedPref.getString( "force_share_with", "-");
				// "-" means no forced app. The forced package is shared to when it is installed;
				// otherwise the regular share runs instead. With a custom printer set, the remember
				// flag is passed as false.
				if(!force_share_with.equals("-")){
					PackageManager pkManager = act.getPackageManager();
					if(isPackageInstalled(force_share_with, pkManager))
						doPhotoSharePackage(false, force_share_with);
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

	 
		
		// The empty mode saves the capture under the DOWNLOAD label; only the automatic save
		// passes AUTO_DOWNLOAD_MONTAGE.
		download = findViewById(R.id.download);
		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				doPhotoDownload("");
}
		});

		conteneur = findViewById(R.id.conteneur);
		// Loads the screen background into conteneur from the recap background preferences, using
		// the theme built above.
		BitmapTools.LoadBackground(act,"backround_location_recap","backround_recap_theme",conteneur,theme);

		 back = findViewById(R.id.shutdown);
	
		 print = findViewById(R.id.print);
	
		 message = findViewById(R.id.message);
	
		 share = findViewById(R.id.share);
	
		download = findViewById(R.id.download);

		 // The button switches default to shown, the stamp switch to on, and the custom stamp to
		 // off.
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
		 
		 // Decides how photo references and captures are handled: as plain file paths under the
		 // image folder when false, and in the external-card document tree chosen in the settings
		 // when true.
		 Boolean use_sdcard =  sharedPref.getBoolean("preference_use_external_sdcard", false);
		 
		 
		 
		// Each button takes a custom icon when BitmapTools.LoadCustomIcon finds one for its key.
		// Otherwise, with general appearance 0, the dark variant replaces the layout's icon; any
		// other appearance keeps the layout icon.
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
		// Buttons switched off are removed from the layout with GONE. The output passes later
		// restore only the buttons whose switch is on.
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
		 
		
			// These hides run for every template, including 50 and 58, which the earlier block
			// skipped.
			tuto = findViewById(R.id.tuto);
		
		try {
			layout_petits_boutonsimage = findViewById(R.id.layout_petits_boutonsimage);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (layout_petits_boutonsimage != null && hide_tuto_buttons)
			layout_petits_boutonsimage.setVisibility(View.GONE);
		if (hide_tuto)
			tuto.setVisibility(View.GONE);
		// The first stamp is required: tampon is used below without a null check. The second stamp
		// is optional.
		tampon = findViewById(R.id.tampon);
		try {
			tampon_2 = findViewById(R.id.tampon_2);
		} catch (Exception ex) {
			ex.printStackTrace();

		}

		// With the stamp switch off, both stamps are hidden here. The output passes leave them
		// hidden, because they show stamps only when option_stamp is true.
		if (option_stamp == false) {

			tampon.setVisibility(View.GONE);
			if(tampon_2 != null)
				tampon_2.setVisibility(View.GONE);
		}
		try {
			Layout4Image_2 = findViewById(R.id.Layout4Image_2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			Layout4Image = findViewById(R.id.Layout4Image);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// A custom stamp image replaces the layout stamp only when one is stored and
		// custom_stamp_activate is on. The second stamp, when present, takes the same image.
		String custom_stamp = sharedPref.getString("stamp_custom","@null");
		
		if (custom_stamp.equals("@null") == false && option_stamp_custom) {
			BitmapTools.LoadCustomIcon(act,"stamp_custom",tampon);
			if(tampon_2 != null)
				BitmapTools.LoadCustomIcon(act,"stamp_custom",tampon_2);
		}

		// Photos come from the intent when it carries photo1, and a missing photo2 to photo5 extra
		// reads as @null. Otherwise the last montage stored in the preferences is shown.
		Bundle extras = getIntent().getExtras();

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
			
			// Any provenance extra turns off the automatic actions and the return timer. The value
			// test_design also skips loading photos into the views.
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
		// A value of 1 to 4 replaces that photo with the custom photo stored in the preferences:
		// its URI string when the external card is used, its path otherwise. 0, any other value,
		// or an @null custom photo changes nothing.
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
			
		// All photo views are looked up together. The calls below use imageView1 to imageView4,
		// imageView11 to imageView44, imageViewBig and the five thumbnail frames without null
		// checks, so every template must provide them.
		try {
			 linearlayout1p = findViewById(R.id.linearlayout1p);
			 linearlayout2p = findViewById(R.id.linearlayout2p);
			 linearlayout3p = findViewById(R.id.linearlayout3p);
			 linearlayout4p = findViewById(R.id.linearlayout4p);
			 linearlayout5p = findViewById(R.id.linearlayout5p);
	
			 imageView1 = findViewById(R.id.imageView1);
			 imageView2 = findViewById(R.id.imageView2);
			 imageView3 = findViewById(R.id.imageView3);
			 imageView4 = findViewById(R.id.imageView4);
			 imageView11 = findViewById(R.id.imageView1p);
			 imageView22 = findViewById(R.id.imageView2p);
			 imageView33 = findViewById(R.id.imageView3p);
			imageView44 = findViewById(R.id.imageView4p);
			 imageView55 = findViewById(R.id.ImageView5P);
			 imageView5 = findViewById(R.id.imageView5);
			 imageViewBig = findViewById(R.id.imageViewBig);
			 imageView1_2 = findViewById(R.id.imageView1_2);
			 imageView2_2 = findViewById(R.id.imageView2_2);
			 imageView3_2 = findViewById(R.id.imageView3_2);
			 imageView4_2 = findViewById(R.id.imageView4_2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		final String quality = sharedPref.getString("preference_quality_photos_recap_photo","0");
		 final Boolean flip_camera =sharedPref.getBoolean("correct_oriantation", true);
		 final Boolean flip_horizontal =!flip_camera;
		Boolean force_portrait =  sharedPref.getBoolean(
				"force_portrait_on_camera_screen",false);

		// In test_design mode nothing down to the big image runs, so the views keep their layout
		// content and the paths stay null.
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
		
		// Each present photo fills both its strip view and its thumbnail button. Absent photos
		// leave both views with their layout content.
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
			
			// CENTER_CROP scales each photo to fill its view and crops the overflow, so photos of
			// another aspect ratio leave no empty bands.
			imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);	
			imageView11.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView22.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView33.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView44.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// The second strip is filled only when all four of its views exist in the template; it
			// shows the same photos as the first strip.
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

			// path5 is built only here, because the fifth photo appears only in the big view and
			// in the fifth thumbnail.
			if (use_sdcard == false)
				path5 = "file://"
						+ (new File(photo5).getAbsolutePath());
			else
				path5 = photo5;
				BitmapTools.loadPathInImageView(this, path5, imageViewBig);
				BitmapTools.loadPathInImageView(this, path5, imageView55);
				// The fifth thumbnail button is shown only when there is a fifth photo.
				imageView55.setVisibility(View.VISIBLE);
			linearlayout5p.setBackgroundColor(Color.RED);
		}else if (photo4.equals("@null") == false) {

				BitmapTools.loadPathInImageView(this, path4, imageViewBig);

			// With four photos, the fourth frame is marked and every thumbnail stays shown.
			linearlayout4p.setBackgroundColor(Color.RED);
		} else if (photo3.equals("@null") == false) {

				BitmapTools.loadPathInImageView(this, path3, imageViewBig);
			linearlayout3p.setBackgroundColor(Color.RED);
			// With three photos the fourth thumbnail is hidden; with fewer photos, more of them
			// are hidden.
			imageView44.setVisibility(View.GONE);
		} else if (photo2.equals("@null") == false) {

				BitmapTools.loadPathInImageView(this, path2, imageViewBig);
			linearlayout2p.setBackgroundColor(Color.RED);
			imageView33.setVisibility(View.GONE);
			imageView44.setVisibility(View.GONE);

		} else if (photo1.equals("@null") == false) {

				BitmapTools.loadPathInImageView(this, path1, imageViewBig);
			linearlayout1p.setBackgroundColor(Color.RED);
			
			// A single photo offers no choice, so all four thumbnails, the tutorial text and the
			// small button row are hidden.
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
		
		
		// First posted at 300 ms, the runnable reposts every 250 ms while its counter, after the
		// increment, stays at or below 1000. It runs with counters 0, 250, 500, 750 and 1000 and
		// acts only on that last run, about 1.3 s after onCreate, then stops.
		Handler handler = new Handler();

		// auto print, auto download and auto mail, checked during the first second
		handler.postDelayed(new Runnable() {

			int counter_time = 0;
			private boolean first = false;

			public void run() {
				
				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(act);
				
				
				if (counter_time >= 1000) {
					
					// If another action already has printing_progress set, the automatic step is
					// skipped for good, since this is the runnable's last run.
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
						// Automatic print comes first and excludes automatic save and mail. It
						// raises printing_progress and print_auto_begin before starting, so the
						// return timer waits and onResume or onRestart later go back to Main.
						if (print_auto == true && no_print_auto==false && print_auto_begin==false) {
							SharedPreferences.Editor  editor = sharedPref.edit();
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
							// Otherwise automatic save and automatic mail can both run, and
							// neither runs when the screen came with a provenance extra. Automatic
							// save raises printing_progress, and doPhotoDownload clears it at the
							// end of its pass.
							if (download_auto == true || mail_auto == true) {
								
								if(no_print_auto==false){
								if(download_auto){
									SharedPreferences.Editor  editor = sharedPref.edit();
									editor.putBoolean("printing_progress", true);	
									editor.apply();
									doPhotoDownload("AUTO_DOWNLOAD_MONTAGE");
								}
								if (mail_auto == true) {
									// The fixed recipient has its spaces removed and must pass
									// isValidEmailAddress. A valid copy address is appended after
									// a comma, e.g. recipient R and copy C give R,C. The controls
									// are set visible, according to their switches, before
									// doPhotoSendMailSameRecipient hides them for its own capture.
									final String dest_one =sharedPref.getString("custom_one_destinataire", "@null");
									to = dest_one.replaceAll(" ", "");
									if (isValidEmailAddress(to)) {
	
										String dest_two = sharedPref.getString("copy_mail",
												"@null");
										dest_two = dest_two.replaceAll(" ", "");
										if (isValidEmailAddress(dest_two) == true)
											to += ("," + dest_two);
										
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
								// Reached when neither automatic save nor automatic mail is on but
								// the info form and its automatic mail are. The address typed in
								// the form, stripped of spaces, becomes the recipient without
								// further validation; an empty one shows the failure toast.
								final String dest_one =sharedPref.getString("email_info_input", "");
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

				if ((counter_time += 250) <= 1000)
					handler.postDelayed(this, 250);
			}

		}, 300);

		// The return delay is stored in seconds, 180 by default, and a non-numeric value keeps 180
		// s. One more second is added when automatic print or automatic save is on, e.g. 180 s
		// becomes 181000 ms.
		String timerBackToMain = sharedPref.getString(
				"preference_timer_back_to_main", "180");
		long time = 180 * 1000;

		try {

			time =  (Integer.parseInt(timerBackToMain) * 1000);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Converts the long millisecond delay to int through its text form.
		int tempTimer = Integer.parseInt(time + "");

		final Boolean print_auto_back = sharedPref
				.getBoolean("preference_auto_print", false);
		final Boolean download_auto_back = sharedPref
				.getBoolean("activate_auto_download", false);
		
		if (print_auto_back == true || download_auto_back == true)
			tempTimer+=1000;
		
		final int timeBackMain = tempTimer;

		Handler handler2 = new Handler();
		

		// goes back to the main screen once the timer has run out
		handler2.postDelayed(new Runnable() {

			int counter_time = 0;
			private boolean first = false;

			public void run() {
				// Once this screen is destroyed (starting Main, singleTask, closes it) the loop
				// ends, so it cannot open Main during a later montage.
				if (isDestroyed())
					return;
				
				// The poll starts 1 s after onCreate, and its counter grows by 1000 on each run.
				// It starts Main once the counter reaches timeBackMain while no action runs, the
				// screen has no provenance extra, the timer preference is not 0 and
				// stop_auto_back_to_main is false. Example: with 180 s, the check can pass on the
				// 181st run, at counter 180000.
				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(act);
				
				final Boolean no_run = sharedPref.getBoolean("printing_progress", false);
				
				final Boolean stop = sharedPref.getBoolean("stop_auto_back_to_main", false);
				String timer = sharedPref.getString("preference_timer_back_to_main", "-1");
				
				if (counter_time >= timeBackMain && no_run==false && !no_print_auto && timer.equals("0")==false && stop==false) {

					Intent intent_menu = new Intent(getApplicationContext(),
							net.sourceforge.beltero.Main.class);
					SharedPreferences.Editor  editor = sharedPref.edit();
					// Marks that the return has happened; a result dialog confirmed later sets the
					// same flag.
					editor.putBoolean("stop_auto_back_to_main", true);	
					editor.apply();
					startActivity(intent_menu);

				}

				// Polling continues past the deadline for as long as printing_progress stays true.
				// A return held back by a running action therefore happens on the first second
				// after the flag clears.
				if ((counter_time += 1000) <= timeBackMain || no_run==true)
					handler2.postDelayed(this, 1000);

			}

		}, 1000);
		
		// Runs only after every view above has been looked up and filled, since it reads titre,
		// date, tampon and the strip views directly.
		applyStoredAdjustments(sharedPref, template_id);

		final SharedPreferences.Editor editor = sharedPref.edit();

		editor.putBoolean("blackW", false);
		editor.apply();
	}

	/**
	 * Applies the stored per-element margins, rotations, sizes and visibilities (the keys
	 * EditRecapPhoto writes) to the template's views; titre, date and the views found above must
	 * be set, the others are looked up here. EditRecapPhoto runs it on its own views too.
	 */
	void applyStoredAdjustments(final SharedPreferences sharedPref, int template_id) {
	    // Every element follows one rule: the base margins are read from the view's
	    // FrameLayout.LayoutParams, so the parent must be a FrameLayout or the cast fails. Left
	    // becomes base - left + right, right becomes base - right + left, and top and bottom work
	    // the same way. Example: base 10, left 3, right 5 gives a left margin of 12 and a right
	    // margin of 8, a shift of 2 to the right. Missing keys read 0 and leave the view where it
	    // was.
	    if (tuto != null) {
			int adjustLeft = sharedPref.getInt("tuto_left_margin", 0);
			int adjustRight = sharedPref.getInt("tuto_right_margin", 0);
			int adjustBottom = sharedPref.getInt("tuto_bottom_margin", 0);
			int adjustTop = sharedPref.getInt("tuto_top_margin", 0);
			LayoutParams layoutParams = (LayoutParams) tuto
					.getLayoutParams();
			// The base is taken from the params the view holds now, so calling this on views that
			// already carry the adjustments would add them a second time.
			tuto_left_margin_base = layoutParams.leftMargin;
			tuto_right_margin_base = layoutParams.rightMargin;
			tuto_bottom_margin_base = layoutParams.bottomMargin;
			tuto_top_margin_base = layoutParams.topMargin;
			layoutParams.setMargins(tuto_left_margin_base - adjustLeft
					+ adjustRight, tuto_top_margin_base
					- adjustTop + adjustBottom, tuto_right_margin_base
					- adjustRight + adjustLeft, tuto_bottom_margin_base
					- adjustBottom + adjustTop);
			tuto.setLayoutParams(layoutParams);

			// Rotation subtracts the gauche value from the current rotation and adds the droit
			// value, e.g. 0 with gauche 5 and droit 0 gives -5 degrees.
			int adjustRotationLeft = sharedPref.getInt(
					"tuto_rotation_gauche", 0);
			int adjustRotationRight = sharedPref.getInt(
					"tuto_rotation_droit", 0);
			tuto_rotation_base = tuto.getRotation();
			tuto.setRotation(tuto_rotation_base - adjustRotationLeft
					+ adjustRotationRight);

			// -1, the default for a missing key, keeps the visibility onCreate set. Any other
			// value is applied as a View visibility constant.
			this.tuto_visibility = sharedPref
					.getInt("tuto_visibility", -1);
			if (this.tuto_visibility != -1)
				tuto.setVisibility(this.tuto_visibility);
		}
	    
	    // The small button row moves and rotates the same way and can be hidden; it has no stored
	    // resize.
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
		// The first stamp has no null check and must exist in every template. Its stored offsets
		// use the tampon1_ keys.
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
		// Resize adds the stored width and height deltas to the layout size. The params object is
		// changed in place, without a new setLayoutParams call, e.g. 120 wide with +30 becomes
		// 150.
		tampon1_width_base =  tampon.getLayoutParams().width;
		tampon1_height_base =  tampon.getLayoutParams().height;

		 tampon.getLayoutParams().width  =tampon1_width_base+ stampResizeWidth;
		 tampon.getLayoutParams().height =tampon1_height_base+stampResizeHeight;

		this.tampon1_visibility = sharedPref.getInt(
				"tampon1_visibility", -1);
		if (this.tampon1_visibility != -1)
			tampon.setVisibility(this.tampon1_visibility);

		// The second stamp follows the first stamp's rule with the tampon2_ keys, only in
		// templates that have it.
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

			tampon_2.getLayoutParams().width   =tampon2_width_base + adjustResizeWidth;
			tampon_2.getLayoutParams().height =tampon2_height_base + adjustResizeHeight;

			this.tampon2_visibility = sharedPref.getInt(
					"tampon2_visibility", -1);
			if (this.tampon2_visibility != -1)
				tampon_2.setVisibility(this.tampon2_visibility);
		}
		
		try{
			// The third and fourth stamps are looked up here; they exist only in some templates
			// and keep null otherwise.
			tampon3 = findViewById(R.id.tampon3);
		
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

			 tampon3.getLayoutParams().width  =tampon3_width_base+ adjustResizeWidth;
			 tampon3.getLayoutParams().height =tampon3_height_base+adjustResizeHeight;

			this.tampon3_visibility = sharedPref.getInt(
					"tampon3_visibility", -1);
			if (this.tampon3_visibility != -1)
				tampon3.setVisibility(this.tampon3_visibility);
		}
		
		try{
			tampon4 = findViewById(R.id.tampon4);
		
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

			 tampon4.getLayoutParams().width  =tampon4_width_base+ adjustResizeWidth;
			 tampon4.getLayoutParams().height =tampon4_height_base+adjustResizeHeight;

			this.tampon4_visibility = sharedPref.getInt(
					"tampon4_visibility", -1);
			if (this.tampon4_visibility != -1)
				tampon4.setVisibility(this.tampon4_visibility);
		}
		
		// Templates 3, 4, 40 and 56 keep the first title and the first date where the layout puts
		// them; every other template applies the stored title1_ and date1_ values.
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
		// Title sizes are recorded for the editor, but no stored resize is applied to the title.
		titre1_width_base =  titre.getLayoutParams().width;
		titre1_height_base =  titre.getLayoutParams().height;
		
		this.titre1_visibility = sharedPref.getInt(
				"titre1_visibility", -1);
		if (this.titre1_visibility != -1)
			titre.setVisibility(this.titre1_visibility);
		}
		// The second title uses the titre2_ keys and runs for any template that has it, including
		// those that skip the first title.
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
		// The first date moves, rotates and can be hidden like the title; its size is recorded but
		// not changed.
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
		// The second date uses the date2_ keys whenever the template has it.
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
		// The strip frame moves and rotates as a whole, while the stored resize goes to its four
		// photos. All four get imageView1's base size plus the deltas, e.g. 200x150 with +20 and
		// -10 gives 220x140 each.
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

			// A non-zero border color with use_default_border_color off makes the strip background
			// transparent and paints the first four children of its first child group; a missing
			// child is skipped. That first child must be a ViewGroup, or the cast fails.
			final int border_color_photo_border_photo = sharedPref.getInt(
					"photo_color_border",
					0);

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
			LayoutBigImage = findViewById(R.id.LayoutBigImage);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The big photo frame moves and rotates as a whole, and the stored resize goes to
		// imageViewBig inside it.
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

			// The border is recolored except in template 56. The frame and its first child take
			// the color, and the frame padding is cut to a quarter by integer division, e.g. 20
			// becomes 5 and 3 becomes 0.
			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false && template_id!=56) {
				LayoutBigImage.setBackgroundColor(border_color_photo_border_photo);
				if(LayoutBigImage.getChildAt(0)!=null)
					LayoutBigImage.getChildAt(0).setBackgroundColor(border_color_photo_border_photo);
				
				
				int paddingBottom = LayoutBigImage.getPaddingBottom();
				int paddingTop = LayoutBigImage.getPaddingTop();
				int paddingRight = LayoutBigImage.getPaddingRight();
				int paddingLeft = LayoutBigImage.getPaddingLeft();
				
				LayoutBigImage.setPadding(paddingLeft/4, paddingTop/4, paddingRight/4, paddingBottom/4);
			}

		}
		
		try{
			barreNoire_titre = findViewById(R.id.barreNoire_titre);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The black title bar moves, rotates, resizes and can be hidden as a single view.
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
			barreNoire_titre_width_base = barreNoire_titre.getLayoutParams().width;
			barreNoire_titre_height_base = barreNoire_titre.getLayoutParams().height;

			barreNoire_titre.getLayoutParams().height = barreNoire_titre_height_base
					+  adjustResizeHeight;
			barreNoire_titre.getLayoutParams().width = barreNoire_titre_width_base
					+ adjustResizeWidth;

			barreNoire_titre_visibility = sharedPref
					.getInt("barreNoire_titre_visibility", -1);
			if (barreNoire_titre_visibility != -1)
				barreNoire_titre.setVisibility(barreNoire_titre_visibility);	

		}
		
				
		// The second strip follows the first strip's rule with the Layout4Image2_ keys.
		// imageView1_2's base size plus the deltas goes to its four photos, so those views must
		// exist whenever this frame does.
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
			Petit1 = findViewById(R.id.petit1);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// Frame of the first strip photo. The log lines trace the stored offsets and the base
		// margins taken from the layout.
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
			// The photo inside grows by the stored deltas. For templates 23, 2, 25, 31, 32, 12, 42
			// and 43 the frame grows by the same deltas, e.g. +30 in width for both.
			Petit1_width_base =  imageView1.getLayoutParams().width;
			Petit1_height_base =  imageView1.getLayoutParams().height;

			imageView1.getLayoutParams().height =Petit1_height_base+ adjustResizeHeight;
			imageView1.getLayoutParams().width  =Petit1_width_base+adjustResizeWidth;
			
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

			// The border color fills the frame, and the frame padding drops to a quarter by
			// integer division, so the colored edge around the photo is that quarter padding wide.
			if (border_color_photo_border_photo != 0 && sharedPref.getBoolean("use_default_border_color", true) == false) {
				Petit1.setBackgroundColor(border_color_photo_border_photo);
				int paddingBottom = Petit1.getPaddingBottom();
				int paddingTop = Petit1.getPaddingTop();
				int paddingRight = Petit1.getPaddingRight();
				int paddingLeft = Petit1.getPaddingLeft();
				
				Petit1.setPadding(paddingLeft/4, paddingTop/4, paddingRight/4, paddingBottom/4);
			}


		}
		
		try{
			Petit2 = findViewById(R.id.petit2);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The second photo's frame repeats the Petit1 steps with the Petit2_ keys and imageView2.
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
			Petit3 = findViewById(R.id.petit3);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The third photo's frame repeats the same steps with the Petit3_ keys and imageView3.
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
			Petit4 = findViewById(R.id.petit4);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The fourth photo's frame repeats the same steps with the Petit4_ keys and imageView4.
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
			Petit1_2 = findViewById(R.id.petit1_2);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// Frames of the second strip: the same steps with the Petit1_2_ keys and imageView1_2, and
		// likewise for the three that follow.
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
			Petit2_2 = findViewById(R.id.petit2_2);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The same steps with the Petit2_2_ keys, resizing imageView2_2.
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
			Petit3_2 = findViewById(R.id.petit3_2);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The same steps with the Petit3_2_ keys, resizing imageView3_2.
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
			Petit4_2 = findViewById(R.id.petit4_2);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The same steps with the Petit4_2_ keys, resizing imageView4_2.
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
			ropeLin = findViewById(R.id.ropeLin);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The decorations change only the view itself: position, rotation, size and visibility,
		// each applied only when the template has that view.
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
				ropeLin_width_base = ropeLin.getLayoutParams().width;
				ropeLin_height_base = ropeLin.getLayoutParams().height;

				ropeLin.getLayoutParams().height = ropeLin_height_base
						+ adjustResizeHeight;
				ropeLin.getLayoutParams().width = ropeLin_width_base
						+ adjustResizeWidth;

				this.ropeLin_visibility = sharedPref.getInt(
						"ropeLin_visibility", -1);
				if (this.ropeLin_visibility != -1)
					ropeLin.setVisibility(this.ropeLin_visibility);

		}
		try{
			pincevide = findViewById(R.id.pincevide);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// Same treatment with the pincevide_ keys.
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
				pincevide_width_base = pincevide.getLayoutParams().width;
				pincevide_height_base = pincevide.getLayoutParams().height;

				pincevide.getLayoutParams().height = pincevide_height_base
						+ adjustResizeHeight;
				pincevide.getLayoutParams().width = pincevide_width_base
						+ adjustResizeWidth;

				this.pincevide_visibility = sharedPref.getInt(
						"pincevide_visibility", -1);
				if (this.pincevide_visibility != -1)
					pincevide.setVisibility(this.pincevide_visibility);

		}
		
		try{
			pince1 = findViewById(R.id.pince1);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// Same treatment with the pince1_ keys; pince2 to pince4 follow with their own keys.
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
				pince1_width_base = pince1.getLayoutParams().width;
				pince1_height_base = pince1.getLayoutParams().height;

				pince1.getLayoutParams().height = pince1_height_base
						+ adjustResizeHeight;
				pince1.getLayoutParams().width = pince1_width_base
						+ adjustResizeWidth;

				this.pince1_visibility = sharedPref.getInt(
						"pince1_visibility", -1);
				if (this.pince1_visibility != -1)
					pince1.setVisibility(this.pince1_visibility);

		}
		
		try{
			pince2 = findViewById(R.id.pince2);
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
				pince2_width_base = pince2.getLayoutParams().width;
				pince2_height_base = pince2.getLayoutParams().height; 

				pince2.getLayoutParams().height = pince2_height_base
						+ adjustResizeHeight;
				pince2.getLayoutParams().width = pince2_width_base
						+ adjustResizeWidth;

				this.pince2_visibility = sharedPref.getInt(
						"pince2_visibility", -1);
				if (this.pince2_visibility != -1)
					pince2.setVisibility(this.pince2_visibility);
			}
		
		try{
			pince3 = findViewById(R.id.pince3);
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
				pince3_width_base = pince3.getLayoutParams().width;
				pince3_height_base = pince3.getLayoutParams().height;

				pince3.getLayoutParams().height = pince3_height_base
						+ adjustResizeHeight;
				pince3.getLayoutParams().width = pince3_width_base
						+ adjustResizeWidth;

				this.pince3_visibility = sharedPref.getInt(
						"pince3_visibility", -1);
				if (this.pince3_visibility != -1)
					pince3.setVisibility(this.pince3_visibility);

		
		}
		
		try{
			pince4 = findViewById(R.id.pince4);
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
				pince4_width_base = pince4.getLayoutParams().width;
				pince4_height_base = pince4.getLayoutParams().height;

				pince4.getLayoutParams().height = pince4_height_base
						+ adjustResizeHeight;
				pince4.getLayoutParams().width = pince4_width_base
						+ adjustResizeWidth;

				this.pince4_visibility = sharedPref.getInt(
						"pince4_visibility", -1);
				if (this.pince4_visibility != -1)
					pince4.setVisibility(this.pince4_visibility);

		}
	}

    /**
     * With onPause_only set back to false after a stop, the next onResume skips its print report
     * and onRestart gives it instead, so each return reports a job only once.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // annule l'instruction onPause_only
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
        editor.putBoolean("onPause_only", false);
        editor.apply();
    }

    /**
     * Reports the print outcome when the screen resumes after a pause that had no stop, that is
     * while onPause_only is still true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Boolean onPause_only;
        final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(act);
        final Boolean back_to_main = appSharedPrefs.getBoolean("preference_back_to_main_after_print_ok",false);
        onPause_only = appSharedPrefs.getBoolean("onPause_only",false);
        if(onPause_only){
            // retour après une simple mise en pause : l'impression n'est plus en cours
            int version_android = Build.VERSION.SDK_INT;
            // Any running action counts as over here, so printing_progress is cleared and the
            // return timer can fire again.
            SharedPreferences.Editor editor = appSharedPrefs.edit();
            editor.putBoolean("printing_progress", false);
            editor.apply();
            // After an automatic print, Main is started; the job report below still runs.
            if(print_auto_begin){
                Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                startActivity(intPrincipal);
            }

            // Print jobs can be queried only from API 19 (KITKAT) up, and -1 means no job was
            // recorded.
            if (version_android<Build.VERSION_CODES.KITKAT||indexJobEnCours==-1) {
                return;
            }

            try {
                // état du travail d'impression lancé
                PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                // The job is found by the position recorded at print time. An index past the end
                // of the list throws, the exception is caught below, and nothing is shown.
                PrintJob job = pm.getPrintJobs().get(indexJobEnCours);
                indexJobEnCours = -1; // reported once: a later return shows no old job
                PrintJobInfo info = job.getInfo();
                // Canceled, created, failed, blocked and unknown states show a warning or error
                // dialog. Its confirm stops the return timer and goes to Main unless
                // preference_action_bouton_ok_pop is off, and its cancel button, labelled retry,
                // prints again. Queued, started and completed count as sent: they go straight to
                // Main when preference_back_to_main_after_print_ok is on, and otherwise show a
                // success dialog with the same confirm.
                switch (info.getState()) {
                    case PrintJobInfo.STATE_CANCELED:
                        SweetAlertDialog pty_alert_print_canceled = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.WARNING_TYPE);
                        pty_alert_print_canceled.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_canceled));
                        pty_alert_print_canceled.setCancelText(getApplicationContext().getResources().getString(R.string.print_result_retry));
                        pty_alert_print_canceled.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = appSharedPrefs.edit();
                                // Once the user answers, the return timer is told not to start
                                // Main on its own.
                                editor.putBoolean("stop_auto_back_to_main", true);
                                editor.apply();
                                Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                if (back_to_main_after_print_ok) {
                                    Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                    startActivity(intPrincipal);
                                }else{
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Retry runs a fresh doPhotoPrint, which records the new job's
                                // position for the next report.
                                doPhotoPrint();
                            }
                        })
                                .show();

                        break;
                    case PrintJobInfo.STATE_COMPLETED:
                        // A queued, started or completed job skips the dialog when the user chose
                        // to return to Main after a good print.
                        if (back_to_main) {
                            Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                            startActivity(intPrincipal);
                        }else {
                            SweetAlertDialog pty_alert_print_completed = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.SUCCESS_TYPE);
                            pty_alert_print_completed.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_sent));
                            pty_alert_print_completed.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = appSharedPrefs.edit();
                                    editor.putBoolean("stop_auto_back_to_main", true);
                                    editor.apply();
                                    Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                    if (back_to_main_after_print_ok) {
                                        Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                        startActivity(intPrincipal);
                                    }else{
                                        sweetAlertDialog.dismiss();
                                    }
                                }
                            })
                                    .show();
                        }
                        break;
                    case PrintJobInfo.STATE_CREATED:
                        SweetAlertDialog pty_alert_print_created = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.ERROR_TYPE);
                        pty_alert_print_created.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_no_status));
                        pty_alert_print_created.setCancelText(getApplicationContext().getResources().getString(R.string.print_result_retry));
                        pty_alert_print_created.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = appSharedPrefs.edit();
                                editor.putBoolean("stop_auto_back_to_main", true);
                                editor.apply();
                                Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                if (back_to_main_after_print_ok) {
                                    Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                    startActivity(intPrincipal);
                                }else{
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                doPhotoPrint();
                            }
                        })
                                .show();
                        break;
                    case PrintJobInfo.STATE_FAILED:
                        SweetAlertDialog pty_alert_print_failed = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.ERROR_TYPE);
                        pty_alert_print_failed.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_failed));
                        pty_alert_print_failed.setCancelText(getApplicationContext().getResources().getString(R.string.print_result_retry));
                        pty_alert_print_failed.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = appSharedPrefs.edit();
                                editor.putBoolean("stop_auto_back_to_main", true);
                                editor.apply();
                                Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                if (back_to_main_after_print_ok) {
                                    Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                    startActivity(intPrincipal);
                                }else{
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                doPhotoPrint();
                            }
                        })
                                .show();
                        break;
                    case PrintJobInfo.STATE_QUEUED:
                        if (back_to_main) {
                            Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                            startActivity(intPrincipal);
                        }else {
                            SweetAlertDialog pty_alert_print_queued = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.SUCCESS_TYPE);
                            pty_alert_print_queued.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_sent));
                            pty_alert_print_queued.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = appSharedPrefs.edit();
                                    editor.putBoolean("stop_auto_back_to_main", true);
                                    editor.apply();
                                    Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                    if (back_to_main_after_print_ok) {
                                        Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                        startActivity(intPrincipal);
                                    }else{
                                        sweetAlertDialog.dismiss();
                                    }
                                }
                            })
                                    .show();
                        }
                        break;
                    case PrintJobInfo.STATE_STARTED:
                        if (back_to_main) {
                            Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                            startActivity(intPrincipal);
                        }else {
                            SweetAlertDialog pty_alert_print_started = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.SUCCESS_TYPE);
                            pty_alert_print_started.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_sent));
                            pty_alert_print_started.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = appSharedPrefs.edit();
                                    editor.putBoolean("stop_auto_back_to_main", true);
                                    editor.apply();
                                    Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                    if (back_to_main_after_print_ok) {
                                        Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                        startActivity(intPrincipal);
                                    }else{
                                        sweetAlertDialog.dismiss();
                                    }
                                }
                            })
                                    .show();
                        }
                        break;
                    case PrintJobInfo.STATE_BLOCKED:
                        SweetAlertDialog pty_alert_print_blocked = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.ERROR_TYPE);
                        pty_alert_print_blocked.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_failed));
                        pty_alert_print_blocked.setCancelText(getApplicationContext().getResources().getString(R.string.print_result_retry));
                        pty_alert_print_blocked.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = appSharedPrefs.edit();
                                editor.putBoolean("stop_auto_back_to_main", true);
                                editor.apply();
                                Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                if (back_to_main_after_print_ok) {
                                    Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                    startActivity(intPrincipal);
                                }else{
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                doPhotoPrint();
                            }
                        })
                                .show();
                        break;
                    default:
                        final SweetAlertDialog pty_alert_print_state = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.ERROR_TYPE);
                        pty_alert_print_state.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_no_status));
                        pty_alert_print_state.setCancelText(getApplicationContext().getResources().getString(R.string.print_result_retry));
                        pty_alert_print_state.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = appSharedPrefs.edit();
                                editor.putBoolean("stop_auto_back_to_main", true);
                                editor.apply();
                                Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                if (back_to_main_after_print_ok) {
                                    Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                    startActivity(intPrincipal);
                                }else{
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                doPhotoPrint();
                            }
                        })
                                .show();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("recapPhoto","Job restant= pause");
        // indique que l'activité a seulement été mise en pause (onPause_only)
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
        // Marks that only a pause has happened so far; onStop clears the flag if the screen then
        // stops.
        editor.putBoolean("onPause_only", true);
        editor.apply();
    }

    /**
     * Hardware keys run actions chosen in the preferences: download, back (start Main), share,
     * email or nothing. Volume up defaults to download and volume down to share; Enter and the
     * camera key read the same preference, which defaults to back. An unrecognised value falls
     * back to that key's default action, and all four keys are consumed even when the action is
     * nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Context context = getApplicationContext();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // action bouton Volume +
                SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                String VolUp = appSharedPrefs.getString("preference_volume_photomontage_up","volume_download");
                if (VolUp.equals("volume_download")) {
                    doPhotoDownload("");
                } else if (VolUp.equals("volume_back")){
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                } else if (VolUp.equals("volume_share")){
                    // Share honours remember_app_sharing: when it is set, the intent starts
                    // without a chooser.
                    Boolean remember_share = appSharedPrefs.getBoolean("remember_app_sharing",false);
                    doPhotoShare(remember_share);
                } else if (VolUp.equals("volume_email")){
                    doPhotoAskAndSendEmail();
                } else if (!VolUp.equals("volume_nothing")) {
                    doPhotoDownload("");
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // action bouton Volume -
                appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                String VolDown = appSharedPrefs.getString("preference_volume_photomontage_down","volume_share");
                if (VolDown.equals("volume_download")) {
                    doPhotoDownload("");
                } else if (VolDown.equals("volume_back")){
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                } else if (VolDown.equals("volume_share")){
                    Boolean remember_share = appSharedPrefs.getBoolean("remember_app_sharing",false);
                    doPhotoShare(remember_share);
                } else if (VolDown.equals("volume_email")){
                    doPhotoAskAndSendEmail();
                } else if (!VolDown.equals("volume_nothing")) {
                    Boolean remember_share = appSharedPrefs.getBoolean("remember_app_sharing",false);
                    doPhotoShare(remember_share);
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
                appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                String VolEnter = appSharedPrefs.getString("photomontage_shutter_camera_button", "volume_back");
                if (VolEnter.equals("volume_download")) {
                    doPhotoDownload("");
                } else if (VolEnter.equals("volume_back")){
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                } else if (VolEnter.equals("volume_share")){
                    Boolean remember_share = appSharedPrefs.getBoolean("remember_app_sharing",false);
                    doPhotoShare(remember_share);
                } else if (VolEnter.equals("volume_email")){
                    doPhotoAskAndSendEmail();
                } else if (!VolEnter.equals("volume_nothing")) {
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                }
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                // action bouton camera
                appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                String VolCamera = appSharedPrefs.getString("photomontage_shutter_camera_button", "volume_back");
                if (VolCamera.equals("volume_download")) {
                    doPhotoDownload("");
                } else if (VolCamera.equals("volume_back")){
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                } else if (VolCamera.equals("volume_share")){
                    Boolean remember_share = appSharedPrefs.getBoolean("remember_app_sharing",false);
                    doPhotoShare(remember_share);
                } else if (VolCamera.equals("volume_email")){
                    doPhotoAskAndSendEmail();
                } else if (!VolCamera.equals("volume_nothing")) {
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs when the screen returns after being stopped. It clears printing_progress, goes to Main
     * after an automatic print, and reports the recorded job's state with the same dialogs as
     * onResume, except that the created state gets the default no-status dialog.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        final int sdk = Build.VERSION.SDK_INT;
        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
        SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
        mPreferencesEditor.putBoolean("printing_progress", false);
        mPreferencesEditor.apply();

        if(print_auto_begin) {
            Log.d("recapPhoto", " restart by print_auto_begin");
            final Context context = getApplicationContext();
            final Intent intent = new Intent(context, Main.class);
            startActivity(intent);
        }

        final Boolean preference_back_to_main_after_print_ok = mSharedPreferences.getBoolean("preference_back_to_main_after_print_ok", false);

        // The report needs API 19 or later and a recorded job; an index past the list end throws,
        // is caught, and shows nothing.
        if (sdk >= Build.VERSION_CODES.KITKAT && indexJobEnCours!=-1) {
            try {
                PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
                List<PrintJob> printJob = printManager.getPrintJobs();
                Log.d("recapPhoto","Job restant=" + indexJobEnCours);
                Log.d("recapPhoto","Job restant=" + printJob.get(indexJobEnCours).getInfo().toString());
                switch (printJob.get(indexJobEnCours).getInfo().getState()) {
                    case PrintJobInfo.STATE_CANCELED:
                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_canceled))
                                .setCancelText(this.getApplicationContext().getResources().getString(R.string.print_result_retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // stop auto back to main
                                        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                        mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                        mPreferencesEditor.apply();
                                        final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                        if (preference_action_bouton_ok_pop) {
                                            final Intent intent = new Intent(getApplicationContext(), Main.class);
                                            startActivity(intent);
                                        } else {
                                            sDialog.dismiss();
                                        }
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        doPhotoPrint();
                                    }
                                }).show();
                        break;
                    case PrintJobInfo.STATE_QUEUED:
                        if (preference_back_to_main_after_print_ok) {
                            final Context context = getApplicationContext();
                            final Intent intent = new Intent(context, Main.class);
                            startActivity(intent);
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_sent))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // stop auto back to main
                                            final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                            mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                            mPreferencesEditor.apply();
                                            final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                            if (preference_action_bouton_ok_pop) {
                                                final Intent intent = new Intent(getApplicationContext(), Main.class);
                                                startActivity(intent);
                                            } else {
                                                sDialog.dismiss();
                                            }
                                        }
                                    }).show();
                        }
                        break;
                    case PrintJobInfo.STATE_STARTED:
                        if (preference_back_to_main_after_print_ok) {
                            final Context context = getApplicationContext();
                            final Intent intent = new Intent(context, Main.class);
                            startActivity(intent);
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_sent))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // stop auto back to main
                                            final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                            mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                            mPreferencesEditor.apply();
                                            final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                            if (preference_action_bouton_ok_pop) {
                                                final Intent intent = new Intent(getApplicationContext(), Main.class);
                                                startActivity(intent);
                                            } else {
                                                sDialog.dismiss();
                                            }
                                        }
                                    }).show();
                        }
                        break;
                    case PrintJobInfo.STATE_COMPLETED:
                        if (preference_back_to_main_after_print_ok) {
                            final Context context = getApplicationContext();
                            final Intent intent = new Intent(context, Main.class);
                            startActivity(intent);
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_sent))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // stop auto back to main
                                            final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                            mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                            mPreferencesEditor.apply();
                                            final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                            if (preference_action_bouton_ok_pop) {
                                                final Intent intent = new Intent(getApplicationContext(), Main.class);
                                                startActivity(intent);
                                            } else {
                                                sDialog.dismiss();
                                            }
                                        }
                                    }).show();
                        }
                        break;
                    case PrintJobInfo.STATE_BLOCKED:
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_failed))
                                .setCancelText(this.getApplicationContext().getResources().getString(R.string.print_result_retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // stop auto back to main
                                        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                        mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                        mPreferencesEditor.apply();
                                        final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                        if (preference_action_bouton_ok_pop) {
                                            final Intent intent = new Intent(getApplicationContext(), Main.class);
                                            startActivity(intent);
                                        } else {
                                            sDialog.dismiss();
                                        }
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        doPhotoPrint();
                                    }
                                }).show();
                        break;
                    case PrintJobInfo.STATE_FAILED:
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_failed))
                                .setCancelText(this.getApplicationContext().getResources().getString(R.string.print_result_retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // stop auto back to main
                                        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                        mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                        mPreferencesEditor.apply();
                                        final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                        if (preference_action_bouton_ok_pop) {
                                            final Intent intent = new Intent(getApplicationContext(), Main.class);
                                            startActivity(intent);
                                        } else {
                                            sDialog.dismiss();
                                        }
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        doPhotoPrint();
                                    }
                                }).show();
                        break;
                    default:
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_no_status))
                                .setCancelText(this.getApplicationContext().getResources().getString(R.string.print_result_retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // stop auto back to main
                                        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                        mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                        mPreferencesEditor.apply();
                                        final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                        if (preference_action_bouton_ok_pop) {
                                            final Intent intent = new Intent(getApplicationContext(), Main.class);
                                            startActivity(intent);
                                        } else {
                                            sDialog.dismiss();
                                        }
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        doPhotoPrint();
                                    }
                                }).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            indexJobEnCours = -1; // reported once: a later return shows no old job
        }
    }

    /**
     * Blurs input with RenderScript's intrinsic blur into a new bitmap of the same size and
     * config, leaving input unchanged. rayon must lie in the intrinsic's accepted range, above 0
     * and at most 25. A RenderScript context is created and destroyed on each call.
     */
    Bitmap BlurImage(Bitmap input, int rayon) {
        RenderScript rsScript = RenderScript.create(this);

        Allocation alloc = Allocation.createFromBitmap(rsScript, input);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rsScript, alloc.getElement());

        blur.setRadius(rayon);
        blur.setInput(alloc);

        Bitmap result = Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());
        Allocation outAlloc = Allocation.createFromBitmap(rsScript, result);

        blur.forEach(outAlloc);
        outAlloc.copyTo(result);

        rsScript.destroy();
        return result;
    }

    /**
     * Click handler that leaves the recap for Main.
     */
    public void clickedPreviousPage(View v) {
        final Context context = getApplicationContext();
        final Intent intent = new Intent(context, Main.class);
        startActivity(intent);
    }

    public void clickedOnSamll1(View v) {
        BitmapTools.loadPathInImageView(this, path1, imageViewBig);
        linearlayout1p.setBackgroundColor(Color.RED);
        linearlayout2p.setBackgroundColor(Color.WHITE);
        linearlayout3p.setBackgroundColor(Color.WHITE);
        linearlayout4p.setBackgroundColor(Color.WHITE);
        linearlayout5p.setBackgroundColor(Color.WHITE);
    }

    /**
     * Same as clickedOnSamll1 for photo 2 and its frame.
     */
    public void clickedOnSamll2(View v) {
        BitmapTools.loadPathInImageView(this, path2, imageViewBig);
        linearlayout2p.setBackgroundColor(Color.RED);
        linearlayout1p.setBackgroundColor(Color.WHITE);
        linearlayout3p.setBackgroundColor(Color.WHITE);
        linearlayout4p.setBackgroundColor(Color.WHITE);
        linearlayout5p.setBackgroundColor(Color.WHITE);
    }

    /**
     * Same for photo 3 and its frame.
     */
    public void clickedOnSamll3(View v) {
        BitmapTools.loadPathInImageView(this, path3, imageViewBig);
        linearlayout3p.setBackgroundColor(Color.RED);
        linearlayout1p.setBackgroundColor(Color.WHITE);
        linearlayout2p.setBackgroundColor(Color.WHITE);
        linearlayout4p.setBackgroundColor(Color.WHITE);
        linearlayout5p.setBackgroundColor(Color.WHITE);
    }

    /**
     * Same for photo 4 and its frame.
     */
    public void clickedOnSamll4(View v) {
        BitmapTools.loadPathInImageView(this, path4, imageViewBig);
        linearlayout4p.setBackgroundColor(Color.RED);
        linearlayout1p.setBackgroundColor(Color.WHITE);
        linearlayout2p.setBackgroundColor(Color.WHITE);
        linearlayout3p.setBackgroundColor(Color.WHITE);
        linearlayout5p.setBackgroundColor(Color.WHITE);
    }

    /**
     * Same for photo 5; path5 is set only when a fifth photo exists.
     */
    public void clickedOnSamll5(View v) {
        BitmapTools.loadPathInImageView(this, path5, imageViewBig);
        linearlayout5p.setBackgroundColor(Color.RED);
        linearlayout1p.setBackgroundColor(Color.WHITE);
        linearlayout2p.setBackgroundColor(Color.WHITE);
        linearlayout3p.setBackgroundColor(Color.WHITE);
        linearlayout4p.setBackgroundColor(Color.WHITE);
    }

    /**
     * Click handler for the mail button; it hands over to doPhotoAskAndSendEmail.
     */
    public void takeScreenshotAndSendMail(View v) {
        doPhotoAskAndSendEmail();
    }

    public  void doPhotoAskAndSendEmail(){
        // Starts a photo mail when the EMAIL quota allows it. The controls are hidden and the
        // stamps shown; 1 s later the layout is captured into mPath, unless the info form is in
        // use, in which case doPhotoSendMailSameRecipient captures. The recipient comes from the
        // info form, from a fixed recipient, or from a dialog that asks for an address.
        if (FreemieumValidator.isAllowed("EMAIL", act)) {
            Long tsLong = System.currentTimeMillis() / 1000;
            // name receives the current time in whole seconds as text.
            name = tsLong.toString();
            linearlayout1p.setVisibility(View.GONE);
            linearlayout2p.setVisibility(View.GONE);
            linearlayout3p.setVisibility(View.GONE);
            linearlayout4p.setVisibility(View.GONE);
            linearlayout5p.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            print.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            tuto.setVisibility(View.GONE);
            if(layout_petits_boutonsimage!=null) {
                layout_petits_boutonsimage.setVisibility(View.GONE);
            }

            if(option_stamp){
                tampon.setVisibility(View.VISIBLE);
                if(tampon1_visibility!=-1){
                    tampon.setVisibility(tampon1_visibility);
                }
                if(tampon_2!=null) {
                    tampon_2.setVisibility(View.VISIBLE);
                    if(tampon2_visibility!=-1){
                        tampon_2.setVisibility(tampon2_visibility);
                    }
                }
            }

            // The capture waits 1 s after the controls were hidden. With the info form on, no
            // capture happens here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ask_mails_info", false)) {
                        tackscreenshot("EMAIL");
                    }
                }
            }, 1000);

            // Input field of the address dialog; it is read when the confirm button is pressed.
            final EditText txtMail = new EditText(this);

            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Boolean one_destinataire = shared.getBoolean("switch_one_destinataire", false);
            String mails = shared.getString("custom_one_destinataire", "@null");
            boolean text_on_dialog = shared.getBoolean("activate_text_on_dialog_email_request",false);
            String text_dialog = shared.getString("key_text_in_dialog_email_request", "");
            // The dialog-free path runs when the info form is on, or when a fixed single recipient
            // is switched on and set.
            if ((one_destinataire == true && (!mails.equals("@null"))) || shared.getBoolean("ask_mails_info", false)) {
                if (shared.getBoolean("ask_mails_info", false)) {
                    // A missing key yields "", which takes the error toast rather than the send
                    // path.
                    to = shared.getString("email_info_input", "");
                    if (!to.isEmpty()) {
                        // The controls are set INVISIBLE, keeping their layout space.
                        // doPhotoSendMailSameRecipient(true) then hides them for its own capture,
                        // restores them, and skips a second quota check.
                        linearlayout1p.setVisibility(View.INVISIBLE);
                        linearlayout2p.setVisibility(View.INVISIBLE);
                        linearlayout3p.setVisibility(View.INVISIBLE);
                        linearlayout4p.setVisibility(View.INVISIBLE);
                        linearlayout5p.setVisibility(View.INVISIBLE);
                        if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                !photo4.equals("@null") || !photo5.equals("@null")) {
                            if(!hide_tuto) {
                                tuto.setVisibility(View.INVISIBLE);
                            }
                            if(!hide_tuto_buttons) {
                                if(layout_petits_boutonsimage!=null) {
                                    layout_petits_boutonsimage.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        back.setVisibility(View.INVISIBLE);
                        if (option_print) {
                            print.setVisibility(View.INVISIBLE);
                        }
                        if (option_mail) {
                            message.setVisibility(View.INVISIBLE);
                        }
                        if (option_share) {
                            share.setVisibility(View.INVISIBLE);
                        }
                        if (option_download) {
                            download.setVisibility(View.INVISIBLE);
                        }

                        doPhotoSendMailSameRecipient(true);
                    } else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();
                        linearlayout1p.setVisibility(View.VISIBLE);
                        linearlayout2p.setVisibility(View.VISIBLE);
                        linearlayout3p.setVisibility(View.VISIBLE);
                        linearlayout4p.setVisibility(View.VISIBLE);
                        linearlayout5p.setVisibility(View.VISIBLE);
                        if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                !photo4.equals("@null") || !photo5.equals("@null")) {
                            if(!hide_tuto) {
                                tuto.setVisibility(View.VISIBLE);
                            }
                            if(!hide_tuto_buttons) {
                                layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                            }
                        }
                        back.setVisibility(View.VISIBLE);
                        if (option_print) {
                            print.setVisibility(View.VISIBLE);
                        }
                        if (option_mail) {
                            message.setVisibility(View.VISIBLE);
                        }
                        if (option_share) {
                            share.setVisibility(View.VISIBLE);
                        }
                        if (option_download) {
                            download.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // Fixed recipient: spaces are removed and the address is validated. A valid
                    // copy address is appended after a comma, and the mail goes through the same
                    // capture-and-send pass; an invalid recipient only shows mail_send_ko.
                    to = mails.replaceAll(" ", "");
                    if (isValidEmailAddress(to)) {
                        String copymail = shared.getString("copy_mail", "@null");
                        copymail = copymail.replaceAll(" ", "");
                        if (isValidEmailAddress(copymail)) {
                            to = to.concat("," + copymail);
                        }

                        linearlayout1p.setVisibility(View.VISIBLE);
                        linearlayout2p.setVisibility(View.VISIBLE);
                        linearlayout3p.setVisibility(View.VISIBLE);
                        linearlayout4p.setVisibility(View.VISIBLE);
                        linearlayout5p.setVisibility(View.VISIBLE);

                        if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                !photo4.equals("@null") || !photo5.equals("@null")) {
                            if(!hide_tuto) {
                                tuto.setVisibility(View.VISIBLE);
                            }
                            if(!hide_tuto_buttons) {
                                layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                            }
                        }
                        back.setVisibility(View.VISIBLE);
                        if (option_print) {
                            print.setVisibility(View.VISIBLE);
                        }
                        if (option_mail) {
                            message.setVisibility(View.VISIBLE);
                        }
                        if (option_share) {
                            share.setVisibility(View.VISIBLE);
                        }
                        if (option_download) {
                            download.setVisibility(View.VISIBLE);
                        }
                        doPhotoSendMailSameRecipient(true);
                    } else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();
                    }
                }
            } else {

                // With no fixed recipient, a dialog asks for the address, either with the plain
                // title or with the custom text that activate_text_on_dialog_email_request
                // enables.
                if(!text_on_dialog) {
                    SweetAlertDialog dlg = new SweetAlertDialog(act, SweetAlertDialog.NORMAL_TYPE);
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.setTitleText(getApplicationContext().getResources().getString(R.string.email_dialog_title));
                    dlg.setConfirmText("OK");
                    dlg.setCustomView(txtMail);
                    dlg.setCancelText(getApplicationContext().getResources().getString(R.string.popup_cancel));
                    dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            txtMail.getText().toString();
                            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(act);
                            linearlayout1p.setVisibility(View.VISIBLE);
                            linearlayout2p.setVisibility(View.VISIBLE);
                            linearlayout3p.setVisibility(View.VISIBLE);
                            linearlayout4p.setVisibility(View.VISIBLE);
                            linearlayout5p.setVisibility(View.VISIBLE);

                            if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                    !photo4.equals("@null") || !photo5.equals("@null")) {
                                if(!hide_tuto) {
                                    tuto.setVisibility(View.VISIBLE);
                                }
                                if(!hide_tuto_buttons) {
                                    if(layout_petits_boutonsimage!=null) {
                                        layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            back.setVisibility(View.VISIBLE);
                            if (option_print) {
                                print.setVisibility(View.VISIBLE);
                            }
                            if (option_mail) {
                                message.setVisibility(View.VISIBLE);
                            }
                            if (option_share) {
                                share.setVisibility(View.VISIBLE);
                            }
                            if (option_download) {
                                download.setVisibility(View.VISIBLE);
                            }

                            // The typed address, with its spaces removed, becomes the recipient.
                            to = txtMail.getText().toString().replaceAll(" ", "");

                            String preMail = shared.getString("preMail", "@null");
                            String prePassword = shared.getString("prePassword", "@null");
                            Boolean sender_email = shared.getBoolean("photoboothmini_sender_email", false);
                            // With no sender address or password stored and the built-in sender
                            // not yet accepted, a warning dialog asks first. Its confirm records
                            // acceptance in the sender preference and continues with the send; its
                            // cancel shows mail_option_ko and sends nothing.
                            if ((preMail.equals("@null") || prePassword.equals("@null")) && !sender_email) {
                                SweetAlertDialog info = new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE).setTitleText(getApplicationContext().getResources().getString(R.string.photoboothmini_sender_email_ask))
                                        .setConfirmText(getApplicationContext().getResources().getString(R.string.photoboothmini_sender_email_ok))
                                        .setCancelText(getApplicationContext().getResources().getString(R.string.warning_ko))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                SharedPreferences.Editor editor = shared.edit();
                                                editor.putBoolean("photoboothmini_sender_email", true);
                                                editor.apply();
                                                // A valid address is logged to EmailInfoList.txt.
                                                // Online, the copy address is appended when valid
                                                // and SendEmailAsyncTask sends the capture from
                                                // mPath; offline, a recipient;path line is queued
                                                // for later. An invalid address only shows
                                                // mail_send_ko.
                                                if (isValidEmailAddress(to)) {
                                                    LogFileMailInfolList(to +"\n");

                                                    if (isOnline()) {
                                                        String mail = txtMail.getText().toString().replaceAll(" ", "");
                                                        String copymail = shared.getString("copy_mail", "@null");
                                                        copymail = copymail.replaceAll(" ", "");
                                                        if (isValidEmailAddress(copymail)) {
                                                            to = mail.concat("," + copymail);
                                                        } else {
                                                            to = mail;
                                                        }
                                                        new SendEmailAsyncTask().execute();
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_later), Toast.LENGTH_LONG).show();
                                                        String mail = txtMail.getText().toString().replaceAll(" ", "");
                                                        String copymail = shared.getString("copy_mail", "@null");
                                                        copymail = copymail.replaceAll(" ", "");
                                                        if (isValidEmailAddress(copymail)) {
                                                            to = mail.concat("," + copymail);
                                                        } else {
                                                            to = mail;
                                                        }
                                                        LogFileEmailToSeend(to + ";" + mPath +"\n");
                                                    }
                                                } else {
                                                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();

                                                }

                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_option_ko), Toast.LENGTH_LONG).show();
                                                sweetAlertDialog.dismiss();
                                            }
                                        });
                                info.show();
                            } else if (isValidEmailAddress(to)) {

                                // Sender already configured: the same log, send or queue steps run
                                // without the warning.
                                LogFileMailInfolList(to + "\n");
                                if (isOnline()) {

                                    String mail = txtMail.getText().toString().replaceAll(" ", "");
                                    String copymail = shared.getString("copy_mail", "@null");
                                    copymail = copymail.replaceAll(" ", "");
                                    if (isValidEmailAddress(copymail)) {
                                        to = mail.concat("," + copymail);
                                    } else {
                                        to = mail;
                                    }
                                    new SendEmailAsyncTask().execute();
                                } else {
                                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_later), Toast.LENGTH_LONG).show();
                                    String mail = txtMail.getText().toString().replaceAll(" ", "");
                                    String copymail = shared.getString("copy_mail", "@null");
                                    copymail = copymail.replaceAll(" ", "");
                                    if (isValidEmailAddress(copymail)) {
                                        to = mail.concat("," + copymail);
                                    } else {
                                        to = mail;
                                    }
                                    LogFileEmailToSeend(to + ";" + mPath +"\n");
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();

                            }


                            sweetAlertDialog.dismiss();

                        }
                    });
                    // Cancel restores the controls and sends nothing; the capture taken 1 s after
                    // the call stays on disk.
                    dlg.setCancelButton(getApplicationContext().getResources().getString(R.string.popup_cancel), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            linearlayout1p.setVisibility(View.VISIBLE);
                            linearlayout2p.setVisibility(View.VISIBLE);
                            linearlayout3p.setVisibility(View.VISIBLE);
                            linearlayout4p.setVisibility(View.VISIBLE);
                            linearlayout5p.setVisibility(View.VISIBLE);

                            if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                    !photo4.equals("@null") || !photo5.equals("@null")) {
                                if(!hide_tuto) {
                                    if(tuto!=null) {
                                        tuto.setVisibility(View.VISIBLE);
                                    }
                                }
                                if(!hide_tuto_buttons) {
                                    if(layout_petits_boutonsimage!=null) {
                                        layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            back.setVisibility(View.VISIBLE);
                            if (option_print) {
                                print.setVisibility(View.VISIBLE);
                            }
                            if (option_mail) {
                                message.setVisibility(View.VISIBLE);
                            }
                            if (option_share) {
                                share.setVisibility(View.VISIBLE);
                            }
                            if (option_download) {
                                download.setVisibility(View.VISIBLE);
                            }
                            sDialog.dismissWithAnimation();
                        }
                    });
                    dlg.show();

                }else{
                    // Variant with custom text: the title joins the stock dialog title, a blank
                    // line and key_text_in_dialog_email_request inside CDATA markers. Confirm and
                    // cancel behave as in the plain dialog.
                    SweetAlertDialog dialog =new SweetAlertDialog(act, SweetAlertDialog.NORMAL_TYPE);
                    dialog.setTitleText("<![CDATA[" + getApplicationContext().getResources().getString(R.string.email_dialog_title)+"\n \n" +text_dialog+"]]>");
                    dialog.setConfirmText("OK");
                    dialog.setCustomView(txtMail);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelText(getApplicationContext().getResources().getString(R.string.popup_cancel));


                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            linearlayout1p.setVisibility(View.VISIBLE);
                            linearlayout2p.setVisibility(View.VISIBLE);
                            linearlayout3p.setVisibility(View.VISIBLE);
                            linearlayout4p.setVisibility(View.VISIBLE);
                            linearlayout5p.setVisibility(View.VISIBLE);

                            if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                    !photo4.equals("@null") || !photo5.equals("@null")) {
                                if(!hide_tuto) {
                                    tuto.setVisibility(View.VISIBLE);
                                }
                                if(!hide_tuto_buttons) {
                                    layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                                }
                            }
                            back.setVisibility(View.VISIBLE);
                            if (option_print) {
                                print.setVisibility(View.VISIBLE);
                            }
                            if (option_mail) {
                                message.setVisibility(View.VISIBLE);
                            }
                            if (option_share) {
                                share.setVisibility(View.VISIBLE);
                            }
                            if (option_download) {
                                download.setVisibility(View.VISIBLE);
                            }
                            //envoyer mail
                            to = txtMail.getText().toString().replaceAll(" ", "");

                            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String preMail = shared.getString("preMail", "@null");
                            String prePassword = shared.getString("prePassword", "@null");
                            Boolean sender_email = shared.getBoolean("photoboothmini_sender_email", false);
                            if ((preMail.equals("@null") || prePassword.equals("@null")) && !sender_email) {
                                SweetAlertDialog info = new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE).setTitleText(getApplicationContext().getResources().getString(R.string.photoboothmini_sender_email_ask))
                                        .setConfirmText(getApplicationContext().getResources().getString(R.string.photoboothmini_sender_email_ok))
                                        .setCancelText(getApplicationContext().getResources().getString(R.string.warning_ko))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                SharedPreferences.Editor editor = shared.edit();
                                                editor.putBoolean("photoboothmini_sender_email", true);
                                                editor.apply();
                                                if (isValidEmailAddress(to)) {
                                                    LogFileMailInfolList(to + "\n");

                                                    if (isOnline()) {
                                                        String mail = txtMail.getText().toString().replaceAll(" ", "");
                                                        String copymail = shared.getString("copy_mail", "@null");
                                                        copymail = copymail.replaceAll(" ", "");
                                                        if (isValidEmailAddress(copymail)) {
                                                            to = mail.concat("," + copymail);
                                                        } else {
                                                            to = mail;
                                                        }
                                                        new SendEmailAsyncTask().execute();
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_later), Toast.LENGTH_LONG).show();
                                                        String mail = txtMail.getText().toString().replaceAll(" ", "");
                                                        String copymail = shared.getString("copy_mail", "@null");
                                                        copymail = copymail.replaceAll(" ", "");
                                                        if (isValidEmailAddress(copymail)) {
                                                            to = mail.concat("," + copymail);
                                                        } else {
                                                            to = mail;
                                                        }
                                                        LogFileEmailToSeend(to + ";" + mPath +"\n");
                                                    }
                                                } else {
                                                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();

                                                }

                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_option_ko), Toast.LENGTH_LONG).show();
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });
                                info.show();
                            } else if (isValidEmailAddress(to)) {

                                LogFileMailInfolList(to + "\n");
                                if (isOnline()) {

                                    String mail = txtMail.getText().toString().replaceAll(" ", "");
                                    String copymail = shared.getString("copy_mail", "@null");
                                    copymail = copymail.replaceAll(" ", "");
                                    if (isValidEmailAddress(copymail)) {
                                        to = mail.concat("," + copymail);
                                    } else {
                                        to = mail;
                                    }
                                    new SendEmailAsyncTask().execute();
                                } else {
                                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_later), Toast.LENGTH_LONG).show();
                                    String mail = txtMail.getText().toString().replaceAll(" ", "");
                                    String copymail = shared.getString("copy_mail", "@null");
                                    copymail = copymail.replaceAll(" ", "");
                                    if (isValidEmailAddress(copymail)) {
                                        to = mail.concat("," + copymail);
                                    } else {
                                        to = mail;
                                    }
                                    LogFileEmailToSeend(to + ";" + mPath +"\n");
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();

                            }
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            linearlayout1p.setVisibility(View.VISIBLE);
                            linearlayout2p.setVisibility(View.VISIBLE);
                            linearlayout3p.setVisibility(View.VISIBLE);
                            linearlayout4p.setVisibility(View.VISIBLE);
                            linearlayout5p.setVisibility(View.VISIBLE);

                            if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                    !photo4.equals("@null") || !photo5.equals("@null")) {
                                if(!hide_tuto) {
                                    tuto.setVisibility(View.VISIBLE);
                                }
                                if(!hide_tuto_buttons) {
                                    layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                                }
                            }
                            back.setVisibility(View.VISIBLE);
                            if (option_print) {
                                print.setVisibility(View.VISIBLE);
                            }
                            if (option_mail) {
                                message.setVisibility(View.VISIBLE);
                            }
                            if (option_share) {
                                share.setVisibility(View.VISIBLE);
                            }
                            if (option_download) {
                                download.setVisibility(View.VISIBLE);
                            }
                            sDialog.dismissWithAnimation();
                        }
                    });
                    dialog.show();

                }

            }
        }

    }

	/**
	 * Matches the whole string: a local part of letters, digits and the listed symbols, an @, then
	 * either a bracketed group of four dot-separated 1 to 3 digit numbers, or one or more
	 * dot-ended labels and a final label of two or more letters. A space, a comma-joined list or a
	 * single-label domain fails, so callers strip spaces and check each address before joining
	 * them. email must not be null.
	 */
	public boolean isValidEmailAddress(String email) {
	    String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
	    java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
	    java.util.regex.Matcher m = p.matcher(email);
	    return m.matches();
	}
    
	/**
	 * With the info form on, appends _ plus the accent-free value of each label that has a value,
	 * is activated and is marked for the screenshot name, in the order 1 to 3. Example: labels 1
	 * and 3 marked with values A and C give _A_C. With the form off, or nothing marked, it returns
	 * an empty string.
	 */
	public String infoMailDetailsInScreenchotName() {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    Boolean askElement = settings.getBoolean("ask_mails_info", false);
	    String valueInfo1 = settings.getString("info_mail_label1", "");
	    String valueInfo2 = settings.getString("info_mail_label2", "");
	    String valueInfo3 = settings.getString("info_mail_label3", "");
		String infoScreenshotName = "";
	    Boolean isInfoLabel1Value = settings.getBoolean("info_mail_label1_in_scrennshot_name", false);
	    Boolean isInfoLabel2Value = settings.getBoolean("info_mail_label2_in_scrennshot_name", false);
	    Boolean isInfoLabel3Value = settings.getBoolean("info_mail_label3_in_scrennshot_name", false);

	    if (askElement) {
			if ((isInfoLabel1Value && !valueInfo1.equals("") && settings.getBoolean("activate_info_mail_label1", false))) {
			    infoScreenshotName += "_" + StringUtils.unaccent(valueInfo1);
	    	}
			if ((isInfoLabel2Value && !valueInfo2.equals("") && settings.getBoolean("activate_info_mail_label2", false))) {
				infoScreenshotName += "_" + StringUtils.unaccent(valueInfo2);
			}
			if ((isInfoLabel3Value && !valueInfo3.equals("") && settings.getBoolean("activate_info_mail_label3", false))) {
			    infoScreenshotName += "_" + StringUtils.unaccent(valueInfo3);
			}
		}
	    return infoScreenshotName;
	}

	/**
	 * Folder for captures and text logs, taken from preference_save_location.
	 */
	public File getImageFolder() {
		return getImageFolder(getSaveLocation());
	}

	static File getImageFolder(String location) {
		// A trailing / is dropped. An absolute location is used as it is, and any other location
		// is taken relative to the public DCIM directory, e.g. pics/ gives DCIM/pics. An empty
		// location gives DCIM itself.
		if( location.length() > 0 && location.lastIndexOf('/') == location.length() - 1 ) {
			// ignore final '/' character
			location = location.substring(0, location.length()-1);
		}
		File file = null;
		if( location.startsWith("/") ) {
			file = new File(location);
		}
		else {
			file = new File(getBaseFolder(), location);
		}
		return file;
	}

	private String getSaveLocation() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		return sharedPreferences.getString("preference_save_location", "photoboothMini");
	}

	static File getBaseFolder() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	/**
	 * Captures the montage as a JPEG and returns the bitmap, or null when the capture failed. The
	 * file is named SCR_<label>_<seconds>.jpg, e.g. SCR_PRINT_1234.jpg, in a screenshotDir
	 * sub-folder. mPath is set before the capture, so after a failure it can name a file that does
	 * not exist; callers therefore test whether that file exists.
	 */
	Bitmap tackscreenshot(String screenshotDir) {
		Bitmap screenshot = null;
		View view = null;
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        Boolean useScopedStorage = settings.getBoolean("preference_use_external_sdcard", false);

	        if( ! useScopedStorage ) {
		        File folder = new File(getImageFolder().getPath(), "screenshotDir");
		        if (!folder.exists()) folder.mkdirs();
		        String nwMediaFile = Long.valueOf(System.currentTimeMillis() / 1000).toString();
		        mPath = folder.getPath() + "/SCR_"+screenshotDir+"_" + nwMediaFile + ".jpg";

		        // With print_only_stripe on, only the strip is captured. A missing or non-visible
		        // strip falls back to the whole container and shows an alert toast.
		        Boolean print_only_stripe = settings.getBoolean("print_only_stripe", false);
		        view = print_only_stripe ? Layout4Image : conteneur;
		        if( Layout4Image == null && print_only_stripe ) {
		        	view = conteneur;
		            Toast.makeText(getApplicationContext(), this.getApplicationContext().getResources().getString(R.string.print_only_stripe_alert), Toast.LENGTH_LONG).show();
		        }
		        if( Layout4Image != null && print_only_stripe && Layout4Image.getVisibility() != View.VISIBLE ) {
		        	view = conteneur;
	        		Toast.makeText(getApplicationContext(), this.getApplicationContext().getResources().getString(R.string.print_only_stripe_alert), Toast.LENGTH_LONG).show();
		        }
		        // The drawing cache is copied into a new bitmap before the cache is disabled,
		        // because disabling it releases the cached bitmap.
		        view.setDrawingCacheEnabled(true);
		        screenshot = Bitmap.createBitmap(view.getDrawingCache());
		        view.setDrawingCacheEnabled(false);

		        File imageFile = new File(mPath);
		        FileOutputStream fout = new FileOutputStream(imageFile);
		        // JPEG at quality 100. A second capture with the same label in the same second
		        // reuses the name and overwrites the file.
		        screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fout);
		        fout.flush();
		        fout.close();
	        }
	        else {
	        	// External-card branch: works inside the document tree granted in the settings,
	        	// finding or creating the app folder and screenshotDir below it. mPath is built
	        	// from the stored folder path string rather than from the document's URI.
	        	String treeUriPath = settings.getString("preference_save_location_ext_sdcard_uri", "@null");
				String treeUriFile = settings.getString("preference_save_location_ext_sdcard_file", "@null");
				Uri treeUri = Uri.parse(treeUriPath);
				DocumentFile docFile = DocumentFile.fromTreeUri(this, treeUri);
				// Nothing is captured or written unless the chosen tree is an existing writable
				// directory; screenshot then stays null.
				if(docFile.exists() && docFile.canWrite() && docFile.isDirectory()) {
					// When several children share the wanted name, the last one listed is kept.
					docFile.listFiles();
					DocumentFile documentFile = null;
					//find photoboothMini
					for (DocumentFile df : docFile.listFiles()) {
						if(df.getName().equals("photoboothMini")) {
							documentFile = df;
						}
					}
					if (documentFile == null) {
						documentFile = docFile.createDirectory("photoboothMini");
					}
					//find screenshotDir
					DocumentFile documentFile1 = null;
					for (DocumentFile df : documentFile.listFiles()) {
						if(df.getName().equals("screenshotDir")) {
							documentFile1 = df;
						}
					}
					if (documentFile1 == null) {
						documentFile1 = documentFile.createDirectory("screenshotDir");
					}
					
					String nwMediaFile = Long.valueOf(System.currentTimeMillis() / 1000).toString();
			        mPath = treeUriFile+"/photoboothMini/screenshotDir/SCR_"+screenshotDir+"_" + nwMediaFile + ".jpg";

			        Boolean print_only_stripe = settings.getBoolean("print_only_stripe", false);
			        view = print_only_stripe ? Layout4Image : conteneur;
			        if( Layout4Image == null && print_only_stripe ) {
			        	view = conteneur;
			            Toast.makeText(getApplicationContext(), this.getApplicationContext().getResources().getString(R.string.print_only_stripe_alert), Toast.LENGTH_LONG).show();
			        }
			        if( Layout4Image != null && print_only_stripe && Layout4Image.getVisibility() != View.VISIBLE ) {
			        	view = conteneur;
			        		Toast.makeText(getApplicationContext(), this.getApplicationContext().getResources().getString(R.string.print_only_stripe_alert), Toast.LENGTH_LONG).show();
			        }
			        view.setDrawingCacheEnabled(true);
			        screenshot = Bitmap.createBitmap(view.getDrawingCache());
			        view.setDrawingCacheEnabled(false);

			        DocumentFile file = documentFile1.createFile("image/jpeg", "SCR_"+screenshotDir+"_" + nwMediaFile + ".jpg");
			        OutputStream fout = this.getContentResolver().openOutputStream(file.getUri());
			        screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			        fout.flush();
			        fout.close();
				}
	        }
		} catch (Throwable e) {
	        // Several error may come out with file handling or OOM
	        e.printStackTrace();
	    }
		return screenshot;
	}
	/**
	 * Builds the info text used in mail bodies and queue lines: Mail:= and the form address, then
	 * title=value for each activated label that has a value, each part followed by a dash
	 * separator. A title falls back to its string resource. Example with only label 2 set: Mail:=E
	 * - T2=V2 - . With the form off, it returns an empty string.
	 */
	public String infoMailDetailsInBodyMail() {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    Boolean askElement = settings.getBoolean("ask_mails_info", false);
	    String emailInfo = settings.getString("email_info_input", "");
	    String valueInfo1 = settings.getString("info_mail_label1", "");
	    String valueInfo2 = settings.getString("info_mail_label2", "");
	    String valueInfo3 = settings.getString("info_mail_label3", "");
	    
		String infoBodyMail = "";
		 if (askElement) {
			 	infoBodyMail += "Mail:="+emailInfo+" - ";
				if(!valueInfo1.equals("") && settings.getBoolean("activate_info_mail_label1", false)){
					String label1Title = settings.getString("info_mail_label1_title", this.getApplicationContext().getResources().getString(R.string.activate_info_label1));
			    infoBodyMail += label1Title+"="+valueInfo1+" - ";
				}
				if(!valueInfo2.equals("") && settings.getBoolean("activate_info_mail_label2", false)){
					String label2Title = settings.getString("info_mail_label2_title", this.getApplicationContext().getResources().getString(R.string.activate_info_label2));
					infoBodyMail += label2Title+"="+valueInfo2+" - ";
				}
				if(!valueInfo3.equals("") && settings.getBoolean("activate_info_mail_label3", false)){
					String label3Title = settings.getString("info_mail_label3_title", this.getApplicationContext().getResources().getString(R.string.activate_info_label3));
			    infoBodyMail += label3Title+"="+valueInfo3+" - ";
				}
	 	}
		 return infoBodyMail;
	}
	/**
	 * Appends a CRLF and dataInfo to EmailInfos/listeData.txt, creating the folders and the file
	 * as needed. On the external card the same file lives in the granted tree and is opened in
	 * append mode. Without mounted storage, only a toast appears.
	 */
	private void LogFileDataInfo(String dataInfo){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean useScopedStorage = settings.getBoolean("preference_use_external_sdcard", false);

		if( ! useScopedStorage ) {
			String state = android.os.Environment.getExternalStorageState();
			if(android.os.Environment.MEDIA_MOUNTED.equals(state)) {
				try{
					String folderAsString = getImageFolder()+"/EmailInfos/";
					File folderf = new File(folderAsString);
					if(!folderf.exists()){
						folderf.mkdirs();
					}
					File file = new File(folderf+"/listeData.txt");
					FileWriter fw = new FileWriter(file,true);
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write("\r\n");
					bw.write(dataInfo);
					bw.close();
				}catch (IOException e){
					e.printStackTrace();
					Toast.makeText(this,"Probleme d'\u00e9criture du fichier",Toast.LENGTH_SHORT).show();
				}
			}else{
				System.out.println("File not accessible");
				Toast.makeText(this,"File not accessible", Toast.LENGTH_SHORT).show();
			}
		} else {
			try{

				String treeUriPath = settings.getString("preference_save_location_ext_sdcard_uri", "@null");
				String treeUriFile = settings.getString("preference_save_location_ext_sdcard_file", "@null");
				Uri treeUri = Uri.parse(treeUriPath);
				DocumentFile docFile = DocumentFile.fromTreeUri(this, treeUri);
				if(docFile.exists() && docFile.canWrite() && docFile.isDirectory()) {
					docFile.listFiles();
					DocumentFile documentFile = null;
					//find photoboothMini
					for (DocumentFile df : docFile.listFiles()) {
						if(df.getName().equals("photoboothMini")) {
							documentFile = df;
						}
					}
					if (documentFile == null) {
						documentFile = docFile.createDirectory("photoboothMini");
					}
					//find EmailInfos
					DocumentFile documentFile1 = null;
					for (DocumentFile df : documentFile.listFiles()) {
						if(df.getName().equals("EmailInfos")) {
							documentFile1 = df;
						}
					}
					if (documentFile1 == null) {
						documentFile1 = documentFile.createDirectory("EmailInfos");
					}
					//check for file .txt
					DocumentFile documentFile2 = null;
					String content = "";
					for (DocumentFile df : documentFile1.listFiles()) {
						Log.d("recapPhoto","EmailToSends listFiles="+df.getName());
						if (df.getName().equals("listeData.txt")) {
							documentFile2 = df;
						}
					}

					if(documentFile2 == null) {
						documentFile2 = documentFile1.createFile("text/plain", "listeData.txt");
					}
					//write data
					// Appends, as the file-path branch does: the document keeps its earlier entries.
						ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(documentFile2.getUri(), "wa");
						FileDescriptor fds = fd.getFileDescriptor();
						FileWriter fw = new FileWriter(fds);
						BufferedWriter bw = new BufferedWriter(fw);
						bw.write(content);
							bw.write("\r\n");
							bw.write(dataInfo);
						bw.close();
						fd.close();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads listeData.txt from the image folder only, not from the external tree. It returns each
	 * non-empty line wrapped in CRLF on both sides, e.g. lines a, empty, b give CRLF a CRLF CRLF b
	 * CRLF. A missing file gives an empty string.
	 */
	public String readfileListDatas(){
		String pathToFile = getImageFolder()+"/EmailInfos/listeData.txt";
		File originalFile = new File(pathToFile);

		String line = null;
		String content = "";
		Log.i("readfile","readfile begin:"+originalFile.getAbsolutePath());
		if(originalFile.exists()){
			try{
				Log.i("readfile","filee existe");

				FileInputStream fis = new FileInputStream(originalFile);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				line = br.readLine();
				Log.i("readfile","line:"+line);
				Boolean firstLine = false;
				while(line != null){
					Log.i("readfile",line);
					if(!line.isEmpty()){
						content = content.concat("\r\n"+line+"\r\n");
					}
					line = br.readLine();
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		}

		return content;

	}

	/**
	 * Queues a mail for a later send by adding a CRLF and the entry to
	 * EmailToSends/EmailToSend.txt. An entry is recipient;path, optionally followed by ;v2, or by
	 * ;v3; and the details text.
	 */
	private void LogFileEmailToSeend(String EmailToSend) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean useScopedStorage = settings.getBoolean("preference_use_external_sdcard", false);

		if( ! useScopedStorage ) {
			String state = android.os.Environment.getExternalStorageState();
			if(android.os.Environment.MEDIA_MOUNTED.equals(state)) {
				try{
					String folderAsString = getImageFolder()+"/EmailToSends/";
					File folderf = new File(folderAsString);
					if(!folderf.exists()){
						folderf.mkdirs();
					}

					File file = new File(folderf+"/EmailToSend.txt");
					FileWriter fw = new FileWriter(file,true);
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write("\r\n");
					bw.write(EmailToSend);
					bw.close();
				}catch (IOException e){
					e.printStackTrace();
					Toast.makeText(this,"Probleme d'\u00e9criture du fichier",Toast.LENGTH_SHORT).show();
				}
			}else{
				System.out.println("File not accessible");
				Toast.makeText(this,"File not accessible", Toast.LENGTH_SHORT).show();
			}
		} else {
			try{

				String treeUriPath = settings.getString("preference_save_location_ext_sdcard_uri", "@null");
				String treeUriFile = settings.getString("preference_save_location_ext_sdcard_file", "@null");
				Uri treeUri = Uri.parse(treeUriPath);
				DocumentFile docFile = DocumentFile.fromTreeUri(this, treeUri);
				if(docFile.exists() && docFile.canWrite() && docFile.isDirectory()) {
					docFile.listFiles();
					DocumentFile documentFile = null;
					//find photoboothMini
					for (DocumentFile df : docFile.listFiles()) {
						if(df.getName().equals("photoboothMini")) {
							documentFile = df;
						}
					}
					if (documentFile == null) {
						documentFile = docFile.createDirectory("photoboothMini");
					}
					//find EmailToSends
					DocumentFile documentFile1 = null;
					for (DocumentFile df : documentFile.listFiles()) {
						if(df.getName().equals("EmailToSends")) {
							documentFile1 = df;
						}
					}
					if (documentFile1 == null) {
						documentFile1 = documentFile.createDirectory("EmailToSends");
					}
					//check for file .txt
					DocumentFile documentFile2 = null;
					String content = "";
					// On the external card the file is rewritten rather than appended. The
					// existing entries are read back through readfileListMails, which wraps each
					// non-empty line in CRLFs, and are written in mode w ahead of the new entry.
					// Example: an old entry x becomes CRLF x CRLF, followed by CRLF and the new
					// entry.
					for (DocumentFile df : documentFile1.listFiles()) {
						Log.d("recapPhoto","EmailToSends listFiles="+df.getName());
						if (df.getName().equals("EmailToSend.txt")) {
							content=readfileListMails();
							documentFile2 = df;
						}
					}
					
					if(documentFile2 == null) {
						documentFile2 = documentFile1.createFile("text/plain", "EmailToSend.txt");
					} 
					//write data
						ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(documentFile2.getUri(), "w");
						FileDescriptor fds = fd.getFileDescriptor();
						FileWriter fw = new FileWriter(fds);
						BufferedWriter bw = new BufferedWriter(fw);
						 bw.write(content);
							bw.write("\r\n");
					        Log.i("EmailToSend","content======>"+content);
					        Log.i("EmailToSend","EmailNotSended======>"+EmailToSend);
							bw.write(EmailToSend);
						bw.close();
						fd.close();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}


    /**
     * Appends a CRLF and the address to EmailToSends/EmailInfoList.txt, in the image folder or in
     * the granted tree, creating the folders and the file as needed.
     */
    private void LogFileMailInfolList(String adressmail) {
        String filePath;
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        Boolean isExternalSDCard = Boolean.valueOf(sharedPreferences.getBoolean("preference_use_external_sdcard", false));
        if(!isExternalSDCard) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                try {
                    filePath = getImageFolder() + "/EmailToSends/";
                    File myDir = new File(filePath);
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    FileWriter fstream;
                    filePath = filePath + "/EmailInfoList.txt";
                    File myFile = new File(filePath);
                    fstream = new FileWriter(myFile, true);

                    BufferedWriter out = new BufferedWriter(fstream);
                    out.write("\r\n");
                    out.write(adressmail);
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(RecapPhoto.this, "Probleme d'écriture du fichier", Toast.LENGTH_SHORT).show();
                }
            } else {
                System.out.println("File not accessible");
                Toast.makeText(RecapPhoto.this, "File not accessible", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            try {
                String sUri;
                DocumentFile photoboothFolder=null;
                DocumentFile emailToSendsFolder=null;
                DocumentFile fichEmailToSend=null;
                DocumentFile pickedDir;
                Context mContext = getApplicationContext();
                SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                sUri = Prefs.getString("preference_save_location_ext_sdcard_uri", "@null");
                Prefs.getString("preference_save_location_ext_sdcard_file", "@null");

                pickedDir = DocumentFile.fromTreeUri(this, Uri.parse(sUri));

                if ((pickedDir.exists()) && (pickedDir.canWrite()) && (pickedDir.isDirectory())) {
                    pickedDir.listFiles();

                    DocumentFile[] listFilesRoot = pickedDir.listFiles();
                    for (DocumentFile doc : listFilesRoot) {
                        if(doc.getName().equals("photoboothMini"))
                            photoboothFolder=doc;
                    }
                    if(photoboothFolder==null)
                        photoboothFolder=pickedDir.createDirectory("photoboothMini");

                    DocumentFile[] listFilesPhotoboothFolder = photoboothFolder.listFiles();
                    for (DocumentFile doc : listFilesPhotoboothFolder) {
                        if(doc.getName().equals("EmailToSends"))
                            emailToSendsFolder=doc;
                    }
                    if(emailToSendsFolder==null)
                        emailToSendsFolder=photoboothFolder.createDirectory("EmailToSends");

                    DocumentFile[] listFilesEmailToSendsFolder = emailToSendsFolder.listFiles();
                    for (DocumentFile doc : listFilesEmailToSendsFolder) {
                        Log.d("recapPhoto", "EmailToSends listFiles=" + doc.getName());
                        if (doc.getName().equals("EmailInfoList.txt")) {
                            fichEmailToSend = doc;
                        }
                    }
                    if(fichEmailToSend==null)
                        fichEmailToSend=emailToSendsFolder.createFile("text/plain", "EmailInfoList.txt");

                    // Appends, as the file-path branch does: the log keeps its earlier lines.
                    ParcelFileDescriptor pfd=getContentResolver().openFileDescriptor(fichEmailToSend.getUri(), "wa");
                    FileWriter fstream = new FileWriter(pfd.getFileDescriptor());
                    BufferedWriter out = new BufferedWriter(fstream);
                    out.write("\r\n");
                    out.write(adressmail);
                    out.close();
                    pfd.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the queued mail entries from EmailToSend.txt, from the image folder or from the
     * granted tree, in the same CRLF-wrapped form as readfileListDatas. A missing file, or a
     * missing or unwritable tree, gives an empty string.
     */
    public String readfileListMails(){
        String lineresult="";
        String filePath;
        Context context = getApplicationContext();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        Boolean isExternalSDCard = Boolean.valueOf(sharedPreferences.getBoolean("preference_use_external_sdcard", false));
        if(!isExternalSDCard){
            filePath = getImageFolder() + "/EmailToSends/EmailToSend.txt";
            File file = new File(filePath);
            Log.i("readfile","readfile begin:"+file.getAbsolutePath());
            if (file.exists()) {
                try {
                    Log.i("readfile","filee existe");
                    FileInputStream fstream = new FileInputStream(file);

                    BufferedReader reader=new BufferedReader(new InputStreamReader(fstream));
                    String line = reader.readLine();
                    Log.i("readfile", "line:"+line);
                    while(line!=null)
                    {
                        Log.i("readfile", line);
                        if(!line.isEmpty())
                            lineresult=lineresult.concat("\r\n"+line+"\r\n");
                        line = reader.readLine();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        else {
            try {
                String sUri;
                DocumentFile photoboothFolder=null;
                DocumentFile emailToSendsFolder=null;
                DocumentFile pickedDir;
                Context mContext = getApplicationContext();
                SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                sUri = Prefs.getString("preference_save_location_ext_sdcard_uri", "@null");
                Prefs.getString("preference_save_location_ext_sdcard_file", "@null");

                pickedDir = DocumentFile.fromTreeUri(this, Uri.parse(sUri));

                if ((pickedDir.exists()) && (pickedDir.canWrite()) && (pickedDir.isDirectory())) {
                    pickedDir.listFiles();

                    DocumentFile[] listFilesRoot = pickedDir.listFiles();
                    for (DocumentFile doc : listFilesRoot) {
                        if(doc.getName().equals("photoboothMini"))
                            photoboothFolder=doc;
                    }
                    if(photoboothFolder==null)
                        photoboothFolder=pickedDir.createDirectory("photoboothMini");

                    DocumentFile[] listFilesPhotoboothFolder = photoboothFolder.listFiles();
                    for (DocumentFile doc : listFilesPhotoboothFolder) {
                        if(doc.getName().equals("EmailToSends"))
                            emailToSendsFolder=doc;
                    }
                    if(emailToSendsFolder==null)
                        emailToSendsFolder=photoboothFolder.createDirectory("EmailToSends");

                    DocumentFile[] listFilesEmailToSendsFolder = emailToSendsFolder.listFiles();
                    for (DocumentFile doc : listFilesEmailToSendsFolder) {
                        Log.d("recapPhoto", "EmailToSends listFiles=" + doc.getName());
                        if (doc.getName().equals("EmailToSend.txt")) {
                            InputStream fstream = getContentResolver().openInputStream(doc.getUri());
                            InputStreamReader insReader=new  InputStreamReader(fstream);
                            BufferedReader reader=new BufferedReader(insReader);
                            String line = reader.readLine();
                            Log.i("readfile", "line:"+line);
                            while(line!=null)
                            {
                                Log.i("readfile", line);
                                if(!line.isEmpty())
                                    lineresult=lineresult.concat("\r\n"+line+"\r\n");
                                line = reader.readLine();
                            }


                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lineresult;
    }


    /**
     * Reads the stream to its end, ending each line with a newline, and closes the stream. A read
     * error returns the text read so far.
     */
    private String convertStreamToString(InputStream is) {

    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();

    String line = null;
    try {
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
    } catch (IOException e) {
        e.printStackTrace();
    } finally {
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    return sb.toString();
}
    /**
     * True when an active network exists and is connected or connecting. The mail code sends when
     * this is true and queues the mail for later when it is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }


    /**
     * Same folder rule as getImageFolder(String), applied to the fixed internal folder name.
     */
    public File getImageFolderIntern() {
        return getImageFolderIntern(getSaveLocationInterne());
    }

    static File getImageFolderIntern(String folder_name) {
        if( folder_name.length() > 0 && folder_name.lastIndexOf('/') == folder_name.length()-1 ){
            folder_name = folder_name.substring(0, folder_name.length()-1 );
        }
        if( folder_name.startsWith("/") ) {
            return new File(folder_name);
        }
        return new File(getBaseFolder(), folder_name);
    }


    /**
     * Prints the montage when the PRINT quota allows it. printing_progress is raised so both
     * timers wait, and it stays set until onResume or onRestart clears it.
     */
    public void doPhotoPrint() {
        if( FreemieumValidator.isAllowed("PRINT", act ) ) {
            Context context = getApplicationContext();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("printing_progress", true);
            editor.apply();

            final Handler handler = new Handler();
            final int delai = 50;


            // first pass hides the controls, second pass prints the screenshot and restores them
            final Runnable runnable = new Runnable() {
                // The first run at 0 ms, with counter 0, hides the controls. The counter then
                // becomes 50 and the runnable reposts once for 50 ms later; the second run
                // captures and prints, and reaching 100 stops it.
                int counter_time=0;
                @Override
                public void run() {
                    if (counter_time == 0) {

                        linearlayout1p.setVisibility(LinearLayout.GONE);
                        linearlayout2p.setVisibility(LinearLayout.GONE);
                        linearlayout3p.setVisibility(LinearLayout.GONE);
                        linearlayout4p.setVisibility(LinearLayout.GONE);
                        linearlayout5p.setVisibility(LinearLayout.GONE);
                        back.setVisibility(ImageButton.GONE);
                        print.setVisibility(ImageButton.GONE);
                        message.setVisibility(ImageButton.GONE);
                        share.setVisibility(ImageButton.GONE);
                        download.setVisibility(ImageButton.GONE);
                        tuto.setVisibility(TextView.GONE);

                        if (option_stamp) {
                            tampon.setVisibility(View.VISIBLE);
                            if (tampon1_visibility != -1)
                                tampon.setVisibility(tampon1_visibility);
                            if (tampon_2 != null) {
                                tampon_2.setVisibility(View.VISIBLE);
                                if (tampon2_visibility != -1)
                                    tampon_2.setVisibility(tampon2_visibility);
                            }
                        }

                    } else {
                        Bitmap screenshot = tackscreenshot("PRINT");

                        // Nothing is printed without a capture: tackscreenshot returns null when it fails.
                        if (screenshot == null)
                            Toast.makeText(getApplicationContext(), act.getResources().getString(R.string.take_screenshot_error), Toast.LENGTH_LONG).show();
                        else {
                        // From KITKAT up, the job list is recorded before printing so the new job
                        // can be found afterwards.
                        final int android_version = android.os.Build.VERSION.SDK_INT;
                        if (android_version >= Build.VERSION_CODES.KITKAT) {
                            vect_printjobs1 = new Vector<Object>();
                            vect_printjobs2 = new Vector<Object>();
                            PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                            for (int i = 0; i < pm.getPrintJobs().size(); i++) {
                                vect_printjobs1.addElement(pm.getPrintJobs().get(i));
                                Log.d("recapPhoto", "Les jobs AVANT" + pm.getPrintJobs().get(i).toString());
                            }
                        }
                        Context context = getApplicationContext();
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        // Paper size -1 prints through PrintHelper with fit or fill scaling. Any
                        // other number, from KITKAT up, uses PrintShopPrintDocumentAdapter with
                        // the media size PrintMediaSize maps that number to. The value must be an
                        // integer string, and in landscape the capture is rotated 90 degrees
                        // first.
                        String printSize = sharedPreferences.getString("preference_print_paper_size", "-1");
                        int printsize_nbr = Integer.parseInt(printSize);
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (printsize_nbr != -1)) {

                            PrintShopPrintDocumentAdapter printShopPrintDocumentAdapter;
                            if (orienta == 0) {
                                printShopPrintDocumentAdapter = new PrintShopPrintDocumentAdapter(screenshot, act);
                            } else {
                                printShopPrintDocumentAdapter = new PrintShopPrintDocumentAdapter(BitmapTools.Rotate(screenshot, 90f), act);
                            }

                            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                            Log.d("RecapPhoto", "preference_print_paper_size=" + printsize_nbr);
                            printManager.print("photoboothmini_file", printShopPrintDocumentAdapter,
                                    new PrintAttributes.Builder().setMediaSize(PrintMediaSize.getSelectedMediaSize(printsize_nbr)).build());
                        } else {
                            PrintHelper photoPrinter = new PrintHelper(act);
                            SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            Boolean pref_scale_fill_print = Boolean.valueOf(Prefs.getBoolean("preference_scale_fill_print", false));

                            if (pref_scale_fill_print)
                                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FILL);
                            else
                            {
                                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                            }

                            if (orienta == 0) {
                                photoPrinter.printBitmap("photoboothmini_file", screenshot);
                            } else {
                                photoPrinter.printBitmap("photoboothmini_file", BitmapTools.Rotate(screenshot, 90f));
                            }
                        }

                        // The new job is one present after printing but not before; when there are
                        // several, the last one in the list wins. Its position is kept for the
                        // state report.
                        if (android_version >= Build.VERSION_CODES.KITKAT) {
                            PrintManager pm2 = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                            for (int i = 0; i < pm2.getPrintJobs().size(); i++) {
                                vect_printjobs2.addElement(pm2.getPrintJobs().get(i));
                                Log.d("recapPhoto", "Les jobs APRES" + pm2.getPrintJobs().get(i).toString());
                            }
                            Object jobSelected = null;
                            for (int i = 0; i < vect_printjobs2.size(); i++) {
                                if (!vect_printjobs1.contains(vect_printjobs2.get(i))) {
                                    Log.d("recapPhoto", "Job restant=" + vect_printjobs2.get(i).toString());
                                    jobSelected = vect_printjobs2.get(i);
                                }
                            }
                            if (jobSelected != null) {
                                List<PrintJob> pjList = pm2.getPrintJobs();
                                indexJobEnCours = pjList.indexOf((PrintJob) jobSelected);
                            }
                        }
                        }

                        // The controls come back according to their switches. The tutorial text
                        // returns only when there is more than one photo and hide_tuto is off.
                        linearlayout1p.setVisibility(LinearLayout.VISIBLE);
                        linearlayout2p.setVisibility(LinearLayout.VISIBLE);
                        linearlayout3p.setVisibility(LinearLayout.VISIBLE);
                        linearlayout4p.setVisibility(LinearLayout.VISIBLE);
                        linearlayout5p.setVisibility(LinearLayout.VISIBLE);
                        back.setVisibility(ImageButton.VISIBLE);
                        if (option_print)
                            print.setVisibility(ImageButton.VISIBLE);
                        if (option_mail)
                            message.setVisibility(ImageButton.VISIBLE);
                        if (option_share)
                            share.setVisibility(ImageButton.VISIBLE);
                        if (option_download)
                            download.setVisibility(ImageButton.VISIBLE);
                        if ((!photo2.equals("@null")) || (!photo3.equals("@null")) || (!photo4.equals("@null")) || (!photo5.equals("@null"))) {
                            // affiche le tutorial si ce n'est pas désactivé
                            if (!hide_tuto)
                                tuto.setVisibility(TextView.VISIBLE);
                        }
                    }
                    counter_time+=delai;
                    if (counter_time <= delai) {
                        handler.postDelayed(this, delai);
                    }
                }
            };

            handler.postDelayed(runnable, 0);

        }
    }


	 /**
	  * Shares a capture through ACTION_SEND when the SHARE quota allows it, with the same hide,
	  * capture and restore passes as doPhotoPrint. printing_progress stays set until onResume or
	  * onRestart clears it.
	  */
	 public void doPhotoShare(boolean remember_app_sharing)
	 {

		 if (FreemieumValidator.isAllowed("SHARE", act)) {

			 	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        	final Editor editor = preferences.edit();
		      	editor.putBoolean("printing_progress",true);
	        	editor.apply();

	        	final Handler handler = new Handler();
	        	handler.postDelayed(new Runnable() {

	        		int counter_time=0;

	        		@Override
	        		public void run() {
	        			if (counter_time==0) {
	        				linearlayout1p.setVisibility(View.GONE);
	    		    		linearlayout2p.setVisibility(View.GONE);
	    		    		linearlayout3p.setVisibility(View.GONE);
	    		    		linearlayout4p.setVisibility(View.GONE);
	    		    		linearlayout5p.setVisibility(View.GONE);
	    		    		back.setVisibility(View.GONE);
	    		    		print.setVisibility(View.GONE);
	    		    		message.setVisibility(View.GONE);
	    		    		share.setVisibility(View.GONE);
	    		    		download.setVisibility(View.GONE);
	    		    		tuto.setVisibility(View.GONE);
	    		    	 	if (option_stamp) {
		    		    		 tampon.setVisibility(View.VISIBLE);
		        	    		 if (tampon1_visibility!=-1)
		        	    			 tampon.setVisibility(tampon1_visibility);
	        	    			 if (tampon_2!=null) {
		        	    			 tampon_2.setVisibility(View.VISIBLE);
		        	    			 if (tampon2_visibility!=-1)
					        	    	 tampon_2.setVisibility(tampon2_visibility);
	        	    			 }
	    		    	 	}

	        			} else  {

			    	 		// pour prendre et enregistrer la screenshot et avoir le mPath
				    		tackscreenshot("SHARE");

					        // Subject, body and signature come from the mail presets; the text
					        // extra joins body and signature with a newline.
					        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							String subject = preferences.getString("preSubject",act.getResources().getString(R.string.option_preSubject_defaultVal));
							String body = preferences.getString("preBody",act.getResources().getString(R.string.option_preBody_defaultVal));
							String signature = preferences.getString("preSignature",act.getResources().getString(R.string.option_preSignature_defaultVal));

					        final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				    		File photo= new File(mPath);
				    		if(photo.exists()) {
				    			 sharingIntent.setType("image/jpeg");
				    			 sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mPath));
				    			 sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				    			 sharingIntent.putExtra(Intent.EXTRA_TEXT, body+"\n"+signature);

				    			 // With remember set, the intent starts as it is; without it, a
				    			 // chooser is always shown.
				    			 if (remember_app_sharing) {
				    				 startActivity(sharingIntent);
				    			 } else {
				    				 // this should make sure to have the choser
				    				 startActivity(Intent.createChooser(sharingIntent, "Share File"));
				    			 }
				    		} else {
				    			// on affiche une erreur
				    			Toast.makeText(getApplicationContext(), act.getResources().getString(R.string.take_screenshot_error)+" : "+photo.getAbsolutePath(), Toast.LENGTH_LONG).show();
				    		}

		    		 		 linearlayout1p.setVisibility(View.VISIBLE);
		    		    	 linearlayout2p.setVisibility(View.VISIBLE);
		    		    	 linearlayout3p.setVisibility(View.VISIBLE);
			    		 	 linearlayout4p.setVisibility(View.VISIBLE);
			    		 	 linearlayout5p.setVisibility(View.VISIBLE);
			    		 	 back.setVisibility(View.VISIBLE);
			    		 	 if (option_print)
			    		 		 print.setVisibility(View.VISIBLE);
			    		 	 if (option_mail)
			    		 		 message.setVisibility(View.VISIBLE);
			    		 	 if (option_share)
			    		 		 share.setVisibility(View.VISIBLE);
			    		 	 if (option_download)
			    		 		 download.setVisibility(View.VISIBLE);
		    		    	 if ( (!photo2.equals("@null") ||
			    		 		   !photo3.equals("@null") ||
			    		 		   !photo4.equals("@null") ||
			    		 		   !photo5.equals("@null")) && !hide_tuto)
		    		    			tuto.setVisibility(View.VISIBLE);

	        			}
	        			counter_time += 50;
	                    if (counter_time <= 50)
		    				handler.postDelayed(this, 50);
	        	    };
	        	}, 0);
		 }
	 }

	 /**
	  * True when the package manager knows the package; false on NameNotFoundException.
	  */
	 private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
	    try {
	        packageManager.getPackageInfo(packagename, 0);
	        return true;
	    } catch (NameNotFoundException e) {
	        return false;
	    }
	 }

	 public void doPhotoSharePackage(boolean remember_app_sharing, String package_name)
	 {
		 // Sends a capture, labelled PRINT, straight to the first app whose package or class name
		 // contains package_name. When no app matches, shareOrViewUrlViaThisApp clears
		 // printing_progress.
		 if (FreemieumValidator.isAllowed ("SHARE", act)) {

			 	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        	final Editor editor = preferences.edit();
		      	editor.putBoolean("printing_progress",true);
	        	editor.apply();

	        	final Handler handler = new Handler();
	        	handler.postDelayed(new Runnable() {

	        		int counter_time=0;

	        		@Override
	        		public void run() {
	        			if (counter_time==0) {
	        				linearlayout1p.setVisibility(View.GONE);
	    		    		linearlayout2p.setVisibility(View.GONE);
	    		    		linearlayout3p.setVisibility(View.GONE);
	    		    		linearlayout4p.setVisibility(View.GONE);
	    		    		linearlayout5p.setVisibility(View.GONE);
	    		    		back.setVisibility(View.GONE);
	    		    		print.setVisibility(View.GONE);
	    		    		message.setVisibility(View.GONE);
	    		    		share.setVisibility(View.GONE);
	    		    		download.setVisibility(View.GONE);
	    		    		tuto.setVisibility(View.GONE);
	    		    	 	if (option_stamp) {
		    		    		 tampon.setVisibility(View.VISIBLE);
		    		    		 if (tampon1_visibility!=-1)
		        	    			 tampon.setVisibility(tampon1_visibility);
		    		    		  if (tampon_2!=null) {
		   	    		    		 tampon_2.setVisibility(View.VISIBLE);
		   			        	     if (tampon2_visibility!=-1)
		   			        	    	 tampon_2.setVisibility(tampon2_visibility);
				    		      }
	    		    	 	}

	        			} else  {

			    	 		// pour prendre et enregistrer la screenshot et avoir le mPath
				    		tackscreenshot("PRINT");

					        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							preferences.getString("preSubject",act.getResources().getString(R.string.option_preSubject_defaultVal));
							preferences.getString("preBody",act.getResources().getString(R.string.option_preBody_defaultVal));
							preferences.getString("preSignature",act.getResources().getString(R.string.option_preSignature_defaultVal));

							File photo= new File(mPath);
				    		if(photo.exists()) {
				    			shareOrViewUrlViaThisApp(package_name,mPath);
				    		}

		    		 		 linearlayout1p.setVisibility(View.VISIBLE);
		    		    	 linearlayout2p.setVisibility(View.VISIBLE);
		    		    	 linearlayout3p.setVisibility(View.VISIBLE);
			    		 	 linearlayout4p.setVisibility(View.VISIBLE);
			    		 	 linearlayout5p.setVisibility(View.VISIBLE);
			    		 	 back.setVisibility(View.VISIBLE);
			    		 	 if (option_print)
			    		 		 print.setVisibility(View.VISIBLE);
			    		 	 if (option_mail)
			    		 		 message.setVisibility(View.VISIBLE);
			    		 	 if (option_share)
			    		 		 share.setVisibility(View.VISIBLE);
			    		 	 if (option_download)
			    		 		 download.setVisibility(View.VISIBLE);
		    		    	 if ( (!photo2.equals("@null") ||
			    		 		   !photo3.equals("@null") ||
			    		 		   !photo4.equals("@null") ||
			    		 		   !photo5.equals("@null")) && !hide_tuto)
		    		    			tuto.setVisibility(View.VISIBLE);

	        			}
	        			counter_time += 50;
	                    if (counter_time <= 50)
	                    	handler.postDelayed(this, 50);
	        	    };
	        	}, 0);
		 }
	 }

	 public void doPhotoPrintEpson()
	 {
		 // Same passes as doPhotoSharePackage with a fixed package-name fragment. This method does
		 // not raise printing_progress, and only an unmatched target clears it.
		 if (FreemieumValidator.isAllowed ("PRINT", act)) {

			 	final Handler handler = new Handler();
		        handler.postDelayed(new Runnable() {

		    		int counter_time=0;

		    		@Override
		    		public void run() {
		    			if (counter_time==0) {
		    				linearlayout1p.setVisibility(View.GONE);
		    		    	linearlayout2p.setVisibility(View.GONE);
		    		    	linearlayout3p.setVisibility(View.GONE);
		    		    	linearlayout4p.setVisibility(View.GONE);
		    		    	linearlayout5p.setVisibility(View.GONE);
		    		    	back.setVisibility(View.GONE);
		    		    	print.setVisibility(View.GONE);
		    		    	message.setVisibility(View.GONE);
		    		    	share.setVisibility(View.GONE);
		    		    	download.setVisibility(View.GONE);
		    		    	tuto.setVisibility(View.GONE);
		    		    	if (option_stamp) {
		    		    		 tampon.setVisibility(View.VISIBLE);
		        	    		 if (tampon1_visibility!=-1)
		        	    			 tampon.setVisibility(tampon1_visibility);
	        	    			 if (tampon_2!=null) {
		        	    			 tampon_2.setVisibility(View.VISIBLE);
		        	    			 if (tampon2_visibility!=-1)
					        	    	 tampon_2.setVisibility(tampon2_visibility);
	        	    			 }
		    		    	}

		    			} else  {

							// pour preparer enregistrer la screenshot et avoir le mPath
				    		tackscreenshot("PRINT");

					        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							preferences.getString("preSubject",act.getResources().getString(R.string.option_preSubject_defaultVal));
							preferences.getString("preBody",act.getResources().getString(R.string.option_preBody_defaultVal));
							preferences.getString("preSignature",act.getResources().getString(R.string.option_preSignature_defaultVal));

				    		final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				    		File photo= new File(mPath);
				    		if(photo.exists()) {

				    			shareOrViewUrlViaThisApp("epson.print",mPath);
				    			
				    		}

				    		 linearlayout1p.setVisibility(View.VISIBLE);
		    		    	 linearlayout2p.setVisibility(View.VISIBLE);
		    		    	 linearlayout3p.setVisibility(View.VISIBLE);
			    		 	 linearlayout4p.setVisibility(View.VISIBLE);
			    		 	 linearlayout5p.setVisibility(View.VISIBLE);
			    		 	 back.setVisibility(View.VISIBLE);
			    		 	 if (option_print)
			    		 		 print.setVisibility(View.VISIBLE);
			    		 	 if (option_mail)
			    		 		 message.setVisibility(View.VISIBLE);
			    		 	 if (option_share)
			    		 		 share.setVisibility(View.VISIBLE);
			    		 	 if (option_download)
			    		 		 download.setVisibility(View.VISIBLE);
		    		    	 if ( (!photo2.equals("@null") ||
			    		 		   !photo3.equals("@null") ||
			    		 		   !photo4.equals("@null") ||
			    		 		   !photo5.equals("@null")) && !hide_tuto)
		    		    			tuto.setVisibility(View.VISIBLE);

		    			}
		    			counter_time += 50;
		                if (counter_time <= 50)
		                	handler.postDelayed(this, 50);
		    	    };
		    	}, 0);
		 }
	 }

	 private void shareOrViewUrlViaThisApp(String appToLaunch, String urlToShareOrView) {

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setData(Uri.parse(urlToShareOrView));
        sharingIntent.setType("image/jpeg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + urlToShareOrView));

        boolean found = false;

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(sharingIntent, 0);

        if (!resolvedInfoList.isEmpty()) {
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(appToLaunch) ||
                    resolveInfo.activityInfo.name.toLowerCase().contains(appToLaunch) ) {
                    sharingIntent.setPackage(resolveInfo.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (found) {
                startActivity(sharingIntent);
            }
        }
        // Nothing pauses this screen then, so the flag doPhotoSharePackage raised is cleared here.
        if (!found)
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("printing_progress", false).apply();
		
    }

	 public void doPhotoDownload(String downloadMode)
	 {

		 // Saves a capture when the DOWNLOAD quota allows it and shows the saved path, or the
		 // error with that path. Unlike print and share, it clears printing_progress itself at the
		 // end of the second pass.
		 if (FreemieumValidator.isAllowed("DOWNLOAD", act)) {

			 	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        	final Editor editor = preferences.edit();
		      	editor.putBoolean("printing_progress",true);
	        	editor.apply();

	        	final Handler handler = new Handler();
	        	handler.postDelayed(new Runnable() {

	        		int counter_time=0;

	        		@Override
	        		public void run() {
	        			if (counter_time==0) {
	        				linearlayout1p.setVisibility(View.GONE);
	    		    		linearlayout2p.setVisibility(View.GONE);
	    		    		linearlayout3p.setVisibility(View.GONE);
	    		    		linearlayout4p.setVisibility(View.GONE);
	    		    		linearlayout5p.setVisibility(View.GONE);
	    		    		back.setVisibility(View.GONE);
	    		    		print.setVisibility(View.GONE);
	    		    		message.setVisibility(View.GONE);
	    		    		share.setVisibility(View.GONE);
	    		    		download.setVisibility(View.GONE);
	    		    		tuto.setVisibility(View.GONE);
	    		    	 	if (option_stamp) {
		    		    		 tampon.setVisibility(View.VISIBLE);
		        	    		 if (tampon1_visibility!=-1)
		        	    			 tampon.setVisibility(tampon1_visibility);
	        	    			 if (tampon_2!=null) {
		        	    			 tampon_2.setVisibility(View.VISIBLE);
		        	    			 if (tampon2_visibility!=-1)
					        	    	 tampon_2.setVisibility(tampon2_visibility);
	        	    			 }
	    		    	 	}

	        			} else  {

			    	 		// downloadMode must not be null. Any value other than AUTO_DOWNLOAD_MONTAGE
			    	 		// saves under the DOWNLOAD label.
			    	 		if (downloadMode.equals("AUTO_DOWNLOAD_MONTAGE"))
			    	 			tackscreenshot("AUTO_DOWNLOAD_MONTAGE");
			    	 		else
			    	 		 	tackscreenshot("DOWNLOAD");

				    		File photo= new File(mPath);
				    		if(photo.exists()) {
				    			Toast.makeText(getApplicationContext(), act.getResources().getString(R.string.saved)+" : "+photo.getAbsolutePath(), Toast.LENGTH_LONG).show();
				    		} else {
				    			// on affiche une erreur
				    			Toast.makeText(getApplicationContext(), act.getResources().getString(R.string.take_screenshot_error)+" : "+photo.getAbsolutePath(), Toast.LENGTH_LONG).show();
				    		}

				    		linearlayout1p.setVisibility(View.VISIBLE);
		    		    	linearlayout2p.setVisibility(View.VISIBLE);
		    		    	linearlayout3p.setVisibility(View.VISIBLE);
			    		 	linearlayout4p.setVisibility(View.VISIBLE);
			    		 	linearlayout5p.setVisibility(View.VISIBLE);
			    		 	back.setVisibility(View.VISIBLE);
			    		 	if (option_print)
			    		 		print.setVisibility(View.VISIBLE);
			    		 	if (option_mail)
			    		 		message.setVisibility(View.VISIBLE);
			    		 	if (option_share)
			    		 		share.setVisibility(View.VISIBLE);
			    		 	if (option_download)
			    		 		download.setVisibility(View.VISIBLE);
		    		    	if ( (!photo2.equals("@null") ||
			    		 		   !photo3.equals("@null") ||
			    		 		   !photo4.equals("@null") ||
			    		 		   !photo5.equals("@null")) && !hide_tuto)
		    		    			tuto.setVisibility(View.VISIBLE);


		    		    	// The flag is cleared after the controls are restored, so the timers
		    		    	// wait until the whole save pass has finished.
		    		    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		    		    	final Editor editor = preferences.edit();
		        	      	editor.putBoolean("printing_progress",false);
		        	    	editor.apply();
	        			}
	        			counter_time += 50;
	                    if (counter_time <= 50)
		    				handler.postDelayed(this, 50);
	        	    };
	        	}, 0);
		 }
	 }

	/*-------------------------------------------------------------------------*/
	/*-------------------------------------------------------------------------*/
	//------------
	//-MainMAIL--
	//------------
	public void doPhotoSendMailSameRecipient () {
		// Entry used by the automatic mail paths: the quota is checked here, once.
		doPhotoSendMailSameRecipient(FreemieumValidator.isAllowed("EMAIL", act));
	}
	// allowed: the quota has let this mail through (doPhotoAskAndSendEmail counted it already).
	void doPhotoSendMailSameRecipient (boolean allowed) {
		// Hides the controls, then 50 ms later captures under the EMAIL label. Online, it sends
		// the capture to to at once; with the info form on, it also logs a label line and mails
		// the info when copy_mail_info is valid. Offline, it queues the info copy and the main
		// mail and logs the same line. printing_progress covers the whole run.
		if (allowed) {
			//désactive boutons impression:
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("printing_progress", true);  // Storing boolean
                        editor.apply();
                    
			//------------------------------------------
			// premier passage: cache les boutons; second passage (50 ms après): capture, envoi, réaffichage
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {				
				int counter_time=0;
				@Override
				public void run() {
					if (counter_time==0){
						//cache boutons impression:
						linearlayout1p.setVisibility(View.GONE);
						linearlayout2p.setVisibility(View.GONE);
						linearlayout3p.setVisibility(View.GONE);
						linearlayout4p.setVisibility(View.GONE);
						linearlayout5p.setVisibility(View.GONE);
						back.setVisibility(View.GONE);
						print.setVisibility(View.GONE);
						message.setVisibility(View.GONE);		
						share.setVisibility(View.GONE);
						download.setVisibility(View.GONE);
						
						tuto.setVisibility(View.GONE);	//tuto
						
						if (option_stamp) {
							tampon.setVisibility(View.VISIBLE);
							if (tampon1_visibility!=-1){
								tampon.setVisibility(tampon1_visibility);
							}
							if (tampon_2 !=null) {
								tampon_2.setVisibility(View.VISIBLE);
								if (tampon2_visibility!=-1){
									tampon_2.setVisibility(tampon2_visibility);
								}
							}
						}					
					} else {
						//CRÉÉ IMAGES ENVOI MAIL
						tackscreenshot("EMAIL");

						// Nothing is sent or queued when the capture file is missing; the controls
						// still come back below.
						if (new File(mPath).exists()) {
							//ENVOI E-MAIL----------------------------------------------------
							//Si réseau internet disponible :envoi immédiat
							if (isOnline()) {
								new SendEmailAsyncTask().execute();

								//COPY_PREF:
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								boolean ask_mails_info = prefs.getBoolean("ask_mails_info", false);
								String copy_mail_info = prefs.getString("copy_mail_info", "");
								String label 	= "";
								
								if (ask_mails_info) {
									String label1 = prefs.getString("info_mail_label1", "");
									String label2 = prefs.getString("info_mail_label2", "");
									String label3 = prefs.getString("info_mail_label3", "");

									// Label line: the recipient, each non-empty label value, then
									// the path, joined by ;. Example: with label 2 empty it reads
									// T;L1;L3;P.
									label = to;
									//ajout label: first_recipient;label1;label2;label3;filePath
									if (label1.length()>0) {
										label += ";" + label1;
									}
									if (label2.length()>0) {
										label += ";" + label2;
									}
									if (label3.length()>0) {
										label += ";" + label3;
									}
									label += ";" + mPath;
									LogFileDataInfo (label + "\n");

									//email COPY_PREF: si email valide:
									if (isValidEmailAddress(copy_mail_info)) {
										//***************************************************************
										//ENVOI EMAIL->UNIQUE des infos
										//***************************************************************
										new SendEmailInfoAsyncTask().execute();
									}
								} 
							} else {
								//--------------------------------------------------------------
								//Sinon, enqueue pour ENVOI tps différé
								//--------------------------------------------------------------
								//COPY_PREF:
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								String copy_mail_info = prefs.getString("copy_mail_info", "");

								Boolean data_info_as_body = prefs.getBoolean("data_info_as_body", false);

								Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_later),Toast.LENGTH_LONG).show();
								//email valide: enqueue / données en body mail
								if (isValidEmailAddress(copy_mail_info)) {
									// Queue formats: copy;path;v2 for a standard info mail, and
									// copy;path;v3; followed by the details when the details go in
									// the body.
									if (data_info_as_body==false) {
										LogFileEmailToSeend(copy_mail_info + ";" + mPath + ";v2\n");
									} else {
										//v3-> autres données en corps d'email
										LogFileEmailToSeend(copy_mail_info + ";" + mPath + ";v3;" + infoMailDetailsInBodyMail() + "\n");
									}
								}

								//enqueue le "1er" mail:
								LogFileEmailToSeend(to + ";" + mPath + "\n");

								String label1 = prefs.getString("info_mail_label1", "");
								String label2 = prefs.getString("info_mail_label2", "");
								String label3 = prefs.getString("info_mail_label3", "");

								//ajout label: first_recipient;label1;label2;label3;filePath
								String label = to;
								if (label1.length()>0) {
									label += ";" + label1;
								}
								if (label2.length()>0) {
									label += ";" + label2;
								}
								if (label3.length()>0) {
									label += ";" + label3;
								}
								label += ";" + mPath;
								LogFileDataInfo (label + "\n");

							}
						}	
						
						//réaffiche les boutons:
						linearlayout1p.setVisibility(View.VISIBLE);
						linearlayout2p.setVisibility(View.VISIBLE);
						linearlayout3p.setVisibility(View.VISIBLE);
						linearlayout4p.setVisibility(View.VISIBLE);
						linearlayout5p.setVisibility(View.VISIBLE);
						back.setVisibility(View.VISIBLE);
						if (option_print) {
							print.setVisibility(View.VISIBLE);
						}
						if (option_mail) { 
							message.setVisibility(View.VISIBLE);
						}			
						if (option_share) {
							share.setVisibility(View.VISIBLE);
						}
						if (option_download) {
							download.setVisibility(View.VISIBLE);	
						}
							
						//tuto
						if ((!photo2.equals("@null")) || (!photo3.equals("@null")) || (!photo4.equals("@null")) || (!photo5.equals("@null"))){
							if (hide_tuto==false){
								tuto.setVisibility(View.VISIBLE);	
							}
						}
						//active boutons impression:
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						// Clears the flag set at the start, so the timers may act again.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("printing_progress", false);  // Storing boolean
						editor.apply();
						
					}
					counter_time+=50;
					if (counter_time<=50) {
						handler.postDelayed(this, 50);
					}
				}
			}, 0);	
		}
	}
	//FIN doPhotoSendMailSameRecipient ---------------------------------------------------------------------------
	
	@Override
	public void onBackPressed() {
		// Back starts Main instead of finishing this screen.
		startActivity(new Intent(act, Main.class));
	}


	//------------
	//--FUNCTIONS-
	//------------
	
	public void broadcastFile (File file, boolean image, boolean video) {
		// Asks the media scanner to index the file, and for an image also sends the older
		// scan-file broadcast; a video sends the new-video broadcast instead.
		MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath()}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
		if (image) {
			//UPDATE
			sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} else if (video) {
			sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", Uri.fromFile(file)));
		}
	}
	public void broadcastFile (DocumentFile file, boolean image, boolean video) {
		// DocumentFile variant: the document's URI string is given to the scanner in place of a
		// path.
		MediaScannerConnection.scanFile(this, new String[] { String.valueOf(file.getUri())}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
		if (image) {
			//UPDATE
			sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file.getUri()));
		} else if (video) {
			sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", file.getUri()));
		}
	}
	private String getSaveLocationInterne() {
		// Fixed folder name used by getImageFolderIntern.
		return "photoboothMini";
	}

	//-----------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------
	//EMAIL INFOS:
	//-----------------------------------------------------------------------------------------------
	//envoi des infos à l'adresse copy_mail_info
	//-----------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------
	class SendEmailInfoAsyncTask extends AsyncTask<Void, Void, Boolean> {
		protected void onPreExecute() {
			// Runs on the UI thread when execute() is called. It loads the sender, the password,
			// the info subject and body (or the details text when data_info_as_body is on) and the
			// copy_mail_info recipient into the outer fields that the background step reads.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String from = prefs.getString("preMail", "@null");
			String password = prefs.getString("prePassword","@null");

			//Custom
			String subject = prefs.getString("subject_info_mail", act.getResources().getString(R.string.option_preSubject_defaultVal));
			Boolean data_info_as_body = prefs.getBoolean("data_info_as_body", false);

			String body = "";
			if (data_info_as_body==false) {
				body = prefs.getString("body_info_mail", act.getResources().getString(R.string.option_preBody_defaultVal));
			} else {
				//v3-> autres données en corps d'email
				body = infoMailDetailsInBodyMail();
			}
			//---------

			to2 = prefs.getString("copy_mail_info", "@null").replaceAll(" ", "");

			subject2 = subject;
			body2 = body;
			RecapPhoto.this.from = from;
			RecapPhoto.this.password = password;

			Toast.makeText(getApplicationContext(), "E-mail...", Toast.LENGTH_LONG).show();
			super.onPreExecute();
		}

		public SendEmailInfoAsyncTask() {
		}

		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(Void... params) {
			// StrictMode is set to permit everything on this thread before the send.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			//envoi mails+joints (attente)
			etat2 = true;
			// etat2 starts true and becomes false when sendMail reports failure or throws.
			// doInBackground always returns true, so onPostExecute decides from etat2 alone.
			try {
				//1) CONFIG
				GMailSender GMailSender=new GMailSender(from,password,act);

				//2) ENVOI
				etat2 = GMailSender.sendMail(subject2,body2,from,to2,mPath);

			} catch (Exception e) {
				Log.e("SendMail2", e.getMessage(), e);
				etat2 = false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {			
			System.out.println("mail envoyé à l'adresse:"+to);
			if (etat2==true) {
				Toast.makeText(getApplicationContext(), "E-mail " + to2 + " OK",Toast.LENGTH_LONG).show();
			}
			// A failed info mail is queued in the same v2 or v3 format the offline path uses.
			if (etat2==false) {
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_error_later),Toast.LENGTH_LONG).show();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				Boolean data_info_as_body = prefs.getBoolean("data_info_as_body", false);
				if (data_info_as_body==false) {
					LogFileEmailToSeend(to2 + ";" + mPath + ";v2\n");
				} else {
					//v3-> autres données en corps d'email
					LogFileEmailToSeend(to2 + ";" + mPath + ";v3;" + infoMailDetailsInBodyMail() + "\n");
				}
			}

			super.onPostExecute(result);
		}
	}

	//-----------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------
	//EMAIL:
	//-----------------------------------------------------------------------------------------------
	//envoi de la photo au destinataire principal
	//-----------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------
	class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {
		protected void onPreExecute() {
			// Loads the sender, the password, the subject, and the body joined to the signature by
			// a newline into the outer fields. to and mPath are not copied here, so doInBackground
			// sends to whatever they hold when it runs.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String from = prefs.getString("preMail", "@null");
			String password = prefs.getString("prePassword","@null");
			String subject = prefs.getString("preSubject", act.getResources().getString(R.string.option_preSubject_defaultVal));
			String body = prefs.getString("preBody", act.getResources().getString(R.string.option_preBody_defaultVal));
			String signature = prefs.getString("preSignature", act.getResources().getString(R.string.option_preSignature_defaultVal));				

			RecapPhoto.this.subject = subject;
			RecapPhoto.this.body = body+"\n"+signature ;
			RecapPhoto.this.from = from;
			RecapPhoto.this.password = password;
			Toast.makeText(getApplicationContext(), "E-mail...", Toast.LENGTH_LONG).show();
			super.onPreExecute();
		}

		public SendEmailAsyncTask() {
		}

		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(Void... params) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			//envoi mails+joints (attente)
			etat = true;
			try {
				//1) CONFIG
				GMailSender GMailSender=new GMailSender(from,password,act);

				//2) ENVOI
				etat = GMailSender.sendMail(subject,body,from,to,mPath);

			} catch (Exception e) {
				Log.e("SendMail2", e.getMessage(), e);
				etat = false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {			
			System.out.println("mail envoyé à l'adresse:"+to);
			if (etat==true) {
				Toast.makeText(getApplicationContext(), "E-mail " + to + " OK",Toast.LENGTH_LONG).show();
			}
			// A failed send is queued as recipient;path for a later try.
			if (etat==false) {
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_error_later),Toast.LENGTH_LONG).show();
				LogFileEmailToSeend(to + ";" + mPath + "\n");
			}

			super.onPostExecute(result);
		}
	}
}
