// Stand-in for the material-intro library (not served by any registry): an activity that shows the
// added slides one at a time with back and next buttons (built in code, no layout resources) and
// finishes after the last one. Written from this project's callers.
package com.heinrichreimersoftware.materialintro.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends Activity {

	// values of setButtonCtaTintMode and setButtonBackFunction
	private static final int BUTTON_CTA_TINT_MODE_BACKGROUND = 1;
	private static final int BUTTON_BACK_FUNCTION_SKIP = 2;

	private final List<SimpleSlide> slides = new ArrayList<SimpleSlide>();
	private int position;
	private boolean fullscreen;
	private boolean ctaVisible;
	private int ctaTintMode = BUTTON_CTA_TINT_MODE_BACKGROUND;
	private int ctaLabel;
	private boolean backVisible = true;
	private int backFunction = BUTTON_BACK_FUNCTION_SKIP;

	private LinearLayout root;
	private FrameLayout slideContainer;
	private Button backButton;
	private Button nextButton;
	private Drawable nextBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (fullscreen) requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (fullscreen) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		slideContainer = new FrameLayout(this);
		root.addView(slideContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout bar = new LinearLayout(this);
		backButton = new Button(this);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// skip jumps to the last slide, back goes one slide back
				showSlide(backFunction == BUTTON_BACK_FUNCTION_SKIP ? slides.size() - 1 : position - 1);
			}
		});
		nextButton = new Button(this);
		nextBackground = nextButton.getBackground();
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position >= slides.size() - 1) finish();
				else showSlide(position + 1);
			}
		});
		bar.addView(backButton);
		bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
		bar.addView(nextButton);
		root.addView(bar);
		setContentView(root);
		showSlide(0);
	}

	@Override
	public void onBackPressed() {
		if (position > 0) showSlide(position - 1);
		else super.onBackPressed();
	}

	/** Call before super.onCreate: hides the title and status bars. */
	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	/** Whether the last slide's button shows the CTA label instead of "Done". */
	public void setButtonCtaVisible(boolean visible) {
		ctaVisible = visible;
		updateButtons();
	}

	/** 1: the CTA button is filled with the slide's dark colour, 2: its text has that colour. */
	public void setButtonCtaTintMode(int tintMode) {
		ctaTintMode = tintMode;
		updateButtons();
	}

	public void setButtonCtaLabel(int labelRes) {
		ctaLabel = labelRes;
		updateButtons();
	}

	public void setButtonBackVisible(boolean visible) {
		backVisible = visible;
		updateButtons();
	}

	/** 1: the back button goes one slide back, 2: it skips to the last slide. */
	public void setButtonBackFunction(int function) {
		backFunction = function;
		updateButtons();
	}

	public void addSlide(SimpleSlide slide) {
		slides.add(slide);
		if (slides.size() == 1) showSlide(0);
		else updateButtons();
	}

	private void showSlide(int index) {
		if (root == null || slides.isEmpty()) return;
		position = Math.max(0, Math.min(index, slides.size() - 1));
		SimpleSlide slide = slides.get(position);
		root.setBackgroundColor(color(slide.getBackground(), Color.DKGRAY));
		slideContainer.removeAllViews();
		slideContainer.addView(slide.createView(this));
		updateButtons();
	}

	private void updateButtons() {
		if (root == null) return;
		boolean last = position >= slides.size() - 1;
		boolean skip = backFunction == BUTTON_BACK_FUNCTION_SKIP;
		backButton.setText(skip ? "Skip" : "Back");
		backButton.setVisibility(backVisible && (skip ? !last : position > 0) ? View.VISIBLE : View.INVISIBLE);
		int dark = slides.isEmpty() ? Color.BLACK : color(slides.get(position).getBackgroundDark(), Color.BLACK);
		if (last && ctaVisible && ctaLabel != 0) {
			nextButton.setText(getString(ctaLabel));
			if (ctaTintMode == BUTTON_CTA_TINT_MODE_BACKGROUND) {
				nextButton.setBackgroundColor(dark);
				nextButton.setTextColor(Color.WHITE);
			} else {
				nextButton.setBackground(nextBackground);
				nextButton.setTextColor(dark);
			}
		} else {
			nextButton.setText(last ? "Done" : "Next");
			nextButton.setBackground(nextBackground);
			nextButton.setTextColor(dark);
		}
	}

	private int color(int colorRes, int fallback) {
		return colorRes != 0 ? getResources().getColor(colorRes, getTheme()) : fallback;
	}
}
