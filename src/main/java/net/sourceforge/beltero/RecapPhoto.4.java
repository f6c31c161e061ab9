package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import helpers.BitmapTools;
import java.util.List;

/**
 * Shows up to five photos as thumbnails with one large preview. When the activity comes back after
 * printing, it reports the state of the tracked print job.
 */
public class RecapPhoto extends Activity {

    ImageView imageViewBig;
    String path1;
    String path2;
    String path3;
    String path4;
    String path5;
    LinearLayout linearlayout1p;
    LinearLayout linearlayout2p;
    LinearLayout linearlayout3p;
    LinearLayout linearlayout4p;
    LinearLayout linearlayout5p;

    boolean print_auto_begin=false;
    /**
     * Index into PrintManager.getPrintJobs(), or -1 when no job is tracked.
     */
    int indexJobEnCours=-1;

    /**
     * onRestart reads preferences through this field, so it must be set before the activity is
     * restarted.
     */
    Activity act;

    @Override
    protected void onRestart() {
        // printing_progress is reset to false on every restart, before any job state is read,
        // whether or not a job is being followed.
        super.onRestart();
        final int sdk = Build.VERSION.SDK_INT;
        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
        SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
        mPreferencesEditor.putBoolean("printing_progress", false);
        mPreferencesEditor.apply();

        // Starting Main here does not end this method. The job check below still runs and may show
        // a dialog on this activity.
        if(print_auto_begin) {
            Log.d("recapPhoto", " restart by print_auto_begin");
            final Context context = getApplicationContext();
            final Intent intent = new Intent(context, Main.class);
            startActivity(intent);
        }

        // This is read once, before the switch. It decides whether a successful send goes straight
        // to Main or first shows a confirmation dialog.
        final Boolean preference_back_to_main_after_print_ok = mSharedPreferences.getBoolean("preference_back_to_main_after_print_ok", false);

        // Job state is only read on API 19 and up, where PrintManager exists. It is only read once
        // a job index has been recorded; -1 means no job is being followed.
        if (sdk >= 19 && indexJobEnCours!=-1) {
            try {
                PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
                // indexJobEnCours is a position in this list. If the list is shorter, get throws,
                // the catch below logs it, and no result dialog appears.
                List<PrintJob> printJob = printManager.getPrintJobs();
                Log.d("recapPhoto","Job restant=" + indexJobEnCours);
                Log.d("recapPhoto","Job restant=" + printJob.get(indexJobEnCours).getInfo().toString());
                // CANCELED gets a warning, and QUEUED, STARTED and COMPLETED all count as sent.
                // BLOCKED and FAILED count as failed. Any other state, such as one not reached
                // yet, gets the no-status dialog.
                switch (printJob.get(indexJobEnCours).getInfo().getState()) {
                    case PrintJobInfo.STATE_CANCELED:
                        // The cancel button carries the retry label and calls doPhotoPrint. The
                        // confirm button leaves the print result as it is.
                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_canceled))
                                .setCancelText(this.getApplicationContext().getResources().getString(R.string.print_result_retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // stop auto back to main
                                        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                        mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                        mPreferencesEditor.apply();
                                        final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                        if (preference_action_bouton_ok_pop) {
                                            final Intent intent = new Intent(getApplicationContext(), Main.class);
                                            startActivity(intent);
                                        } else {
                                            // Only this branch closes the dialog. The branch that
                                            // opens Main leaves it to the activity change.
                                            sDialog.dismiss();
                                        }
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    // This listener does not dismiss the dialog before retrying.
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        doPhotoPrint();
                                    }
                                }).show();
                        break;
                    case PrintJobInfo.STATE_QUEUED:
                        // QUEUED already counts as success, so a job still waiting in the spooler
                        // is reported as sent.
                        if (preference_back_to_main_after_print_ok) {
                            final Context context = getApplicationContext();
                            final Intent intent = new Intent(context, Main.class);
                            startActivity(intent);
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_sent))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // stop auto back to main
                                            final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                            mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                            mPreferencesEditor.apply();
                                            final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                            if (preference_action_bouton_ok_pop) {
                                                final Intent intent = new Intent(getApplicationContext(), Main.class);
                                                startActivity(intent);
                                            } else {
                                                sDialog.dismiss();
                                            }
                                        }
                                    }).show();
                        }
                        break;
                    case PrintJobInfo.STATE_STARTED:
                        if (preference_back_to_main_after_print_ok) {
                            final Context context = getApplicationContext();
                            final Intent intent = new Intent(context, Main.class);
                            startActivity(intent);
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_sent))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // stop auto back to main
                                            final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                            mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                            mPreferencesEditor.apply();
                                            final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                            if (preference_action_bouton_ok_pop) {
                                                final Intent intent = new Intent(getApplicationContext(), Main.class);
                                                startActivity(intent);
                                            } else {
                                                sDialog.dismiss();
                                            }
                                        }
                                    }).show();
                        }
                        break;
                    case PrintJobInfo.STATE_COMPLETED:
                        if (preference_back_to_main_after_print_ok) {
                            final Context context = getApplicationContext();
                            final Intent intent = new Intent(context, Main.class);
                            startActivity(intent);
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_sent))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // stop auto back to main
                                            final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                            mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                            mPreferencesEditor.apply();
                                            final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                            if (preference_action_bouton_ok_pop) {
                                                final Intent intent = new Intent(getApplicationContext(), Main.class);
                                                startActivity(intent);
                                            } else {
                                                sDialog.dismiss();
                                            }
                                        }
                                    }).show();
                        }
                        break;
                    case PrintJobInfo.STATE_BLOCKED:
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_failed))
                                .setCancelText(this.getApplicationContext().getResources().getString(R.string.print_result_retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // stop auto back to main
                                        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                        mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                        mPreferencesEditor.apply();
                                        final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                        if (preference_action_bouton_ok_pop) {
                                            final Intent intent = new Intent(getApplicationContext(), Main.class);
                                            startActivity(intent);
                                        } else {
                                            sDialog.dismiss();
                                        }
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        doPhotoPrint();
                                    }
                                }).show();
                        break;
                    case PrintJobInfo.STATE_FAILED:
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_failed))
                                .setCancelText(this.getApplicationContext().getResources().getString(R.string.print_result_retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // stop auto back to main
                                        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                        mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                        mPreferencesEditor.apply();
                                        final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                        if (preference_action_bouton_ok_pop) {
                                            final Intent intent = new Intent(getApplicationContext(), Main.class);
                                            startActivity(intent);
                                        } else {
                                            sDialog.dismiss();
                                        }
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        doPhotoPrint();
                                    }
                                }).show();
                        break;
                    default:
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(this.getApplicationContext().getResources().getString(R.string.print_result_no_status))
                                .setCancelText(this.getApplicationContext().getResources().getString(R.string.print_result_retry))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // stop auto back to main
                                        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
                                        mPreferencesEditor.putBoolean("stop_auto_back_to_main", true);
                                        mPreferencesEditor.apply();
                                        final Boolean preference_action_bouton_ok_pop = mSharedPreferences.getBoolean("preference_action_bouton_ok_pop", true);
                                        if (preference_action_bouton_ok_pop) {
                                            final Intent intent = new Intent(getApplicationContext(), Main.class);
                                            startActivity(intent);
                                        } else {
                                            sDialog.dismiss();
                                        }
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        doPhotoPrint();
                                    }
                                }).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new blurred bitmap of the same width, height and config, and input is left
     * unchanged. The intrinsic blur only accepts a radius greater than 0 and at most 25, so rayon
     * 10 blurs over 10 pixels, while 0 or 30 makes setRadius throw.
     */
    Bitmap BlurImage(Bitmap input, int rayon) {
        RenderScript rsScript = RenderScript.create(this);

        Allocation alloc = Allocation.createFromBitmap(rsScript, input);
        // The blur element is taken from the input allocation, so the input bitmap config must be
        // one the intrinsic blur supports.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rsScript, alloc.getElement());

        blur.setRadius(rayon);
        blur.setInput(alloc);

        // The output allocation must have the same size as the input, so the result bitmap copies
        // the input dimensions and config.
        Bitmap result = Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());
        Allocation outAlloc = Allocation.createFromBitmap(rsScript, result);

        blur.forEach(outAlloc);
        // forEach writes into the allocation, not the bitmap. Without copyTo the returned bitmap
        // could stay blank.
        outAlloc.copyTo(result);

        // The context is destroyed only after copyTo, because the allocations belong to it.
        rsScript.destroy();
        return result;
    }

    /**
     * Opens Main on top of this activity without finishing it.
     */
    public void clickedPreviousPage(View v) {
        final Context context = getApplicationContext();
        final Intent intent = new Intent(context, Main.class);
        startActivity(intent);
    }

    /**
     * Each clickedOnSamll handler shows its own path in the large view and paints its own frame
     * red and the other four white. This keeps exactly one thumbnail marked. A new thumbnail needs
     * a line in all five handlers.
     */
    public void clickedOnSamll1(View v) {
        BitmapTools.loadPathInImageView(this, path1, imageViewBig);
        linearlayout1p.setBackgroundColor(Color.RED);
        linearlayout2p.setBackgroundColor(Color.WHITE);
        linearlayout3p.setBackgroundColor(Color.WHITE);
        linearlayout4p.setBackgroundColor(Color.WHITE);
        linearlayout5p.setBackgroundColor(Color.WHITE);
    }

    public void clickedOnSamll2(View v) {
        BitmapTools.loadPathInImageView(this, path2, imageViewBig);
        linearlayout2p.setBackgroundColor(Color.RED);
        linearlayout1p.setBackgroundColor(Color.WHITE);
        linearlayout3p.setBackgroundColor(Color.WHITE);
        linearlayout4p.setBackgroundColor(Color.WHITE);
        linearlayout5p.setBackgroundColor(Color.WHITE);
    }

    public void clickedOnSamll3(View v) {
        BitmapTools.loadPathInImageView(this, path3, imageViewBig);
        linearlayout3p.setBackgroundColor(Color.RED);
        linearlayout1p.setBackgroundColor(Color.WHITE);
        linearlayout2p.setBackgroundColor(Color.WHITE);
        linearlayout4p.setBackgroundColor(Color.WHITE);
        linearlayout5p.setBackgroundColor(Color.WHITE);
    }

    public void clickedOnSamll4(View v) {
        BitmapTools.loadPathInImageView(this, path4, imageViewBig);
        linearlayout4p.setBackgroundColor(Color.RED);
        linearlayout1p.setBackgroundColor(Color.WHITE);
        linearlayout2p.setBackgroundColor(Color.WHITE);
        linearlayout3p.setBackgroundColor(Color.WHITE);
        linearlayout5p.setBackgroundColor(Color.WHITE);
    }

    public void clickedOnSamll5(View v) {
        BitmapTools.loadPathInImageView(this, path5, imageViewBig);
        linearlayout5p.setBackgroundColor(Color.RED);
        linearlayout1p.setBackgroundColor(Color.WHITE);
        linearlayout2p.setBackgroundColor(Color.WHITE);
        linearlayout3p.setBackgroundColor(Color.WHITE);
        linearlayout4p.setBackgroundColor(Color.WHITE);
    }

    /**
     * The view argument is not used, and the work is handed to doPhotoAskAndSendEmail.
     */
    public void takeScreenshotAndSendMail(View v) {
        doPhotoAskAndSendEmail();
    }
}
