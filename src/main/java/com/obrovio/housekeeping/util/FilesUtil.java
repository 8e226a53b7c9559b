/*
 * Reads and writes whole text files by name in the app's private files area through the Context,
 * using UTF-8 for both directions.
 */
package com.obrovio.housekeeping.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text files in the app's private files folder.
 */
public class FilesUtil {

    public static boolean isFileExist(Context context, String name) {
        return context.getFileStreamPath(name).exists();
    }

    /**
     * A missing file makes openFileInput throw FileNotFoundException, an IOException; isFileExist
     * lets callers check first.
     */
    public static String readFiles(Context context, String name) throws IOException {
        FileInputStream in = context.openFileInput(name);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Closes the stream even when a read fails.
            in.close();
        }
    }

    /**
     * mode goes straight to openFileOutput: for example, Context.MODE_PRIVATE replaces the content
     * and MODE_APPEND adds to it.
     */
    public static void writeFiles(Context context, String name, String text, int mode) throws IOException {
        FileOutputStream out = context.openFileOutput(name, mode);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Returns false when the file is absent or can't be removed.
     */
    public static boolean deleteFile(Context context, String name) {
        return context.deleteFile(name);
    }
}
