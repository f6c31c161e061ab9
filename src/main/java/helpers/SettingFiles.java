/*
 * Saves the app's default SharedPreferences to a File or a DocumentFile as one Java-serialized
 * map, and loads such a map back. A save writes everything getAll() returns. A load reads the map
 * through a stream that admits only a fixed set of classes. It then removes the listed keys,
 * writes back either every entry or only the listed ones, and skips keys starting with NB_. The
 * class keeps no state of its own; the only state involved is the default preferences of the
 * Context passed in. Within a load, the file is fully read before anything is removed, and
 * removals are committed before the new values are.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sourceforge.beltero.R;

/**
 * Each call looks up the default preferences of the Context it is given, so any instance of this
 * class gives the same result as any other.
 */
public class SettingFiles {

    /**
     * Log tag for the per-entry lines the loaders print; ClearPreferences logs under its own
     * literal tag.
     */
    private final static String TAG = "SettingFiles";

    /**
     * Allowlist checked by resolveClass, matched on exact class names. java.lang.Number is needed
     * because reading an Integer, Long or Float also resolves the descriptor of their superclass
     * Number. Any name not in the set stops the read with InvalidClassException, which is an
     * IOException, so the loaders return false.
     */
    private final static Set<String> SETTINGS_FILE_CLASSES = new HashSet<String>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.String",
            "java.lang.Number",
            "java.lang.Boolean",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Float"));

