/*
 * Chooses camera sizes, sets the preview's display orientation and switches the torch. Instances
 * come from getInstance, which creates one lazily; init replaces it with a fresh one and reads
 * nothing from its context. The size pickers take any list of sizes and a target ratio, such as
 * getScreenRate's height-to-width value. The flash helpers are static and act only on the camera
 * given.
 */
package com.qualarex.brucezh.infosystem.widgets.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机参数：预览/拍照尺寸（宽不小于minWidth、宽高比接近rate的最小尺寸，没有则取最大的）、显示方向、闪光灯
 */
public class CameraUtil {

    private static CameraUtil instance;

    /**
     * Sorts by ascending width. Collections.sort is stable, so sizes of equal width keep the
     * list's order.
     */
    private final Comparator<Camera.Size> sizeComparator = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return lhs.width - rhs.width;
        }
    };

    public static void init(Context context) {
        instance = new CameraUtil();
    }

    public static CameraUtil getInstance() {
        if (instance == null) {
            instance = new CameraUtil();
        }
        return instance;
    }

    public static float getScreenRate(Context context) {
        Point point = DisplayUtil.getScreenMetrics(context);
        // The ratio is height over width, so a 1080x1920 portrait screen gives 1.78, comparable
        // with landscape camera sizes such as 1280x720.
        return (float) point.y / point.x;
    }

    public Camera.Size getPropPreviewSize(List<Camera.Size> list, float rate, int minWidth) {
        return getPropSize(list, rate, minWidth);
    }

    public Camera.Size getPropPictureSize(List<Camera.Size> list, float rate, int minWidth) {
        return getPropSize(list, rate, minWidth);
    }

    private Camera.Size getPropSize(List<Camera.Size> list, float rate, int minWidth) {
        // Sorting a copy leaves the caller's list untouched. An empty list makes the last-element
        // fallback throw.
        List<Camera.Size> sizes = new ArrayList<>(list);
        Collections.sort(sizes, sizeComparator);
        for (Camera.Size s : sizes) {
            // Example: with 640x480, 1280x720 and 1920x1080, rate 1.78 and minWidth 1000, 640 is
            // too narrow and 1280x720 is returned. With minWidth 2000 nothing passes, and the
            // widest, 1920x1080, is returned.
            if (s.width >= minWidth && Math.abs((float) s.width / s.height - rate) <= 0.2f) {
                return s;
            }
        }
        return sizes.get(sizes.size() - 1);
    }

    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation gives 0 to 3 quarter turns, so degrees is 0, 90, 180 or 270.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's preview is mirrored, so the sum is negated. Orientation 270 at
            // rotation 0 gives 90.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // For a back camera with orientation 90, rotation 0 gives 90 and rotation 1 gives 0.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    public static void turnLightOn(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static void turnLightOff(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    private static void setFlashMode(Camera camera, String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A null list means the camera has no flash. An unsupported mode is skipped rather than
        // set.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
