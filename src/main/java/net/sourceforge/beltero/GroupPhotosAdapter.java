/*
 * Shows photo groups as cards in a RecyclerView, each with the group's date, its photo count and
 * its first photo as a Glide thumbnail, read either as a content Uri string or as a file path
 * depending on the external-sdcard preference. Tapping a thumbnail or choosing "show" in a card's
 * overflow menu packs up to five photo strings into extras and opens RecapPhoto. Choosing "delete"
 * first stores the group, its row position and its photo strings in shared fields, then optionally
 * asks for the password through showDialog before showDialogDelete. showDialogDelete reads those
 * fields, so they must be filled before either dialog opens. The row is removed only if none of
 * the group's files still exist after deletion.
 */
package net.sourceforge.beltero;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.List;

public class GroupPhotosAdapter extends RecyclerView.Adapter<GroupPhotosAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Backing list: getItemCount reports its size, bind positions index into it, and a confirmed
     * delete removes from it.
     */
    private List<GroupPhotos> GroupPhotos;
    /**
     * Group picked from the delete menu; showDialogDelete later reads its name and files from
     * here.
     */
    private GroupPhotos groupToDelete;
    /**
     * Set when a menu listener is built, which happens each time a popup opens, not when an item
     * is chosen; showDialogDelete removes this row.
     */
    int groupToDeletePosition;
    private boolean password;
    int fallback= R.drawable.no_image;
    private String photo1="@null";
    private String photo2="@null";
    private String photo3="@null";
    private String photo4="@null";
    private String photo5="@null";
    private final DisplayImageOptions options;
    private final com.nostra13.universalimageloader.core.ImageLoader  imageLoader;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public ImageView thumbnail, overflow;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            count = view.findViewById(R.id.count);
            thumbnail = view.findViewById(R.id.thumbnail);
            overflow = view.findViewById(R.id.overflow);
        }
    }


    /**
     * Sets up the Universal Image Loader singleton with an exact scale type, a 500 ms fade-in, a
     * weak memory cache and a disc cache of 100 * 1024 * 1024 = 104,857,600 bytes. It then keeps
     * per-image options that show the fallback drawable while loading, on failure and for an empty
     * Uri.
     */
    public GroupPhotosAdapter(Context mContext, List<GroupPhotos> GroupPhotos) {
        this.mContext = mContext;
        this.GroupPhotos = GroupPhotos;
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(500)).build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024).build();
        // Library logging is switched off before the loader is set up.
        L.disableLogging();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(fallback)
                .showImageOnFail(fallback)
                .considerExifParams(true)
                .showImageOnLoading(fallback)
                .build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ancienne mise en page avant l'API 21 (Android 5)
        View itemView;
        // Devices below API 21 get a separate, older card layout.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_photos_card_old, parent, false);
        }else{
            itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_photos_card, parent, false);
        }

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final GroupPhotos groupPhotos = GroupPhotos.get(position);
        holder.title.setText(groupPhotos.getDate());
        // With getTaille() == 3, the count reads "3 " + the text_photo string + "(s)".
        holder.count.setText(groupPhotos.getTaille() + " " +mContext.getResources().getString(R.string.text_photo)+"(s)");
        // loading album cover using Glide library
        Boolean fs_perso = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("preference_use_external_sdcard", false);
        // files[0] is read with no size check, so every group must hold at least one photo; with
        // the preference on it is parsed as a Uri string, otherwise wrapped as a file path.
        if(fs_perso){
            Glide.with(mContext)
                    .load(Uri.parse(groupPhotos.files[0]))
                    .centerCrop()
                    .placeholder(fallback)
                    .into(holder.thumbnail);
        }else {
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(groupPhotos.files[0])))
                    .centerCrop()
                    .placeholder(fallback)
                    .into(holder.thumbnail);
        }

        // position is captured at bind time, so the listener opens the menu for the row as it was
        // bound.
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(holder.overflow,position);
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group is read again from the list at click time using the position captured
                // at bind time.
                final GroupPhotos groupPhotos = GroupPhotos.get(position);

                String photo1=groupPhotos.files[0];
                String photo2 = "@null";
                String photo3 = "@null";
                String photo4 = "@null";
                String photo5 = "@null";

                // Slots fill in order up to the group size; with getTaille() == 3, photo2 and
                // photo3 get files[1] and files[2], and photo4 and photo5 stay "@null". photo5 is
                // set only when the size is exactly 5.
                if (groupPhotos.getTaille() >= 2) {
                    photo2 = groupPhotos.files[1];
                }
                if (groupPhotos.getTaille() >= 3) {
                    photo3 = groupPhotos.files[2];
                }
                if (groupPhotos.getTaille() >= 4) {
                    photo4= groupPhotos.files[3];
                }
                if (groupPhotos.getTaille() == 5) {
                    photo5 = groupPhotos.files[4];
                }
                // RecapPhoto gets all five keys every time, plus a "provenance" value naming the
                // caller.
                Bundle extras = new Bundle();
                extras.putString("photo1", photo1);
                extras.putString("photo2", photo2);
                extras.putString("photo3", photo3);
                extras.putString("photo4", photo4);
                extras.putString("photo5", photo5);
                extras.putString("provenance", "GroupPhotoActivity");
                Intent intent = new Intent(mContext, RecapPhoto.class);
                intent.putExtras(extras);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Showing popup menu when tapping on 3 dots
     */
    private void showPopupMenu(View view,int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_group_photo, popup.getMenu());
        // A new listener is built per popup, and its constructor overwrites groupToDeletePosition
        // with this row.
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        int position;

        public MyMenuItemClickListener(int position) {
            this.position=position;
            // Shared with showDialogDelete, which removes the row at this index.
            groupToDeletePosition=position;
        }
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {

                case R.id.delete_group:
                    // Fills the shared delete fields, which the dialogs read after this method has
                    // returned.
                    groupToDelete = GroupPhotos.get(position);

                    // Slots 2–5 are reset first so that a smaller group does not keep paths left
                    // over from an earlier delete.
                    photo2="@null";
                    photo3="@null";
                    photo4="@null";
                    photo5="@null";

                    photo1=groupToDelete.files[0];

                    if (groupToDelete.getTaille() >= 2){
                        photo2 = groupToDelete.files[1];
                    }

                    if (groupToDelete.getTaille() >= 3){
                        photo3 = groupToDelete.files[2];
                    }

                    if (groupToDelete.getTaille() >= 4){
                        photo4 = groupToDelete.files[3];
                    }
                    if (groupToDelete.getTaille() == 5){
                        photo5 = groupToDelete.files[4];
                    }

                    //Check if Password set
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                    // Read on each delete, so a change to the preference takes effect on the next
                    // delete.
                    password = prefs.getBoolean("preference_option_password", false);

                    if (password == true) {
                        showDialog();
                    }else {
                        showDialogDelete();
                    }
                    return true;

                // Same hand-off as a thumbnail tap; the local variables shadow the fields, so any
                // pending delete data is left untouched.
                case R.id.show_group :
                    final GroupPhotos groupPhotos = GroupPhotos.get(position);

                    String photo1 = groupPhotos.files[0];
                    String photo2 = "@null";
                    String photo3 = "@null";
                    String photo4 = "@null";
                    String photo5 = "@null";

                    if (groupPhotos.getTaille() >= 2) {
                        photo2 = groupPhotos.files[1];
                    }
                    if (groupPhotos.getTaille() >= 3) {
                        photo3 = groupPhotos.files[2];
                    }
                    if (groupPhotos.getTaille() >= 4) {
                        photo4= groupPhotos.files[3];
                    }
                    if (groupPhotos.getTaille() == 5) {
                        photo5 = groupPhotos.files[4];
                    }
                    Bundle extras = new Bundle();
                    extras.putString("photo1", photo1);
                    extras.putString("photo2", photo2);
                    extras.putString("photo3", photo3);
                    extras.putString("photo4", photo4);
                    extras.putString("photo5", photo5);
                    extras.putString("provenance", "GroupPhotoActivity");
                    Intent intent = new Intent(mContext, RecapPhoto.class);
                    intent.putExtras(extras);
                    mContext.startActivity(intent);
                    // After the activity starts, control runs on through default and out of the
                    // switch, so this branch returns false.
                    default:
            }
            // Returned for the show item and for any id not handled in the switch.
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // The list size, so removing from GroupPhotos and notifying changes the row count.
        return GroupPhotos.size();
    }


    /**
     * Asks for the password in an EditText placed inside a warning dialog; a correct entry leads
     * on to the delete confirmation.
     */
    public void showDialog() {
        final EditText edittext = new EditText(mContext);
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(mContext.getResources().getString(R.string.popup_titre))
                .setConfirmText("Ok")
                .setCustomView(edittext)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        final String entered = edittext.getText().toString();
                        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
                        // "@null" is returned when no admin password has been saved.
                        String adminpassword=prefs.getString("adminpassword", "@null");

                        // With no stored password, a fixed default code is accepted; otherwise the
                        // entry must equal the stored value exactly.
                        if(adminpassword.equals("@null") && entered.equals("0000")) {
                            showDialogDelete();
                            sDialog.dismiss();
                        }
                        else if (adminpassword.equals("@null")==false && entered.equals(adminpassword))  {
                            sDialog.dismiss();
                            showDialogDelete();

                        } else {
                            // On a mismatch only a toast is shown; the dismiss below still runs,
                            // so the user must open the menu again to retry.
                            Toast toast = Toast.makeText(mContext.getApplicationContext(),mContext.getApplicationContext().getResources().getString(R.string.popup_false),Toast.LENGTH_LONG);
                            toast.show();
                        }
                        sDialog.dismiss();
                    }
                })
                .show();}

    // Delete from MediaStore (visibility in gallery and file explorer)
    public void deleteFromMediaStore( String path) {
        // Asks the media scanner to rescan the path, with no MIME types and no completion
        // callback; the call does not wait for the scan.
        MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
    }


    public void showDialogDelete() {
        // Builds one line per filled slot: "IMG_GRP_" + name + whatever follows the group name in
        // the path. For name "G1" and path "/d/IMG_GRP_G1_a.jpg", split gives ["/d/IMG_GRP_",
        // "_a.jpg"], so the line is "IMG_GRP_G1_a.jpg". split treats the name as a regex, and the
        // path must contain it, or index 1 does not exist.
        String popup = "";
        popup += "\n" + "IMG_GRP_" + groupToDelete.name + photo1.split(groupToDelete.name)[1];

        if(photo2.equals("@null") == false) {
            popup += "\n" + "IMG_GRP_" + groupToDelete.name + photo2.split(groupToDelete.name)[1];
        }

        if(photo3.equals("@null") == false) {
            popup += "\n" + "IMG_GRP_" + groupToDelete.name + photo3.split(groupToDelete.name)[1];
        }

        if(photo4.equals("@null")==false) {
            popup += "\n" + "IMG_GRP_" + groupToDelete.name + photo4.split(groupToDelete.name)[1];
        }

        if(photo5.equals("@null")==false) {
            popup += "\n" + "IMG_GRP_" + groupToDelete.name + photo5.split(groupToDelete.name)[1];
        }

        // Confirm deletes the files and may remove the row; cancel only closes the dialog.
        new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(mContext.getApplicationContext().getResources().getString(R.string.delete_confirmation)+popup)
                .setCancelText(mContext.getResources().getString(R.string.warning_ko))
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Read again at confirm time, so the slots are treated as content Uris or
                        // as plain paths according to the current setting.
                        Boolean fs_perso = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("preference_use_external_sdcard", false);

                        if(fs_perso){
                                // All deletions share one try block: the first exception skips the
                                // slots after it and shows the sdcardko toast. Return values of
                                // delete() are ignored here and checked by the loop further down.
                                try {
                                    // DocumentFile.fromSingleUri expects a single-document content
                                    // Uri, so each slot string is parsed as one.
                                    DocumentFile Photo1 = DocumentFile.fromSingleUri(mContext, Uri.parse(photo1));
                                    Photo1.delete();
                                    deleteFromMediaStore(photo1);

                                    if(photo2.equals("@null")==false) {
                                        DocumentFile Photo2 = DocumentFile.fromSingleUri(mContext, Uri.parse(photo2));
                                        Photo2.delete();
                                        deleteFromMediaStore(photo2);
                                    }

                                    if(photo3.equals("@null")==false){
                                        DocumentFile Photo3 = DocumentFile.fromSingleUri(mContext, Uri.parse(photo3));
                                        Photo3.delete();
                                        deleteFromMediaStore(photo3);
                                    }

                                    if(photo4.equals("@null")==false) {
                                        DocumentFile Photo4 = DocumentFile.fromSingleUri(mContext, Uri.parse(photo4));
                                        Photo4.delete();
                                        deleteFromMediaStore(photo4);
                                    }

                                    if(photo5.equals("@null")==false) {
                                        DocumentFile Photo5 = DocumentFile.fromSingleUri(mContext, Uri.parse(photo5));
                                        Photo5.delete();
                                        deleteFromMediaStore(photo5);
                                    }

                                } catch (Exception e) {
                                    Toast toast = Toast.makeText(mContext,mContext.getResources().getString(R.string.sdcardko),Toast.LENGTH_LONG);
                                    toast.show();
                                    e.printStackTrace();
                                }

                        }else {
                            // Plain filesystem branch: each filled slot is a file path, deleted
                            // and then rescanned in the same order as above.
                            try {
                                File Photo1 = new File(photo1);
                                Photo1.delete();
                                deleteFromMediaStore(photo1);

                                if (photo2.equals("@null") == false) {
                                    File Photo2 = new File(photo2);
                                    Photo2.delete();
                                    deleteFromMediaStore(photo2);
                                }

                                if (photo3.equals("@null") == false) {
                                    File Photo3 = new File(photo3);
                                    Photo3.delete();
                                    deleteFromMediaStore(photo3);
                                }

                                if (photo4.equals("@null") == false) {
                                    File Photo4 = new File(photo4);
                                    Photo4.delete();
                                    deleteFromMediaStore(photo4);
                                }

                                if (photo5.equals("@null") == false) {
                                    File Photo5 = new File(photo5);
                                    Photo5.delete();
                                    deleteFromMediaStore(photo5);
                                }
                            }catch (Exception e) {
                                Toast toast = Toast.makeText(mContext,mContext.getResources().getString(R.string.sdcardko),Toast.LENGTH_LONG);
                                toast.show();
                                e.printStackTrace();
                            }
                        }

                        // The row is removed and the list redrawn only when none of the group's
                        // photos is left.
                        boolean deleted = true;
                        // Checks each filled slot again with the same storage mode; if any file
                        // still exists, the row stays so the list still shows the group.
                        for (String photo : new String[]{photo1, photo2, photo3, photo4, photo5})
                            if (!photo.equals("@null") && (fs_perso ? DocumentFile.fromSingleUri(mContext, Uri.parse(photo)).exists() : new File(photo).exists()))
                                deleted = false;
                        if (deleted) {
                        // Removes the remembered index and redraws the whole list, because every
                        // later row's position shifts down by one.
                        GroupPhotos.remove(groupToDeletePosition);
                        notifyDataSetChanged();
                        }
                        sDialog.dismiss();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Cancel only closes the dialog; the files and the list stay unchanged.
                        sDialog.dismiss();
                    }
                })
                .show();
    }
}
