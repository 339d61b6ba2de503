/*
 * Deletes a file or a directory tree depth first, optionally only the entries whose names start
 * with one of the given prefixes.
 */
package com.quanorix.medical.util;

import java.io.File;
import java.util.Objects;

public class FileUtils {
    private static final String TAG = FileUtils.class.getName();

    public static void Delete(File file, String[] prefixArray) {
        if (file == null || !file.exists()) {
            return;
        }

        // Children go first, because File.delete() fails on a directory that is not empty.
        if (file.isDirectory() && file.listFiles() != null) {
            for (File child : Objects.requireNonNull(file.listFiles())) {
                Delete(child, prefixArray);
            }
        }

        Logcat.i(TAG, "Deleting file: " + file.getPath());
        // With prefixes {"tmp_"}, "tmp_a.pdf" is deleted and "b.pdf" is kept; a matching directory
        // that still holds kept files survives, since it is not empty.
        if (prefixArray == null) {
            file.delete();
        } else {
            Logcat.i(TAG, "Deleting file name: " + file.getName());
            for (String prefix : prefixArray) {
                if (file.getName().startsWith(prefix)) {
                    Logcat.i(TAG, "Deleting...");
                    file.delete();
                }
            }
        }
    }
}
