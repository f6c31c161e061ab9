/*
 * Builds the grid of saved settings from which the user picks one. The constructor scans once for
 * ".PBM" files and turns each into an Item that pairs a display name with the path or URI of a
 * ".png" of the same base name; the list is not rescanned later. Where it looks depends on the
 * "preference_use_external_sdcard" preference: a folder under DCIM through java.io.File, or a
 * Storage Access Framework tree. getView reads that same preference again to decide how to load
 * each item's image with Glide. Item keeps the checkboxes mutually exclusive through its chackable
 * flag. The constructor also configures the Universal Image Loader singleton.
 */
package net.sourceforge.beltero;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class  MyAdapterCustomSetings extends BaseAdapter {

    /**
     * Filled only by the constructor, in the order listFiles returns, so grid positions follow
     * that order.
     */
    private final List<Item> mItems = new ArrayList<Item>();
    private final LayoutInflater mInflater;
    Context context;
    MyAdapterCustomSetings adapter;
    /**
     * Set only on the internal-storage path; stays null when the external card is used.
     */
    private File settings_saved=null;
    protected String fileToDeete;
    /**
     * Drawable shown while a thumbnail loads and in place of a missing one.
     */
    int fallback = R.drawable.no_photo2;
    SharedPreferences prefs;
    public boolean skinchanged = false;
    SharedPreferences.Editor editor;

    public MyAdapterCustomSetings(Context context)
    {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        initImageLoader();
        adapter = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored value that is not a decimal integer makes parseInt throw NumberFormatException
        // out of the constructor. When the value parses to 0, the string "0" is written back with
        // a synchronous commit.
        int template_skin = Integer.parseInt(sharedPreferences.getString("template_skin", "1"));
        if (template_skin == 0) {
            editor.putString("template_skin", "" + template_skin);
            editor.commit();
        }

        boolean useExtSdCard = Boolean.valueOf(sharedPreferences.getBoolean("preference_use_external_sdcard", false));
        if (!useExtSdCard) {
            // Resolves to DCIM/photoboothMini/settings_saved, since the settings base folder name
            // is fixed.
            settings_saved = new File(getImageFolder_settings().getPath(), "settings_saved");
            // listFiles returns null when the folder is missing or unreadable, which leaves the
            // list empty.
            File[] fileList = settings_saved.listFiles();
            if (fileList != null) {
                for (int i = 0 ; i < fileList.length; i++) {
                    if(fileList[i].isFile())
                    {
                        // The match is case-sensitive, so a file ending in ".pbm" is not listed.
                        if(fileList[i].getAbsolutePath().endsWith(".PBM"))
                        {
                            Log.d("MyAdapterCustomSetings",   settings_saved.getPath() + "/"+fileList[i].getName().substring(0, fileList[i].getName().length() -4) +".png");
                            // The name drops the last four characters, ".PBM", and the path points
                            // at a ".png" of the same base name without checking that it exists;
                            // getView does that check. Example: "party.PBM" gives name "party" and
                            // path ".../settings_saved/party.png". Every item gets position 1, not
                            // its list index.
                            mItems.add(new Item(settings_saved.getPath() + "/"+fileList[i].getName().substring(0, fileList[i].getName().length() -4) +".png", 1, fileList[i].getName().substring(0, fileList[i].getName().length() -4)));
                        }
                    }
                }
            }

        } else if (!sharedPreferences.getString("preference_save_location_ext_sdcard_uri", "@null").equals("@null")) {
            // Lookups go through the Storage Access Framework. A missing "photoboothMini" or
            // "settings_saved" folder is created here, so building this list can write to the
            // card. With no tree stored, or a tree that cannot be reached (card removed, access
            // revoked), the list stays empty.
            DocumentFile preference_save_location_ext_sdcard_tree_uri = DocumentFile.fromTreeUri(context, Uri.parse(sharedPreferences.getString("preference_save_location_ext_sdcard_uri", "@null")));

            DocumentFile subImagefolder = preference_save_location_ext_sdcard_tree_uri.findFile("photoboothMini");
            if (subImagefolder == null) {
                subImagefolder = preference_save_location_ext_sdcard_tree_uri.createDirectory("photoboothMini");
            }

            DocumentFile subSettingsFolder = subImagefolder == null ? null : subImagefolder.findFile("settings_saved");
            if (subSettingsFolder == null && subImagefolder != null) {
                subSettingsFolder = subImagefolder.createDirectory("settings_saved");
            }

            DocumentFile[] fileListPBM = subSettingsFolder == null ? null : subSettingsFolder.listFiles();
            DocumentFile thisFilePNG;
            DocumentFile thisFilePBM;
            if (fileListPBM != null) {
                for (int i = 0; i < fileListPBM.length; i++) {
                    if (fileListPBM[i].isFile() && fileListPBM[i].getName().endsWith(".PBM")) {
                        thisFilePBM = fileListPBM[i];
                        // Each PBM gets its own findFile lookup for the matching PNG. Unlike the
                        // internal branch, the stored name keeps its ".PBM" suffix.
                        thisFilePNG = subSettingsFolder.findFile(thisFilePBM.getName().substring(0, fileListPBM[i].getName().length() - 4) + ".png");
                        if (thisFilePNG != null) {
                            // The item path is the PNG's content URI as text; an entry with no PNG
                            // gets the marker "@null", which getView tests for.
                            mItems.add(new Item(String.valueOf(thisFilePNG.getUri()), 1, thisFilePBM.getName()));
                        } else
                            mItems.add(new Item("@null", 1, thisFilePBM.getName()));
                    }
                }
            }
        }

    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Inflate the layout for this grid item
        View rootView = mInflater.inflate(R.layout.grid_item_settings, parent, false);

        // Every call inflates a new view without reusing convertView. The child views are stored
        // as tags keyed by their own ids and then read back below.
        rootView.setTag(R.id.picture, rootView.findViewById(R.id.picture));
        rootView.setTag(R.id.checkBox1, rootView.findViewById(R.id.checkBox1));
        rootView.setTag(R.id.file_name, rootView.findViewById(R.id.file_name));
        CheckBox cb1 = (CheckBox) rootView.getTag(R.id.checkBox1);
        ImageView picture = (ImageView) rootView.getTag(R.id.picture);
        Item item = getItem(position);
        // Binds this item to the newly inflated checkbox. The item keeps only the checkbox from
        // its most recent getView, and the selection loop works on that one.
        item.setchek(cb1, picture);
        picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView file_name = (TextView)  rootView.getTag(R.id.file_name);
        file_name.setText(item.file_name);

       // The preference is read again here rather than taken from the constructor, so item.path is
       // interpreted by the current setting: a file path in one mode, and a content URI or "@null"
       // in the other.
       boolean useExtSdCard = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_use_external_sdcard", false));
        if (!useExtSdCard) {
            File file = new File(item.path);
            // A thumbnail that is missing on disk falls back to the placeholder drawable.
            if(file.exists())
                {

                Glide
                        .with(context)
                        .load(Uri.fromFile(new File(item.path)))
                        .centerCrop()
                        .placeholder(fallback)
                        .into(picture);
            }
            else
                {
                Glide
                        .with(context)
                        .load(Uri.parse("drawable://"+fallback))
                        .centerCrop()
                        .placeholder(fallback)
                        .into(picture);
                 }

        } else {
            DocumentFile preference_file = DocumentFile.fromSingleUri(context, Uri.parse(item.path));
            // "@null" is the constructor's marker for a PBM without a matching PNG; it is tested
            // alongside a null result from fromSingleUri.
            if (preference_file == null || item.path.equals("@null")) {
                Glide
                        .with(context)
                        .load(Uri.parse("drawable://"+fallback))
                        .centerCrop()
                        .placeholder(fallback)
                        .into(picture);

            } else {
                Glide
                        .with(context)
                        .load(Uri.parse(item.path))
                        .centerCrop()
                        .placeholder(fallback)
                        .into(picture);

            }
        }
        return rootView;
    }

    /**
     * One list entry. path and file_name are fixed at creation; cb and chackable change as views
     * are bound and the selection moves.
     */
    class Item
    {
        public final String path;
        public final String file_name;
        /**
         * Checkbox from the most recent getView for this item; null until the item is first shown.
         */
        CheckBox cb;
        public int position=-1;
        /**
         * Whether this item is the selected one. Unlike the checkbox state, it survives view
         * rebuilds.
         */
        boolean chackable=false;
        String theme="";

        Item(String path, int position, String file_name)
        {
            this.path = path;
            this.position= position;
            this.file_name = file_name;
        }

        /**
         * Called from each getView. The saved selection is restored before the change listener is
         * attached, so this setChecked does not run the clear-others loop.
         */
        public void setchek(CheckBox CB, ImageView Picture)
        {
            this.cb = CB;

            if(chackable) {this.cb.setChecked(true);}

            Picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail checks the box, which runs the listener below.
                    cb.setChecked(true);
                }
            });

            this.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Unchecking does nothing here; only a new check moves the selection.
                    if (isChecked )
                    {
                        // Clears every checked box, this item's own included, along with its flag.
                        // adapter refers to this same adapter instance, so adapter.adapter is that
                        // object too. The notify calls make the grid rebuild its views, where
                        // setchek restores each state from chackable.
                        for(int i=0;i<adapter.getCount();i++)
                        {
                            if(adapter.getItem(i).cb  != null && adapter.getItem(i).cb.isChecked())
                            {
                                adapter.getItem(i).cb.setChecked(false);
                                adapter.getItem(i).chackable = false;
                            }
                            adapter.adapter.notifyDataSetInvalidated();
                            adapter.adapter.notifyDataSetChanged();
                        }
                        // Re-checks this box after the loop cleared it. Neither the uncheck nor
                        // this call re-enters this listener, because CompoundButton does not
                        // broadcast while its own listener is running. Other items' listeners do
                        // run, with isChecked false.
                        cb.setChecked(true);
                        chackable = true;
                    }
                }
            });
        }

    }

    /**
     * Public DCIM directory, the root for relative save locations.
     */
    static File getBaseFolder()
    {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /**
     * One trailing slash is removed. An absolute name is used as is, and any other is resolved
     * under DCIM. Examples: "photoboothMini/" gives DCIM/photoboothMini, "/storage/x" gives
     * /storage/x, and "" gives DCIM itself.
     */
    static File getImageFolder(String folder_name)
    {
        if( folder_name.length() > 0 && folder_name.lastIndexOf('/') == folder_name.length()-1 )
        {
            folder_name = folder_name.substring(0, folder_name.length()-1);
        }
        File file = null;
        if( folder_name.startsWith("/") )
        {
            file = new File(folder_name);
        }
        else
        {
            file = new File(getBaseFolder(), folder_name);
        }
        return file;
    }

    public File getImageFolder()
    {
        // Uses the "preference_save_location" value, or "photoboothMini" when it is unset.
        return getImageFolder(getSaveLocation());
    }

    private String getSaveLocation()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("preference_save_location", "photoboothMini");
    }

    File getBaseFolder_settings()
    {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /**
     * Same resolution rules as the static getImageFolder(String), using the settings base folder.
     */
    File getImageFolder_settings(String folder_name)
    {
        if( folder_name.length() > 0 && folder_name.lastIndexOf('/') == folder_name.length()-1 )
        {
            folder_name = folder_name.substring(0, folder_name.length()-1);
        }
        File file = null;
        if( folder_name.startsWith("/") )
        {
            file = new File(folder_name);
        }
        else
        {
            file = new File(getBaseFolder_settings(), folder_name);
        }
        return file;
    }

    public File getImageFolder_settings()
    {
        // Always resolves to DCIM/photoboothMini, because the location name is fixed.
        return getImageFolder_settings(getSaveLocation_settings());
    }

    private String getSaveLocation_settings()
    {
        return "photoboothMini";
    }


    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    DisplayImageOptions options;
    private void initImageLoader()
    {
        // The disk cache lives in the app cache directory and has no size limit.
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // The memory cache is capped at one fifth of this: a 256 MB heap gives 268435456 / 5 =
        // 53687091 bytes.
        long maxMemory = Runtime.getRuntime().maxMemory();

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();

        // Three loader threads run below normal priority and take tasks first in, first out. Only
        // one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache((int) maxMemory / 5))
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config);

        // Display options for this loader: the fallback drawable is shown while loading, for an
        // empty URI and on failure. RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(fallback)
                .showImageOnFail(fallback)
                .showImageOnLoading(fallback)
                .build();
    }
}
