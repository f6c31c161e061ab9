package net.sourceforge.beltero;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import helpers.FreemieumValidator;

/**
 * Screen that shows the finished photo with its action buttons. The email flow below hides these
 * controls and later puts back only the ones the option_* flags enable.
 */
public class RecapPhoto extends Activity {
    /**
     * A value of -1 means no override: the stamp keeps the VISIBLE state set just before the
     * check. Any other value is applied as a View visibility constant.
     */
    int tampon1_visibility, tampon2_visibility;
    ImageButton message, print, back, download, share;
    LinearLayout linearlayout1p, linearlayout2p, linearlayout3p, linearlayout4p, linearlayout5p;

    Activity act;
    private String to,name;
    TextView tuto = null;
    private String mPath;
    String photo2 = "@null", photo3 = "@null", photo4 = "@null", photo5 = "@null";
    ImageView tampon, tampon_2;
    boolean hide_tuto=false;
    private boolean option_mail;
    private boolean option_share;
    private boolean option_download;
    private boolean option_print;
    private boolean option_stamp;
    boolean hide_tuto_buttons=false;
    LinearLayout layout_petits_boutonsimage = null;

    /**
     * Sends the photo by email, gated by FreemieumValidator for "EMAIL". It first hides every
     * control so that only the photo and its stamps stay on screen. The recipient then comes from
     * one of three places, checked in this order: the stored ask_mails_info address, a single
     * fixed recipient, or an address typed into a dialog.
     */
    public  void doPhotoAskAndSendEmail(){
        if (FreemieumValidator.isAllowed("EMAIL", act)) {
            // The name is whole seconds since the epoch, for example 1700000123456 ms / 1000 =
            // 1700000123. Two calls within the same second get the same name.
            Long tsLong = System.currentTimeMillis() / 1000;
            name = tsLong.toString();
            // GONE collapses the controls so the delayed capture below sees only the picture area.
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
            if(layout_petits_boutonsimage!=null) {
                layout_petits_boutonsimage.setVisibility(View.GONE);
            }

            // Stamps are shown only when option_stamp is set. tampon_2 may not exist in the
            // layout, so it is null-checked, while tampon is not.
            if(option_stamp){
                tampon.setVisibility(View.VISIBLE);
                if(tampon1_visibility!=-1){
                    tampon.setVisibility(tampon1_visibility);
                }
                if(tampon_2!=null) {
                    tampon_2.setVisibility(View.VISIBLE);
                    if(tampon2_visibility!=-1){
                        tampon_2.setVisibility(tampon2_visibility);
                    }
                }
            }

            // The one second delay gives the view time to redraw with the controls hidden before
            // the capture. The runnable reads ask_mails_info again when it fires. It fires after
            // this method returns, so any dialog built below is already showing by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With ask_mails_info enabled no capture is taken here, and that branch hands
                    // straight over to doPhotoSendMailSameRecipient.
                    if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ask_mails_info", false)) {
                        tackscreenshot("EMAIL");
                    }
                }
            }, 1000);

            // One EditText serves as the custom view of whichever input dialog is built. The
            // confirm listeners read its text again when they run, so it must stay the same
            // instance.
            final EditText txtUrl = new EditText(this);

            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Boolean one_destinataire = shared.getBoolean("switch_one_destinataire", false);
            String mails = shared.getString("custom_one_destinataire", "@null");
            boolean text_on_dialog = shared.getBoolean("activate_text_on_dialog_email_request",false);
            String text_dialog = shared.getString("key_text_in_dialog_email_request", "");
            // ask_mails_info wins over the fixed recipient. The fixed recipient is used only if
            // its switch is on and an address other than "@null" is stored.
            if ((one_destinataire == true && (!mails.equals("@null"))) || shared.getBoolean("ask_mails_info", false)) {
                if (shared.getBoolean("ask_mails_info", false)) {
                    // A missing key yields "@null". That string is not empty, so it takes the send
                    // path rather than the error toast.
                    to = shared.getString("email_info_input", "@null");
                    if (!to.isEmpty()) {
                        // INVISIBLE keeps the space the controls take up, and this branch sends
                        // without making them visible again.
                        linearlayout1p.setVisibility(View.INVISIBLE);
                        linearlayout2p.setVisibility(View.INVISIBLE);
                        linearlayout3p.setVisibility(View.INVISIBLE);
                        linearlayout4p.setVisibility(View.INVISIBLE);
                        linearlayout5p.setVisibility(View.INVISIBLE);
                        if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                !photo4.equals("@null") || !photo5.equals("@null")) {
                            if(!hide_tuto) {
                                tuto.setVisibility(View.INVISIBLE);
                            }
                            if(!hide_tuto_buttons) {
                                if(layout_petits_boutonsimage!=null) {
                                    layout_petits_boutonsimage.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        back.setVisibility(View.INVISIBLE);
                        if (option_print) {
                            print.setVisibility(View.INVISIBLE);
                        }
                        if (option_mail) {
                            message.setVisibility(View.INVISIBLE);
                        }
                        if (option_share) {
                            share.setVisibility(View.INVISIBLE);
                        }
                        if (option_download) {
                            download.setVisibility(View.INVISIBLE);
                        }

                        doPhotoSendMailSameRecipient();
                    } else {
                        // An empty stored address sends nothing. The user sees the failure toast
                        // and the controls come back.
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();
                        linearlayout1p.setVisibility(View.VISIBLE);
                        linearlayout2p.setVisibility(View.VISIBLE);
                        linearlayout3p.setVisibility(View.VISIBLE);
                        linearlayout4p.setVisibility(View.VISIBLE);
                        linearlayout5p.setVisibility(View.VISIBLE);
                        if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                !photo4.equals("@null") || !photo5.equals("@null")) {
                            if(!hide_tuto) {
                                tuto.setVisibility(View.VISIBLE);
                            }
                            if(!hide_tuto_buttons) {
                                layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                            }
                        }
                        back.setVisibility(View.VISIBLE);
                        if (option_print) {
                            print.setVisibility(View.VISIBLE);
                        }
                        if (option_mail) {
                            message.setVisibility(View.VISIBLE);
                        }
                        if (option_share) {
                            share.setVisibility(View.VISIBLE);
                        }
                        if (option_download) {
                            download.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    to = mails.replaceAll(" ", "");
                    if (isValidEmailAddress(to)) {
                        String copymail = shared.getString("copy_mail", "@null");
                        copymail = copymail.replaceAll(" ", "");
                        if (isValidEmailAddress(copymail)) {
                            to = to.concat("," + copymail);
                        }

                        // Unlike the ask_mails_info branch, this one restores the controls before
                        // it sends.
                        linearlayout1p.setVisibility(View.VISIBLE);
                        linearlayout2p.setVisibility(View.VISIBLE);
                        linearlayout3p.setVisibility(View.VISIBLE);
                        linearlayout4p.setVisibility(View.VISIBLE);
                        linearlayout5p.setVisibility(View.VISIBLE);

                        if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                !photo4.equals("@null") || !photo5.equals("@null")) {
                            if(!hide_tuto) {
                                tuto.setVisibility(View.VISIBLE);
                            }
                            if(!hide_tuto_buttons) {
                                layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                            }
                        }
                        back.setVisibility(View.VISIBLE);
                        if (option_print) {
                            print.setVisibility(View.VISIBLE);
                        }
                        if (option_mail) {
                            message.setVisibility(View.VISIBLE);
                        }
                        if (option_share) {
                            share.setVisibility(View.VISIBLE);
                        }
                        if (option_download) {
                            download.setVisibility(View.VISIBLE);
                        }
                        doPhotoSendMailSameRecipient();
                    } else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();
                    }
                }
            } else {

                // Both dialog variants run the same flow. The only difference is that this title
                // omits the extra text_dialog shown in the other variant.
                if(!text_on_dialog) {
                    SweetAlertDialog dlg = new SweetAlertDialog(act, SweetAlertDialog.NORMAL_TYPE);
                    // Taps outside are ignored, so the dialog closes only through its buttons, and
                    // those are the only places that make the controls visible again.
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.setTitleText(getApplicationContext().getResources().getString(R.string.email_dialog_title));
                    dlg.setConfirmText("OK");
                    dlg.setCustomView(txtUrl);
                    dlg.setCancelText(getApplicationContext().getResources().getString(R.string.popup_cancel));
                    dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            txtUrl.getText().toString();
                            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(act);
                            // The controls come back as soon as the user confirms, whether or not
                            // the typed address turns out to be valid.
                            linearlayout1p.setVisibility(View.VISIBLE);
                            linearlayout2p.setVisibility(View.VISIBLE);
                            linearlayout3p.setVisibility(View.VISIBLE);
                            linearlayout4p.setVisibility(View.VISIBLE);
                            linearlayout5p.setVisibility(View.VISIBLE);

                            if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                    !photo4.equals("@null") || !photo5.equals("@null")) {
                                if(!hide_tuto) {
                                    tuto.setVisibility(View.VISIBLE);
                                }
                                if(!hide_tuto_buttons) {
                                    if(layout_petits_boutonsimage!=null) {
                                        layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            back.setVisibility(View.VISIBLE);
                            if (option_print) {
                                print.setVisibility(View.VISIBLE);
                            }
                            if (option_mail) {
                                message.setVisibility(View.VISIBLE);
                            }
                            if (option_share) {
                                share.setVisibility(View.VISIBLE);
                            }
                            if (option_download) {
                                download.setVisibility(View.VISIBLE);
                            }

                            // Spaces are stripped from the typed address before it is checked. The
                            // copy address is added only later, once the address has been
                            // accepted.
                            to = txtUrl.getText().toString().replaceAll(" ", "");

                            String preMail = shared.getString("preMail", "@null");
                            String prePassword = shared.getString("prePassword", "@null");
                            Boolean sender_email = shared.getBoolean("photoboothmini_sender_email", false);
                            // With no preMail/prePassword stored and no prior consent, the user is
                            // asked whether to send through the photoboothmini sender, and nothing
                            // is sent until they confirm. Confirming stores the consent flag, so
                            // the question is asked only once.
                            if ((preMail.equals("@null") || prePassword.equals("@null")) && !sender_email) {
                                SweetAlertDialog info = new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE).setTitleText(getApplicationContext().getResources().getString(R.string.photoboothmini_sender_email_ask))
                                        .setConfirmText(getApplicationContext().getResources().getString(R.string.photoboothmini_sender_email_ok))
                                        .setCancelText(getApplicationContext().getResources().getString(R.string.warning_ko))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                SharedPreferences.Editor editor = shared.edit();
                                                editor.putBoolean("photoboothmini_sender_email", true);
                                                editor.apply();
                                                // This runs after the outer listener has returned.
                                                // It relies on the field "to" still holding the bare
                                                // typed address.
                                                if (isValidEmailAddress(to)) {
                                                    // Only the typed address is logged, before any copy
                                                    // address is appended.
                                                    LogFileMailInfolList(to +"\n");

                                                    // "to" is rebuilt with the copy address before the
                                                    // task starts, so the field already holds the full
                                                    // recipient list when the task begins.
                                                    if (isOnline()) {
                                                        String mail = txtUrl.getText().toString().replaceAll(" ", "");
                                                        String copymail = shared.getString("copy_mail", "@null");
                                                        copymail = copymail.replaceAll(" ", "");
                                                        if (isValidEmailAddress(copymail)) {
                                                            to = mail.concat("," + copymail);
                                                        } else {
                                                            to = mail;
                                                        }
                                                        new SendEmailAsyncTask().execute();
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_later), Toast.LENGTH_LONG).show();
                                                        String mail = txtUrl.getText().toString().replaceAll(" ", "");
                                                        String copymail = shared.getString("copy_mail", "@null");
                                                        copymail = copymail.replaceAll(" ", "");
                                                        if (isValidEmailAddress(copymail)) {
                                                            to = mail.concat("," + copymail);
                                                        } else {
                                                            to = mail;
                                                        }
                                                        LogFileEmailToSeend(to + ";" + mPath +"\n");
                                                    }
                                                } else {
                                                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();

                                                }

                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // Declining the sender prompt leaves the consent
                                                // flag unset and sends nothing, so the prompt
                                                // appears again on the next attempt.
                                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_option_ko), Toast.LENGTH_LONG).show();
                                                sweetAlertDialog.dismiss();
                                            }
                                        });
                                info.show();
                            } else if (isValidEmailAddress(to)) {

                                // The log gets the bare address, and the copy address is added
                                // only to what is sent or queued.
                                LogFileMailInfolList(to + "\n");
                                if (isOnline()) {

                                    // The address is read again from the EditText rather than from
                                    // "to". Both hold the same value, because "to" was set from
                                    // this text just above.
                                    String mail = txtUrl.getText().toString().replaceAll(" ", "");
                                    String copymail = shared.getString("copy_mail", "@null");
                                    copymail = copymail.replaceAll(" ", "");
                                    if (isValidEmailAddress(copymail)) {
                                        to = mail.concat("," + copymail);
                                    } else {
                                        to = mail;
                                    }
                                    new SendEmailAsyncTask().execute();
                                } else {
                                    // The offline case gives the same "recipients;path" queue line
                                    // as the consent path above.
                                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_later), Toast.LENGTH_LONG).show();
                                    String mail = txtUrl.getText().toString().replaceAll(" ", "");
                                    String copymail = shared.getString("copy_mail", "@null");
                                    copymail = copymail.replaceAll(" ", "");
                                    if (isValidEmailAddress(copymail)) {
                                        to = mail.concat("," + copymail);
                                    } else {
                                        to = mail;
                                    }
                                    LogFileEmailToSeend(to + ";" + mPath +"\n");
                                }
                            } else {
                                // An invalid typed address sends nothing. Only the controls come
                                // back, because they were restored at the top of this listener.
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();

                            }


                            sweetAlertDialog.dismiss();

                        }
                    });
                    // This replaces the cancel label set earlier with the same text and adds the
                    // listener that restores the controls. Cancelling only restores the UI and
                    // sends nothing.
                    dlg.setCancelButton(getApplicationContext().getResources().getString(R.string.popup_cancel), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            linearlayout1p.setVisibility(View.VISIBLE);
                            linearlayout2p.setVisibility(View.VISIBLE);
                            linearlayout3p.setVisibility(View.VISIBLE);
                            linearlayout4p.setVisibility(View.VISIBLE);
                            linearlayout5p.setVisibility(View.VISIBLE);

                            if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                    !photo4.equals("@null") || !photo5.equals("@null")) {
                                if(!hide_tuto) {
                                    // Only this cancel path null-checks tuto before showing it.
                                    if(tuto!=null) {
                                        tuto.setVisibility(View.VISIBLE);
                                    }
                                }
                                if(!hide_tuto_buttons) {
                                    if(layout_petits_boutonsimage!=null) {
                                        layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            back.setVisibility(View.VISIBLE);
                            if (option_print) {
                                print.setVisibility(View.VISIBLE);
                            }
                            if (option_mail) {
                                message.setVisibility(View.VISIBLE);
                            }
                            if (option_share) {
                                share.setVisibility(View.VISIBLE);
                            }
                            if (option_download) {
                                download.setVisibility(View.VISIBLE);
                            }
                            sDialog.dismissWithAnimation();
                        }
                    });
                    dlg.show();

                }else{
                    SweetAlertDialog dialog =new SweetAlertDialog(act, SweetAlertDialog.NORMAL_TYPE);
                    // The configured dialog text is placed under the standard title, after a blank
                    // line.
                    dialog.setTitleText("<![CDATA[" + getApplicationContext().getResources().getString(R.string.email_dialog_title)+"\n \n" +text_dialog+"]]>");
                    dialog.setConfirmText("OK");
                    dialog.setCustomView(txtUrl);
                    // As in the other variant, taps outside are ignored so that only the buttons,
                    // which restore the controls, can close the dialog.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelText(getApplicationContext().getResources().getString(R.string.popup_cancel));


                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            // Confirming restores the controls before the address is checked, the
                            // same as in the plain-title variant.
                            linearlayout1p.setVisibility(View.VISIBLE);
                            linearlayout2p.setVisibility(View.VISIBLE);
                            linearlayout3p.setVisibility(View.VISIBLE);
                            linearlayout4p.setVisibility(View.VISIBLE);
                            linearlayout5p.setVisibility(View.VISIBLE);

                            if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                    !photo4.equals("@null") || !photo5.equals("@null")) {
                                if(!hide_tuto) {
                                    tuto.setVisibility(View.VISIBLE);
                                }
                                if(!hide_tuto_buttons) {
                                    layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                                }
                            }
                            back.setVisibility(View.VISIBLE);
                            if (option_print) {
                                print.setVisibility(View.VISIBLE);
                            }
                            if (option_mail) {
                                message.setVisibility(View.VISIBLE);
                            }
                            if (option_share) {
                                share.setVisibility(View.VISIBLE);
                            }
                            if (option_download) {
                                download.setVisibility(View.VISIBLE);
                            }
                            //envoyer mail
                            to = txtUrl.getText().toString().replaceAll(" ", "");

                            // This is the same sender-consent check as in the plain-title variant:
                            // without stored credentials or prior consent, the user is asked
                            // first.
                            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String preMail = shared.getString("preMail", "@null");
                            String prePassword = shared.getString("prePassword", "@null");
                            Boolean sender_email = shared.getBoolean("photoboothmini_sender_email", false);
                            if ((preMail.equals("@null") || prePassword.equals("@null")) && !sender_email) {
                                SweetAlertDialog info = new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE).setTitleText(getApplicationContext().getResources().getString(R.string.photoboothmini_sender_email_ask))
                                        .setConfirmText(getApplicationContext().getResources().getString(R.string.photoboothmini_sender_email_ok))
                                        .setCancelText(getApplicationContext().getResources().getString(R.string.warning_ko))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // Confirming stores the consent flag, so the prompt
                                                // is skipped on later sends.
                                                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                SharedPreferences.Editor editor = shared.edit();
                                                editor.putBoolean("photoboothmini_sender_email", true);
                                                editor.apply();
                                                if (isValidEmailAddress(to)) {
                                                    // As in the other variant, only the bare typed
                                                    // address is logged.
                                                    LogFileMailInfolList(to + "\n");

                                                    // "to" gets the copy address, when valid, before the
                                                    // task starts. When offline, the same
                                                    // "recipients;path" line is queued instead.
                                                    if (isOnline()) {
                                                        String mail = txtUrl.getText().toString().replaceAll(" ", "");
                                                        String copymail = shared.getString("copy_mail", "@null");
                                                        copymail = copymail.replaceAll(" ", "");
                                                        if (isValidEmailAddress(copymail)) {
                                                            to = mail.concat("," + copymail);
                                                        } else {
                                                            to = mail;
                                                        }
                                                        new SendEmailAsyncTask().execute();
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_later), Toast.LENGTH_LONG).show();
                                                        String mail = txtUrl.getText().toString().replaceAll(" ", "");
                                                        String copymail = shared.getString("copy_mail", "@null");
                                                        copymail = copymail.replaceAll(" ", "");
                                                        if (isValidEmailAddress(copymail)) {
                                                            to = mail.concat("," + copymail);
                                                        } else {
                                                            to = mail;
                                                        }
                                                        LogFileEmailToSeend(to + ";" + mPath +"\n");
                                                    }
                                                } else {
                                                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();

                                                }

                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // Declining leaves the consent flag unset and sends
                                                // nothing, so the prompt appears again on the next
                                                // attempt.
                                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_option_ko), Toast.LENGTH_LONG).show();
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });
                                info.show();
                            } else if (isValidEmailAddress(to)) {

                                LogFileMailInfolList(to + "\n");
                                if (isOnline()) {

                                    String mail = txtUrl.getText().toString().replaceAll(" ", "");
                                    String copymail = shared.getString("copy_mail", "@null");
                                    copymail = copymail.replaceAll(" ", "");
                                    if (isValidEmailAddress(copymail)) {
                                        to = mail.concat("," + copymail);
                                    } else {
                                        to = mail;
                                    }
                                    new SendEmailAsyncTask().execute();
                                } else {
                                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_later), Toast.LENGTH_LONG).show();
                                    String mail = txtUrl.getText().toString().replaceAll(" ", "");
                                    String copymail = shared.getString("copy_mail", "@null");
                                    copymail = copymail.replaceAll(" ", "");
                                    if (isValidEmailAddress(copymail)) {
                                        to = mail.concat("," + copymail);
                                    } else {
                                        to = mail;
                                    }
                                    LogFileEmailToSeend(to + ";" + mPath +"\n");
                                }
                            } else {
                                // An invalid address only shows the failure toast. The controls
                                // were already restored above.
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mail_send_ko), Toast.LENGTH_LONG).show();

                            }
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    // Cancelling restores the controls and sends nothing.
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            linearlayout1p.setVisibility(View.VISIBLE);
                            linearlayout2p.setVisibility(View.VISIBLE);
                            linearlayout3p.setVisibility(View.VISIBLE);
                            linearlayout4p.setVisibility(View.VISIBLE);
                            linearlayout5p.setVisibility(View.VISIBLE);

                            if(!photo2.equals("@null") || !photo3.equals("@null") ||
                                    !photo4.equals("@null") || !photo5.equals("@null")) {
                                if(!hide_tuto) {
                                    tuto.setVisibility(View.VISIBLE);
                                }
                                if(!hide_tuto_buttons) {
                                    layout_petits_boutonsimage.setVisibility(View.VISIBLE);
                                }
                            }
                            back.setVisibility(View.VISIBLE);
                            if (option_print) {
                                print.setVisibility(View.VISIBLE);
                            }
                            if (option_mail) {
                                message.setVisibility(View.VISIBLE);
                            }
                            if (option_share) {
                                share.setVisibility(View.VISIBLE);
                            }
                            if (option_download) {
                                download.setVisibility(View.VISIBLE);
                            }
                            sDialog.dismissWithAnimation();
                        }
                    });
                    dialog.show();

                }

            }
        }

    }

}
