/*
 * Small file helpers: a storage-mounted check, a recursive byte count, a readable size string and
 * a recursive clean-out that keeps the top folder.
 */
package com.qualarex.brucezh.infosystem.utils;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class UtilFile {

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 文件或文件夹的总大小（字节）
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        // listFiles is null for a plain file and for a path that is missing or unreadable; only a
        // plain file counts, and the rest give 0.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File f : files) {
            size += getFileSize(f.getPath());
        }
        return size;
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each unit is 1024 of the previous one, shown with two decimals: 1536 gives "1.50KB" and
        // 1023 gives "1023B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 删除文件夹里的全部文件，文件夹本身保留
     */
    public static void deleteFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteFile(f.getPath());
            // Children are emptied first because a directory can only be deleted once it is empty.
            f.delete();
        }
    }
}
