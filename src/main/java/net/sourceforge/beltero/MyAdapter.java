/*
 * Backs a photo grid in which pictures are grouped by a key taken from file names shaped like
 * IMG_GRP_<key>_..., with each group shown as a run of four cells padded with "@vide"
 * placeholders. The constructor sets up the shared Universal Image Loader and wraps the given
 * strings as items, and getView draws each item. A cell's options button gathers that cell's group
 * files into photo1 to photo5, then passes through an optional password dialog to a confirmation
 * dialog that deletes them from the local folder or from the storage tree. After deleting, items
 * and groups are cleared and a scan rebuilds the list: this adapter's BigCalcul in local mode, the
 * activity's own scan in tree mode.
 */
package net.sourceforge.beltero;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Adapter whose cells are the entries of mItems; getCount, getItem and getItemId all index that
 * list by position.
 */
final class MyAdapter extends BaseAdapter {

    final LayoutInflater mInflater;
    final List<Item> mItems = new ArrayList<>();
    Context context;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Drawable shown while an image loads, when its URI is empty and when loading fails.
     */
    int fallback = R.drawable.no_image;
    /**
     * Scratch array sized for every accepted file plus padding; only its first index+1 slots are
     * filled, and those are copied into filestrings3.
     */
    String[] filestrings2;
    private String[] filestrings3;
    /**
     * Reference to this adapter, so the dialog listeners and BigCalcul can call the notify methods
     * on it.
     */
    MyAdapter adapter;
    AllPictures.BigCalcul mygdcl;
    /**
     * Groups found by the last BigCalcul scan, one per distinct key, in the order first seen in
     * the sorted listing; cleared before each rescan.
     */
    List<Groupe> groupes = new ArrayList<>();
    String photo1,photo2,photo3,photo4,photo5;

    /**
     * Initialises the process-wide image loader singleton with a weak memory cache and a 100 *
     * 1024 * 1024 = 104857600 byte disk cache, then empties both caches, so each new adapter
     * starts without cached bitmaps.
     */
    public MyAdapter(Context context, String[] filestring,AllPictures.BigCalcul calcul) {

        mInflater = LayoutInflater.from(context);
        adapter=this;
        this.context=context;
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024).build();

