package net.sourceforge.beltero;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import helpers.FontList;

import java.util.ArrayList;

/**
 * List preference whose rows show each font name in its own typeface. The choice is stored as a
 * string under "yourPref", taken from entryValues parsed as an int.
 */
public class CustomListPreference extends ListPreference
{
	Context mContext;  
	CustomListPreferenceAdapter customListPreferenceAdapter = null;
	private LayoutInflater mInflater;
	CharSequence[] entries;
	CharSequence[] entryValues;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	ArrayList<RadioButton> rButtonList;

	//Constructor in which we get the context, the inflater and the preferences editor
	public CustomListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		rButtonList = new ArrayList<RadioButton>();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		this.editor = prefs.edit();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		// Removes the positive button. Choices are saved, and the dialog dismissed, from the row
		// handlers.
		builder.setPositiveButton(null, null);

		entries = getEntries();
		entryValues = getEntryValues();

		// entries and entryValues are read at the same position, so their lengths must match.
		if(entries == null || entryValues == null || entries.length != entryValues.length)
		{
			throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
		}

		//Our list preference adapter
		customListPreferenceAdapter = new CustomListPreferenceAdapter(mContext);
		//Sets the adapter for the AlertDialog builder used to setup this dialog
		//The second parameter is the onClickListener for the list items
		//It does nothing, because we handle single item click events inside CustomListPreferenceAdapter
		builder.setAdapter(customListPreferenceAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	//Our custom list preference adapter; used to fill each and every item of our list preference
	private class CustomListPreferenceAdapter extends BaseAdapter
	{
		public CustomListPreferenceAdapter(Context context)
		{

		}

		@Override
		public int getCount()
		{
			return entries.length;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are inflated fresh and never recycled, so every call adds another RadioButton
			// to rButtonList.
			View v = mInflater.inflate(R.layout.custom_list_preference_row, parent, false);
			v.setTag(new CustomHolder(v, position));
			v.setClickable(true);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(RadioButton rb : rButtonList)
					{
						if(rb.getId() == position)
						{
							rb.setChecked(true);
						}
					}
					// entryValues must hold integer strings, because a non-numeric value throws
					// NumberFormatException here.
					int value = Integer.valueOf((String)entryValues[position]);
					setValue(value + "");
					editor.putInt("text_font_modif", 1);
					editor.commit();
					getDialog().dismiss();
				}
			});
			return v;

		}
		//We store this item's view as a CustomHolder holder object as a tag
		//so we can access its elements whenever we want

		class CustomHolder
		{
			private TextView  text   = null;
			private RadioButton rButton = null;
			private int checked;


			@SuppressLint("WrongConstant")
			CustomHolder(View view, int position)
			{
				text = view.findViewById(R.id.custom_list_view_row_text_view);
				text.setText(entries[position]);  //Gets the string at the appropriate index



				rButton = view.findViewById(R.id.custom_list_view_row_radio_button);
				// The button id is set to the row position, and the checked-change listener uses
				// it to index entryValues.
				rButton.setId(position);

				// The stored value is compared with the row position, so this assumes
				// entryValues[i] equals i. It defaults to "1" when unset.
				int checked = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString
				("yourPref", "1"));  // par defaut on utilise la police 1
				if (position == checked) {
					//On applique une couleur cyan au bouton, celà signifie qu'il est choisi

					text.setTextColor(Color.CYAN);
					rButton.setChecked(true);
					this.checked=checked;

				}else
				{
					//on applique une couleur grise à tout les autre boutons si le check n'est pas sur cette position. 
					text.setTextColor(Color.LTGRAY);

				}

				// la position 0 n'a pas de police ; mItems de FontList.java est décalé de 1 par rapport à la position
				if(position!=0) {
					FontList fontList = new FontList();
					text.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" +fontList.mItems.get(position-1)));
				}

				rButtonList.add(rButton);

				//Did the user select an item?
				rButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
						{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					Integer defaultValue = Integer.valueOf((String)entryValues[buttonView.getId()]);
					if (isChecked) {

						for (RadioButton rb : rButtonList) {
							// Unchecks the previously checked button, then saves the new value,
							// sets "text_font_modif" to 1 and closes the dialog. If no other
							// button was checked, nothing is saved.
							if (rb != buttonView && rb.isChecked()) {
								rb.setChecked(false);

								int value = Integer.valueOf((String)entryValues[buttonView.getId()]);
								setValue(value + "");
								editor.putInt("text_font_modif", 1);
								editor.commit();
								getDialog().dismiss();


							}
						}

					}
				}
				}
						);
			}

			private String mItems() {
				return null;
			}
		}



	}
}
