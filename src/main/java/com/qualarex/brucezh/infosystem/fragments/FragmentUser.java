/*
 * Drives the owner's profile screen: it requests the user's info from the server when the view is
 * created and again whenever a broadcast arrives under the "我的" key, then fills in the name, user
 * type and authentication state. The integer code from that response is kept in authenCode and
 * decides whether the info page and the portrait change may be opened. A portrait change runs in a
 * fixed order: storage permission, then a bottom menu, then either camera permission and capture
 * (INTENT_TAKE) or a gallery pick (INTENT_SELECT), then a 200x200 crop (INTENT_CROP), and finally
 * a Base64 upload. The screen also shows the app version, clears the cache directory and logs the
 * user out.
 */
package com.qualarex.brucezh.infosystem.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualarex.brucezh.infosystem.MainActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.activities.ChangePhoneActivity;
import com.qualarex.brucezh.infosystem.activities.LoginActivity;
import com.qualarex.brucezh.infosystem.activities.ModifyPwdActivity;
import com.qualarex.brucezh.infosystem.activities.MyInfoActivity;
import com.qualarex.brucezh.infosystem.network.callback.GetInfoCall;
import com.qualarex.brucezh.infosystem.network.callback.PortraitCall;
import com.qualarex.brucezh.infosystem.network.callback.UploadCall;
import com.qualarex.brucezh.infosystem.network.response.MyInfoRes;
import com.qualarex.brucezh.infosystem.utils.BitmapUtil;
import com.qualarex.brucezh.infosystem.utils.UtilFile;
import com.qualarex.brucezh.infosystem.utils.UtilStatic;
import com.qualarex.brucezh.infosystem.utils.common.AppManager;
import com.qualarex.brucezh.infosystem.utils.common.AppUtils;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.utils.photo.BottomMenuDialog;
import com.qualarex.brucezh.infosystem.widgets.BroadcastManager;
import com.qualarex.brucezh.infosystem.widgets.CircleImageView;
import com.qualarex.brucezh.infosystem.widgets.DialogWithYesOrNoUtils;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;
import com.qualarex.brucezh.infosystem.widgets.camera.DefaultSubscriber;
import com.qualarex.brucezh.infosystem.widgets.camera.SDCardHelper;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Call;

/**
 * 业主端--->用户头像等信息
 */

public class FragmentUser extends Fragment implements View.OnClickListener {

