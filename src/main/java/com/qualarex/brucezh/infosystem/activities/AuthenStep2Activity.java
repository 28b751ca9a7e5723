/*
 * Runs the second verification step, where the user supplies a photo that replaces a placeholder
 * and is then passed on to AuthenStep3Activity. The photo reaches this screen through its starting
 * intent, as either a taken-image path ("img_path") or a local one ("loc_img_path"), along with an
 * optional serialized OcrRes. setUpImg reads these extras, and setStatus switches between the
 * picking state and the ready state. Tapping the upload area asks for the camera permission, opens
 * CameraActivity and finishes this screen. The left title button first clears a chosen photo, and
 * only a further press returns to step one.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.response.OcrRes;
import com.qualarex.brucezh.infosystem.utils.GlideUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.widgets.BroadcastManager;
import com.qualarex.brucezh.infosystem.widgets.camera.CameraActivity;
import com.qualarex.brucezh.infosystem.widgets.camera.DefaultSubscriber;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * 认证第二步--上传照片
 */

public class AuthenStep2Activity extends BaseActivity {

    private RelativeLayout uploadLayout;
    private ImageView uploadImg;
    private Button next;
    private AuthBroadcast authBroadcast = new AuthBroadcast();

    /**
     * When both imgPath and locImgPath are non-empty, setUpImg and onLeftClick treat the local one
     * as the chosen photo.
     */
    private String imgPath; //拍照照片路径
    private String locImgPath; //本地照片路径

    /**
     * Replaced in setUpImg by the intent's "ocrBean" extra, so it becomes null when no such extra
     * was sent, and the next button then adds no bundle.
     */
    private OcrRes ocrRes = new OcrRes();

