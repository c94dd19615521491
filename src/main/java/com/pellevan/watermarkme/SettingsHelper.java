/*
 * Static wrappers around the default SharedPreferences that hold the output settings, first-run
 * and in-app flags, the output folder, and a short path history. Getters supply defaults when a
 * key is missing: quality 95, suffix "_wm", EXIF off, resize off with size 1024, and the public
 * Pictures directory as the base folder. Each setter commits synchronously. String lists are
 * stored as a size key plus one key per index.
 */
package com.pellevan.watermarkme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

public class SettingsHelper {
    public static boolean isInApp(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean bValue = prefs.getBoolean("inapp", false);
        return bValue;
    }

    /**
     * Reading this clears the flag, so it returns true only on the very first call and false after
     * that.
     */
    public static boolean isFirstTime(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean bValue = prefs.getBoolean("first_startup", true);

        if(bValue) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first_startup", false);
            // commit writes synchronously, so a call made right after already sees false.
            editor.commit();
        }

        return bValue;
    }

    public static int getOutputQuality(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getInt("quality", 95);
    }

    public static String getOutputSuffix(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString("suffix", "_wm");
    }

    public static void setOutputSuffix(Context ctx, String suffix) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("suffix", suffix);
        editor.commit();
    }

    public static boolean useEXIF(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean("exif", false);
    }

    public static void setUseEXIF(Context ctx, boolean exif) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("exif", exif);
        editor.commit();
    }


    public static boolean useOutputResize(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean("use_resize", false);
    }

    public static void setUseOutputResize(Context ctx, boolean resize) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("use_resize", resize);
        editor.commit();
    }

    public static int getOutputResize(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getInt("resize", 1024);
    }

    public static void setOutputResize(Context ctx, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("resize", value);
        editor.commit();
    }

    /**
     * The "folder" key overrides the base path, and the public Pictures directory is used only
     * when it is unset.
     */
    public static String getBaseOutputFolder(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString("folder", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
    }

    /**
     * Always returns a path ending with a separator, because callers append file names directly.
     * On API 19+, if base/TypIt cannot be created, it falls back to the second entry of
     * getExternalFilesDirs plus /Pictures. With only one entry, or a second one that is not
     * mounted, it returns base/TypIt anyway.
     */
    @SuppressLint("NewApi")
    public static String getOutputFolder(Context ctx) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Check if access to default public directory
            String baseFolder = getBaseOutputFolder(ctx);
            File dir = new File(baseFolder+ File.separator+Config.OUTPUT_FOLDER);

            // mkdirs may fail silently, so the check below looks at the directory again instead of
            // relying on its return value.
            if(!dir.exists() || !dir.isDirectory())
                dir.mkdirs();

            if(!dir.exists() || !dir.isDirectory()) {
                // The first entry of getExternalFilesDirs is the primary storage, and any later
                // entries are secondary volumes.
                File[] possible_kitkat_mounts = ctx.getExternalFilesDirs(null);
                // An unmounted volume's entry is null.
                if(possible_kitkat_mounts.length > 1 && possible_kitkat_mounts[1] != null) {
                    String folder = possible_kitkat_mounts[1].getAbsolutePath()+"/Pictures";
                    new File(folder).mkdirs();
                    return folder + File.separator;
                }
            }
        }

        // This path is used below API 19, and also when base/OUTPUT_FOLDER could not be created
        // and there is no usable secondary volume.
        String saved_folder = getBaseOutputFolder(ctx)+File.separator+ Config.OUTPUT_FOLDER  + File.separator;
        File dir = new File(saved_folder);
        if(!dir.exists() || !dir.isDirectory())
            dir.mkdirs();

        return saved_folder;
    }

    public static void setOutputQuality(Context ctx, int quality) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("quality", quality);
        editor.commit();
    }

    /**
     * For example, two items under "history" are stored as history_size=2, history_0 and
     * history_1. When a shorter list is saved later, the old higher-index keys stay behind but are
     * never read, because the size bounds loadArray.
     */
    public static boolean saveArray(ArrayList<String> array, String arrayName, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.size());
        for (int i = 0; i< array.size(); i++)
            editor.putString(arrayName + "_" + i, array.get(i));
        return editor.commit();
    }

   /**
    * Reads min(size, maxEntry) entries in index order. An index whose key is missing yields a null
    * element, and a missing size key gives an empty list.
    */
   public static ArrayList<String> loadArray(String arrayName, int maxEntry, Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        int size = prefs.getInt(arrayName + "_size", 0);
        ArrayList<String> array = new ArrayList<>();
        for(int i=0;i<size && i<maxEntry;i++)
            array.add(prefs.getString(arrayName + "_" + i, null));
        return array;
    }

    /**
     * At most the first 10 entries are returned, even though saveHistory stores the whole list.
     */
    public static ArrayList<String> loadHistory(Context ctx) {
        return loadArray("history", 10, ctx);
    }

    public static boolean saveHistory(ArrayList<String> history, Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return saveArray(history, "history", prefs);
    }
}
