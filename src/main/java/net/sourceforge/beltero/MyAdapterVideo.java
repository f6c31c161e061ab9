/*
 * Fills the video grid with one cell per path. VideoImageLoader draws each cell's thumbnail. A
 * cell's options button stores its path in fileToDeete. Depending on preference_option_password,
 * the button then either asks for the admin password first or goes straight to a delete
 * confirmation. A confirmed delete works either on the local file or, through a Storage Access
 * Framework tree, on a file with the same name in the "photoboothMini" subfolder. Only a
 * successful delete removes the entry, and then the grid is notified.
 */
package net.sourceforge.beltero;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import androidx.documentfile.provider.DocumentFile;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class MyAdapterVideo extends BaseAdapter {
	private final List<Item> mItems = new ArrayList<Item>();
	private final LayoutInflater mInflater;
	Context context;
	private VideoImageLoader imageLoader;
	MyAdapterVideo adapter;
	/**
	 * State shared between the options click and both dialogs. It must hold a path before
	 * showDialogDelete runs, because that method builds a File from it.
	 */
	protected String fileToDeete;
	BitmapFactory.Options options;

	public MyAdapterVideo(Context context, String[] texts) {

		mInflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = new VideoImageLoader(
				context);
		this.adapter = this;

		options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inPurgeable = true;

		// Items keep the order of the given array, so a grid position matches the same index in
		// the caller's array.
		for (int i = 0; i < texts.length; i++) {
			mItems.add(new Item(texts[i]));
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
		return i;
	}

	public File getImageFolder() {
		return getImageFolder(getSaveLocation());
	}

	private String getSaveLocation() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getString("preference_save_location", "photoboothMini");
	}

	static File getBaseFolder() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}


	static File getImageFolder(String name) {
		if (name.length() > 0 && (name.lastIndexOf('/') == (name.length() - 1)))
			name = name.substring(0, name.length() - 1);
		return name.startsWith("/")
				? new File(name)
				: new File(getBaseFolder(), name);
	}


	public void showDialog(){
		final EditText input = new EditText(context);



		SweetAlertDialog pDialog =new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
pDialog.setTitleText(context.getResources().getString(R.string.popup_titre))
		.setConfirmText("Ok")
		.setCustomView(input)
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				// When "adminpassword" is set, only exactly that text is accepted. When it is
				// unset, only "0000" is accepted. Any other input shows the popup_false toast and
				// does not delete anything.
				String Stinput = input.getText().toString();
				String response = PreferenceManager.
						getDefaultSharedPreferences(context).getString("adminpassword", "@null");
				// without a configured password the default one is accepted
				if (response.equals("@null") && Stinput.equals("0000")) {
					showDialogDelete();
					sDialog.dismiss();
				} else if (!(response.equals("@null")) && (Stinput.equals(response))) {

					sDialog.dismiss();
					showDialogDelete();
				} else {

					Context context = MyAdapterVideo.this.context.getApplicationContext();
					CharSequence text = context.getResources().getString(R.string.popup_false);
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();

				}
				sDialog.dismiss();
			}
		})
		.show();


	}




	public void showDialogDelete(){




		// f1 gives the file name for the dialog title and is the file deleted in local mode.
		final File f1 = new File(fileToDeete);

	SweetAlertDialog pt =	new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
				.setTitleText(context.getApplicationContext().getResources().getString(R.string.delete_confirmation) + "\n" + f1.getName())
				.setCancelText(context.getResources().getString(R.string.warning_ko))
				.setConfirmText("OK")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						SharedPreferences preefs = PreferenceManager.getDefaultSharedPreferences(context);
						Boolean useExternalStorage = preefs.getBoolean("preference_use_external_sdcard", false);
						boolean deleted = false;
						// In external mode the preference's tree URI is searched for a child named
						// "photoboothMini" and, inside it, for a file whose name equals f1's name.
						// A missing folder or a bad URI ends in the catch, and the sdcardko toast
						// is shown.
						if (useExternalStorage) {
							try {
								String location = preefs.getString("preference_save_location_ext_sdcard_uri", "@null");
								DocumentFile df = DocumentFile.fromTreeUri(context, Uri.parse(location));
								if (df.exists() && df.canWrite() && df.isDirectory()) {
									df.listFiles();

									DocumentFile data = null;
									for (DocumentFile docc: df.listFiles()) {
										if(docc.getName().equals("photoboothMini")){
											data = docc;
										}
									}
									for (DocumentFile docc: data.listFiles()) {
										if(docc.getName().equals(f1.getName())){
											deleted = docc.delete();
										}
									}

								}
							} catch (Exception ex) {
								Toast.makeText(context, context.getResources().getString(R.string.sdcardko), Toast.LENGTH_LONG).show();
								ex.printStackTrace();

							}
						} else {
							// The list entry below is removed only when the delete succeeded.
							deleted = f1.delete();
						}


						// Paths come from one folder listing, so at most one item matches. A file
						// that could not be deleted keeps its entry.
						if (deleted)
						for (int i = 0; i < mItems.size(); i++) {
							if(mItems.get(i).path.equals(fileToDeete)) {
								mItems.remove(i);
							}
						}

						// Both notifications make the grid rebuild its cells from the updated
						// mItems.
						adapter.notifyDataSetInvalidated();
						adapter.notifyDataSetChanged();
						sDialog.dismiss();
					}
				})
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				});


		pt.show();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// convertView is reused. The tags cache the child views, so a recycled cell skips the
		// findViewById lookups.
		if (v == null) {
			v = mInflater.inflate(R.layout.grid_item_video, parent, false);
			v.setTag(R.id.picture, v.findViewById(R.id.picture));
			v.setTag(R.id.optionsList, v.findViewById(R.id.optionsList));

		}
		final ImageView picture = (ImageView)v.getTag(R.id.picture);
		final ImageButton options = (ImageButton) v.getTag(R.id.optionsList);
		Item item = getItem(position);

		Log.d("Files", "FileName:" + item.path);

		imageLoader.DisplayImage(item.path, picture);



		// A focusable button inside a grid cell stops the GridView's OnItemClickListener from
		// receiving clicks. Turning focus off here keeps tapping a cell able to open the video.
		options.setFocusable(false);


		options.setOnClickListener(new View.OnClickListener() {
			private boolean password;
			@Override
			public void onClick(View v) {
				// The item is read when the click happens, so fileToDeete holds this cell's path
				// when a dialog opens.
				Item iteem = getItem(position);
				fileToDeete = iteem.path;
				 password = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_option_password", false);
                if (password) {
					showDialog();
				} else
					showDialogDelete();
			}
		});

		return v;
	}

	class Item {
		public final String path;

		Item(String path) {

			this.path =path;
		}


	}





}
