/*
 * Deletes one file by path and reports whether the file is gone.
 */
package com.belbera.sim.game.cash.util;

import android.content.Context;

import java.io.File;

public class FileHelper {

    /**
     * Deletes the file at the path; returns whether it is gone. A null or empty path deletes nothing.
     */
    public static boolean deleteFile(String path, Context context) {
        // The context is not used.
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        // A file that does not exist counts as deleted; otherwise the result of delete decides,
        // and a directory that still holds files gives false.
        return !file.exists() || file.delete();
    }
}