    /**
     * The ObjectInputStream constructor reads the serialization header at once. A file that is
     * empty, too short or not in this format therefore fails here with an IOException, before
     * readObject is reached.
     */
    private ObjectInputStream openSettingsStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // The check is by name only, so a subclass of an admitted class is refused unless
                // its own name is listed too.
                if (!SETTINGS_FILE_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unsupported class in settings file");
                }
                // Once a name passes, the class is looked up by the stream's default resolution.
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Builds a new Vector on each call. It holds the keys a restricted load writes back and the
     * keys ClearPreferences removes. Only contains and remove are ever used on it, so the order of
     * entries has no effect. The type is raw, but every element is a String.
     */
    private Vector liste_preferenece_to_load(){
        Vector vector = new Vector<String>();
        vector.addElement("backround_home_theme");
        vector.addElement("backround_drying_theme");
        vector.addElement("backround_recap_theme");
        vector.addElement("backround_list_photo_theme");
        vector.addElement("template_skin");
        vector.addElement("text_color_modif");
        vector.addElement("text_font_modif");
        vector.addElement("pref_text_size_modif");

        vector.addElement("preference_force_number_photo_to_take");

        // Only keys named here take part. An element setting that is not listed is neither removed
        // nor restored unless save_all is on, in which case it is restored from the file but never
        // removed beforehand.
        vector.addElement("tampon1_left_margin");
        vector.addElement("tampon1_right_margin");
        vector.addElement("tampon1_bottom_margin");
        vector.addElement("tampon1_top_margin");
        vector.addElement("tampon1_rotation_gauche");
        vector.addElement("tampon1_rotation_droit");
        vector.addElement("tampon1_resize_width");
        vector.addElement("tampon1_resize_height");
        vector.addElement("tampon1_visibility");

        vector.addElement("tampon2_left_margin");
        vector.addElement("tampon2_right_margin");
        vector.addElement("tampon2_bottom_margin");
        vector.addElement("tampon2_resize_width");
        vector.addElement("tampon2_resize_height");
        vector.addElement("tampon2_visibility");

        vector.addElement("tampon3_left_margin");
        vector.addElement("tampon3_right_margin");
        vector.addElement("tampon3_bottom_margin");
        vector.addElement("tampon3_top_margin");
        vector.addElement("tampon3_rotation_gauche");
        vector.addElement("tampon3_rotation_droit");
        vector.addElement("tampon3_resize_width");
        vector.addElement("tampon3_resize_height");
        vector.addElement("tampon3_visibility");

        vector.addElement("tampon4_left_margin");
        vector.addElement("tampon4_right_margin");
        vector.addElement("tampon4_bottom_margin");
        vector.addElement("tampon4_top_margin");
        vector.addElement("tampon4_rotation_gauche");
        vector.addElement("tampon4_rotation_droit");
        vector.addElement("tampon4_resize_width");
        vector.addElement("tampon4_resize_height");
        vector.addElement("tampon4_visibility");

        vector.addElement("titre1_left_margin");
        vector.addElement("titre1_right_margin");
        vector.addElement("titre1_bottom_margin");
        vector.addElement("titre1_top_margin");
        vector.addElement("titre1_rotation_gauche");
        vector.addElement("titre1_rotation_droit");
        vector.addElement("titre1_visibility");

        vector.addElement("titre2_left_margin");
        vector.addElement("titre2_right_margin");
        vector.addElement("titre2_bottom_margin");
        vector.addElement("titre2_top_margin");
        vector.addElement("titre2_rotation_gauche");
        vector.addElement("titre2_rotation_droit");
        vector.addElement("titre2_visibility");

        vector.addElement("date1_left_margin");
        vector.addElement("date1_right_margin");
        vector.addElement("date1_bottom_margin");
        vector.addElement("date1_top_margin");
        vector.addElement("date1_rotation_gauche");
        vector.addElement("date1_rotation_droit");
        vector.addElement("date1_visibility");

        vector.addElement("date2_left_margin");
        vector.addElement("date2_right_margin");
        vector.addElement("date2_bottom_margin");
        vector.addElement("date2_top_margin");
        vector.addElement("date2_rotation_gauche");
        vector.addElement("date2_rotation_droit");
        vector.addElement("date2_visibility");

        vector.addElement("Layout4Image1_left_margin");
        vector.addElement("Layout4Image1_right_margin");
        vector.addElement("Layout4Image1_bottom_margin");
        vector.addElement("Layout4Image1_top_margin");
        vector.addElement("Layout4Image1_rotation_gauche");
        vector.addElement("Layout4Image1_rotation_droit");
        vector.addElement("Layout4Image1_resize_width");
        vector.addElement("Layout4Image1_resize_height");
        vector.addElement("Layout4Image1_visibility");

        vector.addElement("LayoutBigImage_left_margin");
        vector.addElement("LayoutBigImage_right_margin");
        vector.addElement("LayoutBigImage_bottom_margin");
        vector.addElement("LayoutBigImage_top_margin");
        vector.addElement("LayoutBigImage_rotation_gauche");
        vector.addElement("LayoutBigImage_rotation_droit");
        vector.addElement("LayoutBigImage_resize_width");
        vector.addElement("LayoutBigImage_resize_height");
        vector.addElement("LayoutBigImage_visibility");

        vector.addElement("barreNoire_titre_left_margin");
        vector.addElement("barreNoire_titre_right_margin");
        vector.addElement("barreNoire_titre_bottom_margin");
        vector.addElement("barreNoire_titre_top_margin");
        vector.addElement("barreNoire_titre_rotation_gauche");
        vector.addElement("barreNoire_titre_rotation_droit");
        vector.addElement("barreNoire_titre_resize_width");
        vector.addElement("barreNoire_titre_resize_height");
        vector.addElement("barreNoire_titre_visibility");

        vector.addElement("Layout4Image2_left_margin");
        vector.addElement("Layout4Image2_right_margin");
        vector.addElement("Layout4Image2_bottom_margin");
        vector.addElement("Layout4Image2_top_margin");
        vector.addElement("Layout4Image2_rotation_gauche");
        vector.addElement("Layout4Image2_rotation_droit");
        vector.addElement("Layout4Image2_resize_width");
        vector.addElement("Layout4Image2_resize_height");
        vector.addElement("Layout4Image2_visibility");

        vector.addElement("Petit1_left_margin");
        vector.addElement("Petit1_right_margin");
        vector.addElement("Petit1_bottom_margin");
        vector.addElement("Petit1_top_margin");
        vector.addElement("Petit1_rotation_gauche");
        vector.addElement("Petit1_rotation_droit");
        vector.addElement("Petit1_resize_width");
        vector.addElement("Petit1_resize_height");
        vector.addElement("Petit1_visibility");

        vector.addElement("Petit2_left_margin");
        vector.addElement("Petit2_right_margin");
        vector.addElement("Petit2_bottom_margin");
        vector.addElement("Petit2_top_margin");
        vector.addElement("Petit2_rotation_gauche");
        vector.addElement("Petit2_rotation_droit");
        vector.addElement("Petit2_resize_width");
        vector.addElement("Petit2_resize_height");
        vector.addElement("Petit2_visibility");

        vector.addElement("Petit3_left_margin");
        vector.addElement("Petit3_right_margin");
        vector.addElement("Petit3_bottom_margin");
        vector.addElement("Petit3_top_margin");
        vector.addElement("Petit3_rotation_gauche");
        vector.addElement("Petit3_rotation_droit");
        vector.addElement("Petit3_resize_width");
        vector.addElement("Petit3_resize_height");
        vector.addElement("Petit3_visibility");

        vector.addElement("Petit4_left_margin");
        vector.addElement("Petit4_right_margin");
        vector.addElement("Petit4_bottom_margin");
        vector.addElement("Petit4_top_margin");
        vector.addElement("Petit4_rotation_gauche");
        vector.addElement("Petit4_rotation_droit");
        vector.addElement("Petit4_resize_width");
        vector.addElement("Petit4_resize_height");
        vector.addElement("Petit4_visibility");

        vector.addElement("Petit1_2_left_margin");
        vector.addElement("Petit1_2_right_margin");
        vector.addElement("Petit1_2_bottom_margin");
        vector.addElement("Petit1_2_top_margin");
        vector.addElement("Petit1_2_rotation_gauche");
        vector.addElement("Petit1_2_rotation_droit");
        vector.addElement("Petit1_2_resize_width");
        vector.addElement("Petit1_2_resize_height");
        vector.addElement("Petit1_2_visibility");

        vector.addElement("Petit2_2_left_margin");
        vector.addElement("Petit2_2_right_margin");
        vector.addElement("Petit2_2_bottom_margin");
        vector.addElement("Petit2_2_top_margin");
        vector.addElement("Petit2_2_rotation_gauche");
        vector.addElement("Petit2_2_rotation_droit");
        vector.addElement("Petit2_2_resize_width");
        vector.addElement("Petit2_2_resize_height");
        vector.addElement("Petit2_2_visibility");

        vector.addElement("Petit3_2_left_margin");
        vector.addElement("Petit3_2_right_margin");
        vector.addElement("Petit3_2_bottom_margin");
        vector.addElement("Petit3_2_top_margin");
        vector.addElement("Petit3_2_rotation_gauche");
        vector.addElement("Petit3_2_rotation_droit");
        vector.addElement("Petit3_2_resize_width");
        vector.addElement("Petit3_2_resize_height");
        vector.addElement("Petit3_2_visibility");

        vector.addElement("Petit4_2_left_margin");
        vector.addElement("Petit4_2_right_margin");
        vector.addElement("Petit4_2_bottom_margin");
        vector.addElement("Petit4_2_top_margin");
        vector.addElement("Petit4_2_rotation_gauche");
        vector.addElement("Petit4_2_rotation_droit");
        vector.addElement("Petit4_2_resize_width");
        vector.addElement("Petit4_2_resize_height");
        vector.addElement("Petit4_2_visibility");

        vector.addElement("pince1_left_margin");
        vector.addElement("pince1_right_margin");
        vector.addElement("pince1_bottom_margin");
        vector.addElement("pince1_top_margin");
        vector.addElement("pince1_rotation_gauche");
        vector.addElement("pince1_rotation_droit");
        vector.addElement("pince1_resize_width");
        vector.addElement("pince1_resize_height");
        vector.addElement("pince1_visibility");

        vector.addElement("pince2_left_margin");
        vector.addElement("pince2_right_margin");
        vector.addElement("pince2_bottom_margin");
        vector.addElement("pince2_top_margin");
        vector.addElement("pince2_rotation_gauche");
        vector.addElement("pince2_rotation_droit");
        vector.addElement("pince2_resize_width");
        vector.addElement("pince2_resize_height");
        vector.addElement("pince2_visibility");

        vector.addElement("pince3_left_margin");
        vector.addElement("pince3_right_margin");
        vector.addElement("pince3_bottom_margin");
        vector.addElement("pince3_top_margin");
        vector.addElement("pince3_rotation_gauche");
        vector.addElement("pince3_rotation_droit");
        vector.addElement("pince3_resize_width");
        vector.addElement("pince3_resize_height");
        vector.addElement("pince3_visibility");

        vector.addElement("pince4_left_margin");
        vector.addElement("pince4_right_margin");
        vector.addElement("pince4_bottom_margin");
        vector.addElement("pince4_top_margin");
        vector.addElement("pince4_rotation_gauche");
        vector.addElement("pince4_rotation_droit");
        vector.addElement("pince4_resize_width");
        vector.addElement("pince4_resize_height");
        vector.addElement("pince4_visibility");

        vector.addElement("pincevide_left_margin");
        vector.addElement("pincevide_right_margin");
        vector.addElement("pincevide_bottom_margin");
        vector.addElement("pincevide_top_margin");
        vector.addElement("pincevide_rotation_gauche");
        vector.addElement("pincevide_rotation_droit");
        vector.addElement("pincevide_resize_width");
        vector.addElement("pincevide_resize_height");
        vector.addElement("pincevide_visibility");

        vector.addElement("ropeLin_left_margin");
        vector.addElement("ropeLin_right_margin");
        vector.addElement("ropeLin_bottom_margin");
        vector.addElement("ropeLin_top_margin");
        vector.addElement("ropeLin_rotation_gauche");
        vector.addElement("ropeLin_rotation_droit");
        vector.addElement("ropeLin_resize_width");
        vector.addElement("ropeLin_resize_height");
        vector.addElement("ropeLin_visibility");

        vector.addElement("preference_apparence_general");

        // Picked background locations are stored as strings; the loop below also lists their _uri
        // twins, so both forms are cleared and restored together.
        vector.addElement("backround_location");
        vector.addElement("backround_location_drying");
        vector.addElement("backround_location_recap");
        vector.addElement("backround_location_list_photo");

        vector.addElement("title_main_page");
        vector.addElement("title_drying_page");
        vector.addElement("title_printed");
        vector.addElement("date_printed");

        vector.addElement("text_color");
        vector.addElement("pref_text_size");
        vector.addElement("activate_font_on_date");

        vector.addElement("hide_tuto");
        vector.addElement("hide_tuto_buttons");

        vector.addElement("text_color_rebours");
        vector.addElement("pref_text_size_rebours");

        vector.addElement("photo_color_border");
        vector.addElement("use_default_border_color");


        vector.addElement("switch_stamp");
        vector.addElement("custom_stamp_activate");
        vector.addElement("stamp_custom");

        vector.addElement("switch_logo_main");
        vector.addElement("custom_logo_main_activate");
        vector.addElement("logo_main_custom");

        vector.addElement("custom_photo");

        vector.addElement("yourPref");
        // text_font_modif was already added above. The Vector keeps both copies, but contains and
        // remove behave exactly as they would with one.
        vector.addElement("text_font_modif");
        // The "_uri" twin of each picked image above, which the readers use from API 29 on.
        for (String key : new String[] {"backround_location", "backround_location_drying", "backround_location_recap", "backround_location_list_photo", "stamp_custom", "logo_main_custom", "custom_photo"})
            vector.addElement(key + "_uri");




        // Callers get their own Vector each time, so changing it cannot affect another load or
        // clear.
        return vector;
    }