        L.disableLogging();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
        // Per-display options: the fallback drawable covers loading, empty URI and failure, and
        // EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(fallback)
                .showImageOnFail(fallback)
                .considerExifParams(true)
                .showImageOnLoading(fallback).build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
        mygdcl=calcul;
        // Each given string becomes one item as it stands; nothing is checked or filtered here.
        for (int i=0;i< filestring.length;i++){

            mItems.add(new Item(filestring[i]));
        }


    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across a rescan.
        return i;
    }


    /**
     * Counts current items whose path contains "IMG_GRP_" plus the group key and "_".
     */
    private int groupeCount(String g){
        int nbr=0;
       for (int i=0;i<getCount();i++){
           if(mItems.get(i).path.contains("IMG_GRP_"+g+"_")){
               nbr++;
           }
       }
       return nbr;
    }


    /**
     * Resolves the folder named by the saved-location preference, which defaults to
     * "photoboothMini" under DCIM.
     */
    public File getImageFolder() {
        return getImageFolder(getSaveLocation());
    }

    private String getSaveLocation() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("preference_save_location", "photoboothMini");
    }

    static File getBaseFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /**
     * Example: "photoboothMini/" loses its final '/' and becomes DCIM/photoboothMini, while
     * "/mnt/x" is taken as an absolute path. Only one trailing '/' is removed.
     */
    static File getImageFolder(final String full_folder_name) {

        String folder_name = full_folder_name;
        if( folder_name.length() > 0 && folder_name.lastIndexOf('/') == folder_name.length()-1 ) {
            // ignore final '/' character
            folder_name = folder_name.substring(0, folder_name.length()-1);
        }
        File file = null;
        if(folder_name.startsWith("/")){
            file = new File(folder_name);
        }
        else {
            file = new File(getBaseFolder(), folder_name);
        }
        return file;

}



    public void showDialog(){
        final EditText edittext = new EditText(context);

        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(context.getResources().getString(R.string.popup_titre))
        .setConfirmText("Ok")
                .setCustomView(edittext)
        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
           public void onClick(SweetAlertDialog sDialog) {
                String input = edittext.getText().toString();
               String pass = PreferenceManager.getDefaultSharedPreferences(context).getString("adminpassword", "@null");

              if (pass.equals("@null") && input.equals("0000")){

                  showDialogDelete();
                   sDialog.dismiss();
              }else  if (!pass.equals("@null") && input.equals(pass)) {
                  sDialog.dismiss();
                   showDialogDelete();
               } else {
                   Toast.makeText(context.getApplicationContext(),context.getApplicationContext().getResources().getString(R.string.popup_false),Toast.LENGTH_LONG).show();
               }
                sDialog.dismiss();
           }
       }).show();


    }
    public void showDialogDelete(){

// Lists the names of the non-empty slots under the confirmation title; photo1 is always listed, so
// it must hold a path.
String str="\n"+new File(photo1).getName();

if(!photo2.equals("@null")){
    str=str+"\n"+new File(photo2).getName();
}

if(!photo3.equals("@null")){
    str=str+"\n"+new File(photo3).getName();
}

if(!photo4.equals("@null")){
    str=str+"\n"+new File(photo4).getName();
}

if(!photo5.equals("@null")){
    str=str+"\n"+new File(photo5).getName();
}
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(context.getApplicationContext().getResources().getString(R.string.delete_confirmation)+str)
                .setCancelText(context.getResources().getString(R.string.warning_ko))
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        // The storage-tree setting is read again at confirm time, and it decides
                        // both where deletion happens and which scan rebuilds the list.
                        boolean useExtSdCard = prefs.getBoolean("preference_use_external_sdcard", false);
                        if(useExtSdCard) {
                            try {
                                String uritree = prefs.getString("preference_save_location_ext_sdcard_uri", "@null");
                                // Tree mode deletes through the DocumentFile API on the granted
                                // tree URI. Any exception here ends in the sdcardko toast,
                                // including the case where no child is named photoboothMini and
                                // folder stays null; the list is still rebuilt afterwards.
                                DocumentFile pickedDir = DocumentFile.fromTreeUri(context, Uri.parse(uritree));
                                // If the tree is missing, read-only or not a directory, nothing is
                                // deleted and no message is shown.
                                if (pickedDir.exists() && pickedDir.canWrite() && pickedDir.isDirectory()) {
                                    DocumentFile[] files = pickedDir.listFiles();
                                    DocumentFile folder = null;
                                    // If more than one child has that name, the last one listed is
                                    // used.
                                    for (DocumentFile file : files) {
                                        if (file.getName().equals("photoboothMini")) {
                                        folder = file;
                                        }
                                    }
                                    // Files are matched by name only, so a slot holding either a
                                    // full path or a bare name works. The folder is listed again
                                    // for each slot.
                                    for (DocumentFile dd : folder.listFiles()) {
                                        if(dd.getName().equals(new File(photo1).getName())){
                                            dd.delete();
                                        }
                                    }
                                    if(!photo2.equals("@null")){
                                        File pp;
                                        pp=new File(photo2);
                                      for (DocumentFile dd : folder.listFiles()) {
                                         if(dd.getName().equals(pp.getName())){
                                             dd.delete();
                                             }
                                        }
                                    }
                                    if(!photo3.equals("@null")){
                                        File pp;
                                        pp=new File(photo3);
                                        for (DocumentFile dd : folder.listFiles()) {
                                            if(dd.getName().equals(pp.getName())){
                                                dd.delete();
                                            }
                                        }
                                    }
                                    if(!photo4.equals("@null")){
                                        File pp;
                                        pp=new File(photo4);
                                        for (DocumentFile dd : folder.listFiles()) {
                                            if(dd.getName().equals(pp.getName())){
                                                dd.delete();
                                            }
                                        }
                                    }

                                    if(!photo5.equals("@null")){
                                        File pp;
                                        pp=new File(photo5);
                                        for (DocumentFile dd : folder.listFiles()) {
                                            if(dd.getName().equals(pp.getName())){
                                                dd.delete();
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                Toast.makeText(context, context.getResources().getString(R.string.sdcardko), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Local mode deletes each slot's path directly; the result of delete()
                            // is not checked.
                            new File(photo1).delete();

                            if(!photo2.equals("@null")){
                                new File(photo2).delete();
                            }

                            if(!photo3.equals("@null")){
                                new File(photo3).delete();
                            }

                            if(!photo4.equals("@null")){
                                new File(photo4).delete();
                            }

                            if(!photo5.equals("@null")){
                                new File(photo5).delete();
                            }
                        }
                        // Items and groups are cleared before the rescan because BigCalcul only
                        // appends to mItems and adds to groupes; otherwise the old entries would
                        // stay and show twice.
                        mItems.clear();
                        adapter.notifyDataSetInvalidated();
                        adapter.notifyDataSetChanged();
                        groupes.clear();
                        if (useExtSdCard) { // BigCalcul lists the local folder: the gallery's own scan lists the tree
                            ((AllPictures) context).groups.clear();
                            ((AllPictures) context).new BigCalcul().execute();
                        } else
                        new BigCalcul().execute();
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
    /**
     * Reuses the cell view through its ViewHolder when the grid hands one back, and inflates
     * grid_item only for a new cell.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.grid_item, viewGroup, false);
            holder = new ViewHolder();
            holder.picture = view.findViewById(R.id.picture);
            holder.optionsList = view.findViewById(R.id.optionsList);
            holder.Layoutpicture = view.findViewById(R.id.Layoutpicture);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Item item = getItem(position);
        if(item.path.equals("@vide")){
            holder.optionsList.setVisibility(View.GONE);
            // Placeholder cells show the b0 drawable and hide the options button, so a padding
            // slot cannot start a deletion.
            holder.picture.setImageResource(R.drawable.b0);
        }else {
            holder.optionsList.setVisibility(View.VISIBLE);
                 // Reset to b0 before the async load, so a recycled view does not keep showing the
                 // previous item's picture while the new one loads.
                 holder.picture.setImageResource(R.drawable.b0);
             // The item's own form decides, not the current setting: the tree's scan stores
             // document URIs, the local scan plain paths.
             boolean useExtSdCard = item.path.startsWith("content:");
            if (useExtSdCard) {
                // Failures need no handling here, because options already shows the fallback
                // drawable on failure.
                imageLoader.displayImage(item.path, holder.picture, options, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                });
            } else {
                    imageLoader.displayImage(String.valueOf(Uri.fromFile(new File(item.path))),
                           holder.picture, options, new SimpleImageLoadingListener() {
                              @Override
                               public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                              }
                          });
                  }
        }
        // Keeping the button from taking focus lets the grid still receive taps on the cell
        // itself.
        holder.optionsList.setFocusable(false);
      // A new listener is set on each bind, so the captured position is always the one this view
      // currently shows.
      holder.optionsList.setOnClickListener(new View.OnClickListener() {
           private boolean password;
            @Override
           public void onClick(View view) {
                // The group key is the third "_" segment of the stored file's name (a "_" in the
                // folder path must not count; in tree mode the path is encoded in the document URI).
                String group= getItem(position).path;
                // Example: a path ending in IMG_GRP_12_3.jpg splits into IMG, GRP, 12 and 3.jpg,
                // giving group key 12. The name needs at least three segments for parts[2].
                String[] parts = new File(Uri.decode(group)).getName().split("_");
                final String group_ = parts[2];
                // The local lookup runs in both modes, and in tree mode its result is then
                // replaced. The trailing "_" in the filter keeps key 1 from matching group 10's
                // files.
                File[] theimages = getImageFolder().listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.contains("IMG_GRP_"+group_+"_");

                    }
                });
                // In storage-tree mode the group's files are in the tree's photoboothMini folder;
                // their names stand for them, as showDialogDelete deletes there by name.
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_use_external_sdcard", false))
                    theimages = groupInTree(group_);
                for(int i=0;i<theimages.length;i++){
                }

                // All slots are reset first so values from an earlier click do not carry over.
                // theimages[0] is read unconditionally, so at least one file must match.
                photo1="@null";
                photo2 ="@null";
                photo3="@null";
                photo4 ="@null";
                photo5 ="@null";
                photo1=theimages[0].getPath();
                if(theimages.length>=2){
                    photo2=theimages[1].getPath();
                }
                if(theimages.length>=3){
                    photo3=theimages[2].getPath();
                }
                if(theimages.length>=4){
                    photo4=theimages[3].getPath();
                }
                if(theimages.length==5) {

                    photo5 = theimages[4].getPath();
                }
            // The preference is read on every click, so changing it takes effect without
            // rebuilding the adapter.
            password=PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_option_password",false);
                   if(password){
                       showDialog();
                   }else{
                       showDialogDelete();
                   }


           }
        });
        return view;
    }


public class BigCalcul extends AsyncTask<Void, Integer, Void> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {

         // Only .jpg and .jpeg names containing IMG_GRP_ are kept; the listing is null if the
         // folder cannot be read.
         File[] files = getImageFolder().listFiles(new FilenameFilter() {
             @Override
             public boolean accept(File dir, String name) {
                 return (name.endsWith(".jpg") || name.endsWith(".jpeg")) && name.contains("IMG_GRP_");
            }
        });
        // reverseOrder compares File paths as strings, so names sort descending character by
        // character. IMG_GRP_9_... comes before IMG_GRP_10_... because '9' is greater than '1'.
        if(files!=null)
        Arrays.sort(files, Collections.reverseOrder());
         int size=0;
         // A null listing makes files.length throw; the catch leaves size at 0, so the loop below
         // does nothing.
         try {
               size=files.length;
             }
         catch (Exception e){
                 e.printStackTrace();
              }
        String[] filestrings=new String[size];

        Log.d("Files", "Size: "+ filestrings.length);
        int j=-1;
        for (int it = 0; it<size; it++){
            Log.d("groups","---------------------i:"+it+" file"+files[it].getName());
            String name = files[it].getName();
            // Example: IMG_GRP_12_3.jpg splits into IMG, GRP, 12 and 3.jpg, and part3 is the group
            // key. Names with fewer than four segments, such as IMG_GRP_5.jpg, are skipped.
            String[] parts = name.split("_");
            if(parts==null || parts.length < 4) {
                continue;
            }
            System.out.println("part3"+files[it].getName());
                String part1 = parts[0];
                String part2 = parts[1];
                String part3= parts[2];
                String part4 = parts[3];
                if(part1.equals("IMG") && part2.equals("GRP")){
                    // j ends as the number of accepted files minus one, so j+1 counts them.
                    j++;
                    filestrings[j]=files[it].getPath();

                    Groupe g=new Groupe(part3);

                   // For the first file of a new key, the group's capacity is set from a count
                   // over the whole listing before the file is added, since addFile writes into
                   // the array that setTaille allocates.
                   if(!contains(groupes,g)){
                        g.setTaille(groupeCount(part3,files));
                        g.addFile(files[it].getPath());
                           groupes.add(g);
                       Log.d("groups","------------if---------");
                   }else{

                       Log.d("groups","------------else---------");
                        // indexOf is reached only after contains has found the key, so it does not
                        // return -1 here.
                        groupes.get(indexOf(groupes,g)).addFile(files[it].getPath());
                   }

            }
        }
        // groups with fewer than 4 pictures are padded with "@vide" placeholders
        int sizef2=0;
        // Each short group is padded to four cells: sizes 3, 2 and 1 add 1, 2 and 3 slots.
        // Example: groups of 4 and 2 files give j+1 = 6 and sizef2 = 2, an array of 8.
        for(int i=0;i<groupes.size();i++) {
             if(groupes.get(i).getTaille()==3){
                sizef2=sizef2+1;
            }
            if(groupes.get(i).getTaille()==2){
                sizef2=sizef2+2;
            }
            if(groupes.get(i).getTaille()==1){
                sizef2=sizef2+3;
            }
        }
        filestrings2=new String[j+1+sizef2];
        int index=-1;
        for(int i=0;i<groupes.size();i++) {
            Groupe groupe=groupes.get(i);
            String files2[]=groupe.getFiles();
            for(int k=0;k<files2.length;k++) {
                // Only the first four files of a group are copied, so a group larger than four
                // uses fewer slots than j+1 counted. filestrings3 then trims the array to the index+1
                // slots actually filled.
                if (k <= 3) {
                    index++;
                    filestrings2[index] = files2[k];
                }
                   // Padding is added right after a short group's last file. Continuing the
                   // example: the 4-file group fills slots 0 to 3, the 2-file group fills slots 4
                   // and 5, then "@vide" goes into 6 and 7, leaving index = 7.
                   if(k==groupe.getTaille()-1 && groupe.getTaille()<4){
                    if(groupe.getTaille()==3){
                        index++;
                        filestrings2[index]="@vide";
                    }
                    if(groupe.getTaille()==2){
                          index++;
                        filestrings2[index]="@vide";
                         index++;
                        filestrings2[index]="@vide";
                    }
                    if(groupe.getTaille()==1){
                          index++;
                        filestrings2[index]="@vide";
                         index++;
                        filestrings2[index]="@vide";
                        index++;
                        filestrings2[index]="@vide";

                    }
                }
            }
        }

    // index+1 is the number of filled slots, so filestrings3 holds exactly the entries to show.
    // With an unreadable folder, index stays -1 and the array is empty.
    filestrings3=new String[index+1];
        for(int i=0;i<index+1;i++) {
            filestrings3[i] = filestrings2[i];
            Log.d("Files", "filestrings333333:" + filestrings3[i]);
        }

        Log.d("Files", "filestrings333333:" + filestrings3.length);




        return null;


    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // Entries are appended, not replaced, so callers clear mItems before running the scan.
        for(int i=0;i<filestrings3.length;i++){
           mItems.add(new Item(filestrings3[i]));
        }
        adapter.notifyDataSetInvalidated();
        adapter.notifyDataSetChanged();
        return;
    }
}
    /**
     * The files of the group in the storage tree's photoboothMini folder, as bare names.
     */
    private File[] groupInTree(String group) {
        // Each File wraps only a document name, so getPath returns that name, which is what the
        // tree branch of showDialogDelete compares. Entries keep the tree's listing order and are
        // not sorted.
        List<File> found = new ArrayList<>();
        String uritree = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_save_location_ext_sdcard_uri", "@null");
        DocumentFile folder = DocumentFile.fromTreeUri(context, Uri.parse(uritree)).findFile("photoboothMini");
        for (DocumentFile dd : folder.listFiles()) {
            // The trailing "_" keeps key 1 from matching group 10's files.
            if (dd.getName().contains("IMG_GRP_" + group + "_")) {
                found.add(new File(dd.getName()));
            }
        }
        return found.toArray(new File[0]);
    }

    /**
     * Groups are equal by name only, and the scan stops at the first match.
     */
    private boolean contains(List<Groupe> all, Groupe groupe) {
        boolean trouve=false;

        for (int i=0;i<all.size() && !trouve;i++) {
            if(all.get(i).getName().equals(groupe.getName())){
                trouve=true;
            }
        }
        return trouve;
    }

    /**
     * Returns the position of the first group with the same name, or -1 when none matches.
     */
    private int indexOf(List<Groupe> all, Groupe groupe) {
        boolean trouve=false;
        int j=-1;
        for (int i=0;i<all.size() && !trouve;i++) {
            if(all.get(i).getName().equals(groupe.getName())){
                trouve=true;
                j=i;
            }
        }

        return j;

    }

    /**
     * One group found by a scan: its key, its capacity (taille) and the paths added so far.
     * setTaille must run before addFile because it allocates the array; the two-argument
     * constructor sets taille without allocating one.
     */
    public class Groupe{

        String name;
        int taille;
        String[] files;
        /**
         * Index of the last filled slot, -1 while empty. addFile advances it before writing, so
         * adding more than taille paths overflows the array.
         */
        int  sizeFiles=-1;

        public Groupe(String name){
            this.name=name;
        }
        public Groupe(String name, int taille){
            this.name=name;
            this.taille=taille;
        }


        public void setTaille(int t){
            taille=t;
            files=new String[taille];
        }
        public String getName(){
            return name;
        }
        public int getTaille(){
            return taille;
        }
        public void setFiles(String[] files){
            this.files=files;
        }
        /**
         * Returns the backing array of length taille; slots not yet filled are null.
         */
        public String[] getFiles(){
            return files;
        }

        public void addFile(String path){
            sizeFiles=sizeFiles+1;
            files[sizeFiles]=path;
        }
    }



    /**
     * Counts names containing "IMG_GRP_" plus the key and "_" (group 1 must not count group 10's),
     * skipping null entries. The result becomes the group's array capacity.
     */
    private int groupeCount(String g,File files[]) {
    int nbr=0;
        for (int i=0;i<files.length;i++){
            if(files[i]!=null) {
            if(files[i].getName().contains("IMG_GRP_"+g+"_")){
                nbr++;
            }
        }
        }
        return nbr;
    }


    /**
     * Holds the views looked up in a grid cell and is stored as the cell's tag, so recycled cells
     * skip findViewById.
     */
    static class ViewHolder {
        LinearLayout Layoutpicture;
        ImageButton optionsList;

        ImageView picture;

    }

    static class Item {
        public final String path;

        Item(String path) {
            this.path = path;
        }
    }

}
