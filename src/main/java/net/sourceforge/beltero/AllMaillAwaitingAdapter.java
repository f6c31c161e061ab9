/*
 * Builds a grid of e-mails waiting to be sent, one row per line of an EmailToSend.txt file, each
 * row showing the recipient, the image path and a thumbnail. The constructor calls readfile once,
 * which fills mItems from the local DCIM-based folder or, when the external SD card preference is
 * on, from a document tree granted through the Storage Access Framework. getView reads the same
 * preference again so that each stored path is resolved the same way it was written, and Glide
 * loads the image or a fallback drawable.
 */
package net.sourceforge.beltero;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.Glide;

import helpers.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

final class AllMaillAwaitingAdapter extends BaseAdapter {


    private ImageLoaderLarge imageLoader;
    AllMaillAwaitingAdapter adapter;
    SharedPreferences prefs;
    protected String fileToDeete;
    SharedPreferences.Editor editor;
    /**
     * Filled only by readfile, in file order and with duplicates kept; readfile appends, so
     * calling it again adds every line a second time.
     */
    private final List<Item> mItems = new ArrayList<Item >();
    private final LayoutInflater mInflater;
    /**
     * Drawable shown while an image loads and loaded instead when the file cannot be found.
     */
    int fallback=R.drawable.no_image;
    Context context;