    /**
     * Replaces the listed preferences with those stored in src. Returns false if the file cannot
     * be opened or read. With save_all on, every key in the file is written but the free edition's
     * counters (NB_*), which stay as they are. Otherwise only keys in the list are written.
     */
    public boolean loadSharedPreferencesFromFile(File src, Context context) {
        // Both the mode switch and the target of the restore are the default preferences of this
        // Context.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The mode is read before the load, so the setting in force beforehand decides it. With
        // save_all on, the file's own value for preference_file_save_all is then written like any
        // other key.
        Boolean save_all = sharedPrefs.getBoolean("preference_file_save_all", false);
        ObjectInputStream input = null;
        // Used below for linear contains checks, once per entry of the file.
        Vector liste_preferenece_to_load = liste_preferenece_to_load();
        try {
            // FileInputStream throws FileNotFoundException if src is missing or cannot be opened.
            // A bad header fails in openSettingsStream; both cases return false with the current
            // settings untouched.
            input = openSettingsStream(new FileInputStream(src));
            // The editor records only the puts made below. At commit they are applied on top of
            // the state left by ClearPreferences, which has committed its removals by then.
            SharedPreferences.Editor prefEdit = sharedPrefs.edit();
            // readObject is where a disallowed class, a truncated body or a class that cannot be
            // found ends the load, all before ClearPreferences runs.
            @SuppressWarnings("unchecked")
            Map<String, ?> entries = (Map<String, ?>) input.readObject();
            // Listed keys are removed only once the file has been read, so a file that cannot be
            // opened or read leaves the current settings as they are.
            ClearPreferences(context);

            // For example, with save_all off, a file entry title_main_page="Hello" is written.
            // NB_prints=5 is skipped by the prefix check. An unlisted my_key=3 is dropped. A
            // listed key missing from the file stays removed, so readers see it as absent.
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();
                if (key.startsWith("NB_")) continue; // usage counters: a load must not give back used actions

                // In this mode every non-NB_ key is written, including keys this app version does
                // not list.
                if (save_all) {

                    Log.d(TAG, "loaded => key:" + key + "        Value=" + v.toString());
                    // Only Boolean, Float, Integer, Long and String values are written. A value of
                    // any other kind, such as a HashSet, matches no branch and is left out
                    // silently.
                    if (v instanceof Boolean)
                        prefEdit.putBoolean(key, ((Boolean) v).booleanValue());
                    else if (v instanceof Float)
                        prefEdit.putFloat(key, ((Float) v).floatValue());
                    else if (v instanceof Integer)
                        prefEdit.putInt(key, ((Integer) v).intValue());
                    else if (v instanceof Long)
                        prefEdit.putLong(key, ((Long) v).longValue());
                    else if (v instanceof String)
                        prefEdit.putString(key, ((String) v));
                }else{
                    // Restricted mode writes only keys in the list. Keys in the list that are
                    // absent from the file stay removed.
                    if (liste_preferenece_to_load.contains(key)) {
                        Log.d(TAG, "loaded => key:" + key + "        Value=" + v.toString());
                        if (v instanceof Boolean)
                            prefEdit.putBoolean(key, ((Boolean) v).booleanValue());
                        else if (v instanceof Float)
                            prefEdit.putFloat(key, ((Float) v).floatValue());
                        else if (v instanceof Integer)
                            prefEdit.putInt(key, ((Integer) v).intValue());
                        else if (v instanceof Long)
                            prefEdit.putLong(key, ((Long) v).longValue());
                        else if (v instanceof String)
                            prefEdit.putString(key, ((String) v));
                    }
                }
            }

            // commit writes synchronously. Its boolean result is not checked, so the method
            // returns true whenever no exception was caught.
            prefEdit.commit();
            // A Toast must be created on a thread with a Looper, so this loader is meant to be
            // called from such a thread, normally the main one.
            Toast.makeText(context, src.getName() +" "+ context.getResources().getString(R.string.load_info), Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            // Every caught failure happens before or during readObject, so the method returns
            // false with no key removed and nothing written.
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream under it. A failure to
            // close is only printed and does not change the result.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Reached only when the read and the commit ran without a caught exception.
        return true;
    }

    /**
     * Removes every listed key from the default preferences. commit() stores the removals
     * synchronously, so they are in place before the caller commits its own editor.
     */
    public void ClearPreferences(Context context){

        // Uses the same key list as the loaders, so what is cleared always matches what a
        // restricted load can write back.
        Vector liste_preference_to_load = liste_preferenece_to_load();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEdit = sharedPrefs.edit();

        // Removing a key that is not present does nothing, so clearing twice, or clearing a
        // duplicate entry, has the same effect as clearing once.
        for(int i=0 ; i < liste_preference_to_load.size(); i++) {
            Log.d("ClearPreferences", "ClearPreferences="+ liste_preference_to_load.get(i));
            prefEdit.remove(String.valueOf(liste_preference_to_load.get(i)));
        }

        // Called by itself, this leaves every listed key absent, and all other keys untouched.
        prefEdit.commit();

    }

    /**
     * Same steps, order and results as the File overload. Only the way the stream is opened
     * differs: it goes through the ContentResolver using src's URI.
     */
    public boolean loadSharedPreferencesFromFile(DocumentFile src, Context context) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Boolean save_all = sharedPrefs.getBoolean("preference_file_save_all", false);
            ObjectInputStream input= null;
            Vector liste_preferenece_to_load = liste_preferenece_to_load();
            try {
                // openInputStream throws FileNotFoundException if the provider cannot open the
                // URI; that case returns false before anything is cleared.
                input = openSettingsStream(context.getApplicationContext().getContentResolver().openInputStream(src.getUri()));
                SharedPreferences.Editor prefEdit = sharedPrefs.edit();
                @SuppressWarnings("unchecked")
                Map<String, ?> entries = (Map<String, ?>) input.readObject();
                ClearPreferences(context); // once the file has been read, as in the File overload

                // Same per-entry rules as the File overload: skip NB_ keys, then write all entries
                // or only listed ones, for the five supported value types.
                for (Map.Entry<String, ?> entry : entries.entrySet()) {
                    Object v = entry.getValue();
                    String key = entry.getKey();
                    if (key.startsWith("NB_")) continue; // usage counters stay

                    if (save_all) {
                        Log.d(TAG, "loaded => key:" + key + "        Value=" + v.toString());
                        if (v instanceof Boolean)
                            prefEdit.putBoolean(key, ((Boolean) v).booleanValue());
                        else if (v instanceof Float)
                            prefEdit.putFloat(key, ((Float) v).floatValue());
                        else if (v instanceof Integer)
                            prefEdit.putInt(key, ((Integer) v).intValue());
                        else if (v instanceof Long)
                            prefEdit.putLong(key, ((Long) v).longValue());
                        else if (v instanceof String)
                            prefEdit.putString(key, ((String) v));

                    }else{
                        if (liste_preferenece_to_load.contains(key)) {
                            Log.d(TAG, "loaded => key:" + key + "        Value=" + v.toString());
                            if (v instanceof Boolean)
                                prefEdit.putBoolean(key, ((Boolean) v).booleanValue());
                            else if (v instanceof Float)
                                prefEdit.putFloat(key, ((Float) v).floatValue());
                            else if (v instanceof Integer)
                                prefEdit.putInt(key, ((Integer) v).intValue());
                            else if (v instanceof Long)
                                prefEdit.putLong(key, ((Long) v).longValue());
                            else if (v instanceof String)
                                prefEdit.putString(key, ((String) v));
                        }
                    }
                }

                // The result of commit is not checked here either.
                prefEdit.commit();
                // The message uses the document's display name, joined to the load_info string.
                Toast.makeText(context, src.getName() + " " + context.getResources().getString(R.string.load_info), Toast.LENGTH_LONG).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Reached only when reading and committing ran without a caught exception.
            return true;
        }


    /**
     * Writes the whole default preferences map, NB_ counters and preference_file_save_all
     * included. The loaders then decide which entries to use. Returns true only once writeObject
     * has finished without an exception.
     */
    public boolean saveSharedPreferencesToFile(File dst, Context context) {
        boolean res = false;
        ObjectOutputStream output = null;
        try {
            // FileOutputStream creates dst or truncates an existing file. If it cannot be opened,
            // the result is false and output stays null.
            output = new ObjectOutputStream(new FileOutputStream(dst));
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // getAll() returns Booleans, Floats, Integers, Longs, Strings and string sets. All of
            // these fall within the loaders' class list, so a file saved here passes their filter.
            output.writeObject(pref.getAll());
            res = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            res = false;
        } catch (IOException e) {
            e.printStackTrace();
            res = false;
        } finally {
            try {
                if (output != null) {
                    // Flush and close also run after a failed write. In that case a partly written
                    // file stays at dst while the method returns false.
                    output.flush();
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // res is set to true only after writeObject, so any caught exception leaves it false.
        return res;
    }

    /**
     * Writes the same format as the File overload, so either loader can read what either saver
     * wrote.
     */
    public boolean saveSharedPreferencesToFile(DocumentFile dst, Context context) {
        boolean res = false;
        ObjectOutputStream output = null;
        try {
            // The stream is opened through the ContentResolver on dst's URI. A provider that
            // cannot open the URI throws FileNotFoundException, and the method returns false.
            OutputStream out = context.getContentResolver().openOutputStream(dst.getUri());
            output = new ObjectOutputStream(out);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Writes the same single map object as the File overload.
            output.writeObject(pref.getAll());
            res = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            res = false;
        } catch (IOException e) {
            e.printStackTrace();
            res = false;
        } finally {

            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // The result is true only if writing the map finished. Errors while flushing or closing
        // are printed and do not change it.
        return res;
    }
}
