/*
 * Keeps the folder being browsed in current, which the list clicks, refresh and the OK button all
 * share. onCreateDialog resolves a starting folder, builds the list and the dialog, then calls
 * refresh, which needs the dialog to exist because it sets the title; each tap on an entry calls
 * refresh again, and OK stores whatever current holds at that moment.
 */
package net.sourceforge.beltero;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker of the settings (before Android 10): browses the folders from the current save
 * location and stores the chosen folder's absolute path in preference_save_location.
 */
public class FolderChooserDialog extends DialogFragment {
	private static final String TAG = "FolderChooserDialog";
	private static final String PARENT = "..";

	private File current;
	private ArrayAdapter<String> adapter;
	private AlertDialog dialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		current = Main.getImageFolder(prefs.getString("preference_save_location", "photoboothMini"));
		// The stored location may no longer exist, so climb to its nearest existing ancestor; if
		// none is found, start at the base folder.
		while (current != null && !current.isDirectory())
			current = current.getParentFile();
		if (current == null)
			current = Main.getBaseFolder();

		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = adapter.getItem(position);
				// '..' climbs one level; a tapped entry that is no longer a directory is ignored.
				File next = PARENT.equals(name) ? current.getParentFile() : new File(current, name);
				if (next != null && next.isDirectory())
					refresh(next);
			}
		});

		dialog = new AlertDialog.Builder(getActivity())
				.setTitle(current.getAbsolutePath())
				.setView(list)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (MyDebug.LOG)
							Log.d(TAG, "chosen folder: " + current.getAbsolutePath());
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
						editor.putString("preference_save_location", current.getAbsolutePath());
						editor.apply();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		// Must follow create(): refresh fills the adapter and sets the dialog's title.
		refresh(current);
		return dialog;
	}

	/** Shows the subfolders of the folder (and ".." unless it is the root). */
	private void refresh(File folder) {
		current = folder;
		List<String> names = new ArrayList<String>();
		// listFiles returns null when the folder cannot be read; the list then shows at most '..'.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory() && !f.isHidden())
					names.add(f.getName());
			}
		}
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		// Inserted after sorting so '..' always stays first; the root has no parent and so gets no
		// '..' entry.
		if (folder.getParentFile() != null)
			names.add(0, PARENT);
		adapter.clear();
		adapter.addAll(names);
		adapter.notifyDataSetChanged();
		dialog.setTitle(folder.getAbsolutePath());
	}
}
