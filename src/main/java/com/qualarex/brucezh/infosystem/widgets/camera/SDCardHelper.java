/*
 * Static helpers that work on plain files. The size queries measure the volume holding the
 * external storage root, the saver writes a bitmap into a named folder, and buildUri gives a file
 * Uri for the crop target. isIntentAvailable asks the package manager whether any activity would
 * take an intent before it is sent.
 */
package com.qualarex.brucezh.infosystem.widgets.camera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.qualarex.brucezh.infosystem.application.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 外部存储：根目录、空间大小（MB）、保存图片、头像文件的Uri
 */
public class SDCardHelper {

    public static String getSDCardBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static long getSDCardAvailableSize() {
        // Usable space counts only what this app may write, while free space also counts reserved
        // blocks. Both are truncated to whole megabytes, so 1,572,864 bytes gives 1.
        return new File(getSDCardBaseDir()).getUsableSpace() / 1024 / 1024;
    }

    public static long getSDCardFreeSize() {
        return new File(getSDCardBaseDir()).getFreeSpace() / 1024 / 1024;
    }

    public static long getSDCardSize() {
        return new File(getSDCardBaseDir()).getTotalSpace() / 1024 / 1024;
    }

    public static boolean saveBitmapSDCard(String dir, String name, Bitmap bitmap) {
        File folder = new File(dir);
        // Fails early only when the folder is missing and cannot be made. An existing folder is
        // reused.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            // Opening the stream replaces any file of the same name.
            fos = new FileOutputStream(new File(folder, name));
            // Quality 100 is the highest JPEG quality, and the result is compress's own success
            // flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    // A failed close is only logged; the result has already been decided.
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Uri buildUri(Context context) {
        File folder = new File(Const.ORG_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The same name is returned on every call, so each crop writes over the last one.
        return Uri.fromFile(new File(folder, Const.CROP_NAME));
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category,
        // which startActivity requires of implicit intents.
        return !context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
