/*
 * Loads images from disk at a reduced size, encodes them as JPEG bytes and judges sharpness.
 * getBitmapFromFile reads the size first and decodes once with a power-of-two sample size, while
 * isBlurByOpenCV copies the pixels into OpenCV, takes the Laplacian of the grey image and compares
 * its variance with BLUR_THRESHOLD. The OpenCV native library must be loaded before isBlurByOpenCV
 * runs.
 */
package com.qualarex.brucezh.infosystem.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.imgproc.Imgproc;

import java.io.ByteArrayOutputStream;

/**
 * 图片读取、压缩与模糊判断（OpenCV：灰度图拉普拉斯算子的方差小于阈值即为模糊）
 */
public class BitmapUtil {

    private static final double BLUR_THRESHOLD = 100;

    public static Bitmap getBitmapFromFile(String path, int w, int h) {
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The sizes stay at or below zero when the bounds pass could not decode the file, as with
        // a missing path or a non-image, so null is returned.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size while the halved image still covers w by h: 4000x3000 asked at
        // 1000x750 goes 1, 2, 4 and stops because 4000/8 = 500 is below 1000, decoding at
        // 1000x750.
        while (opts.outWidth / (sampleSize * 2) >= w && opts.outHeight / (sampleSize * 2) >= h) {
            sampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    public static boolean isBlurByOpenCV(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Mat bgr = new Mat(h, w, CvType.CV_8UC3);
        int[] row = new int[w];
        byte[] bytes = new byte[w * 3];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                // An Android pixel int is 0xAARRGGBB, so the low byte is blue, the next green and
                // the next red, filling the Mat in BGR order; alpha is dropped.
                bytes[3 * x] = (byte) row[x];
                bytes[3 * x + 1] = (byte) (row[x] >> 8);
                bytes[3 * x + 2] = (byte) (row[x] >> 16);
            }
            bgr.put(y, 0, bytes);
        }
        Mat grey = new Mat();
        Imgproc.cvtColor(bgr, grey, Imgproc.COLOR_BGR2GRAY);
        Mat laplacian = new Mat();
        Imgproc.Laplacian(grey, laplacian, CvType.CV_64F);
        MatOfDouble mean = new MatOfDouble();
        MatOfDouble stdDev = new MatOfDouble();
        Core.meanStdDev(laplacian, mean, stdDev);
        double sd = stdDev.get(0, 0)[0];
        bgr.release();
        grey.release();
        laplacian.release();
        // Variance is the squared standard deviation: sd 8 gives 64 < 100, blurred; sd 12 gives
        // 144, sharp.
        return sd * sd < BLUR_THRESHOLD;
    }
}
