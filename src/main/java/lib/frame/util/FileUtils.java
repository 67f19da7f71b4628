/*
 * Static helpers that delete, test for, create and copy files and directories using java.io.
 */
package lib.frame.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a directory or a missing path, because only regular files are deleted.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes everything under dir; dir itself stays.
     */
    public static void deleteFiles(String dir) {
        // listFiles returns null for a missing path or a plain file, which makes the call a no-op.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory; failed deletes are ignored.
                deleteFiles(file.getPath());
            }
            file.delete();
        }
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Creates dir and its missing parents; true when it exists afterwards.
     */
    public static boolean mkdirs(String dir) {
        File file = new File(dir);
        // The isDirectory check matters because mkdirs returns false for a directory that already
        // exists.
        return file.isDirectory() || file.mkdirs();
    }

    public static void copy(File from, File to) throws IOException {
        // The output file is created or overwritten, and each stream is closed in its own finally
        // block even when the copy throws.
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
