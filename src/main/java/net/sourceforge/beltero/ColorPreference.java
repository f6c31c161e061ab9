package net.sourceforge.beltero;

import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Colour chooser of the settings for the options read with getInt (text_color,
 * text_color_rebours, photo_color_border): a list of named colours whose "#RRGGBB" value is
 * stored as a colour int.
 */
public class ColorPreference extends ListPreference {

	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean persistString(String value) {
		return persistInt(Color.parseColor(value));
	}

	/** The stored int as "#RRGGBB", so the list shows which colour is chosen. */
	@Override
	protected String getPersistedString(String defaultReturnValue) {
		if (!shouldPersist() || !getSharedPreferences().contains(getKey()))
			return defaultReturnValue;
		return String.format("#%06X", 0xFFFFFF & getPersistedInt(0));
	}
}
