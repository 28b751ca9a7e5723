/*
 * Wraps Glide loading for a server path joined to Const.HTTP, a full URL, a local file and a URI
 * string. The local and URI loads skip both caches, and two of them also rotate the image by
 * Const.ROTATE_ANGLE through RotateTransformation.
 */
package com.qualarex.brucezh.infosystem.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.qualarex.brucezh.infosystem.application.Const;

import java.io.File;

/**
 * Glide显示图片；本地文件（front.jpg等会被重拍覆盖）不走缓存
 */
public class GlideUtil {

    /** path: an image's path on the image host (Const.HTTP), as the server answers it */
    public static void displayUrl(Context context, String path, ImageView imageView) {
        Glide.with(context).load(Const.HTTP + path).into(imageView);
    }

    public static void displayPortrait(Context context, String url, ImageView imageView) {
        // dontAnimate drops Glide's fade-in, so the image appears at once.
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    public static void display(Context context, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    public static void rotateDisplay(Context context, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new RotateTransformation(context, Const.ROTATE_ANGLE)).into(imageView);
    }

    public static void uriRotateDisplay(Context context, String uri, ImageView imageView) {
        Glide.with(context).load(Uri.parse(uri)).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new RotateTransformation(context, Const.ROTATE_ANGLE)).into(imageView);
    }

    private static class RotateTransformation extends BitmapTransformation {

        private final float angle;

        RotateTransformation(Context context, float angle) {
            super(context);
            this.angle = angle;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }

        @Override
        public String getId() {
            return "rotate" + angle;
        }
    }
}
