/*
 * Holds process-wide static state and helpers: the database that MainActivity opens, the streaming
 * setting and the recent history. The last two are persisted in the SharedPreferences file named
 * prefName, with the enum constant names as keys. loadConfig and saveConfig move
 * USING_STREAMING_AUDIO between memory and preferences, and saveRecent and loadRecent round-trip a
 * list through Java serialization and Base64. The file helpers locate the audio folder under
 * external storage, measure it, empty it and format its size.
 */
package app.viet.englishdialogue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;

import app.viet.Data.dataProvider;
import app.viet.Data.recent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Application-wide state: the open database, the settings and the saved recent history, all kept
 * in the preferences named prefName.
 */
public class appInfo {
    public static dataProvider db;
    public static String prefName = "viet_edialogues";
    public static String DATABASE_NAME = "edialogues.db";
    /** Folder under external storage that the downloaded audio files go into. */
    public static String EXTERNAL_PATH = "EnglishDialogues";
    /**
     * loadConfig sets it from preferences, defaulting to false when the key is missing; only
     * saveConfig writes it back.
     */
    public static boolean USING_STREAMING_AUDIO = false;

    /**
     * The keys are the constant names, so renaming a constant loses whatever was saved under the
     * old name.
     */
    public enum prefNames { VIET_EDIALOGUES_RECENTS, USING_STREAMING_AUDIO }

    public static void loadConfig(Context ct) {
        SharedPreferences prefs = ct.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        USING_STREAMING_AUDIO = prefs.getBoolean(prefNames.USING_STREAMING_AUDIO.name(), false);
    }

    public static void saveConfig(Context ct) {
        SharedPreferences.Editor editor = ct.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(prefNames.USING_STREAMING_AUDIO.name(), USING_STREAMING_AUDIO);
        // commit writes before returning, so a loadConfig right afterwards reads the new value.
        editor.commit();
    }

    /** Stores the list serialized, as Base64 text, under the key's name. */
    public static void saveRecent(Context ct, prefNames key, List<recent> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The list is copied into an ArrayList, so the stored object is an ArrayList whatever
            // List the caller passed. Any failure, such as an element that cannot be serialized,
            // is swallowed below and nothing is stored.
            out.writeObject(new ArrayList<recent>(list));
            out.close();
            SharedPreferences.Editor editor = ct.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            editor.putString(key.name(), Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
            editor.commit();
        } catch (Exception e) {
        }
    }

    /** Returns the list saved under the key, or null when none was saved or it cannot be read. */
    @SuppressWarnings("unchecked")
    public static List<recent> loadRecent(Context ct, prefNames key) {
        String saved = ct.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key.name(), null);
        if (saved == null) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
            // The cast is unchecked: the element type is not verified here, only the List type.
            return (List<recent>) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static File getAudioFolder() {
        return new File(Environment.getExternalStorageDirectory().toString() + "/" + EXTERNAL_PATH);
    }

    /** Deletes the downloaded files; the folder itself stays for later downloads. */
    public static void deleteCache() {
        File[] files = getAudioFolder().listFiles();
        // listFiles gives null when the folder is missing or unreadable, so there is nothing to
        // delete.
        if (files == null) return;
        for (File f : files) f.delete();
    }

    /** Total size in bytes of the files under dir, 0 when it does not exist. */
    public static long dirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) return 0;
        for (File f : files) {
            // Recurses into subfolders, so nested files count toward the total.
            size += f.isDirectory() ? dirSize(f) : f.length();
        }
        return size;
    }

    /** 1500 gives "1.5 kB" with si units (1000) and "1.5 KiB" with binary ones (1024). */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the power of unit that fits: 3,000,000 with si gives log(3e6)/log(1000) ≈ 2.16,
        // so 2, and the result is "3.0 MB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp is at least 1 here, because bytes < unit returned earlier, so charAt(exp - 1) starts
        // at the k or K prefix.
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /** The last segment of the url's path, without any query. */
    public static String getFileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        // "a/b.mp3?x=1" gives "b.mp3"; with no slash, lastIndexOf gives -1 and the whole path is
        // returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
