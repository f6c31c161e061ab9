package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import helpers.FreemieumValidator;
import java.io.File;
import java.util.List;

@SuppressWarnings( "deprecation" )
public class RecapPhoto extends Activity {

	 Activity act;
	 ImageView tampon;
	 ImageView tampon_2;
	 /**
	  * -1 means no saved visibility for the stamp. Any other value is a View visibility constant
	  * applied after VISIBLE.
	  */
	 int tampon1_visibility;
	 int tampon2_visibility;
	 ImageButton back;
	 ImageButton print;
	 ImageButton download;
	 ImageButton share;
	 ImageButton message;
	 LinearLayout linearlayout1p;
	 LinearLayout linearlayout2p;
	 LinearLayout linearlayout3p;
	 LinearLayout linearlayout4p;
	 LinearLayout linearlayout5p;
	 TextView tuto = null;
	 private String mPath;
	 private boolean option_mail;
	 private boolean option_share;
	 private boolean option_download;
	 private boolean option_print;
	 private boolean option_stamp;
	 String photo2 = "@null";
	 String photo3 = "@null";
	 String photo4 = "@null";
	 String photo5 = "@null";
	 boolean hide_tuto = false;


	 public void doPhotoShare(boolean remember_app_sharing)
	 {

		 // When the check fails, nothing happens: the flag is not set and no control is hidden.
		 if (FreemieumValidator.isAllowed("SHARE", act)) {

			 	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        	final Editor editor = preferences.edit();
		      	// printing_progress is set before the controls are hidden, and this method does
		      	// not clear it.
		      	editor.putBoolean("printing_progress",true);
	        	editor.apply();

	        	// The Handler binds to the calling thread's Looper, so call these methods from the
	        	// UI thread, which also owns the views being toggled.
	        	final Handler handler = new Handler();
	        	handler.postDelayed(new Runnable() {

	        		int counter_time=0;

	        		@Override
	        		public void run() {
	        			// First pass: hide every control and show the stamp. The capture and the
	        			// restore happen only on the second pass.
	        			if (counter_time==0) {
	        				linearlayout1p.setVisibility(View.GONE);
	    		    		linearlayout2p.setVisibility(View.GONE);
	    		    		linearlayout3p.setVisibility(View.GONE);
	    		    		linearlayout4p.setVisibility(View.GONE);
	    		    		linearlayout5p.setVisibility(View.GONE);
	    		    		back.setVisibility(View.GONE);
	    		    		print.setVisibility(View.GONE);
	    		    		message.setVisibility(View.GONE);
	    		    		share.setVisibility(View.GONE);
	    		    		download.setVisibility(View.GONE);
	    		    		tuto.setVisibility(View.GONE);
	    		    	 	if (option_stamp) {
		    		    		 tampon.setVisibility(View.VISIBLE);
		        	    		 // A value of -1 means no stored visibility. Any other value
		        	    		 // overrides the forced VISIBLE, so a stored GONE keeps the stamp
		        	    		 // hidden.
		        	    		 if (tampon1_visibility!=-1)
		        	    			 tampon.setVisibility(tampon1_visibility);
	        	    			 // Only the second stamp is null-checked, so tampon must be set
	        	    			 // whenever option_stamp is true.
	        	    			 if (tampon_2!=null) {
		        	    			 tampon_2.setVisibility(View.VISIBLE);
		        	    			 if (tampon2_visibility!=-1)
					        	    	 tampon_2.setVisibility(tampon2_visibility);
	        	    			 }
	    		    	 	}

	        			} else  {

			    	 		// pour prendre et enregistrer la screenshot et avoir le mPath
				    		tackscreenshot("SHARE");

					        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							String subject = preferences.getString("preSubject",act.getResources().getString(R.string.option_preSubject_defaultVal));
							String body = preferences.getString("preBody",act.getResources().getString(R.string.option_preBody_defaultVal));
							String signature = preferences.getString("preSignature",act.getResources().getString(R.string.option_preSignature_defaultVal));

					        final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				    		// mPath is read after tackscreenshot returns. If it is still null, new
				    		// File throws NullPointerException.
				    		File photo= new File(mPath);
				    		if(photo.exists()) {
				    			 sharingIntent.setType("image/jpeg");
				    			 sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mPath));
				    			 sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				    			 sharingIntent.putExtra(Intent.EXTRA_TEXT, body+"\n"+signature);

				    			 // When true, the intent goes straight to the resolver, which may
				    			 // reuse a default app. When false, it is wrapped in a chooser, so
				    			 // the user always picks.
				    			 if (remember_app_sharing) {
				    				 startActivity(sharingIntent);
				    			 } else {
				    				 // this should make sure to have the choser
				    				 startActivity(Intent.createChooser(sharingIntent, "Share File"));
				    			 }
				    		} else {
				    			// on affiche une erreur
				    			Toast.makeText(getApplicationContext(), act.getResources().getString(R.string.take_screenshot_error)+" : "+photo.getAbsolutePath(), Toast.LENGTH_LONG).show();
				    		}

		    		 		 // Restore the controls. The layouts and back always return, but each
		    		 		 // action button returns only when its option is on, so disabled
		    		 		 // actions stay hidden.
		    		 		 linearlayout1p.setVisibility(View.VISIBLE);
		    		    	 linearlayout2p.setVisibility(View.VISIBLE);
		    		    	 linearlayout3p.setVisibility(View.VISIBLE);
			    		 	 linearlayout4p.setVisibility(View.VISIBLE);
			    		 	 linearlayout5p.setVisibility(View.VISIBLE);
			    		 	 back.setVisibility(View.VISIBLE);
			    		 	 if (option_print)
			    		 		 print.setVisibility(View.VISIBLE);
			    		 	 if (option_mail)
			    		 		 message.setVisibility(View.VISIBLE);
			    		 	 if (option_share)
			    		 		 share.setVisibility(View.VISIBLE);
			    		 	 if (option_download)
			    		 		 download.setVisibility(View.VISIBLE);
		    		    	 // "@null" marks an empty photo slot. The tutorial text returns only
		    		    	 // when at least one extra slot is filled and hide_tuto is false.
		    		    	 if ( (!photo2.equals("@null") ||
			    		 		   !photo3.equals("@null") ||
			    		 		   !photo4.equals("@null") ||
			    		 		   !photo5.equals("@null")) && !hide_tuto)
		    		    			tuto.setVisibility(View.VISIBLE);

	        			}
	        			counter_time += 50;
	                    // The first pass leaves counter_time at 50 and reposts. The second pass
	                    // leaves it at 100 and stops. So run() executes exactly twice, 50 ms
	                    // apart, which gives the hidden controls and the stamp time to be drawn
	                    // before tackscreenshot runs.
	                    if (counter_time <= 50)
		    				handler.postDelayed(this, 50);
	        	    };
	        	}, 0);
		 }
	 }

	 private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
	    try {
	        // Flags 0 means only presence is checked. A missing package surfaces as
	        // NameNotFoundException, which maps to false.
	        packageManager.getPackageInfo(packagename, 0);
	        return true;
	    } catch (NameNotFoundException e) {
	        return false;
	    }
	 }

	 public void doPhotoSharePackage(boolean remember_app_sharing, String package_name)
	 {
		 if (FreemieumValidator.isAllowed ("SHARE", act)) {

			 	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        	final Editor editor = preferences.edit();
		      	editor.putBoolean("printing_progress",true);
	        	editor.apply();

	        	final Handler handler = new Handler();
	        	handler.postDelayed(new Runnable() {

	        		int counter_time=0;

	        		@Override
	        		public void run() {
	        			if (counter_time==0) {
	        				linearlayout1p.setVisibility(View.GONE);
	    		    		linearlayout2p.setVisibility(View.GONE);
	    		    		linearlayout3p.setVisibility(View.GONE);
	    		    		linearlayout4p.setVisibility(View.GONE);
	    		    		linearlayout5p.setVisibility(View.GONE);
	    		    		back.setVisibility(View.GONE);
	    		    		print.setVisibility(View.GONE);
	    		    		message.setVisibility(View.GONE);
	    		    		share.setVisibility(View.GONE);
	    		    		download.setVisibility(View.GONE);
	    		    		tuto.setVisibility(View.GONE);
	    		    	 	if (option_stamp) {
		    		    		 tampon.setVisibility(View.VISIBLE);
		    		    		 if (tampon1_visibility!=-1)
		        	    			 tampon.setVisibility(tampon1_visibility);
		    		    		  if (tampon_2!=null) {
		   	    		    		 tampon_2.setVisibility(View.VISIBLE);
		   			        	     if (tampon2_visibility!=-1)
		   			        	    	 tampon_2.setVisibility(tampon2_visibility);
				    		      }
	    		    	 	}

	        			} else  {

			    	 		// pour prendre et enregistrer la screenshot et avoir le mPath
				    		tackscreenshot("PRINT");

					        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							preferences.getString("preSubject",act.getResources().getString(R.string.option_preSubject_defaultVal));
							preferences.getString("preBody",act.getResources().getString(R.string.option_preBody_defaultVal));
							preferences.getString("preSignature",act.getResources().getString(R.string.option_preSignature_defaultVal));

							File photo= new File(mPath);
				    		if(photo.exists()) {
				    			// package_name is matched as a substring of package or activity
				    			// names, not as an exact package id.
				    			shareOrViewUrlViaThisApp(package_name,mPath);
				    		}

		    		 		 linearlayout1p.setVisibility(View.VISIBLE);
		    		    	 linearlayout2p.setVisibility(View.VISIBLE);
		    		    	 linearlayout3p.setVisibility(View.VISIBLE);
			    		 	 linearlayout4p.setVisibility(View.VISIBLE);
			    		 	 linearlayout5p.setVisibility(View.VISIBLE);
			    		 	 back.setVisibility(View.VISIBLE);
			    		 	 if (option_print)
			    		 		 print.setVisibility(View.VISIBLE);
			    		 	 if (option_mail)
			    		 		 message.setVisibility(View.VISIBLE);
			    		 	 if (option_share)
			    		 		 share.setVisibility(View.VISIBLE);
			    		 	 if (option_download)
			    		 		 download.setVisibility(View.VISIBLE);
		    		    	 if ( (!photo2.equals("@null") ||
			    		 		   !photo3.equals("@null") ||
			    		 		   !photo4.equals("@null") ||
			    		 		   !photo5.equals("@null")) && !hide_tuto)
		    		    			tuto.setVisibility(View.VISIBLE);

	        			}
	        			counter_time += 50;
	                    if (counter_time <= 50)
	                    	handler.postDelayed(this, 50);
	        	    };
	        	}, 0);
		 }
	 }

	 public void doPhotoPrintEpson()
	 {
		 if (FreemieumValidator.isAllowed ("PRINT", act)) {

			 	final Handler handler = new Handler();
		        handler.postDelayed(new Runnable() {

		    		int counter_time=0;

		    		@Override
		    		public void run() {
		    			if (counter_time==0) {
		    				linearlayout1p.setVisibility(View.GONE);
		    		    	linearlayout2p.setVisibility(View.GONE);
		    		    	linearlayout3p.setVisibility(View.GONE);
		    		    	linearlayout4p.setVisibility(View.GONE);
		    		    	linearlayout5p.setVisibility(View.GONE);
		    		    	back.setVisibility(View.GONE);
		    		    	print.setVisibility(View.GONE);
		    		    	message.setVisibility(View.GONE);
		    		    	share.setVisibility(View.GONE);
		    		    	download.setVisibility(View.GONE);
		    		    	tuto.setVisibility(View.GONE);
		    		    	if (option_stamp) {
		    		    		 tampon.setVisibility(View.VISIBLE);
		        	    		 if (tampon1_visibility!=-1)
		        	    			 tampon.setVisibility(tampon1_visibility);
	        	    			 if (tampon_2!=null) {
		        	    			 tampon_2.setVisibility(View.VISIBLE);
		        	    			 if (tampon2_visibility!=-1)
					        	    	 tampon_2.setVisibility(tampon2_visibility);
	        	    			 }
		    		    	}

		    			} else  {

							// pour preparer enregistrer la screenshot et avoir le mPath
				    		tackscreenshot("PRINT");

					        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							preferences.getString("preSubject",act.getResources().getString(R.string.option_preSubject_defaultVal));
							preferences.getString("preBody",act.getResources().getString(R.string.option_preBody_defaultVal));
							preferences.getString("preSignature",act.getResources().getString(R.string.option_preSignature_defaultVal));

				    		final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				    		File photo= new File(mPath);
				    		if(photo.exists()) {

				    			// Any package or activity whose name contains "epson.print"
				    			// qualifies as the target.
				    			shareOrViewUrlViaThisApp("epson.print",mPath);
				    			
				    		}

				    		 linearlayout1p.setVisibility(View.VISIBLE);
		    		    	 linearlayout2p.setVisibility(View.VISIBLE);
		    		    	 linearlayout3p.setVisibility(View.VISIBLE);
			    		 	 linearlayout4p.setVisibility(View.VISIBLE);
			    		 	 linearlayout5p.setVisibility(View.VISIBLE);
			    		 	 back.setVisibility(View.VISIBLE);
			    		 	 if (option_print)
			    		 		 print.setVisibility(View.VISIBLE);
			    		 	 if (option_mail)
			    		 		 message.setVisibility(View.VISIBLE);
			    		 	 if (option_share)
			    		 		 share.setVisibility(View.VISIBLE);
			    		 	 if (option_download)
			    		 		 download.setVisibility(View.VISIBLE);
		    		    	 if ( (!photo2.equals("@null") ||
			    		 		   !photo3.equals("@null") ||
			    		 		   !photo4.equals("@null") ||
			    		 		   !photo5.equals("@null")) && !hide_tuto)
		    		    			tuto.setVisibility(View.VISIBLE);

		    			}
		    			counter_time += 50;
		                if (counter_time <= 50)
		                	handler.postDelayed(this, 50);
		    	    };
		    	}, 0);
		 }
	 }

	 /**
	  * Sends the image to the first activity whose package or class name contains appToLaunch.
	  * urlToShareOrView is a plain file path, not a URI.
	  */
	 private void shareOrViewUrlViaThisApp(String appToLaunch, String urlToShareOrView) {

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setData(Uri.parse(urlToShareOrView));
        sharingIntent.setType("image/jpeg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + urlToShareOrView));

        boolean found = false;

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(sharingIntent, 0);

        if (!resolvedInfoList.isEmpty()) {
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                // Names are lowercased before the substring test, so appToLaunch must itself be
                // lowercase to match. The first matching activity wins.
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(appToLaunch) ||
                    resolveInfo.activityInfo.name.toLowerCase().contains(appToLaunch) ) {
                    sharingIntent.setPackage(resolveInfo.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            // If no activity resolves or none matches, nothing is started and no message is shown.
            if (found) {
                startActivity(sharingIntent);
            }
        }
		
    }

	 public void doPhotoDownload(String test)
	 {

		 if (FreemieumValidator.isAllowed("DOWNLOAD", act)) {

			 	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        	final Editor editor = preferences.edit();
		      	editor.putBoolean("printing_progress",true);
	        	editor.apply();

	        	final Handler handler = new Handler();
	        	handler.postDelayed(new Runnable() {

	        		int counter_time=0;

	        		@Override
	        		public void run() {
	        			if (counter_time==0) {
	        				linearlayout1p.setVisibility(View.GONE);
	    		    		linearlayout2p.setVisibility(View.GONE);
	    		    		linearlayout3p.setVisibility(View.GONE);
	    		    		linearlayout4p.setVisibility(View.GONE);
	    		    		linearlayout5p.setVisibility(View.GONE);
	    		    		back.setVisibility(View.GONE);
	    		    		print.setVisibility(View.GONE);
	    		    		message.setVisibility(View.GONE);
	    		    		share.setVisibility(View.GONE);
	    		    		download.setVisibility(View.GONE);
	    		    		tuto.setVisibility(View.GONE);
	    		    	 	if (option_stamp) {
		    		    		 tampon.setVisibility(View.VISIBLE);
		        	    		 if (tampon1_visibility!=-1)
		        	    			 tampon.setVisibility(tampon1_visibility);
	        	    			 if (tampon_2!=null) {
		        	    			 tampon_2.setVisibility(View.VISIBLE);
		        	    			 if (tampon2_visibility!=-1)
					        	    	 tampon_2.setVisibility(tampon2_visibility);
	        	    			 }
	    		    	 	}

	        			} else  {

			    	 		// test must not be null. Any value other than AUTO_DOWNLOAD_MONTAGE
			    	 		// saves under the DOWNLOAD label.
			    	 		if (test.equals("AUTO_DOWNLOAD_MONTAGE"))
			    	 			tackscreenshot("AUTO_DOWNLOAD_MONTAGE");
			    	 		else
			    	 		 	tackscreenshot("DOWNLOAD");

				    		// The saved or error toast shows the absolute path in both cases, so a
				    		// failed capture still names the expected file.
				    		File photo= new File(mPath);
				    		if(photo.exists()) {
				    			Toast.makeText(getApplicationContext(), act.getResources().getString(R.string.saved)+" : "+photo.getAbsolutePath(), Toast.LENGTH_LONG).show();
				    		} else {
				    			// on affiche une erreur
				    			Toast.makeText(getApplicationContext(), act.getResources().getString(R.string.take_screenshot_error)+" : "+photo.getAbsolutePath(), Toast.LENGTH_LONG).show();
				    		}

				    		linearlayout1p.setVisibility(View.VISIBLE);
		    		    	linearlayout2p.setVisibility(View.VISIBLE);
		    		    	linearlayout3p.setVisibility(View.VISIBLE);
			    		 	linearlayout4p.setVisibility(View.VISIBLE);
			    		 	linearlayout5p.setVisibility(View.VISIBLE);
			    		 	back.setVisibility(View.VISIBLE);
			    		 	if (option_print)
			    		 		print.setVisibility(View.VISIBLE);
			    		 	if (option_mail)
			    		 		message.setVisibility(View.VISIBLE);
			    		 	if (option_share)
			    		 		share.setVisibility(View.VISIBLE);
			    		 	if (option_download)
			    		 		download.setVisibility(View.VISIBLE);
		    		    	if ( (!photo2.equals("@null") ||
			    		 		   !photo3.equals("@null") ||
			    		 		   !photo4.equals("@null") ||
			    		 		   !photo5.equals("@null")) && !hide_tuto)
		    		    			tuto.setVisibility(View.VISIBLE);


		    		    	// Only the download path clears printing_progress, and it does so
		    		    	// after the controls are restored.
		    		    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		    		    	final Editor editor = preferences.edit();
		        	      	editor.putBoolean("printing_progress",false);
		        	    	editor.apply();
	        			}
	        			counter_time += 50;
	                    if (counter_time <= 50)
		    				handler.postDelayed(this, 50);
	        	    };
	        	}, 0);
		 }
	 }

}
