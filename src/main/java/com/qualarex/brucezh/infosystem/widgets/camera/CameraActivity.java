/*
 * Camera screen for shooting an ID document, with an album picker and a flash toggle. onResume
 * opens the camera and attaches a CameraPreview. The shutter button calls takePicture, after a
 * storage-permission check on API 23 and above. The mJpeg callback either rejects a blurred shot
 * by rebuilding the preview, or rotates the image and hands it to saveImg. saveImg writes a JPEG
 * named from the migrantID/employeeID preferences and opens UploadImageActivity with its path. The
 * safeToTakePicture flag is the gate shared by these steps, and the camera stays held until
 * onDestroy.
 */
package com.qualarex.brucezh.infosystem.widgets.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.MainActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.activities.AuthenFailActivity;
import com.qualarex.brucezh.infosystem.activities.AuthenStep2Activity;
import com.qualarex.brucezh.infosystem.activities.MigrantRegisterInfoActivity;
import com.qualarex.brucezh.infosystem.activities.RegisterInfoActivity;
import com.qualarex.brucezh.infosystem.activities.UploadImageActivity;
import com.qualarex.brucezh.infosystem.application.Const;
import com.qualarex.brucezh.infosystem.utils.BitmapUtil;
import com.qualarex.brucezh.infosystem.utils.common.LogUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;

