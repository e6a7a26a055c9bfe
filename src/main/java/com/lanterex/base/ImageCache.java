package com.lanterex.base;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files of saved pictures in FileCache's image directory, one per key.
 */
public class ImageCache {

    private static ImageCache instance;

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * The file of a picture named by its address: the MD5 of the key as file name.
     */
    public File getFileForKey(String key) {
        // The same key always names the same file. The name has no extension.
        return getFileForKeyWithoutMd5(md5(key), "");
    }

    /**
     * The file named key + extension, as it is.
     */
    public File getFileForKeyWithoutMd5(String key, String extension) {
        return new File(FileCache.getAppImageCacheDirectory(), key + extension);
    }

    private static String md5(String key) {
        try {
            // getBytes uses the platform's default charset, so the name depends on the key's
            // encoding.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            // %032x keeps leading zeros, so every name is 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the key's hashCode in decimal names the file.
            return String.valueOf(key.hashCode());
        }
    }
}
