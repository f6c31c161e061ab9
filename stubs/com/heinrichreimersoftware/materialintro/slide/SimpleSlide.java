// Stand-in for the material-intro library (not served by any registry): one intro slide (title,
// description, image, background colours), written from this project's callers.
package com.heinrichreimersoftware.materialintro.slide;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class SimpleSlide {

	private final Builder mBuilder;

	private SimpleSlide(Builder builder) {
		mBuilder = builder;
	}

	/** The slide's colour resource (0 if none). */
	public int getBackground() {
		return mBuilder.background;
	}

	/** The darker colour resource used for the buttons (0 if none). */
	public int getBackgroundDark() {
		return mBuilder.backgroundDark;
	}

	/** Image above title and description; the text scrolls if the slide is scrollable. */
	public View createView(Context context) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		content.setPadding(padding, padding, padding, padding);
		if (mBuilder.image != 0) {
			ImageView image = new ImageView(context);
			image.setImageResource(mBuilder.image);
			image.setAdjustViewBounds(true);
			content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		CharSequence title = mBuilder.titleRes != 0 ? context.getText(mBuilder.titleRes) : mBuilder.title;
		if (title != null) content.addView(text(context, title, 24));
		CharSequence description = mBuilder.descriptionRes != 0 ? context.getText(mBuilder.descriptionRes) : mBuilder.description;
		if (description != null) content.addView(text(context, description, 16));
		if (!mBuilder.scrollable) return content;
		ScrollView scroll = new ScrollView(context);
		scroll.addView(content);
		return scroll;
	}

	private static TextView text(Context context, CharSequence value, int sizeSp) {
		TextView view = new TextView(context);
		view.setText(value);
		view.setTextSize(sizeSp);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		return view;
	}

	public static class Builder {
		private CharSequence title;
		private int titleRes;
		private CharSequence description;
		private int descriptionRes;
		private int image;
		private int background;
		private int backgroundDark;
		private boolean scrollable;

		public Builder title(int titleRes) {
			this.titleRes = titleRes;
			this.title = null;
			return this;
		}

		public Builder title(CharSequence title) {
			this.title = title;
			this.titleRes = 0;
			return this;
		}

		public Builder description(int descriptionRes) {
			this.descriptionRes = descriptionRes;
			this.description = null;
			return this;
		}

		public Builder description(CharSequence description) {
			this.description = description;
			this.descriptionRes = 0;
			return this;
		}

		public Builder image(int imageRes) {
			this.image = imageRes;
			return this;
		}

		public Builder background(int colorRes) {
			this.background = colorRes;
			return this;
		}

		public Builder backgroundDark(int colorRes) {
			this.backgroundDark = colorRes;
			return this;
		}

		public Builder scrollable(boolean scrollable) {
			this.scrollable = scrollable;
			return this;
		}

		/**
		 * Unlike material-intro, whose build throws when no background colour is set, this stub
		 * builds the slide anyway; IntroActivity then paints it dark grey.
		 */
		public SimpleSlide build() {
			return new SimpleSlide(this);
		}
	}
}
