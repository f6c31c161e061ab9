/*
 * Caps how many times a free build may download, email, print, send to phone or share, keeping one
 * running count per action in the default shared preferences. isAllowed checks whether the
 * installed package name ends with the free suffix resource. Only then does it map the action to a
 * counter key and limit and call isAllowedAction, which increments the stored count, shows a
 * warning dialog at set steps and an error dialog once the limit is passed. Both dialogs offer a
 * button that opens the market page of the full build, so the Context passed in is used for
 * preferences, dialogs and starting that activity.
 */
package helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import net.sourceforge.beltero.R;

public class FreemieumValidator {
	
	private static final String TAG = "FreemieumValidator";
	/**
	 * The limits are public and not final, so other code may change them at run time; the dialogs
	 * read these same fields when building their messages.
	 */
	public static   int MAX_EMAIL=30 ;
	public static   int MAX_PHONE=30 ;
	public static   int MAX_DOWNLOAD=60 ;
	public static   int MAX_SHARE=30 ;
	public static   int MAX_PRINT=30 ;
	
	
	/**
	 * Returns true at once for any package name that does not end with the free suffix. Otherwise
	 * an action not matched below also returns true without being counted, while DOWNLOAD and
	 * AUTO_DOWNLOAD_MONTAGE share the single DOWNLOAD counter.
	 */
	public static boolean  isAllowed(String action,Context context) {
		
		// Fallback used when the package manager cannot find the app's own package; the exception
		// is printed and checking goes on with this name.
		String pagckageName = "net.sourceforge.beltero";
		
		try {
			pagckageName= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			Log.i(TAG, "pagckageName==========>"+pagckageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		

		if(pagckageName.endsWith(context.getResources().getString(R.string.free_package_exttensioon)))
		 {
   
		//gestion du nombre de download
		  boolean res=true;
		 if (action.equals("DOWNLOAD")||action.equals("AUTO_DOWNLOAD_MONTAGE"))
		 {
			 res=FreemieumValidator.isAllowedAction(context, "DOWNLOAD", MAX_DOWNLOAD);
		 }
		 
		//gestion du nombre de mail envoyé
		  if (action.equals("EMAIL"))
		 {
			 res=FreemieumValidator.isAllowedAction(context, "EMAIL_SENT", MAX_EMAIL);
		 }
		 
		  
		//gestion du nombre de impressions envoyé
			 if (action.equals("PRINT"))
			 {	  
				 res=FreemieumValidator.isAllowedAction(context, "PRINT_SENT", MAX_PRINT);
			 }
				//gestion du nombre de phone envoyé
			 if (action.equals("PHONE"))
			 { 
				 res=FreemieumValidator.isAllowedAction(context, "PHONE_SENT", MAX_SHARE);
				  		 }
			
			//gestion du nombre de share envoyé
			 if (action.equals("SHARE"))
			 {
				 res=FreemieumValidator.isAllowedAction(context, "SHARE_SENT", MAX_PHONE);
			 }
			
		return res;
		 }
		else
			return true;
	 }
		
		//verifie si l'action est autorisé ,return false si l'action est bloqué et true dans le cas contraire
		private static  boolean  isAllowedAction(Context context,String action,int max) {
			// The value stored under "NB_"+action counts the uses already allowed; nbAction is the
			// count this use would reach, so it is 1 on first use since the default is 0.
			SharedPreferences sharedPref =PreferenceManager
					.getDefaultSharedPreferences(context);
			//recuperation du nombre d'actions effectuées
			   int nbAction=(sharedPref.getInt("NB_"+action,0))+1;
			   Log.i(TAG, "max==========>"+max);
			   Log.i(TAG, "NB_"+action+"==========>"+nbAction);
			   // The max/1.5 and max/5 values are only logged; no warning step uses them.
			   Log.i(TAG, "Math.round(max/2)==========>"+Math.round(max/2));
			   Log.i(TAG, "Math.round(max/1.5)==========>"+Math.round(max/1.5));
			   Log.i(TAG, "Math.round(max/3)==========>"+Math.round(max/3));
			   Log.i(TAG, "Math.round(max/4)==========>"+Math.round(max/4));
			   Log.i(TAG, "Math.round(max/5)==========>"+Math.round(max/5));

			   // A blocked use is not stored, so the count stays at max and every later call is
			   // blocked too: with max 30 and 30 stored, nbAction is 31 and false is returned each
			   // time.
			   if (nbAction>max )
			   {
				   notifyMaxReached( action,  context);
				return false;
			   }
				else
				{
					// max/2, max/3 and max/4 are integer divisions, so the steps round down: with
					// max 30 the warnings come at uses 15, 10, 7 and 25 (max-5), and with max 60
					// at 30, 20, 15 and 55. The warning shows before the count is saved, and the
					// use still goes ahead.
					if (nbAction==Math.round(max/2))
					notifySoonReached(action,context,nbAction);
					if (nbAction==Math.round(max/3))
					notifySoonReached(action,context,nbAction);
					if (nbAction==Math.round(max/4))
					notifySoonReached(action,context,nbAction);
					if (nbAction==max-5)
					notifySoonReached(action,context,nbAction);
					// The count is saved only on the allowed path, after any warning has been
					// shown.
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putInt("NB_"+action, nbAction);
					editor.apply();
					editor.commit();
					return true;
				}
		   }
		
		//previent l'utilisateur que la limite de l'action sera bientot atteinte
		private static   void   notifySoonReached(String action,final Context context,final int nbAction) {
			// The title is the alert text for the counter key, then the limit, then the state text
			// and the current count, joined with no separators. For example, EMAIL_SENT with limit
			// 30 at count 15 gives the mail alert text, "30", the state text and "15". A key that
			// no branch matches leaves only an empty title.
			String state=context.getResources().getString(R.string.freemieum_download_reached_state)+nbAction;
			String message="";

			if (action.equals("EMAIL_SENT"))
			{
				message=context.getResources().getString(R.string.freemieum_mail_max_alert)+MAX_EMAIL+state;
			}
			if (action.equals("PRINT_SENT"))
			{	 
				message=context.getResources().getString(R.string.freemieum_print_max_alert)+MAX_PRINT+state;
			}
			if (action.equals("PHONE_SENT"))
			{ 
				
				message=context.getResources().getString(R.string.freemieum_text_max_alert)+MAX_PHONE+state;			}
			if (action.equals("SHARE_SENT"))
			{
				message=context.getResources().getString(R.string.freemieum_share_max_alert)+MAX_SHARE+state;
			}
			if (action.equals("DOWNLOAD"))
			{
				message=context.getResources().getString(R.string.freemieum_download_max_alert)+MAX_DOWNLOAD+state;
			}
			
		   // In the warning dialog, confirm only dismisses it. The cancel button, labelled with
		   // the freemieum_Download_full text, opens the market details page whose id is
		   // net.sourceforge. followed by the full_package_exttensioon resource.
		   new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(message).setCancelText(context.getResources().getString(R.string.freemieum_Download_full)).setConfirmText(context.getResources().getString(R.string.ok2)).
		   setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

		 @Override

		 public void onClick(SweetAlertDialog sDialog) {

		  sDialog.dismiss();

		 }
		 
		 }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

	  	 @Override

	  	 public void onClick(SweetAlertDialog sDialog) {
	  		 String appName=context.getResources().getString (R.string.full_package_exttensioon);
	  		context.startActivity(new Intent(Intent.ACTION_VIEW,
	  	                Uri.parse("market://details?id=net.sourceforge."+appName
	  	                		)));
		 	 } }).show();
   	   }
	
  	/**
  	 * Builds the same two-button dialog as notifySoonReached, but of error type and titled with
  	 * the reached-limit text, two spaces and the limit. The caller has already refused the action
  	 * when this shows.
  	 */
  	private static void   notifyMaxReached(String action,final Context context) {
		String message="";

		if (action.equals("EMAIL_SENT"))
		{
			message=context.getResources().getString(R.string.freemieum_mail_max_reached)+"  "+MAX_EMAIL;

		}
		if (action.equals("PRINT_SENT"))
		{	 
			message=context.getResources().getString(R.string.freemieum_print_max_reached)+"  "+MAX_PRINT;
		}
		if (action.equals("PHONE_SENT"))
		{ 
			message=context.getResources().getString(R.string.freemieum_text_max_reached)+"  "+MAX_PHONE;
		}
		if (action.equals("SHARE_SENT"))
		{
			message=context.getResources().getString(R.string.freemieum_share_max_reached)+"  "+MAX_SHARE;
		}
		if (action.equals("DOWNLOAD"))
		{
			message=context.getResources().getString(R.string.freemieum_download_max_reached)+"  "+MAX_DOWNLOAD;
		}
	   // The buttons behave as in the warning: confirm dismisses, and cancel opens the full
	   // build's market page.
	   new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(message).setCancelText(context.getResources().getString(R.string.freemieum_Download_full)).setConfirmText(context.getResources().getString(R.string.ok2)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

				 @Override

				 public void onClick(SweetAlertDialog sDialog) {

				  sDialog.dismiss();

				 }
				 
				 }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

		 @Override

		 public void onClick(SweetAlertDialog sDialog) {
			 String appName=context.getResources().getString (R.string.full_package_exttensioon);
			context.startActivity(new Intent(Intent.ACTION_VIEW,
		                Uri.parse("market://details?id=net.sourceforge."+appName
		                		)));
	 	 } }).show();

   	   }

}