    /**
     * Target of the Glide load in setUserInfo and handed to the upload and portrait callbacks, so
     * all portrait updates land in this one view.
     */
    private CircleImageView userImg;
    private TextView tvUserName;
    private TextView tvCacheSize;
    /**
     * Stays null until the first successful info response, so setUserInfo and getImageRequest are
     * reached only after that response or behind a null check.
     */
    private MyInfoRes.DataBean dataBean;
    private ImageView ivAuthenState;
    private TextView tvAuthenTip;
    private TextView tvUserType;
    /**
     * Defaults to 0 before any response arrives, so until then the info row shows the failure
     * toast, while a tap on the portrait still goes on to the permission request because only 2
     * and 3 block it.
     */
    private int authenCode;
    private Activity mActivity;
    private RxPermissions rxPermissions;
    private BottomMenuDialog dialog;
    /**
     * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart;
     * each must stay distinct.
     */
    public static final int INTENT_CROP = 2;
    public static final int INTENT_SELECT = 4;
    public static final int INTENT_TAKE = 3;
    private int status;
    /**
     * Read from shared preferences only once, in init, so a path stored later is not used by
     * setUserInfo until the view is created again.
     */
    private String portraits;
    /**
     * Created with the fragment and registered in onCreateView; every delivery reloads the user
     * info.
     */
    private UserBroadcast userBroadcast = new UserBroadcast();
    private MainActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be MainActivity or this cast throws; all network calls go through its
        // getAppAction.
        activity = (MainActivity) getActivity();
        mActivity = getActivity();
        View v = inflater.inflate(R.layout.fragment_user, container, false);
        // init must run before initData, because the response handler writes into the views that
        // init looks up.
        init(v);
        initData();
        //注册用户信息，更改头像等消息的广播接收器
        BroadcastManager.getInstance(mActivity).addAction("我的", userBroadcast);
        return v;
    }

    /**
     * 获得控件实例对象
     *
     * @param v
     */
    private void init(View v) {
        //得到上传到服务器的头像地址
        portraits = String.valueOf(UtilSP.get(getActivity(), "portraits", ""));

        //用户基础信息
        userImg = (CircleImageView) v.findViewById(R.id.iv_head_img);
        tvUserType = (TextView) v.findViewById(R.id.tv_user_type);
        tvAuthenTip = (TextView) v.findViewById(R.id.tv_authen_tip);
        ivAuthenState = (ImageView) v.findViewById(R.id.iv_authenticated_state);
        tvUserName = (TextView) v.findViewById(R.id.tv_user_name);
        // The same RxPermissions instance serves both the storage request on a portrait tap and
        // the camera request from the menu.
        rxPermissions = RxPermissions.getInstance(mActivity);

        RelativeLayout rlMyInfo = (RelativeLayout) v.findViewById(R.id.rl_my_info);
        RelativeLayout rlModifyPwd = (RelativeLayout) v.findViewById(R.id.rl_modify_pwd);
        RelativeLayout rlChangePhone = (RelativeLayout) v.findViewById(R.id.rl_change_phone);
        RelativeLayout rlAboutApp = (RelativeLayout) v.findViewById(R.id.rl_about_app);
        RelativeLayout rlClear = (RelativeLayout) v.findViewById(R.id.rl_clear_cache);  //清除缓存
        RelativeLayout rlExit = (RelativeLayout) v.findViewById(R.id.rl_exit_login);    //退出登录

        //显示app版本号
        TextView tvAppVersion = (TextView) v.findViewById(R.id.tv_app_version);
        tvAppVersion.setText(AppUtils.getVerName(mActivity));

        //显示缓存的内容
        tvCacheSize = (TextView) v.findViewById(R.id.tv_cache_size);
        // The cache size is the total size of applicationSDDir, measured once here and again after
        // each clear.
        long cacheSize = UtilFile.getFileSize(UtilStatic.applicationSDDir);
        tvCacheSize.setText(UtilFile.formatFileSize(cacheSize));

        // The six rows and the portrait all go through onClick; the about row has an empty case
        // there, so tapping it does nothing.
        rlMyInfo.setOnClickListener(this);
        rlModifyPwd.setOnClickListener(this);
        rlChangePhone.setOnClickListener(this);
        rlAboutApp.setOnClickListener(this);
        rlClear.setOnClickListener(this);
        rlExit.setOnClickListener(this);
        userImg.setOnClickListener(this);
    }

    /**
     * The confirm button asks for CAMERA permission and then captures a photo, while the middle
     * button opens the gallery with no further check, because storage permission was already
     * granted before this menu opened.
     */
    @TargetApi(23)
    private void showPhotoDialog() {
        // An older menu still on screen is dismissed before a new one replaces the field, so at
        // most one menu stays visible and the old one is not left showing without a reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(mActivity);
        //点击拍照按钮的处理事件
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                //检查权限
                rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(new DefaultSubscriber<Permission>() {

                    @Override
                    public void onNext(Permission permission) {
                        // requestEach emits one Permission for each permission requested; only
                        // CAMERA is asked here, so this runs once, and a denial shows a dialog
                        // that can open the app's system settings page.
                        if (permission.granted) {
                            takePicture();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setMessage("您未授权相机权限,将无法拍照,请在权限管理中开启相机权限").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //创建一个跳转到应用程序详细信息的意图
                                    Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                                    // The package: URI built from this app's package name makes
                                    // the settings intent open this app's own details screen,
                                    // where the permission can be turned on.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    //执行意图进行跳转
                                    startActivity(intent);

                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();

                        }
                    }
                });
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The menu is dismissed first so it does not stay behind the gallery picker.
                selectPicture();
            }
        });
        dialog.show();
    }

    /**
     * 上传图片到服务器，并显示在相应的位置
     *
     * @param uri
     */
    public void uploadImageRequest(Uri uri) {

        //参数检查方法
        if (TextUtils.isEmpty(uri.toString())) {
            // A Uri whose string is empty stops here with an exception; a null Uri fails even
            // earlier, at the toString call.
            throw new RuntimeException("upload parameter is null!");
        }
        Bitmap bitmap = null;
        try {
            // Only file-scheme Uris work here, because getPath is opened as a plain File. A
            // missing file leaves bitmap null and the method returns without uploading.
            FileInputStream in = new FileInputStream(new File(uri.getPath()));
            // decodeStream returns null for content that is not a decodable image, which also
            // skips the upload below.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            // Base64.DEFAULT breaks the output into lines, so the server receives the image bytes
            // from BitmapUtil as wrapped Base64 text.
            String base64Str = Base64.encodeToString(BitmapUtil.getBytesFromBitmap(bitmap), Base64.DEFAULT);
            // The upload goes through MainActivity's app action, and the result is handled by
            // UploadCall, which is given the portrait view and the uploaded Uri.
            activity.getAppAction().uploadUserPortait(base64Str, (new UploadCall(mActivity, userImg, uri)));
        }
    }

    /**
     * 从服务器获取头像地址并显示
     */
    private void getImageRequest() {
        // The request is made only when user info has loaded and a portrait path is stored; unlike
        // setUserInfo, this reads the stored path fresh on every call.
        if (dataBean != null) {
            String portraits = (String) UtilSP.get(mActivity, "portraits", "");
            if (!TextUtils.isEmpty(portraits)) {
                activity.getAppAction().getImgPath(dataBean.getCardNumber(), portraits, (new PortraitCall(mActivity, userImg)));
            }
        }
    }

    /**
     * 业主端--->发送请求，获取用户的基本信息
     */
    private void initData() {
        // Both callbacks dismiss this loading dialog, so it closes on success and on error alike.
        LoadDialog.show(getActivity());
        activity.getAppAction().getUserInfo(new GetInfoCall() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LoadDialog.dismiss(mActivity);
                // On error the views keep their previous values and authenCode is unchanged; only
                // a toast with the exception message is shown.
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(MyInfoRes myInfoRes, int i) {
                LoadDialog.dismiss(mActivity);
                // The response can arrive after the fragment is detached, for example after
                // leaving the screen; isAdded keeps handleData from touching views, or passing a
                // null activity to Glide, in that case.
                if (myInfoRes != null && isAdded()) {
                    // The response code is stored before handleData so that later taps in onClick
                    // see the same value the views were drawn from.
                    authenCode = myInfoRes.getCode();
                    dataBean = myInfoRes.getData();
                    handleData();
                }
            }
        });
    }

    /**
     * 处理返回的数据，根据不同的code分别填充到相应的控件中去
     */
    private void handleData() {
        // Codes 0 and 1 fill the views from dataBean, and 2, 3 and 400 show placeholders. Any
        // other code leaves the views as they were. For example, code 400 shows the same "未认证"
        // text as code 3, yet in onClick it matches no info-row case, so that tap does nothing,
        // and a portrait tap is allowed.
        switch (authenCode) {
            case 0:    //0--认证失败    1--认证成功   2--等待    3--未认证
                if (dataBean != null) {
                    setUserInfo();
                }
                break;
            case 1:    //认证成功
                if (dataBean != null) {
                    setUserInfo();
                }
                break;
            case 2:    //认证中
                setDefaultInfo("认证中");
                break;
            case 3:        //未认证
                setDefaultInfo("未认证");
                break;
            case 400:    //异常数据
                setDefaultInfo("未认证");
                break;
        }
    }

    /**
     * 异常数据时给定默认参数
     *
     * @param authenTip
     */
    private void setDefaultInfo(String authenTip) {
        // Placeholder name, with the same status text used for both the type and the tip, because
        // no user data is available for these codes.
        tvUserName.setText("姓名");
        tvUserType.setText(authenTip);
        tvAuthenTip.setText(authenTip);
        ivAuthenState.setBackgroundResource(R.mipmap.un_authenticated);
    }

    /**
     * 名字，认证状态，用户类型
     */
    private void setUserInfo() {
        // With the disk cache off and the memory cache skipped, Glide fetches the path every time,
        // so a portrait replaced at the same path is shown fresh instead of from a cached copy.
        if (!TextUtils.isEmpty(portraits)) {
            Glide.with(getActivity())
                    .load(portraits)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(userImg);
        }
        tvUserName.setText(dataBean.getName());

        //类别 :1->洗浴足疗; 2->厂业单位; 3->房屋出租人员
        int type = Integer.parseInt(dataBean.getType());
        // getType must hold a decimal integer; a value other than 1, 2 or 3 leaves the type text
        // as it was.
        switch (type) {
            case 1:
                tvUserType.setText("洗浴足疗");
                break;
            case 2:
                tvUserType.setText("厂业单位");
                break;
            case 3:
                tvUserType.setText("房屋出租人员");
                break;
        }

        //status-->0:认证失败  1：认证成功	2：认证中
        status = Integer.parseInt(dataBean.getStatus());
        // The status string inside dataBean is separate from the response code; only status 1 sets
        // the authenticated icon, and any value other than 0, 1 or 2 leaves the tip and icon as
        // they were.
        switch (status) {
            case 0:
                tvAuthenTip.setText("认证失败");
                ivAuthenState.setBackgroundResource(R.mipmap.un_authenticated);
                break;
            case 1:
                tvAuthenTip.setText("认证成功");
                ivAuthenState.setBackgroundResource(R.mipmap.authenticated);
                break;
            case 2:
                tvAuthenTip.setText("认证中");
                ivAuthenState.setBackgroundResource(R.mipmap.un_authenticated);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_info:   //我的信息页面

                //authenCode-->0:认证失败  1：认证成功	2：认证中  3：未认证
                switch (authenCode) {
                    case 0:
                        //认证失败
                        ToastUtil.shortToast(mActivity, "认证失败无法查看信息");
                        break;
                    case 1:
                        // Only code 1 opens the info page, passing the loaded dataBean under the
                        // "userInfo" extra; codes 0, 2 and 3 show a toast instead, and other codes
                        // do nothing.
                        Intent myInfo = new Intent(getActivity(), MyInfoActivity.class);
                        myInfo.putExtra("userInfo", dataBean);
                        startActivity(myInfo);
                        break;
                    case 2:
                        ToastUtil.shortToast(mActivity, "认证中无法查看信息");
                        break;
                    case 3:
                        ToastUtil.shortToast(mActivity, "请认证您的信息");
                        break;
                }
                break;
            case R.id.rl_modify_pwd:
                //修改密码
                Intent modifyPwd = new Intent(getActivity(), ModifyPwdActivity.class);
                startActivity(modifyPwd);
                break;
            case R.id.rl_change_phone:
                //修改手机号
                Intent changePhone = new Intent(getActivity(), ChangePhoneActivity.class);
                startActivity(changePhone);
                break;
            case R.id.rl_clear_cache:
                //清除缓存
                UtilFile.deleteFile(UtilStatic.applicationSDDir);
                Toast.makeText(getActivity(), "缓存清理成功！", Toast.LENGTH_SHORT).show();
                long cacheSize = UtilFile.getFileSize(UtilStatic.applicationSDDir);
                tvCacheSize.setText(UtilFile.formatFileSize(cacheSize));
                break;
            case R.id.rl_exit_login:
                //退出登录
                DialogWithYesOrNoUtils.getInstance().showDialog(mActivity, "确定退出登录吗？", new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        // Clearing all shared preferences also drops the stored portrait path. The
                        // login screen is then started, and AppManager is asked to finish its
                        // tracked activities.
                        UtilSP.clear(mActivity);
                        Intent exit = new Intent(mActivity, LoginActivity.class);
                        startActivity(exit);
                        AppManager.getAppManager().finishAllActivity();
                    }
                });
                break;
            case R.id.iv_head_img:
                //点击头像后选择本地图片，拍照等在圆形的头像上显示
                if (authenCode == 2) {
                    ToastUtil.shortToast(mActivity, "您的信息正在认证中");
                } else if (authenCode == 3) {
                    ToastUtil.shortToast(mActivity, "请认证您的信息");
                } else {
                    // A portrait tap is blocked only for codes 2 and 3; every other code,
                    // including the default 0 before any response, goes on to the storage
                    // permission request and then the photo menu.
                    rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new DefaultSubscriber<Permission>() {
                        @Override
                        public void onNext(Permission permission) {
                            if (permission.granted) {
                                showPhotoDialog();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setMessage("您未授权读取本地存储权限,请在权限管理中开启存储权限").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //创建一个跳转到应用程序详细信息的意图
                                        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                        //执行意图进行跳转
                                        startActivity(intent);

                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();

                            }
                        }
                    });
                }
                break;
            case R.id.rl_about_app:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop and camera branches check resultCode; the gallery branch relies on a
        // cancelled pick coming back with null data, so nothing is cropped.
        switch (requestCode) {
            case INTENT_SELECT:
                /**
                 * 意图移动到了裁剪工具的代码里
                 */
                if (data != null) {
                    if (data.getData() != null) {
                        Uri imageUri = data.getData();
                        // The picked image's Uri goes straight to the crop tool, whose output
                        // comes back under INTENT_CROP.
                        if (crop(imageUri)) {
                        }
                    }
                }

                break;
            case INTENT_CROP:
                //输出文件已经由takePicture,crop方法决定了
                Uri cropUri = SDCardHelper.buildUri(mActivity);

                // The upload runs only when the crop reports success and its output file exists at
                // the built location, so a crop that is cancelled or writes nothing uploads
                // nothing.
                if (resultCode == Activity.RESULT_OK) {
                    if (new File(cropUri.getPath()).exists()) {
                        uploadImageRequest(SDCardHelper.buildUri(mActivity));    //上传并显示图片到相应的位置
                    }
                }
                break;

            case INTENT_TAKE:
                // The camera returns no data here because EXTRA_OUTPUT was set. A taken image is
                // picked up from the same built location and handed to the cropper, which then
                // overwrites it with the 200x200 result; a cancelled shot crops nothing.
                Uri uri = SDCardHelper.buildUri(mActivity);
                // A cancelled or failed capture skips the crop, so nothing is uploaded.
                if (resultCode == Activity.RESULT_OK) {
                    crop(uri);
                }
                break;
        }
    }

    /**
     * The camera writes the full image to the Uri passed as EXTRA_OUTPUT, and the result comes
     * back under INTENT_TAKE; onActivityResult and crop build the Uri again, so the code depends
     * on buildUri giving the same location on each call.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void takePicture() {
        try {
            SDCardHelper.buildUri(mActivity);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, SDCardHelper.buildUri(mActivity));
            // If no installed app handles the capture intent, the method returns silently; any
            // exception from building the Uri or starting the activity is only printed.
            if (SDCardHelper.isIntentAvailable(mActivity, intent)) {
                startActivityForResult(intent, INTENT_TAKE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相册选择图片，选择后在onActivityResult中进行裁剪
     */
    public void selectPicture() {
        try {
            // ACTION_PICK over external image content returns the chosen image's Uri in the result
            // data, which INTENT_SELECT passes on to crop.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (SDCardHelper.isIntentAvailable(mActivity, intent)) {
                startActivityForResult(intent, INTENT_SELECT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an app handles the crop intent and starting it does not throw. The
     * crop keeps a 1:1 ratio and asks for a 200x200 result. With return-data false, the image is
     * written to the EXTRA_OUTPUT Uri instead of being returned in the Intent, and INTENT_CROP
     * later reads that file.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean crop(Uri uri) {
        boolean cropped = false;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切的图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // 不直接返回 bitmap，结果写入输出文件
        intent.putExtra("return-data", false);
        // The enum's toString gives the format name JPEG, passed as a string extra to the crop
        // tool.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The output location comes from the same buildUri call the INTENT_CROP branch uses to
        // find the result; for a camera photo, input and output can therefore be the same
        // location.
        Uri cropuri = SDCardHelper.buildUri(mActivity);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropuri);
        if (SDCardHelper.isIntentAvailable(mActivity, intent)) {
            try {
                startActivityForResult(intent, INTENT_CROP);
                cropped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cropped;
    }

    @Override
    public void onDestroy() {
        // The key passed to destroy must match the one used in addAction in onCreateView, or the
        // receiver stays registered after the fragment is gone.
        super.onDestroy();
        //取消注册用户信息更改头像等信息的广播
        BroadcastManager.getInstance(mActivity).destroy("我的");
    }

    /**
     * Any intent delivered under the "我的" key triggers a full reload through initData, including
     * the loading dialog, a new server request and handleData redrawing the views; the intent's
     * contents are not read.
     */
    private class UserBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }
}
