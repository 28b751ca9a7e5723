/*
 * Registers a migrant person from six text fields and photos of both sides of an ID card, then
 * sends the data as JSON through appAction.registerOtherInfo. Tapping a card image saves the
 * chosen side ("front" or "back") under "migrantID" in UtilSP and opens CameraActivity, asking for
 * the camera permission first on API 23 and up. Results come back through onNewIntent: setImg
 * shows the image for the saved side, Base64-encodes it into the shared registerInfo bean and
 * fills fields from the OCR result. TextWatchers copy each field's text into the m* strings, and
 * the save button checks those strings before sending the request.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.application.Const;
import com.qualarex.brucezh.infosystem.bean.RegisterInfoRequest;
import com.qualarex.brucezh.infosystem.network.HttpException;
import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.callback.RegisterCall;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.network.response.OcrRes;
import com.qualarex.brucezh.infosystem.utils.BitmapUtil;
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.GlideUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.utils.regex.RegexUtils;
import com.qualarex.brucezh.infosystem.widgets.BroadcastManager;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;
import com.qualarex.brucezh.infosystem.widgets.camera.CameraActivity;
import com.qualarex.brucezh.infosystem.widgets.camera.DefaultSubscriber;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import okhttp3.Call;

/**
 * 流动人员登记
 */