/**
 * @Description 相机拍照
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag passed to LogUtil for the preview-size line.
     */
    private static final String TAG = "CameraActivity";
    /**
     * Request code for the album picker; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int ALBUM_REUQEST_CODE = 20;

    /**
     * Created in initView and used to ask for storage permission before each shot on API 23 and
     * above.
     */
    private RxPermissions rxPermissions;
    // 默认后置摄像头
    private int cameraPosition = 0;

    private FrameLayout flSurface;
    private LinearLayout flCameraPreview;
    private View focusIndex;
    private SurfaceHolder holder;
    /**
     * Null when Camera.open failed or after releaseCamera; every shutter path checks for null
     * before using it.
     */
    private Camera mCamera;
    private CameraPreview mPreview;
    private Camera.Parameters parameters;

    private Handler handler = new Handler();
    /**
     * Shutter gate. It is set false when a capture starts, so no second capture starts. It is set
     * back to true when the shot is rejected as blurred or when the save cannot proceed.
     */
    boolean safeToTakePicture = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // CameraUtil.init receives this activity before initView or any camera setup runs.
        CameraUtil.init(this);
        initView();
    }

    private void initView() {
        setBaseTitleVisible(View.VISIBLE);
        setTitle("拍摄证件");
        getLlLeft().setVisibility(View.VISIBLE);
        rxPermissions = RxPermissions.getInstance(this);
        flSurface = (FrameLayout) findViewById(R.id.fl_surface);
        flCameraPreview = (LinearLayout) findViewById(R.id.fl_camera_preview);
        focusIndex = findViewById(R.id.focus_index);

        ImageView album = (ImageView) findViewById(R.id.lookPictureIv);
        Button takePhoto = (Button) findViewById(R.id.takePhoto);
        ImageView flash = (ImageView) findViewById(R.id.iv_turn_on_light);
        album.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        flash.setOnClickListener(this);
    }

    /**
     * Opens the camera only when none is held, then wraps it in a new CameraPreview that takes the
     * old one's place in the preview container. Because onResume calls this method, it runs on
     * first start and on every return to the screen.
     */
    private void initData() {
        if (mCamera == null) {
            mCamera = getCamera(cameraPosition);
        }
        flCameraPreview.removeView(mPreview);
        mPreview = new CameraPreview(this, mContext, mCamera, focusIndex);
        flCameraPreview.addView(mPreview);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Camera setup lives here rather than in onCreate, so it runs again each time the activity
        // comes to the foreground.
        initData();
    }


    @Override
    public void onPause() {
        // The camera is released on pause, so other apps can use it; onResume opens it again.
        super.onPause();
        releaseCamera();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * 初始化相机
     */
    private Camera getCamera(int id) {
        // Camera.open throws when the camera is missing or in use. The exception is only printed
        // and null is returned, so callers see a null camera instead of a crash.
        Camera camera = null;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return camera;
    }

    /**
     * Applies the parameters, binds the preview to the holder, sets the display orientation for
     * cameraPosition, then starts the preview; the parameters and surface must be set before
     * startPreview. A null camera is ignored, and an IOException from setPreviewDisplay is only
     * printed.
     */
    private void startPreview(Camera camera, SurfaceHolder holder) {
        if(camera != null) {

            try {
                setupCamera(camera);
                camera.setPreviewDisplay(holder);
                CameraUtil.getInstance().setCameraDisplayOrientation(this, cameraPosition, camera);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        if (mCamera != null) {
            // Clearing the preview callback before stopping keeps frames from arriving during
            // release. Nulling mCamera afterwards makes a second call a no-op and lets initData or
            // the blur path reopen the camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    /**
     * Stays -1 until setupCamera stores the screen rate from CameraUtil.
     */
    private  float previewRate = -1f;

    private void setupCamera(Camera camera) {
        previewRate = CameraUtil.getScreenRate(this); //默认全屏的比例预览
        Camera.Parameters parameters = camera.getParameters();
        // Maximum JPEG quality, so the blur check and the saved file work from the
        // least-compressed capture.
        parameters.setJpegQuality(100);
        // Auto focus is set only if the camera lists it as supported; otherwise the device's
        // default focus mode stays.
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        //这里第三个参数为最小尺寸
        Point point = DisplayUtil.getScreenMetrics(mContext);
        // The screen width in pixels is passed as the minimum size to both size pickers, together
        // with previewRate, so the preview and picture sizes follow the screen's shape.
        int width = point.x;

        Camera.Size previewSize = CameraUtil.getInstance().getPropPreviewSize(
                parameters.getSupportedPreviewSizes(), previewRate, width);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        LogUtil.i(TAG,"preview: " + previewSize.width + "x" + previewSize.height);

        Camera.Size pictrueSize = CameraUtil.getInstance().getPropPictureSize(
                parameters.getSupportedPictureSizes(),previewRate, width);
        parameters.setPictureSize(pictrueSize.width, pictrueSize.height);
        // None of the values chosen above take effect until setParameters is called.
        camera.setParameters(parameters);
    }

    /**
     * Local record of the flash state; only the flash button toggles it, and it is never read back
     * from the camera.
     */
    private boolean isFlashOn = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lookPictureIv:
                Intent intent;

                // On API 19 and above the document picker is used, allowing multiple selection and
                // a persistable grant; older versions fall back to ACTION_GET_CONTENT. Both ask
                // for local images only, with read permission.
                if (Build.VERSION.SDK_INT >= 19) {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                } else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }

                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                startActivityForResult(intent, ALBUM_REUQEST_CODE);
                break;
            case R.id.takePhoto:
                if (Build.VERSION.SDK_INT >= 23) {
                    // Storage permission is checked on every shot because the capture ends with a
                    // file write in saveImg. Below API 23 the permission is granted at install
                    // time, so the shot goes straight through.
                    rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new DefaultSubscriber<Permission>() {
                                    @Override
                                    public void onNext(Permission permission) {
                                        if (permission.granted) {
                                            // Both the camera and the shutter gate must allow the
                                            // shot; a null camera or a save in progress makes the
                                            // tap do nothing.
                                            if (mCamera != null && safeToTakePicture) {
                                                safeToTakePicture = false;
                                                mCamera.takePicture(null, null, mJpeg);
                                            }
                                        } else {
                                            // On denial, a dialog offers to open this app's system
                                            // settings page, built from a package: URI of
                                            // getPackageName.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                            builder.setMessage("您未授权读取本地存储权限,请在权限管理中开启存储权限")
                                                    .setTitle("提示")
                                                    .setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                            startActivity(intent);
                                                        }
                                                    })
                                                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            builder.create().show();
                                        }
                                    }
                            });
                } else {
                    if (mCamera != null && safeToTakePicture) {
                        safeToTakePicture = false;
                        mCamera.takePicture(null, null, mJpeg);
                    }
                }
                break;
            case R.id.iv_turn_on_light:
                // Flips isFlashOn and asks CameraUtil to switch the light: the first tap turns it
                // on and the second turns it off.
                if (!isFlashOn) {
                    isFlashOn = true;
                    CameraUtil.turnLightOn(mCamera);
                } else {
                    isFlashOn = false;
                    CameraUtil.turnLightOff(mCamera);
                }
                break;
            default:
                break;
        }
    }

    private String photoPath = "";

    /**
     * Receives the JPEG bytes from takePicture and moves all decoding and view changes onto the UI
     * thread with runOnUiThread.
     */
    private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                        // When BitmapUtil.isBlurByOpenCV flags the shot, the camera is reopened if
                        // needed. The old preview is removed and a fresh CameraPreview is added so
                        // the preview restarts, and the gate reopens for another try.
                        if (BitmapUtil.isBlurByOpenCV(bitmap)) {
                            if (mCamera == null) {
                                mCamera = getCamera(cameraPosition);
                            }

                            if (mPreview != null && mPreview.getParent() != null) {
                                flCameraPreview.removeView(mPreview);
                            }

                            mPreview = new CameraPreview(CameraActivity.this, mContext, mCamera, focusIndex);
                            flCameraPreview.addView(mPreview);
                            safeToTakePicture = true;
                            ToastUtil.shortToast(mContext, "图片太模糊请重拍");
                        } else {
                            // The gate closes here so no second capture starts while this one is
                            // rotated and saved.
                            safeToTakePicture = false;
                            Matrix matrix = new Matrix();
                            // Both camera positions rotate by 90 degrees.
                            switch (cameraPosition) {
                                case 0:
                                    matrix.preRotate(90);
                                    break;
                                case 1:
                                    matrix.preRotate(90);
                                    break;
                            }
                            int bw = bitmap.getWidth();
                            int bh = bitmap.getHeight();
                            // Filtering is on for smoother rotated output, and the rotated copy,
                            // not the decoded original, is what gets saved.
                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
                            saveImg(newBitmap);
                        }
                    } catch (Exception e) {
                        // Any failure is only printed and reopens the gate; no toast is shown.
                        e.printStackTrace();
                        safeToTakePicture = true;
                    }
                }
            });
        }
    };

    /**
     * Writes the bitmap. If the write succeeded and the space check passes, it hands the file path
     * to UploadImageActivity and finishes; otherwise it reopens the shutter gate and shows a
     * toast.
     */
    private void saveImg(Bitmap newBitmap) {
        int diskAvailableSize = (int) SDCardHelper.getSDCardAvailableSize();
        // The value from getBitmapSize is divided twice by 1024 with integer division, so anything
        // under 1024*1024 counts as 0.
        int bitmapSize = BitmapUtil.getBitmapSize(newBitmap) / 1024 / 1024;
        boolean isCanSave;
        String migrantID = (String) UtilSP.get(mContext, "migrantID", "");
        String employeeID = (String) UtilSP.get(mContext, "employeeID", "");
        // "front" or "back" in either the migrantID or employeeID preference picks front.jpg or
        // back.jpg, and anything else writes org.jpg. The same tests are repeated below to choose
        // the extra key, so both chains must keep the same order.
        if ("front".equals(migrantID) || "front".equals(employeeID)) {
            isCanSave = SDCardHelper.saveBitmapSDCard(Const.ORG_PATH, Const.FRONT_NAME, newBitmap);
        } else if ("back".equals(migrantID) || "back".equals(employeeID)) {
            isCanSave = SDCardHelper.saveBitmapSDCard(Const.ORG_PATH, Const.BACK_NAME, newBitmap);
        } else {
            isCanSave = SDCardHelper.saveBitmapSDCard(Const.ORG_PATH, Const.ORG_NAME, newBitmap);
        }

        // The file is already written at this point; this check only decides whether to continue
        // to upload. The available-size value must exceed three times the bitmap size.
        if (diskAvailableSize > bitmapSize * 3) {
            if (isCanSave) {
                Intent intent = new Intent(mContext, UploadImageActivity.class);
                // The extra key matches the file name chosen above: frontPath, backPath or
                // picPath.
                if ("front".equals(migrantID) || "front".equals(employeeID)) {
                    intent.putExtra("frontPath", Const.ORG_PATH + Const.FRONT_NAME);
                } else if ("back".equals(migrantID) || "back".equals(employeeID)) {
                    intent.putExtra("backPath", Const.ORG_PATH + Const.BACK_NAME);
                } else {
                    intent.putExtra("picPath", Const.ORG_PATH + Const.ORG_NAME);
                }
                startActivity(intent);
                finish();
            } else {
                safeToTakePicture = true;
                ToastUtil.shortToast(mContext, "SDCard不可用");
            }
        } else {
            safeToTakePicture = true;
            ToastUtil.shortToast(mContext, "SDCard空间不足");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an album result with non-null data, this request code and RESULT_OK is forwarded,
        // as the String.valueOf form of the picked image's Uri under localPic; super is always
        // called afterwards.
        if (data != null) {
            if (requestCode == ALBUM_REUQEST_CODE) {
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(mContext, UploadImageActivity.class);
                    // Several picked images come as clip data; the first one is taken.
                    intent.putExtra("localPic", String.valueOf(data.getData() != null ? data.getData()
                            : data.getClipData().getItemAt(0).getUri()));
                    startActivity(intent);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the system bars. API 12 to 18 hides the navigation bar. API 19 and above hides
     * navigation and status bars in sticky immersive mode, where bars swiped into view hide again
     * on their own.
     */
    @TargetApi(11)
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Title-bar back action that picks its target from preferences in priority order: employeeID,
     * then migrantID, then authenFail, else AuthenStep2Activity. Every branch finishes this
     * screen.
     */
    @Override
    public void onLeftClick(View view) {
        String employeeID = (String) UtilSP.get(mContext, "employeeID", "");
        String migrantID = (String) UtilSP.get(mContext, "migrantID", "");
        String authenFail = (String) UtilSP.get(mContext, "authenFail", "");

        if (!TextUtils.isEmpty(employeeID)) {
            Intent intent = new Intent(mContext, RegisterInfoActivity.class);
            startActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(migrantID)) {
            Intent intent = new Intent(mContext, MigrantRegisterInfoActivity.class);
            startActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(authenFail)) {
            Intent intent = new Intent(mContext, AuthenFailActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(mContext, AuthenStep2Activity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens MainActivity and finishes this screen, then the event is still passed
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
