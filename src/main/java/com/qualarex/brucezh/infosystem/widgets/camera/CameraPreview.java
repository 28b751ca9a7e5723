/*
 * Shows a camera that the caller has already opened on this view's surface, and lets the user tap
 * to focus. The constructor registers the view as its holder's callback, so the preview follows
 * the surface's life: surfaceCreated binds the camera to the surface, turns the display to match
 * the screen and starts the preview, and surfaceDestroyed stops it. The camera is never opened or
 * released here. A tap sets one focus area around the touched point when the camera supports focus
 * areas, then asks for autofocus. The focusIndex marker shows from the tap until the focus
 * callback.
 */
package com.qualarex.brucezh.infosystem.widgets.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.Collections;

/**
 * 相机预览：在自身的Surface上开始预览，点击处对焦并显示对焦框
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Activity mActivity;
    private Camera mCamera;
    private View focusIndex;

    public CameraPreview(Activity activity, Context context, Camera camera, View focusIndex) {
        super(context);
        mActivity = activity;
        mCamera = camera;
        this.focusIndex = focusIndex;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no camera the surface stays empty and no preview is started.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            // The orientation is taken from the info of camera id 0, whatever camera was passed
            // in.
            CameraUtil.getInstance().setCameraDisplayOrientation(mActivity, 0, mCamera);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The check lets a view built without a camera be torn down quietly. A stop that throws is
        // only logged.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focusing happens on lift, not on press, so a drag across the view focuses where the
        // finger leaves it.
        if (event.getAction() == MotionEvent.ACTION_UP && mCamera != null) {
            // Centres the marker on the touched point using the marker's current size.
            focusIndex.setX(event.getX() - focusIndex.getWidth() / 2f);
            focusIndex.setY(event.getY() - focusIndex.getHeight() / 2f);
            focusIndex.setVisibility(View.VISIBLE);
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                if (parameters.getMaxNumFocusAreas() > 0) {
                    // Focus areas use a -1000..1000 square whose axes are a quarter turn from the
                    // view's. The view's vertical becomes x, and its horizontal, reversed, becomes
                    // y. A tap at the centre gives (0, 0); a tap at the top-left corner gives
                    // (-1000, 1000).
                    int x = (int) (event.getY() / getHeight() * 2000 - 1000);
                    int y = (int) (1000 - event.getX() / getWidth() * 2000);
                    // Builds a 200-unit square around the point, clipped to the range. For
                    // example, x = -1000 keeps its left edge at -1000 instead of -1100.
                    Rect rect = new Rect(Math.max(x - 100, -1000), Math.max(y - 100, -1000),
                            Math.min(x + 100, 1000), Math.min(y + 100, 1000));
                    parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
                    mCamera.setParameters(parameters);
                }
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        focusIndex.setVisibility(View.INVISIBLE);
                    }
                });
            } catch (RuntimeException e) {
                // A failed parameter or focus call hides the marker at once, because no focus
                // callback will come.
                e.printStackTrace();
                focusIndex.setVisibility(View.INVISIBLE);
            }
        }
        // Consuming every event, ACTION_DOWN included, is what lets the view receive the ACTION_UP
        // that starts focusing.
        return true;
    }
}
