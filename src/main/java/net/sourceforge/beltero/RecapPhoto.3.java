package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.util.Log;
import android.view.KeyEvent;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Activity that maps hardware keys to photo actions and, when resumed after a pause only, reports
 * the state of the print job at position indexJobEnCours.
 */
public class RecapPhoto extends Activity {
    Activity act;
    boolean print_auto_begin = false;
    /**
     * Position in PrintManager.getPrintJobs() of the job to report on; -1 means there is no job to
     * check, and onResume then shows no status.
     */
    int indexJobEnCours = -1;

    /**
     * Clears the flag set in onPause, so a resume that follows a full stop skips the print-status
     * block in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // annule l'instruction onPause_only
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
        editor.putBoolean("onPause_only", false);
        editor.apply();
    }

    /**
     * The print status is checked only when onPause_only is still true, meaning the activity was
     * paused but not stopped since. On a first resume the key is absent and defaults to false, so
     * nothing happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Boolean onPause_only;
        final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(act);
        // Read once here and used by the success states; the dialogs' OK buttons use a different
        // key, with a different default.
        final Boolean back_to_main = appSharedPrefs.getBoolean("preference_back_to_main_after_print_ok",false);
        onPause_only = appSharedPrefs.getBoolean("onPause_only",false);
        if(onPause_only){
            // retour après une simple mise en pause : l'impression n'est plus en cours
            int version_android = Build.VERSION.SDK_INT;
            // The printing_progress reset happens before the version and index checks, so it is
            // cleared even when no status dialog follows.
            SharedPreferences.Editor editor = appSharedPrefs.edit();
            editor.putBoolean("printing_progress", false);
            editor.apply();
            // Execution carries on after starting Main, so the status dialog below can still be
            // built.
            if(print_auto_begin){
                Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                startActivity(intPrincipal);
            }

            // PrintManager and PrintJobInfo need API 19 (KITKAT). With no recorded job index there
            // is nothing to look up.
            if (version_android<Build.VERSION_CODES.KITKAT||indexJobEnCours==-1) {
                return;
            }

            try {
                // état du travail d'impression lancé
                PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                // An index past the end of the job list throws, which the catch below absorbs, so
                // no dialog is shown.
                PrintJob job = pm.getPrintJobs().get(indexJobEnCours);
                PrintJobInfo info = job.getInfo();
                // CANCELED, CREATED, FAILED, BLOCKED and any other state show an error or warning
                // dialog with a retry button. COMPLETED, QUEUED and STARTED count as sent.
                switch (info.getState()) {
                    case PrintJobInfo.STATE_CANCELED:
                        SweetAlertDialog pty_alert_print_canceled = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.WARNING_TYPE);
                        pty_alert_print_canceled.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_canceled));
                        // The cancel button is relabelled as retry and calls doPhotoPrint. The
                        // confirm button closes the dialog or returns to Main.
                        pty_alert_print_canceled.setCancelText(getApplicationContext().getResources().getString(R.string.print_result_retry));
                        pty_alert_print_canceled.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = appSharedPrefs.edit();
                                // Written before the navigation choice, so it is set whether the
                                // dialog is dismissed or Main is started.
                                editor.putBoolean("stop_auto_back_to_main", true);
                                editor.apply();
                                // This is preference_action_bouton_ok_pop (default true), not
                                // preference_back_to_main_after_print_ok (default false) read in
                                // onResume.
                                Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                if (back_to_main_after_print_ok) {
                                    Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                    startActivity(intPrincipal);
                                }else{
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                doPhotoPrint();
                            }
                        })
                                .show();

                        break;
                    case PrintJobInfo.STATE_COMPLETED:
                        // When back_to_main is set, the success states go straight to Main with no
                        // dialog and no write of stop_auto_back_to_main.
                        if (back_to_main) {
                            Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                            startActivity(intPrincipal);
                        }else {
                            SweetAlertDialog pty_alert_print_completed = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.SUCCESS_TYPE);
                            pty_alert_print_completed.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_sent));
                            pty_alert_print_completed.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = appSharedPrefs.edit();
                                    editor.putBoolean("stop_auto_back_to_main", true);
                                    editor.apply();
                                    Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                    if (back_to_main_after_print_ok) {
                                        Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                        startActivity(intPrincipal);
                                    }else{
                                        sweetAlertDialog.dismiss();
                                    }
                                }
                            })
                                    .show();
                        }
                        break;
                    // A job still in CREATED gets the same no-status title as the default branch,
                    // not a failure title.
                    case PrintJobInfo.STATE_CREATED:
                        SweetAlertDialog pty_alert_print_created = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.ERROR_TYPE);
                        pty_alert_print_created.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_no_status));
                        pty_alert_print_created.setCancelText(getApplicationContext().getResources().getString(R.string.print_result_retry));
                        pty_alert_print_created.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = appSharedPrefs.edit();
                                editor.putBoolean("stop_auto_back_to_main", true);
                                editor.apply();
                                Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                if (back_to_main_after_print_ok) {
                                    Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                    startActivity(intPrincipal);
                                }else{
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                doPhotoPrint();
                            }
                        })
                                .show();
                        break;
                    case PrintJobInfo.STATE_FAILED:
                        SweetAlertDialog pty_alert_print_failed = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.ERROR_TYPE);
                        pty_alert_print_failed.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_failed));
                        pty_alert_print_failed.setCancelText(getApplicationContext().getResources().getString(R.string.print_result_retry));
                        pty_alert_print_failed.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = appSharedPrefs.edit();
                                editor.putBoolean("stop_auto_back_to_main", true);
                                editor.apply();
                                Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                if (back_to_main_after_print_ok) {
                                    Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                    startActivity(intPrincipal);
                                }else{
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                doPhotoPrint();
                            }
                        })
                                .show();
                        break;
                    case PrintJobInfo.STATE_QUEUED:
                        if (back_to_main) {
                            Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                            startActivity(intPrincipal);
                        }else {
                            SweetAlertDialog pty_alert_print_queued = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.SUCCESS_TYPE);
                            pty_alert_print_queued.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_sent));
                            pty_alert_print_queued.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = appSharedPrefs.edit();
                                    editor.putBoolean("stop_auto_back_to_main", true);
                                    editor.apply();
                                    Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                    if (back_to_main_after_print_ok) {
                                        Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                        startActivity(intPrincipal);
                                    }else{
                                        sweetAlertDialog.dismiss();
                                    }
                                }
                            })
                                    .show();
                        }
                        break;
                    case PrintJobInfo.STATE_STARTED:
                        if (back_to_main) {
                            Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                            startActivity(intPrincipal);
                        }else {
                            SweetAlertDialog pty_alert_print_started = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.SUCCESS_TYPE);
                            pty_alert_print_started.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_sent));
                            pty_alert_print_started.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = appSharedPrefs.edit();
                                    editor.putBoolean("stop_auto_back_to_main", true);
                                    editor.apply();
                                    Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                    if (back_to_main_after_print_ok) {
                                        Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                        startActivity(intPrincipal);
                                    }else{
                                        sweetAlertDialog.dismiss();
                                    }
                                }
                            })
                                    .show();
                        }
                        break;
                    // BLOCKED reuses the failed title, so users see it the same as FAILED.
                    case PrintJobInfo.STATE_BLOCKED:
                        SweetAlertDialog pty_alert_print_blocked = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.ERROR_TYPE);
                        pty_alert_print_blocked.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_failed));
                        pty_alert_print_blocked.setCancelText(getApplicationContext().getResources().getString(R.string.print_result_retry));
                        pty_alert_print_blocked.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = appSharedPrefs.edit();
                                editor.putBoolean("stop_auto_back_to_main", true);
                                editor.apply();
                                Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                if (back_to_main_after_print_ok) {
                                    Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                    startActivity(intPrincipal);
                                }else{
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                doPhotoPrint();
                            }
                        })
                                .show();
                        break;
                    // Any state not listed above ends up here, with the no-status title and a
                    // retry button.
                    default:
                        final SweetAlertDialog pty_alert_print_state = new SweetAlertDialog(RecapPhoto.this, SweetAlertDialog.ERROR_TYPE);
                        pty_alert_print_state.setTitleText(getApplicationContext().getResources().getString(R.string.print_result_no_status));
                        pty_alert_print_state.setCancelText(getApplicationContext().getResources().getString(R.string.print_result_retry));
                        pty_alert_print_state.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = appSharedPrefs.edit();
                                editor.putBoolean("stop_auto_back_to_main", true);
                                editor.apply();
                                Boolean back_to_main_after_print_ok = appSharedPrefs.getBoolean("preference_action_bouton_ok_pop",true);
                                if (back_to_main_after_print_ok) {
                                    Intent intPrincipal = new Intent(getApplicationContext(), Main.class);
                                    startActivity(intPrincipal);
                                }else{
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                doPhotoPrint();
                            }
                        })
                                .show();
                        break;
                }
            } catch (Exception e) {
                // Any failure while reading the job is only logged, and the user sees no dialog.
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the pause so the next onResume checks the print job, unless onStop clears the mark
     * first.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("recapPhoto","Job restant= pause");
        // indique que l'activité a seulement été mise en pause (onPause_only)
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
        editor.putBoolean("onPause_only", true);
        editor.apply();
    }

    /**
     * Each handled key reads its action from preferences on every press, so changes to the
     * settings apply without restarting the activity. Values are volume_download, volume_back,
     * volume_share, volume_email and volume_nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Context context = getApplicationContext();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // action bouton Volume +
                SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                String VolUp = appSharedPrefs.getString("preference_volume_photomontage_up","volume_download");
                if (VolUp.equals("volume_download")) {
                    doPhotoDownload("");
                } else if (VolUp.equals("volume_back")){
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                } else if (VolUp.equals("volume_share")){
                    Boolean remember_share = appSharedPrefs.getBoolean("remember_app_sharing",false);
                    doPhotoShare(remember_share);
                } else if (VolUp.equals("volume_email")){
                    doPhotoAskAndSendEmail();
                } else if (!VolUp.equals("volume_nothing")) {
                    doPhotoDownload("");
                }
                // Returning true consumes the key even for volume_nothing, so the system volume
                // never changes on this screen.
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // action bouton Volume -
                appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                String VolDown = appSharedPrefs.getString("preference_volume_photomontage_down","volume_share");
                if (VolDown.equals("volume_download")) {
                    doPhotoDownload("");
                } else if (VolDown.equals("volume_back")){
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                } else if (VolDown.equals("volume_share")){
                    Boolean remember_share = appSharedPrefs.getBoolean("remember_app_sharing",false);
                    doPhotoShare(remember_share);
                } else if (VolDown.equals("volume_email")){
                    doPhotoAskAndSendEmail();
                } else if (!VolDown.equals("volume_nothing")) {
                    Boolean remember_share = appSharedPrefs.getBoolean("remember_app_sharing",false);
                    doPhotoShare(remember_share);
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
                appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                // ENTER and CAMERA read the same preference key, so one setting drives both keys.
                String VolEnter = appSharedPrefs.getString("photomontage_shutter_camera_button", "volume_back");
                if (VolEnter.equals("volume_download")) {
                    doPhotoDownload("");
                } else if (VolEnter.equals("volume_back")){
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                } else if (VolEnter.equals("volume_share")){
                    Boolean remember_share = appSharedPrefs.getBoolean("remember_app_sharing",false);
                    doPhotoShare(remember_share);
                } else if (VolEnter.equals("volume_email")){
                    doPhotoAskAndSendEmail();
                } else if (!VolEnter.equals("volume_nothing")) {
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                }
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                // action bouton camera
                appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                String VolCamera = appSharedPrefs.getString("photomontage_shutter_camera_button", "volume_back");
                if (VolCamera.equals("volume_download")) {
                    doPhotoDownload("");
                } else if (VolCamera.equals("volume_back")){
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                } else if (VolCamera.equals("volume_share")){
                    Boolean remember_share = appSharedPrefs.getBoolean("remember_app_sharing",false);
                    doPhotoShare(remember_share);
                } else if (VolCamera.equals("volume_email")){
                    doPhotoAskAndSendEmail();
                } else if (!VolCamera.equals("volume_nothing")) {
                    Intent intNomMenu = new Intent(getApplicationContext(), Main.class);
                    startActivity(intNomMenu);
                }
                return true;
            default:
                // Keys not handled here keep their normal behaviour.
                return super.onKeyDown(keyCode, event);
        }
    }

}
