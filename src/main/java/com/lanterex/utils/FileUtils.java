package com.lanterex.utils;

import com.lanterex.base.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's file cache: objects serialized into files under the app's files dir, one directory
 * per kind of data and one file per key.
 */
public class FileUtils {

    private static final String ROOT = "lanterex_cache";

    /**
     * The path of the file for key in dir (created on demand when written).
     */
    public static String getFileUrl(String dir, String key) {
        // The layout is files dir / lanterex_cache / dir / key.
        File parent = new File(new File(App.getInstance().getFilesDir(), ROOT), safeName(dir));
        return new File(parent, safeName(key)).getAbsolutePath();
    }

    public static String getPraiseFilePath() {
        return getFileUrl("praise", "praise_list");
    }

    public static String getSubscribeFilePath() {
        return getFileUrl("subscribe", "subscribe_list");
    }

    public static String getInstitutionAboutFilePath(String id) {
        return getFileUrl("institution_about", id);
    }

    /**
     * Writes obj (Serializable) to the file at path, replacing what was there. Returns whether it
     * was written.
     */
    public static boolean serializeObject(String path, Object obj) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Writing goes to a .tmp file that is then renamed, so a failed write leaves the old file
        // whole.
        File temp = new File(path + ".tmp");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(temp));
            out.writeObject(obj);
            // Closed before the rename so every byte is flushed. out is set to null so finally
            // doesn't close it again.
            out.close();
            out = null;
            return temp.renameTo(file);
        } catch (Exception e) {
            MLog.printStackTrace(e);
            temp.delete();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * The object stored at path, or null when there is none or it can't be read.
     */
    public static Object unserializeObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            MLog.printStackTrace(e);
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        // Also true when the file was already absent.
        return !file.exists() || file.delete();
    }

    private static String safeName(String name) {
        // A separator in a name becomes '_', so each name stays one path part, e.g. "a/b" becomes
        // "a_b". A null name becomes "null".
        return String.valueOf(name).replace(File.separatorChar, '_');
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing more to do
            }
        }
    }
}
