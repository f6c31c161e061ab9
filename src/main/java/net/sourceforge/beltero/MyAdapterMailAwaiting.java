/*
 * Lists the pending mail sends kept in EmailToSends/EmailToSend.txt under the save folder, one
 * grid cell per entry. The constructor reads the file once into mItems. getView then shows each
 * entry's recipient, its file path and a thumbnail loaded by ImageLoaderLarge from that path.
 * Nothing else adds to or removes from the list after construction.
 */
package net.sourceforge.beltero;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

final class MyAdapterMailAwaiting extends BaseAdapter {
	private final List<Item> mItems = new ArrayList<Item>();
	private final LayoutInflater mInflater;
	Context context;
	private ImageLoaderLarge imageLoader;
	MyAdapterMailAwaiting adapter;
	protected String fileToDeete;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int fallback = R.drawable.no_image;

	public MyAdapterMailAwaiting(Context context) {

		mInflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = new ImageLoaderLarge(
				context);
		this.adapter = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The list is filled only here. A missing file leaves it empty, and getCount returns 0.
		this.readfile();



	}

	/**
	 * Entries are appended, so calling readfile again adds duplicate items.
	 */
	public void readfile() {
		String myDir = getImageFolder()+"/EmailToSends/EmailToSend.txt";

		File mFile = new File(myDir);
		Log.i("readfile","readfile begin:" + mFile.getAbsolutePath());

		if (mFile.exists()){
			try (FileInputStream fstream = new FileInputStream(mFile)) { // closed on every path
				Log.i("readfile","filee existe");
				BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
				String strLine = br.readLine();
				Log.i("readfile","line:" + strLine);
				Boolean exist = false;
				// each line is "recipient;file"
				while (strLine != null)   {
					Log.i("readfile",strLine);
					if(!strLine.isEmpty())


					mItems.add(new Item(strLine.split(";")[1],strLine.split(";")[0]));
					strLine = br.readLine();
				}

			}catch (Exception e){//Catch exception if any
				e.printStackTrace();
			}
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// A new view is inflated on every call and convertView is not reused. The tags are set and
		// then read straight back.
		v = mInflater.inflate(R.layout.grid_item_mails, parent, false);
		v.setTag(R.id.picture, v.findViewById(R.id.picture));
		v.setTag(R.id.to,v.findViewById(R.id.to));
		v.setTag(R.id.file,v.findViewById(R.id.file));

		TextView to = (TextView)v.getTag(R.id.to);
		TextView file = (TextView)v.getTag(R.id.file);
		final ImageView picture = (ImageView)v.getTag(R.id.picture);
		Item item = getItem(position);
		picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		to.setText(item.to);
		file.setText(item.file);

		imageLoader.DisplayImage(item.file, picture);





		return v;
	}

	class Item {
		public String file;
		public String to;

		/**
		 * The argument order is file first, then recipient.
		 */
		Item(String file,String to) {

			this.file =file;
			this.to = to;
		}


	}





}