    /**
     * The list is read eagerly here, so getCount is fixed from construction onward.
     */
    public AllMaillAwaitingAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context=context;
        imageLoader = new ImageLoaderLarge(context);
        adapter=this;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        readfile();

    }
    /**
     * Both branches parse the same "to;file" format and differ only in how the file is located and
     * opened.
     */
    public void readfile(){
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean useExternalSDCARD=  Boolean.valueOf(mSharedPreference.getBoolean("preference_use_external_sdcard", false));
        if(!useExternalSDCARD) {

        // With the default save location "photoboothMini" this resolves to
        // DCIM/photoboothMini/EmailToSends/EmailToSend.txt; if the file is absent the list stays
        // empty.
        String emailToPath = getImageFolder() + "/EmailToSends/EmailToSend.txt";
        File f = new File(emailToPath);
            Log.i("readfile", "readfile begin:"+f.getAbsolutePath());
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) { // closed on every path
                Log.i("readfile", "filee existe");
                BufferedReader reader
                        = new BufferedReader(new InputStreamReader(fis));
                String line = reader.readLine();
                Log.i("readfile", "line:" + line);
               Boolean M = false;

                while (line != null) {
                    Log.i("readfile", line);

                    // each line is "to;file"
                    if (!line.isEmpty()) {
                        mItems.add(new Item(line.split(";")[1], line.split(";")[0]));
                    }

                    line = reader.readLine();
                }
            } catch (Exception e) {
                // Failures are only printed, so the grid shows whatever lines were read before the
                // error.
                e.printStackTrace();

            }

        }
        }
        else{
            try {

                // "@null" is the fallback when no tree URI has been stored.
                String uriString=mSharedPreference.getString("preference_save_location_ext_sdcard_uri", "@null");
                String treeUriFile=mSharedPreference.getString("preference_save_location_ext_sdcard_file", "@null");

                Uri uri = Uri.parse(uriString);

                final DocumentFile documentRootFile = DocumentFile .fromTreeUri(context, uri);



                DocumentFile beansAppPath = null;
                // A root that is missing, read-only or not a directory leaves the list empty.
                if (documentRootFile.exists() && documentRootFile.canWrite() && documentRootFile.isDirectory()){

                    final DocumentFile[] photoboothDocFiles = documentRootFile.listFiles();
                    // If several children share the name, the last one listed wins.
                    for (final DocumentFile currentDiretory : photoboothDocFiles) {
                        final String dirName = currentDiretory.getName();

                        if (dirName.equals("photoboothMini")) {
                            beansAppPath = currentDiretory;
                        }
                    }
                    // The folder is created when absent, so later runs and writers find the same
                    // location.
                    if (beansAppPath == null) {
                        beansAppPath = documentRootFile.createDirectory("photoboothMini");
                    }

                    DocumentFile EmailToPath=null;
                    final DocumentFile[] infojsonDocFiles = beansAppPath.listFiles();
                    for (final DocumentFile currentDiretory : infojsonDocFiles) {
                        final String dirName = currentDiretory.getName();


                        if (dirName.equals("EmailToSends")) {
                            EmailToPath = currentDiretory;
                        }
                    }
                    if (EmailToPath == null) {
                        EmailToPath = beansAppPath.createDirectory("EmailToSends");
                    }


                    // Only a child named exactly EmailToSend.txt is read; other files are just
                    // logged.
                    final DocumentFile[] emailtoDocFiles = EmailToPath.listFiles();
                    for (final DocumentFile currentDiretory : emailtoDocFiles) {
                        final String Name = currentDiretory.getName();
                        Log.d("recapPhoto", "EmailToSends listFiles="+Name);

                        if (Name.equals("EmailToSend.txt")) {

                            // Document URIs are not file paths, so the content resolver opens the
                            // stream.
                            InputStream inputStream = context.getContentResolver().openInputStream(currentDiretory.getUri());
                            InputStreamReader isr = new InputStreamReader(inputStream);
                            BufferedReader reader = new BufferedReader(isr);

                            String line = reader.readLine();
                            Log.i("readfile", "line:" + line);
                            Boolean M = false;

                            while (line != null) {
                                Log.i("readfile", line);

                                if (!line.isEmpty()) {
                                    mItems.add(new Item(line.split(";")[1], line.split(";")[0]));
                                }

                                line = reader.readLine();
                            }
                            reader.close();
                        }
                    }
                }



    }
            catch(Exception e){
                e.printStackTrace();

            }
        }

    }



    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getItem(int position) {
        return mItems.get(position);
    }

    /* Returns the path to the image folder. */
    public File getImageFolder() {
        // Resolves the configured save location against the public DCIM directory unless it is
        // absolute.
        return getImageFolder(getSaveLocation());
    }

    private String getSaveLocation() {
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreference.getString("preference_save_location", "photoboothMini");
    }
    static File getBaseFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /**
     * A trailing '/' is stripped first, so "photoboothMini/" becomes DCIM/photoboothMini while
     * "/storage/x" is used as given.
     */
    static File getImageFolder(String folder) {
        if( folder.length() > 0 && folder.lastIndexOf('/') == folder.length()-1 ) {
            // ignore final '/' character
            folder = folder.substring(0, folder.length()-1);
        }
        return folder.startsWith("/") ? new File(folder) : new File(getBaseFolder(), folder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the tag lookups
        // below always refer to this row's own views.
        View view = mInflater.inflate(R.layout.grid_item_mails, parent, false);
        view.setTag(R.id.picture, view.findViewById(R.id.picture));

        view.setTag(R.id.to, view.findViewById(R.id.to));
        view.setTag(R.id.file, view.findViewById(R.id.file));



        TextView  toview = (TextView )view.getTag(R.id.to);
        TextView  fieldveiw = (TextView )view.getTag(R.id.file);
        ImageView picture = (ImageView) view.getTag(R.id.picture);

        Item item = getItem(position);
        picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        toview.setText(item.to);
        fieldveiw.setText(item.file);


       // The mode must match the one readfile used, or item.file would be read as the wrong kind
       // of path.
       SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean useExternalSDCARD=  Boolean.valueOf(mSharedPreference.getBoolean("preference_use_external_sdcard", false));
        if(!useExternalSDCARD) {
            // In local mode item.file is a plain filesystem path, checked before it is turned into
            // a file URI.
            File fp=new File(item.file);
            if(fp.exists()) {
                Uri uriimg = Uri.fromFile(new File(item.file));
                Glide.with(context)
                        .load(uriimg)
                        .fitCenter()  // scale to fit entire image within ImageView
                        .placeholder(fallback)

                        .into(picture);
            }
            else{


                Glide.with(context)
                        .load(Uri.parse("drawable://" + fallback))                        .fitCenter()  // scale to fit entire image within ImageView
                        .placeholder(fallback)

                        .into(picture);

            }
        }
        else{
            DocumentFile f;

            // An item.file of "@null" gets the fallback image instead of being loaded (FileUtils
            // cannot resolve it, so it is not asked).
            f=item.file.equals("@null") ? null : DocumentFile.fromSingleUri(context,   Uri.parse( FileUtils.getUriFromPathFromAppSubFolder(context,item.file)));

            if(f!=null && !item.file.equals("@null")){
                // The content URI is derived again from item.file through FileUtils, the same call
                // used to build f.
                Glide.with(context)
                        .load( Uri.parse( FileUtils.getUriFromPathFromAppSubFolder(context,item.file)))

                        .fitCenter()  // scale to fit entire image within ImageView
                        .placeholder(fallback)

                        .into(picture);


            }else{




                // Reached for "@null" paths or when no document could be built for the path.
                Glide.with(context)
                        .load(Uri.parse("drawable://" + fallback))                        .fitCenter()  // scale to fit entire image within ImageView
                        .placeholder(fallback)

                        .into(picture);

            }

        }

        return view;

    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, which match rows only while mItems keeps its order.
        return position;
    }

    /**
     * The constructor takes the file first and the recipient second, the reverse of the order in
     * each line of the text file.
     */
    class Item {
        public String file, to;

        Item(String file, String to) {
            this.file = file;
            this.to = to;

        }
    }
}
