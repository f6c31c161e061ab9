/*
 * Shows a grid of the video files found in the save folder and opens the tapped one in
 * VideoPlayer. onCreate styles the screen from preferences first: the back and photo button icons,
 * the screen orientation, and a background taken from either a picture file (loaded through
 * Picasso) or a Theme. It then lists the videos and gives their paths to MyAdapterVideo. The same
 * path array answers grid clicks, so a grid position is also an index into it. The folder comes
 * from the "preference_save_location" preference and resolves against DCIM unless the value is
 * absolute.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FilenameFilter;

public class AllVideos extends Activity {


    /**
     * Root container that gets the background. It is a field because the Picasso callback sets the
     * background after onCreate has returned.
     */
    FrameLayout conteneur;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridlayout_video);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AllVideos.this);
        SharedPreferences.Editor editor = prefs.edit();

        conteneur = findViewById(R.id.conteneur);

        // The string "@null" marks an unset preference. Both background preferences are compared
        // against it further down.
        String backround_location = prefs.getString("backround_location_list_photo", "@null");
        String theme = prefs.getString("backround_list_photo_theme","@null");

        ImageButton back = findViewById(R.id.shutdown);
        String iconLocation_back = prefs.getString("icon_list_back", "@null");

        // A stored icon path wins. Without one, style 0 gets the dark drawable and any other style
        // keeps the icon from the layout.
        if (!iconLocation_back.equals("@null")) {
            File iconfile = new File(iconLocation_back);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            Bitmap b = new ImageLoader(this).decodeFile(new File(iconfile.getAbsolutePath()));
            back.setImageBitmap(b);
            back.setScaleType(ImageView.ScaleType.FIT_CENTER);

        } else {
            // The style preference is stored as a string, so a value that is not a number makes
            // parseInt throw here.
            int style = Integer.parseInt(prefs.getString("preference_apparence_general", "0"));
            if (style == 0) {
                back.setImageResource(R.drawable.shutdown_dark);
            }
        }

        ImageButton btnPhoto = findViewById(R.id.take_photo);
        String iconLocation = prefs.getString("icon_list_photo", "@null");


        if (!iconLocation.equals("@null")) {
            File iconfile = new File(iconLocation);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            Bitmap b = new ImageLoader(this).decodeFile(new File(iconfile.getAbsolutePath()));
            btnPhoto.setImageBitmap(b);
            btnPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            int style = Integer.parseInt(prefs.getString("preference_apparence_general", "0"));

            if (style == 0) {
                btnPhoto.setImageResource(R.drawable.allphotos_dark);

            }
        }

        // A value of 0 means portrait and any other value means landscape.
        // force_portrait_on_galery_screen overrides the stored value with 0.
        int requestedOrientation = prefs.getInt("pref_text_oriantation", 0);
        Boolean forcePortrait = prefs.getBoolean("force_portrait_on_galery_screen",false);
        if(forcePortrait) {
            requestedOrientation = 0;
        }
        if (requestedOrientation==0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        // Neither preference set: the layout's background stays. Only a file set: it is loaded
        // below. A theme set: the theme wins even when a file is also set.
        if (backround_location.equals("@null")  && theme.equals("@null")) {

        } else {


            if(!backround_location.equals("@null")  && theme.equals("@null")) {


                try {



                    File imgFile = new File(backround_location);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The picture is resized to the display with centerCrop so that it covers the
                    // screen. For example, a 4000x3000 picture on a 1080x1920 display scales by
                    // max(0.27, 0.64) to 2560x1920, and the width is then cropped to 1080.
                    int width = getWindowManager().getDefaultDisplay().getWidth();
                    int height = getWindowManager().getDefaultDisplay().getHeight();
                    // An off-screen ImageView acts as the Picasso target. onSuccess moves its
                    // drawable onto the container.
                    final ImageView img = new ImageView(this);

                    Picasso.get()
                            .load("file:"+imgFile.getAbsolutePath())

                            .resize(width, height).centerCrop()
                            .into(img, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // setBackground only exists from API 16, so older versions use
                                    // setBackgroundDrawable.
                                    int currentapiVersion = Build.VERSION.SDK_INT;
                                    if(currentapiVersion <Build.VERSION_CODES.JELLY_BEAN) {
                                        conteneur.setBackgroundDrawable(img.getDrawable());
                                    } else {
                                        conteneur.setBackground(img.getDrawable());
                                    }

                                }

                                @Override
                                public void onError(Exception e) {
                                    // On failure a long toast appears and the container keeps its
                                    // current background.
                                    Context context = getApplicationContext();
                                    CharSequence text = context.getResources().getString(R.string.error_loading_background);
                                    int duration = Toast.LENGTH_LONG;

                                    Toast toast = Toast.makeText(context, text, duration);
                                    toast.show();
                                }
                            });

                } catch (Exception ee) {

                }


            } else if(!theme.equals("@null")) {
                Theme atheme = new Theme(theme);
                // The theme branch also removes the background file preference, so on later visits
                // only the theme is taken into account.
                conteneur.setBackgroundResource(atheme.drawable_background);
               editor.remove("backround_location_list_photo");
               editor.apply();



            }
        }








        // Only names ending in ".mp4" or ".MP4" pass the filter, so a mixed-case suffix such as
        // ".Mp4" is left out.
        File[] videoFiles = getImageFolder().listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".MP4")||name.endsWith(".mp4");
            }
        });

        // listFiles returns null when the folder is missing or is not a directory. The exception
        // caught here then leaves length at 0, and the grid is empty.
        int length = 0;
        try {
            length = videoFiles.length;}
        catch (Exception ex) {       ex.printStackTrace();}
        final String[] videoPaths = new String[length];
        for (int i = 0; i < videoPaths.length; i++) {
            // The final array is shared by the adapter and the click listener, so position i opens
            // the same file that cell i shows.
            videoPaths[i] = videoFiles[i].getPath();
        }

        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new MyAdapterVideo(this, videoPaths));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle b = new Bundle();
                // VideoPlayer receives the full path under the key "video_name".
                b.putString("video_name",videoPaths[position]);
                Intent intent = new Intent(AllVideos.this.getApplicationContext(), VideoPlayer.class);
                intent.putExtras(b);
                AllVideos.this.startActivity(intent);
                System.out.println("clickid:" + position);
            }
        });



    }


    /**
     * The View parameter fits an android:onClick handler in the layout. It starts Main without
     * finishing this activity.
     */
    public void clickedPreviousPage(View v) {
        Intent intent = new Intent(AllVideos.this.getApplicationContext(), Main.class);
        AllVideos.this.startActivity(intent);
    }

    public void clickedPhotoLink(View v) {
        Intent intent = new Intent(AllVideos.this.getApplicationContext(), AllPictures.class);
        AllVideos.this.startActivity(intent);

    }



    /**
     * The default folder name "photoboothMini" is relative, so it resolves to DCIM/photoboothMini.
     */
    private String getSaveLocation() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        return pref.getString("preference_save_location", "photoboothMini");
    }

    static File getBaseFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }


    /**
     * One trailing slash is stripped: "videos/" becomes DCIM/videos, and "/sdcard/x/" becomes
     * /sdcard/x. A leading "/" makes the path absolute and skips DCIM.
     */
    static File getImageFolder(String name) {
        if (name.length() > 0 && (name.lastIndexOf('/') == (name.length() - 1)))
            name = name.substring(0, name.length() - 1);
        return name.startsWith("/")
                ? new File(name)
                : new File(getBaseFolder(), name);
    }

    /**
     * The preference is read on every call, so a changed save location takes effect the next time
     * the folder is looked up.
     */
    public File getImageFolder() {
        return getImageFolder(getSaveLocation());
    }

}
