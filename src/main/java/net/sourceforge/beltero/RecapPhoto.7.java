package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.print.PrintHelper;

import helpers.BitmapTools;
import helpers.FreemieumValidator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

/**
 * Summary screen with print, mail, share and download buttons. Printing captures the screen
 * itself, with the controls hidden and the stamps shown.
 */
public class RecapPhoto extends Activity {
    int tampon1_visibility;
    int tampon2_visibility;

    ImageButton message;
    ImageButton print;
    ImageButton download;
    ImageButton back;
    ImageButton share;

    private int orienta;

    TextView tuto = null;

    private boolean option_mail;

    Activity act;
    private boolean option_share;
    private boolean option_print;
    ImageView tampon;
    ImageView tampon_2;
    String photo2="@null", photo3="@null", photo4="@null", photo5="@null";
    private boolean option_download;
    private boolean option_stamp;

    LinearLayout linearlayout1p;
    LinearLayout linearlayout2p;
    LinearLayout linearlayout3p;
    LinearLayout linearlayout4p;
    LinearLayout linearlayout5p;

    Vector<Object> vect_printjobs1;
    Vector<Object> vect_printjobs2;

    boolean hide_tuto=false;

    int indexJobEnCours=-1;


    /**
     * Adds an address to EmailToSends/EmailInfoList.txt. The file lives under getImageFolder() on
     * primary storage, or under the tree URI stored for an external SD card when that preference
     * is on.
     */
    private void LogFileMailInfolList(String adressmail) {
        String filePath;
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        Boolean isExternalSDCard = Boolean.valueOf(sharedPreferences.getBoolean("preference_use_external_sdcard", false));
        if(!isExternalSDCard) {
            String state = Environment.getExternalStorageState();
            // Primary storage is used only while mounted. Otherwise the address is dropped and a
            // toast is shown.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                try {
                    filePath = getImageFolder() + "/EmailToSends/";
                    File myDir = new File(filePath);
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    FileWriter fstream;
                    filePath = filePath + "/EmailInfoList.txt";
                    File myFile = new File(filePath);
                    fstream = new FileWriter(myFile, true);

                    BufferedWriter out = new BufferedWriter(fstream);
                    // The line break goes before the address. Each call therefore adds one address
                    // on its own line, and the file begins with an empty line.
                    out.write("\r\n");
                    out.write(adressmail);
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(RecapPhoto.this, "Probleme d'écriture du fichier", Toast.LENGTH_SHORT).show();
                }
            } else {
                System.out.println("File not accessible");
                Toast.makeText(RecapPhoto.this, "File not accessible", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            try {
                String sUri;
                DocumentFile photoboothFolder=null;
                DocumentFile emailToSendsFolder=null;
                DocumentFile fichEmailToSend=null;
                String logEmail=null;
                DocumentFile pickedDir;
                Context mContext = getApplicationContext();
                SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                sUri = Prefs.getString("preference_save_location_ext_sdcard_uri", "@null");
                Prefs.getString("preference_save_location_ext_sdcard_file", "@null");

                pickedDir = DocumentFile.fromTreeUri(this, Uri.parse(sUri));

                // Nothing is written unless the chosen tree URI is an existing, writable
                // directory. Failures in this branch are only printed, with no toast.
                if ((pickedDir.exists()) && (pickedDir.canWrite()) && (pickedDir.isDirectory())) {
                    pickedDir.listFiles();

                    DocumentFile[] listFilesRoot = pickedDir.listFiles();
                    // Folders are looked up by exact name and created only when absent, so
                    // repeated calls reuse photoboothMini/EmailToSends instead of adding
                    // duplicates.
                    for (DocumentFile doc : listFilesRoot) {
                        if(doc.getName().equals("photoboothMini"))
                            photoboothFolder=doc;
                    }
                    if(photoboothFolder==null)
                        photoboothFolder=pickedDir.createDirectory("photoboothMini");

                    DocumentFile[] listFilesPhotoboothFolder = photoboothFolder.listFiles();
                    for (DocumentFile doc : listFilesPhotoboothFolder) {
                        if(doc.getName().equals("EmailToSends"))
                            emailToSendsFolder=doc;
                    }
                    if(emailToSendsFolder==null)
                        emailToSendsFolder=photoboothFolder.createDirectory("EmailToSends");

                    DocumentFile[] listFilesEmailToSendsFolder = emailToSendsFolder.listFiles();
                    for (DocumentFile doc : listFilesEmailToSendsFolder) {
                        Log.d("recapPhoto", "EmailToSends listFiles=" + doc.getName());
                        if (doc.getName().equals("EmailInfoList.txt")) {
                            logEmail = readfileListMails();
                            fichEmailToSend = doc;
                        }
                    }
                    if(fichEmailToSend==null)
                        fichEmailToSend=emailToSendsFolder.createFile("text/plain", "EmailInfoList.txt");

                    FileDescriptor fichier=getContentResolver().openFileDescriptor(fichEmailToSend.getUri(), "w").getFileDescriptor();
                    FileWriter fstream = new FileWriter(fichier);
                    BufferedWriter out = new BufferedWriter(fstream);
                    if (logEmail != null)
                        out.write(logEmail);
                    out.write("\r\n");
                    out.write(adressmail);
                    out.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public String readfileListMails(){
        // Each non-empty line is wrapped in CRLF on both sides, so lines "a", "", "b" give
        // "\r\na\r\n\r\nb\r\n". A missing file or a read error returns whatever was collected so
        // far, possibly "".
        String lineresult="";
        String filePath;
        Context context = getApplicationContext();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        Boolean isExternalSDCard = Boolean.valueOf(sharedPreferences.getBoolean("preference_use_external_sdcard", false));
        if(!isExternalSDCard){
            filePath = getImageFolder() + "/EmailToSends/EmailToSend.txt";
            File file = new File(filePath);
            Log.i("readfile","readfile begin:"+file.getAbsolutePath());
            if (file.exists()) {
                try {
                    Log.i("readfile","filee existe");
                    FileInputStream fstream = new FileInputStream(file);

                    BufferedReader reader=new BufferedReader(new InputStreamReader(fstream));
                    String line = reader.readLine();
                    Log.i("readfile", "line:"+line);
                    while(line!=null)
                    {
                        Log.i("readfile", line);
                        if(!line.isEmpty())
                            lineresult=lineresult.concat("\r\n"+line+"\r\n");
                        line = reader.readLine();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        else {
            try {
                String sUri;
                DocumentFile photoboothFolder=null;
                DocumentFile emailToSendsFolder=null;
                DocumentFile pickedDir;
                Context mContext = getApplicationContext();
                SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                sUri = Prefs.getString("preference_save_location_ext_sdcard_uri", "@null");
                Prefs.getString("preference_save_location_ext_sdcard_file", "@null");

                pickedDir = DocumentFile.fromTreeUri(this, Uri.parse(sUri));

                if ((pickedDir.exists()) && (pickedDir.canWrite()) && (pickedDir.isDirectory())) {
                    pickedDir.listFiles();

                    DocumentFile[] listFilesRoot = pickedDir.listFiles();
                    for (DocumentFile doc : listFilesRoot) {
                        if(doc.getName().equals("photoboothMini"))
                            photoboothFolder=doc;
                    }
                    if(photoboothFolder==null)
                        photoboothFolder=pickedDir.createDirectory("photoboothMini");

                    DocumentFile[] listFilesPhotoboothFolder = photoboothFolder.listFiles();
                    for (DocumentFile doc : listFilesPhotoboothFolder) {
                        if(doc.getName().equals("EmailToSends"))
                            emailToSendsFolder=doc;
                    }
                    if(emailToSendsFolder==null)
                        emailToSendsFolder=photoboothFolder.createDirectory("EmailToSends");

                    DocumentFile[] listFilesEmailToSendsFolder = emailToSendsFolder.listFiles();
                    for (DocumentFile doc : listFilesEmailToSendsFolder) {
                        Log.d("recapPhoto", "EmailToSends listFiles=" + doc.getName());
                        if (doc.getName().equals("EmailToSend.txt")) {
                            InputStream fstream = getContentResolver().openInputStream(doc.getUri());
                            InputStreamReader insReader=new  InputStreamReader(fstream);
                            BufferedReader reader=new BufferedReader(insReader);
                            String line = reader.readLine();
                            Log.i("readfile", "line:"+line);
                            while(line!=null)
                            {
                                Log.i("readfile", line);
                                if(!line.isEmpty())
                                    lineresult=lineresult.concat("\r\n"+line+"\r\n");
                                line = reader.readLine();
                            }


                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lineresult;
    }


    private String convertStreamToString(InputStream is) {

    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();

    String line = null;
    try {
        while ((line = reader.readLine()) != null) {
            // Every line, including the last, ends with "\n" whatever terminator the input used.
            // On a read error the text read so far is returned, and the stream is closed either
            // way.
            sb.append(line + "\n");
        }
    } catch (IOException e) {
        e.printStackTrace();
    } finally {
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    return sb.toString();
}
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // This is also true while a connection is still being set up, not only once it is up.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }


    public File getImageFolderIntern() {
        return getImageFolderIntern(getSaveLocationInterne());
    }

    static File getImageFolderIntern(String folder_name) {
        // For an empty name, lastIndexOf returns -1 and length()-1 is also -1, so without the
        // length check substring(0, -1) would throw. Only one trailing slash is removed:
        // "photos//" becomes "photos/".
        if( folder_name.length() > 0 && folder_name.lastIndexOf('/') == folder_name.length()-1 ){
            folder_name = folder_name.substring(0, folder_name.length()-1 );
        }
        // An absolute path is used as is. Anything else, including the empty string, is resolved
        // under getBaseFolder().
        if( folder_name.startsWith("/") ) {
            return new File(folder_name);
        }
        return new File(getBaseFolder(), folder_name);
    }


    public void doPhotoPrint() {
        if( FreemieumValidator.isAllowed("PRINT", act ) ) {
            Context context = getApplicationContext();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The flag is set before the delayed capture starts and is not cleared in this method.
            editor.putBoolean("printing_progress", true);
            editor.apply();

            // The 50 ms gap lets the GONE visibilities take effect on screen before tackscreenshot
            // captures it. Both runs go through this Handler, on the thread that created it.
            final Handler handler = new Handler();
            final int delai = 50;


            // first pass hides the controls, second pass prints the screenshot and restores them
            final Runnable runnable = new Runnable() {
                int counter_time=0;
                @Override
                public void run() {
                    if (counter_time == 0) {

                        linearlayout1p.setVisibility(LinearLayout.GONE);
                        linearlayout2p.setVisibility(LinearLayout.GONE);
                        linearlayout3p.setVisibility(LinearLayout.GONE);
                        linearlayout4p.setVisibility(LinearLayout.GONE);
                        linearlayout5p.setVisibility(LinearLayout.GONE);
                        back.setVisibility(ImageButton.GONE);
                        print.setVisibility(ImageButton.GONE);
                        message.setVisibility(ImageButton.GONE);
                        share.setVisibility(ImageButton.GONE);
                        download.setVisibility(ImageButton.GONE);
                        tuto.setVisibility(TextView.GONE);

                        if (option_stamp) {
                            tampon.setVisibility(View.VISIBLE);
                            // -1 means no stored visibility, so the stamp stays VISIBLE. Any other
                            // value overrides it.
                            if (tampon1_visibility != -1)
                                tampon.setVisibility(tampon1_visibility);
                            if (tampon_2 != null) {
                                tampon_2.setVisibility(View.VISIBLE);
                                if (tampon2_visibility != -1)
                                    tampon_2.setVisibility(tampon2_visibility);
                            }
                        }

                    } else {
                        Bitmap screenshot = tackscreenshot("PRINT");

                        final int android_version = android.os.Build.VERSION.SDK_INT;
                        if (android_version >= 19) {
                            vect_printjobs1 = new Vector<Object>();
                            vect_printjobs2 = new Vector<Object>();
                            PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                            // Print jobs are listed before and after the print call. A job in the
                            // second list but not the first is taken as the one just submitted.
                            for (int i = 0; i < pm.getPrintJobs().size(); i++) {
                                vect_printjobs1.addElement(pm.getPrintJobs().get(i));
                                Log.d("recapPhoto", "Les jobs AVANT" + pm.getPrintJobs().get(i).toString());
                            }
                        }
                        Context context = getApplicationContext();
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String printSize = sharedPreferences.getString("preference_print_paper_size", "-1");
                        // The "-1" default means no paper size was chosen. That routes printing to
                        // PrintHelper below instead of the PrintManager path with a fixed media
                        // size.
                        int printsize_nbr = Integer.parseInt(printSize);
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (printsize_nbr != -1)) {

                            PrintShopPrintDocumentAdapter printShopPrintDocumentAdapter;
                            // Any nonzero orienta rotates the capture 90 degrees before printing.
                            // The PrintHelper branch follows the same rule.
                            if (orienta == 0) {
                                printShopPrintDocumentAdapter = new PrintShopPrintDocumentAdapter(screenshot, act);
                            } else {
                                printShopPrintDocumentAdapter = new PrintShopPrintDocumentAdapter(BitmapTools.Rotate(screenshot, 90f), act);
                            }

                            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                            Log.d("RecapPhoto", "preference_print_paper_size=" + printsize_nbr);
                            printManager.print("photoboothmini_file", printShopPrintDocumentAdapter,
                                    new PrintAttributes.Builder().setMediaSize(PrintMediaSize.getSelectedMediaSize(printsize_nbr)).build());
                        } else {
                            PrintHelper photoPrinter = new PrintHelper(act);
                            SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            Boolean pref_scale_fill_print = Boolean.valueOf(Prefs.getBoolean("preference_scale_fill_print", false));

                            if (pref_scale_fill_print)
                                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FILL);
                            else
                            {
                                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                            }

                            if (orienta == 0) {
                                photoPrinter.printBitmap("photoboothmini_file", screenshot);
                            } else {
                                photoPrinter.printBitmap("photoboothmini_file", BitmapTools.Rotate(screenshot, 90f));
                            }
                        }

                        if (android_version >= 19) {
                            PrintManager pm2 = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                            for (int i = 0; i < pm2.getPrintJobs().size(); i++) {
                                vect_printjobs2.addElement(pm2.getPrintJobs().get(i));
                                Log.d("recapPhoto", "Les jobs APRES" + pm2.getPrintJobs().get(i).toString());
                            }
                            Object jobSelected = null;
                            // If several jobs are new, the last one in the list wins. If none is
                            // new, jobSelected stays null and indexJobEnCours keeps its previous
                            // value, -1 until a job is first found.
                            for (int i = 0; i < vect_printjobs2.size(); i++) {
                                if (!vect_printjobs1.contains(vect_printjobs2.get(i))) {
                                    Log.d("recapPhoto", "Job restant=" + vect_printjobs2.get(i).toString());
                                    jobSelected = vect_printjobs2.get(i);
                                }
                            }
                            if (jobSelected != null) {
                                List<PrintJob> pjList = pm2.getPrintJobs();
                                // The stored value is a position in the list returned here, not
                                // the job itself.
                                indexJobEnCours = pjList.indexOf((PrintJob) jobSelected);
                            }
                        }

                        linearlayout1p.setVisibility(LinearLayout.VISIBLE);
                        linearlayout2p.setVisibility(LinearLayout.VISIBLE);
                        linearlayout3p.setVisibility(LinearLayout.VISIBLE);
                        linearlayout4p.setVisibility(LinearLayout.VISIBLE);
                        linearlayout5p.setVisibility(LinearLayout.VISIBLE);
                        back.setVisibility(ImageButton.VISIBLE);
                        // A control comes back only if its option is enabled. A disabled action
                        // stays hidden after printing, even though every button was hidden for the
                        // capture.
                        if (option_print)
                            print.setVisibility(ImageButton.VISIBLE);
                        if (option_mail)
                            message.setVisibility(ImageButton.VISIBLE);
                        if (option_share)
                            share.setVisibility(ImageButton.VISIBLE);
                        if (option_download)
                            download.setVisibility(ImageButton.VISIBLE);
                        // "@null" marks an unused photo slot. The tutorial returns only when at
                        // least one extra photo is set and hide_tuto is false.
                        if ((!photo2.equals("@null")) || (!photo3.equals("@null")) || (!photo4.equals("@null")) || (!photo5.equals("@null"))) {
                            // affiche le tutorial si ce n'est pas désactivé
                            if (!hide_tuto)
                                tuto.setVisibility(TextView.VISIBLE);
                        }
                    }
                    // The counter starts at 0, so the first run hides the controls and leaves it
                    // at 50. Since 50 <= 50, it reposts once. The second run prints and leaves it
                    // at 100, which stops the loop. That makes exactly two runs, 50 ms apart.
                    counter_time+=delai;
                    if (counter_time <= delai) {
                        handler.postDelayed(this, delai);
                    }
                }
            };

            handler.postDelayed(runnable, 0);

        }
    }

}
