/*
 * Shows a grid backed by MyAdapterScreen and, when the user leaves by the action bar or Back,
 * routes onward based on the adapter's skinchanged flag. With the flag set, a dialog opens
 * EditRecapPhoto on confirm or MyPreferenceFragment on cancel. Without it, MyPreferenceFragment
 * opens at once.
 */
package net.sourceforge.beltero;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AllScreens extends Activity {
	FrameLayout conteneur;
	MyAdapterScreen screenAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridlayout_screen);
		setTitle(getApplicationContext().getResources().getString(
				R.string.change_plaque_photo_title));
		ActionBar actionBar = getActionBar();
		// Shows the Up arrow, whose press arrives through onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
		screenAdapter = new MyAdapterScreen(this);
		GridView gridview = findViewById(R.id.gridview);
		gridview.setAdapter(screenAdapter);

	}

	/**
	 * The chosen item is never checked, so every menu item takes this route, and the event is
	 * always reported as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (screenAdapter.skinchanged) {

			SweetAlertDialog pDialog = new SweetAlertDialog(this, -1);
			pDialog.setTitleText(getApplicationContext().getResources()
					.getString(R.string.tuto_route_to_editing_skin));
			pDialog.setCancelText(getApplicationContext().getResources()
					.getString(R.string.tuto_route_to_editing_skin_no));

			pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					Intent settopreferenceintent = new Intent(
							getApplicationContext(), EditRecapPhoto.class);
					// Dismisses after starting the next screen, whereas the Back variant dismisses
					// first; both use request code 0.
					startActivityForResult(settopreferenceintent, 0);
					sweetAlertDialog.dismiss();
				}
			});

			pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {

					Intent settopreferenceintent = new Intent(
							getApplicationContext(), MyPreferenceFragment.class);
					startActivityForResult(settopreferenceintent, 0);
					sweetAlertDialog.dismiss();
				}
			});
			pDialog.show();

		} else {
			Intent intent1 = new Intent(getApplicationContext(), MyPreferenceFragment.class);
			startActivityForResult(intent1, 0);
		}
		return true;
	}

	/**
	 * super is not called, so Back never finishes this activity by itself. The dialog or the
	 * preference screen is opened instead.
	 */
	public void onBackPressed() {
		if (screenAdapter.skinchanged) {

			SweetAlertDialog pDialog = new SweetAlertDialog(this, -1);
			pDialog.setTitleText(getApplicationContext().getResources()
					.getString(R.string.tuto_route_to_editing_skin));
			pDialog.setCancelText(getApplicationContext().getResources()
					.getString(R.string.tuto_route_to_editing_skin_no));

			pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
					Intent settopreferenceintent = new Intent(
							getApplicationContext(), EditRecapPhoto.class);
					startActivityForResult(settopreferenceintent, 0);
				}
			});

			pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
					Intent settopreferenceintent = new Intent(
							getApplicationContext(), MyPreferenceFragment.class);
					startActivityForResult(settopreferenceintent, 0);
				}
			});
			pDialog.show();

		} else {
			Intent intent1 = new Intent(getApplicationContext(), MyPreferenceFragment.class);
			startActivityForResult(intent1, 0);
		}
	}
}