    RxPermissions rxPermissions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authen_step2);
        setTitle("身份认证");

        BroadcastManager.getInstance(mContext).addAction("auth2", authBroadcast);

        rxPermissions = RxPermissions.getInstance(this);

        uploadLayout = (RelativeLayout) findViewById(R.id.upload_layout);
        uploadImg = (ImageView) uploadLayout.findViewById(R.id.iv_display_img);
        next = (Button) findViewById(R.id.btn_next);

        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent step3 = new Intent(mContext, AuthenStep3Activity.class);
                // Both paths are forwarded even when empty or null, so step three receives
                // whichever one was set.
                step3.putExtra("authen_img", imgPath);
                step3.putExtra("authen_loc_img", locImgPath);
                if (ocrRes != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ocrBean", ocrRes);
                    step3.putExtras(bundle);
                }
                startActivity(step3);
                finish();
            }
        });
        setDefaultImg();
        setUpImg();
    }

    /**
     * 设置默认显示图片
     */
    private void setDefaultImg() {
        // Falls back to 0 when step one stored no type, and then neither branch sets a background;
        // types 1 and 2 get unit_upload_bg and type 3 gets per_upload_bg.
        int choiceType= (int) UtilSP.get(mContext, "choiceType", 0);
        //单位和个体用的是同一背景
        if (choiceType== 1 || choiceType== 2)
            uploadImg.setBackgroundResource(R.mipmap.unit_upload_bg);
        //个人用的背景
        if (choiceType == 3)
            uploadImg.setBackgroundResource(R.mipmap.per_upload_bg);
    }

    private void setUpImg(){
        if (getIntent() != null){
            ocrRes = (OcrRes)getIntent().getSerializableExtra("ocrBean");
            boolean isLocal = false;
            boolean isTake = false;
            imgPath = getIntent().getStringExtra("img_path");
            locImgPath = getIntent().getStringExtra("loc_img_path");

            // If both paths are set, the second check overrides the first, so the local path wins
            // with isLocal true and isTake false.
            if (!TextUtils.isEmpty(imgPath)){
                isTake = true;
                isLocal = false;
            }
            if (!TextUtils.isEmpty(locImgPath)){
                isLocal = true;
                isTake = false;
            }

            // Exactly one of the three branches runs. A taken photo and a local one are loaded
            // with different GlideUtil methods, and with neither the screen stays in the picking
            // state with next disabled.
            if (!isLocal && isTake){
                setStatus(true);
                GlideUtil.rotateDisplay(mContext, imgPath, uploadImg);
            }

            if (!isTake && isLocal){
                GlideUtil.uriRotateDisplay(mContext, locImgPath, uploadImg);
                setStatus(true);
            }

            if (!isLocal && !isTake){
                setStatus(false);
            }
        }
    }

    /**
     * 设置状态
     * 照片选择完成前禁用、完成后启用
     * @param isEnabled
     */
    private void setStatus(boolean isEnabled) {
        // The ready state disables the upload area so the photo can't be replaced by tapping;
        // onLeftClick is then the way back to the picking state.
        if (isEnabled) {
            uploadLayout.setEnabled(false);
            next.setEnabled(true);
            next.setBackgroundResource(R.drawable.round_button);
        } else {
            uploadLayout.setEnabled(true);
            next.setEnabled(false);
            next.setBackgroundResource(R.drawable.round_button_unable);
        }
    }


    private void upload() {
        // Runtime permission prompts exist from API 23 on, so older versions open the camera
        // directly.
        if (Build.VERSION.SDK_INT>=23){
            rxPermissions
                    .requestEach(Manifest.permission.CAMERA)
                    .subscribe(new DefaultSubscriber<Permission>() {
                        @Override
                        public void onNext(Permission permission) {
                            // requestEach emits one Permission for each requested name, and here
                            // only CAMERA is requested.
                            if (permission.granted){
                                Intent intent = new Intent(mContext, CameraActivity.class);
                                // These three keys are cleared before each new capture so that
                                // values from an earlier attempt are not carried into this one.
                                UtilSP.remove(mContext, "employeeID");
                                UtilSP.remove(mContext, "migrantID");
                                UtilSP.remove(mContext, "authenFail");
                                startActivity(intent);
                                // Finishing means this screen is not kept beneath CameraActivity;
                                // setUpImg reads a photo only from the intent of a new start.
                                finish();
                            }else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage("您未授权相机权限,将无法拍照,请在权限管理中开启相机权限")
                                        .setTitle("提示")
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens this app's page in the system settings,
                                                // where the user can turn the camera permission on
                                                // by hand.
                                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                            }
                        }
                    });
        }else {
            Intent intent = new Intent(mContext, CameraActivity.class);
            UtilSP.remove(mContext, "employeeID");
            UtilSP.remove(mContext, "migrantID");
            UtilSP.remove(mContext, "authenFail");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(View view) {
        // Uses the same precedence as setUpImg: a non-empty local path counts as the chosen photo
        // even if a taken one is also set.
        boolean isLocal = false;
        boolean isTake = false;

        if (!TextUtils.isEmpty(imgPath)){
            isTake = true;
            isLocal = false;
        }
        if (!TextUtils.isEmpty(locImgPath)){
            isLocal = true;
            isTake = false;
        }

        // Clearing the path, restoring the placeholder and re-enabling the upload area return the
        // screen to picking.
        if (!isLocal && isTake){
            imgPath = "";
            setStatus(false);
            setDefaultImg();
            GlideUtil.rotateDisplay(mContext, imgPath, uploadImg);
        }

        if (!isTake && isLocal){
            locImgPath = "";
            setStatus(false);
            setDefaultImg();
            GlideUtil.uriRotateDisplay(mContext, locImgPath, uploadImg);
        }

        // This is reached only when no photo is held, so the back action returns to type selection
        // by starting step one anew.
        if (!isLocal && !isTake){
            startActivity(new Intent(this, AuthenStep1Activity.class));
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addAction("auth2", ...) call in onCreate so the receiver does not outlive
        // the activity.
        BroadcastManager.getInstance(mContext).destroy("auth2");
    }

    private class AuthBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast on "auth2" closes this step without starting any other screen.
            finish();
        }
    }
}