public class MigrantRegisterInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The entry fields; validation and the request read the m* strings their watchers fill, not
     * these views.
     */
    private EditText etName, etGender, etPhone, etID, etOriginAddress, etCurrentAddress;
    private Button btnSave;
    /**
     * The six m* strings stay null until their field first changes; the three paths hold the
     * extras from the last intent that setImg handled.
     */
    private String mName, mGender, mPhone, mID, mOriginAdd, mCurrentAdd, frontPath, backPath, locImgPath;
    private ImageView ivIDFront, ivIDBack;
    /**
     * Clear buttons, one per field; a failed check hides the gender, phone or ID button, and a
     * successful save shows all three again.
     */
    private View nameDel, genderDel, phoneDel, idDel, originAddDel, currentAddDel;
    private RxPermissions rxPermissions;
    /**
     * Set by setImg only for the side named by the stored "migrantID"; getFrontImg and getBackImg
     * return null while their flag is false.
     */
    private boolean isFront = false, isBack = false;
    /**
     * Replaced in setImg by the intent's "ocrBean" extra, which may be absent, so handleInfo
     * checks it for null.
     */
    private OcrRes ocrRes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrant_register);
        // Used only in upload to request the camera permission at runtime.
        rxPermissions = RxPermissions.getInstance(this);
        setTitle("登记信息");
        initView();
        initEvent();
        ocrRes = new OcrRes();
    }

    private void initView() {
        ivIDFront = (ImageView) findViewById(R.id.iv_migrant_front);
        ivIDBack = (ImageView) findViewById(R.id.iv_migrant_back);
        etName = (EditText) findViewById(R.id.et_migrant_name);
        etGender = (EditText) findViewById(R.id.et_migrant_gender);
        etPhone = (EditText) findViewById(R.id.et_migrant_phone);
        etID = (EditText) findViewById(R.id.et_migrant_id);
        etOriginAddress = (EditText) findViewById(R.id.et_migrant_origin_add);
        etCurrentAddress = (EditText) findViewById(R.id.et_migrant_current_add);
        nameDel = findViewById(R.id.migrant_name_del);
        genderDel = findViewById(R.id.migrant_gender_del);
        phoneDel = findViewById(R.id.migrant_phone_del);
        idDel = findViewById(R.id.migrant_id_del);
        originAddDel = findViewById(R.id.migrant_origin_add_del);
        currentAddDel = findViewById(R.id.migrant_current_add_del);
        btnSave = (Button) findViewById(R.id.btn_migrant_save);
    }


    private void initEvent() {
        // Each watcher writes one field's full text into its m* string on every change, including
        // programmatic setText calls.
        etName.addTextChangedListener(new NameChange());
        etGender.addTextChangedListener(new GenderChange());
        etPhone.addTextChangedListener(new PhoneChange());
        etID.addTextChangedListener(new IDChange());
        etOriginAddress.addTextChangedListener(new OriginAddr());
        etCurrentAddress.addTextChangedListener(new CurrentAddChange());

        nameDel.setOnClickListener(this);
        genderDel.setOnClickListener(this);
        phoneDel.setOnClickListener(this);
        idDel.setOnClickListener(this);
        originAddDel.setOnClickListener(this);
        currentAddDel.setOnClickListener(this);

        btnSave.setOnClickListener(this);

        ivIDFront.setOnClickListener(this);
        ivIDBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_migrant_front:
                // The side is saved before the camera opens because setImg reads "migrantID" back
                // when the camera returns, to choose the ImageView and flag.
                UtilSP.put(mContext, "migrantID", "front");
                upload();
                break;
            case R.id.iv_migrant_back:
                UtilSP.put(mContext, "migrantID", "back");
                upload();
                break;
            case R.id.migrant_name_del:
                etName.setText("");
                break;
            case R.id.migrant_gender_del:
                etGender.setText("");
                break;
            case R.id.migrant_phone_del:
                etPhone.setText("");
                break;
            case R.id.migrant_id_del:
                etID.setText("");
                break;
            case R.id.migrant_origin_add_del:
                etOriginAddress.setText("");
                break;
            case R.id.migrant_current_add_del:
                etCurrentAddress.setText("");
                break;
            case R.id.btn_migrant_save:
                // Checks run in order and stop at the first failure: any empty field, gender not
                // one of the two accepted literals, phone failing RegexUtils.isMobileNumber, then
                // ID failing RegexUtils.isIdCard.
                if (isEmpty()) {
                    ToastUtil.shortToast(mContext, "内容不能为空");
                } else if (!"男".equals(mGender) && !"女".equals(mGender)) {
                    etGender.setError("请输入正确的性别");
                    genderDel.setVisibility(View.INVISIBLE);
                } else if (!RegexUtils.isMobileNumber(mPhone)) {
                    etPhone.setError("手机格式不正确");
                    phoneDel.setVisibility(View.INVISIBLE);
                } else if (!RegexUtils.isIdCard(mID)) {
                    etID.setError("身份证号码不正确");
                    idDel.setVisibility(View.INVISIBLE);
                } else {
                    // Only reached when every check passes; shows again any clear button that an
                    // earlier failed attempt hid.
                    genderDel.setVisibility(View.VISIBLE);
                    phoneDel.setVisibility(View.VISIBLE);
                    idDel.setVisibility(View.VISIBLE);
                    saveInfoRequest();
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each camera result reaches this activity as a new intent, so the image and OCR data are
        // handled here rather than in onCreate.
        setImg(intent);
    }

    /**
     * True if any of the six strings is null or empty; a field never edited is still null and
     * counts as empty, while text made only of spaces passes.
     */
    private boolean isEmpty() {
        return TextUtils.isEmpty(mName) || TextUtils.isEmpty(mGender)
                || TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mID)
                || TextUtils.isEmpty(mOriginAdd) || TextUtils.isEmpty(mCurrentAdd);
    }

    /**
     * Uses frontPath first and locImgPath second, but only while isFront is set; the file is
     * decoded at Const.UPLOAD_W by Const.UPLOAD_H through BitmapUtil.
     */
    private Bitmap getFrontImg() {
        if (!TextUtils.isEmpty(frontPath) && isFront) {
            return BitmapUtil.getBitmapFromFile(frontPath, Const.UPLOAD_W, Const.UPLOAD_H);
        } else if (!TextUtils.isEmpty(locImgPath) && isFront) {
            return BitmapUtil.getBitmapFromFile(locImgPath, Const.UPLOAD_W, Const.UPLOAD_H);
        }
        return null;
    }

    /**
     * The same choice as getFrontImg for the back side: backPath first, then locImgPath, gated by
     * isBack.
     */
    private Bitmap getBackImg() {
        if (!TextUtils.isEmpty(backPath) && isBack) {
            return BitmapUtil.getBitmapFromFile(backPath, Const.UPLOAD_W, Const.UPLOAD_H);
        } else if (!TextUtils.isEmpty(locImgPath) && isBack) {
            return BitmapUtil.getBitmapFromFile(locImgPath, Const.UPLOAD_W, Const.UPLOAD_H);
        }
        return null;
    }

    /**
     * Shared by setImg, which stores the photos, and saveInfoRequest, which adds the text; one
     * instance lives as long as the activity, so a photo from an earlier capture stays in it until
     * replaced.
     */
    RegisterInfoRequest registerInfo = new RegisterInfoRequest();

    /**
     * Shows LoadDialog, then 1500 ms later on the main thread copies the six strings into
     * registerInfo, serializes it with JsonManager and sends it; both callbacks dismiss the
     * dialog.
     */
    private void saveInfoRequest() {
        LoadDialog.show(mContext);
        new Handler().postDelayed(new Runnable() {
            String json;

            @Override
            public void run() {
                registerInfo.setName(mName);
                registerInfo.setGender(mGender);
                registerInfo.setPhone(mPhone);
                registerInfo.setCardNumber(mID);
                registerInfo.setAddress(mOriginAdd);
                registerInfo.setCurrentAdd(mCurrentAdd);

                try {
                    json = JsonManager.beanToJson(registerInfo);
                } catch (HttpException e) {
                    e.printStackTrace();
                }

                // The JSON already carries any Base64 photos that setImg stored, so a photo must
                // be taken before saving for it to be included.
                appAction.registerOtherInfo(json, new RegisterCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadDialog.dismiss(mContext);
                        ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(NormalRes response, int id) {
                        LoadDialog.dismiss(mContext);
                        if (response != null) {
                            // Code 1 means success; 0, 2, 400 and 404 each show their own toast; a
                            // null response or any other code shows nothing after the dialog
                            // closes.
                            switch (response.getCode()) {
                                case 1:
                                    ToastUtil.shortToast(mContext, "信息保存成功");
                                    BroadcastManager.getInstance(mContext).sendBroadcast("main");
                                    // The second broadcast and finish run 1500 ms after the
                                    // success toast and the "main" broadcast.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BroadcastManager.getInstance(mContext).sendBroadcast("证件库");
                                            finish();
                                        }
                                    }, 1500);
                                    break;
                                case 0:
                                    ToastUtil.shortToast(mContext, "人员信息保存失败");
                                    break;
                                case 2:
                                    ToastUtil.shortToast(mContext, "不可重复录入信息");
                                    break;
                                case 400:
                                    ToastUtil.shortToast(mContext, getString(R.string.miss_parameter));
                                    break;
                                case 404:
                                    ToastUtil.shortToast(mContext, "图片保存失败");
                                    break;
                            }
                        }
                    }
                });
            }
        }, 1500);
    }

    /**
     * Reads the image paths and OCR bean from the intent and uses the stored "migrantID" to pick
     * the side. Example: migrantID "back" and an intent with only back_img set: ivIDBack shows
     * that file, isBack becomes true, isFront stays false, so only PhotoBack is re-encoded and
     * PhotoFront keeps any earlier value.
     */
    private void setImg(Intent intent) {
        if (intent != null) {
            ocrRes = (OcrRes) intent.getSerializableExtra("ocrBean");

            frontPath = intent.getStringExtra("front_img");
            backPath = intent.getStringExtra("back_img");
            locImgPath = intent.getStringExtra("loc_img_path");

            locImgPath = intent.getStringExtra("loc_img_path");

            String migrantID = (String) UtilSP.get(mContext, "migrantID", "");
            // Both flags are reset so that a side this intent does not cover is not encoded again
            // from old paths.
            isFront = isBack = false;

            if (!TextUtils.isEmpty(frontPath) && "front".equals(migrantID)) {
                GlideUtil.rotateDisplay(mContext, frontPath, ivIDFront);
                isFront = true;
            }
            if (!TextUtils.isEmpty(backPath) && "back".equals(migrantID)) {
                GlideUtil.rotateDisplay(mContext, backPath, ivIDBack);
                isBack = true;
            }

            // This runs after the frontPath block, so when both paths are set the view gets the
            // locImgPath load last, while getFrontImg still encodes frontPath.
            if (!TextUtils.isEmpty(locImgPath) && "front".equals(migrantID)) {
                GlideUtil.uriRotateDisplay(mContext, locImgPath, ivIDFront);
                isFront = true;
            }
            if (!TextUtils.isEmpty(locImgPath) && "back".equals(migrantID)) {
                GlideUtil.uriRotateDisplay(mContext, locImgPath, ivIDBack);
                isBack = true;
            }

            // The photo is encoded now, when it is captured, not at save time; Base64.DEFAULT
            // output contains line breaks.
            if (getFrontImg() != null) {
                String baseFont = Base64.encodeToString(BitmapUtil.getBytesFromBitmap(getFrontImg()), Base64.DEFAULT);
                registerInfo.setPhotoFront(baseFont);
            }
            if (getBackImg() != null) {
                String baseBack = Base64.encodeToString(BitmapUtil.getBytesFromBitmap(getBackImg()), Base64.DEFAULT);

                registerInfo.setPhotoBack(baseBack);
            }
            // Runs after the images so the OCR text is filled in for the same intent.
            handleInfo();
        }
    }

    /**
     * Copies each non-empty OCR value into its field; setText fires the field's watcher, so the
     * matching m* string changes too. Phone and current address are never filled from OCR.
     */
    private void handleInfo() {
        if (ocrRes != null) {
            if (!TextUtils.isEmpty(ocrRes.getName())) {
                etName.setText(ocrRes.getName());
            }
            if (!TextUtils.isEmpty(ocrRes.getGender())) {
                etGender.setText(ocrRes.getGender());
            }
            if (!TextUtils.isEmpty(ocrRes.getId())) {
                etID.setText(ocrRes.getId());
            }
            if (!TextUtils.isEmpty(ocrRes.getAddress())) {
                etOriginAddress.setText(ocrRes.getAddress());
            }
        }
    }

    /**
     * On API 23 and up, asks for CAMERA through RxPermissions and opens CameraActivity if granted,
     * or shows a dialog that can open system settings if refused; on older versions it starts the
     * camera at once.
     */
    private void upload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rxPermissions.requestEach(Manifest.permission.CAMERA)
                    .subscribe(new DefaultSubscriber<Permission>() {
                        @Override
                        public void onNext(Permission permission) {
                            if (permission.granted) {
                                Intent intent = new Intent(mContext, CameraActivity.class);
                                startActivity(intent);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage("您未授权相机权限,将无法拍照,请在权限管理中开启相机权限")
                                        .setTitle("提示")
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // A "package:" URI with this app's package name
                                                // makes ACTION_APPLICATION_DETAILS_SETTINGS open
                                                // this app's own settings page.
                                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                                Intent intent = new Intent(
                                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                        packageURI);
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
        } else {
            Intent intent = new Intent(mContext, CameraActivity.class);
            startActivity(intent);
        }
    }

    /**
     * On ACTION_DOWN, hides the soft keyboard when EditUtil.isShouldHideInput accepts the focused
     * view and the touch, then dispatches as usual; other actions go to the window first and to
     * onTouchEvent only if the window does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * This and the five watcher classes after it only use onTextChanged, which copies the whole
     * current text of one field into its m* string.
     */
    class CurrentAddChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mCurrentAdd = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Bound to etOriginAddress, which handleInfo may fill from the OCR address.
     */
    class OriginAddr implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mOriginAdd = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Bound to etID; mID is what RegexUtils.isIdCard checks on save.
     */
    class IDChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mID = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Bound to etPhone; OCR never fills this field, so it must be typed in.
     */
    class PhoneChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mPhone = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Bound to etGender; save accepts only an exact match with one of two literals, so any extra
     * characters fail.
     */
    class GenderChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mGender = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Bound to etName; mName stays null until the user types or handleInfo sets an OCR name.
     */
    class NameChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mName = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
