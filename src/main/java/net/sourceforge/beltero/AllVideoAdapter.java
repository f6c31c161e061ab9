/*
 * Shows saved videos in a grid and lets the user delete them. The constructor wraps each incoming
 * path in an Item. getView loads each cell's image with Glide and wires its delete button to store
 * the item's path in fileToDeete. The button then opens either the password check in showDialog or
 * the confirmation in showDialogDelete. The confirm handler deletes the file or document, drops
 * matching items from mItems and redraws the grid. The external SD card preference decides at each
 * use whether a path is read as a file or a document URI.
 */
package net.sourceforge.beltero;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over saved videos. Each item's path is a file path or a document URI string,
 * read according to "preference_use_external_sdcard" at the moment of use.
 */
final class AllVideoAdapter extends BaseAdapter {

	/**
	 * Backing list for the grid. Positions from getView, getItem and the delete handler all index
	 * into it, and only the delete handler shrinks it.
	 */
	private final List<Item> mItems = new ArrayList<Item>();
	private final LayoutInflater mInflater;
	Context context;
	private VideoImageLoader imageLoader;
	AllVideoAdapter adapter;
	BitmapFactory.Options options;
	/**
	 * Path of the item whose delete button was tapped last. Both dialogs read it when they run, so
	 * they act on the most recent tap.
	 */
	protected String fileToDeete;


	public AllVideoAdapter(Context context, ArrayList<String> allFilesNames) {

		mInflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = new VideoImageLoader(context);
		// Kept so the anonymous dialog listeners can notify this adapter.
		adapter = this;
		
		options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inPurgeable = true; 

		// Items start in the order of allFilesNames; grid positions index into mItems.
		for(int i = 0; i < allFilesNames.size(); i++)
			mItems.add(new Item(allFilesNames.get(i)));
	}

	public int getCount() {
		return mItems.size();
	}

	public Item getItem(int i)
	{
		return mItems.get(i);
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	public File getImageFolder()
	{
		return getImageFolder(getSaveLocation());
	}
	private String getSaveLocation()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("preference_save_location", "photoboothMini");
	}

