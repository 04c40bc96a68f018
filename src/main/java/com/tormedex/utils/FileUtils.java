/*
 * Thin wrappers that test whether a path exists and delete it through java.io.File.
 */
package com.tormedex.utils;

import java.io.File;

public class FileUtils {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