	static File getBaseFolder()
	{
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	/**
	 * Turns a save-location value into a folder. One trailing slash is dropped, a value starting
	 * with '/' is used as an absolute path, and anything else becomes a child of the public DCIM
	 * folder. For example, "photoboothMini/" becomes DCIM/photoboothMini.
	 */
	static File getImageFolder(String folderOrAbsolutePath)
	{
		if( folderOrAbsolutePath.length() > 0 && folderOrAbsolutePath.lastIndexOf('/') == folderOrAbsolutePath.length()-1 )
		{
			// ignore final '/' character
			folderOrAbsolutePath = folderOrAbsolutePath.substring(0, folderOrAbsolutePath.length()-1);
		}
		if( folderOrAbsolutePath.startsWith("/") )
			return new File(folderOrAbsolutePath);
		return new File(getBaseFolder(), folderOrAbsolutePath);
	}

	/**
	 * Asks for the admin password before deleting. With no adminpassword stored, a fixed default
	 * code is accepted; otherwise the entry must equal the stored value. A match opens the delete
	 * confirmation, and anything else shows the popup_false toast.
	 */
	public void showDialog(){

		final EditText editText = new EditText(context);
		SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
		.setTitleText(context.getResources().getString(R.string.popup_titre))
		.setConfirmText("Ok")
		.setCustomView(editText)
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {	
				String enterdPass = editText.getText().toString();
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);     
				String password = settings.getString("adminpassword", "@null");
				if(password.equals("@null")&&enterdPass.equals("0000")){
					showDialogDelete();
					sDialog.dismiss();
				}else if(!password.equals("@null")&&enterdPass.equals(password))
				{
					sDialog.dismiss();
					showDialogDelete();

				}else
				{
					CharSequence text = context.getApplicationContext().getResources().getString(R.string.popup_false);
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
					toast.show();
				}
				sDialog.dismiss();
			}


		});

		pDialog.show();
		
	}
	/**
	 * Builds the title from the file name of fileToDeete. It reads the name through DocumentFile
	 * or File according to the current preference, so the stored path has to be in the matching
	 * form.
	 */
	public void showDialogDelete(){
		String fileName=null;
	

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);     
		Boolean useExternalStorage = settings.getBoolean("preference_use_external_sdcard", false);


		if (useExternalStorage)
		{

			DocumentFile documentFile = DocumentFile.fromSingleUri(context, Uri.parse(fileToDeete));
			fileName=documentFile.getName();
		}else
		{
			File file = new File(fileToDeete);
			fileName=file.getName();
		}	
		new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
		.setTitleText(context.getApplicationContext().getResources().getString(R.string.delete_confirmation)+"\n"+ fileName)
		.setCancelText(context.getResources().getString(R.string.warning_ko))
		.setConfirmText("OK")

		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {


				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);     
				Boolean useExternalStorage = settings.getBoolean("preference_use_external_sdcard", false);
				boolean deleted = false;
				// With the SD card preference on, the path is a document URI and deletion goes
				// through DocumentFile. Any exception shows the sdcardko toast and leaves deleted
				// false.
				if (useExternalStorage)
				{
					try {
						DocumentFile documentFile = DocumentFile.fromSingleUri(context, Uri.parse(fileToDeete));
						deleted = documentFile.delete();

					} catch (Exception e) {

						Toast.makeText(context, context.getResources().getString(R.string.sdcardko), Toast.LENGTH_LONG).show();
						e.printStackTrace();

					}

				}else
				{


					// The entry is dropped from the grid below only when the delete succeeded.
					File file = new File(fileToDeete);
					deleted = file.delete();
					if (!deleted)
						Toast.makeText(context, context.getResources().getString(R.string.sdcardko), Toast.LENGTH_LONG).show();
				}





				// on met à jour la liste des images en supprimant celle qui viens d'etre supprimer.

				if (deleted)
				for( int i=0; i<mItems.size(); i++)
				{
					// Matching is by exact string, so an item goes only if its path is identical
					// to fileToDeete.
					if(mItems.get(i).path.equals(fileToDeete))
					{
						mItems.remove(i);
					}
				}
				// on met à jour l'affichage
				adapter.notifyDataSetInvalidated();	
				// Runs even when nothing was removed, so every confirmed attempt refreshes the
				// grid.
				adapter.notifyDataSetChanged();


				sDialog.dismiss();


			}
		}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
			}
		})
		.show();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			view = mInflater.inflate(R.layout.grid_item_video, parent, false);
			// The child views are cached as tags keyed by their own ids, so a recycled convertView
			// skips the lookups.
			view.setTag(R.id.picture, view.findViewById(R.id.picture));
			view.setTag(R.id.optionsList, view.findViewById(R.id.optionsList));
		}

		ImageView picture = (ImageView) view.getTag(R.id.picture);
		ImageButton deleteButton=(ImageButton) view.getTag(R.id.optionsList);
		Item item = getItem(position);
		
		Uri fullsizeUri;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);     
		Boolean useExternalStorage = settings.getBoolean("preference_use_external_sdcard", false);
	


		// A plain path is wrapped as a file URI. When the SD card preference is on, the path is
		// already a URI string and is parsed as is.
		if (!useExternalStorage)
		{
			File file = new File(item.path);
			fullsizeUri = Uri.fromFile(file);
		}else	
		{
			fullsizeUri = Uri.parse(item.path);
		}

		
		Glide.with(context).load(fullsizeUri).into(picture);   
		// A focusable button inside a grid cell would take item clicks away from the GridView.
		deleteButton.setFocusable(false);

		deleteButton.setOnClickListener(new View.OnClickListener() {

			private boolean password;

			@Override
			public void onClick(View view) {
				Item itemClicked = getItem(position);
				// Stored before either dialog opens; the dialogs read the field and are not passed
				// the path.
				fileToDeete=itemClicked.path;
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);     
				this.password=settings.getBoolean("preference_option_password", false);
				if(password)
					showDialog();
				else
					showDialogDelete();

			}
		});





		return view;
	}

	/**
	 * Holds one video's path exactly as it was given to the adapter.
	 */
	class Item {
		public final String path;

		Item(String path) {
			this.path = path; 
		}
	}


}
