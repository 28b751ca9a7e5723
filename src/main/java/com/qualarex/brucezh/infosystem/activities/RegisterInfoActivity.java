/*
 * Collects one person's registration, including front and back ID-card photos, and posts it to the
 * server. TextWatchers copy each field's text into a matching string field, and validation and
 * saving read those strings. Tapping a card image stores the side ("front" or "back") in shared
 * preferences, asks for camera permission where needed and opens CameraActivity. The result comes
 * back through onNewIntent, where setImg shows the photo, Base64-encodes a decoded bitmap into
 * registerInfo and prefills fields from the OCR result. Saving checks that all fields are filled,
 * that gender is 男 or 女, the phone format and the ID number. After a 1.5 s delay it sends
 * registerInfo as JSON; on success it broadcasts "证件库" and finishes.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

public class RegisterInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivIDFront, ivIDBack;
    private EditText etName, etGender, etPhone, etID, etOriginAddress, etCurrentAddress;
    /**
     * Kept up to date by the TextWatcher classes below. Each stays null until its field first
     * changes, and isEmpty treats null as empty.
     */
    private String mName, mGender, mPhone, mID, mOriginAdd, mCurrentAdd;
    private View nameDel, genderDel, phoneDel, idDel, originAddDel, currentAddDel;
    private Button btnSave;
    /**
     * Set to true when the intent that setImg handles brings a photo for that side. getFrontImg and
     * getBackImg return null while their flag is false, so the other side's photo is kept.
     */
    private boolean isFront = false, isBack = false;
    /**
     * Image locations taken from the camera intent's extras. setImg applies locImgPath to
     * whichever side employeeID names.
     */
    private String frontPath, backPath, locImgPath;
    /**
     * Collects the photos over several camera round trips; the text fields are copied into it only
     * when saving.
     */
    private RegisterInfoRequest registerInfo = new RegisterInfoRequest();
    /**
     * Replaced on each setImg call, and may become null if the "ocrBean" extra is missing, which
     * handleInfo checks.
     */
    private OcrRes ocrRes = new OcrRes();
    private RxPermissions rxPermissions;
    /**
     * Side chosen before the camera opened, read back from shared preferences in setImg.
     */
    private String employeeID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_register);
        rxPermissions = RxPermissions.getInstance(this);
        setTitle("登记信息");
        initView();
        initEvent();
    }

    private void initView() {
        ivIDFront = (ImageView) findViewById(R.id.iv_employee_front);
        ivIDBack = (ImageView) findViewById(R.id.iv_employee_back);
        etName = (EditText) findViewById(R.id.et_employee_name);
        etGender = (EditText) findViewById(R.id.et_employee_gender);
        etPhone = (EditText) findViewById(R.id.et_employee_phone);
        etID = (EditText) findViewById(R.id.et_employee_id_card);
        etOriginAddress = (EditText) findViewById(R.id.et_employee_origin_add);
        etCurrentAddress = (EditText) findViewById(R.id.et_employee_current_add);
        nameDel = findViewById(R.id.employee_name_del);
        genderDel = findViewById(R.id.employee_gender_del);
        phoneDel = findViewById(R.id.employee_phone_del);
        idDel = findViewById(R.id.employee_id_del);
        originAddDel = findViewById(R.id.employee_origin_add_del);
        currentAddDel = findViewById(R.id.employee_current_add_del);
        btnSave = (Button) findViewById(R.id.btn_employee_save);
    }

    private void initEvent() {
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
            case R.id.iv_employee_front:
                // The side is not passed to the camera. It is stored under "employeeID", and
                // setImg reads it back when the photo returns.
                UtilSP.put(mContext, "employeeID", "front");
                upload();
                break;
            case R.id.iv_employee_back:
                UtilSP.put(mContext, "employeeID", "back");
                upload();
                break;
            case R.id.employee_name_del:
                etName.setText("");
                break;
            case R.id.employee_gender_del:
                etGender.setText("");
                break;
            case R.id.employee_phone_del:
                etPhone.setText("");
                break;
            case R.id.employee_id_del:
                etID.setText("");
                break;
            case R.id.employee_origin_add_del:
                etOriginAddress.setText("");
                break;
            case R.id.employee_current_add_del:
                etCurrentAddress.setText("");
                break;
            case R.id.btn_employee_save:
                // Checks run in order and the first failure stops the save.
                if (isEmpty()) {
                    ToastUtil.shortToast(mContext, "内容不能为空");
                    return;
                }
                if (!"男".equals(mGender) && !"女".equals(mGender)) {
                    etGender.setError("请输入正确的性别");
                    // While a field shows an error its clear button is hidden. The buttons come
                    // back only after all three checks pass.
                    genderDel.setVisibility(View.INVISIBLE);
                    return;
                }
                if (!RegexUtils.isMobileNumber(mPhone)) {
                    etPhone.setError("手机格式不正确");
                    phoneDel.setVisibility(View.INVISIBLE);
                    return;
                }
                if (!RegexUtils.isIdCard(mID)) {
                    etID.setError("身份证号码不正确");
                    idDel.setVisibility(View.INVISIBLE);
                    return;
                }
                genderDel.setVisibility(View.VISIBLE);
                phoneDel.setVisibility(View.VISIBLE);
                idDel.setVisibility(View.VISIBLE);
                saveInfoRequest();
                break;
        }
    }

    /**
     * Shows tip as the field's error with the error_tip icon scaled to a fixed 30×30 bounds.
     */
    private void setError(EditText editText, String tip) {
        Drawable drawable = getResources().getDrawable(R.mipmap.error_tip);
        drawable.setBounds(0, 0, 30, 30);
        editText.setError(tip, drawable);
    }

    /**
     * True if any of the six mirrored values is null or "". Whitespace-only text counts as filled.
     */
    private boolean isEmpty() {
        if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mGender) || TextUtils.isEmpty(mPhone)
                || TextUtils.isEmpty(mID) || TextUtils.isEmpty(mOriginAdd) || TextUtils.isEmpty(mCurrentAdd)) {
            return true;
        }
        return false;
    }

    /**
     * The loading dialog appears at once, but the request is built and sent 1500 ms later. Photos
     * are already in registerInfo from setImg, so only the text is copied here.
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
                    // beanToJson declares HttpException. It is only printed here, and the request
                    // below is still sent.
                    json = JsonManager.beanToJson(registerInfo);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                appAction.registerOtherInfo(json, new RegisterCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadDialog.dismiss(mContext);
                        ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(NormalRes response, int id) {
                        LoadDialog.dismiss(mContext);
                        if (null != response) {
                            // Codes 0, 1, 400 and 404 each show a toast. Any other code only
                            // closes the dialog.
                            switch (response.getCode()) {
                                case 0:
                                    ToastUtil.shortToast(mContext, "人员信息保存失败");
                                    break;
                                case 1:
                                    ToastUtil.shortToast(mContext, "信息保存成功");
                                    // Sent before finish() so anything registered for "证件库" hears
                                    // about the new record.
                                    BroadcastManager.getInstance(mContext).sendBroadcast("证件库");
                                    finish();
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
     * Each watcher copies the whole text on every change. That way the mirrors also follow text
     * set by handleInfo and the clearing done by the delete buttons.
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
     * Shows the returned photo on the side that employeeID names and rewrites only that side's
     * Base64. If loc_img_path is also present, uriRotateDisplay runs after rotateDisplay on the
     * same view.
     */
    private void setImg(Intent intent) {
        if (null != intent) {
            ocrRes = (OcrRes) intent.getSerializableExtra("ocrBean");
            frontPath = intent.getStringExtra("front_img");
            backPath = intent.getStringExtra("back_img");
            locImgPath = intent.getStringExtra("loc_img_path");
            // Falls back to "", which matches neither side, so no image is shown or encoded.
            employeeID = (String) UtilSP.get(mContext, "employeeID", "");
            isFront = isBack = false;
            if (!TextUtils.isEmpty(frontPath) && "front".equals(employeeID)) {
                isFront = true;
                GlideUtil.rotateDisplay(mContext, frontPath, ivIDFront);
            }
            if (!TextUtils.isEmpty(backPath) && "back".equals(employeeID)) {
                isBack = true;
                GlideUtil.rotateDisplay(mContext, backPath, ivIDBack);
            }
            // A locally picked image has one path for both sides; employeeID decides which view
            // and flag it belongs to.
            if (!TextUtils.isEmpty(locImgPath) && "front".equals(employeeID)) {
                isFront = true;
                GlideUtil.uriRotateDisplay(mContext, locImgPath, ivIDFront);
            }
            if (!TextUtils.isEmpty(locImgPath) && "back".equals(employeeID)) {
                isBack = true;
                GlideUtil.uriRotateDisplay(mContext, locImgPath, ivIDBack);
            }
            // Each getter decodes the file again, so it is decoded once for the null test and once
            // for encoding. Base64.DEFAULT wraps its output with line breaks.
            if (null != getFrontImg()) {
                String baseFont = Base64.encodeToString(BitmapUtil.getBytesFromBitmap(getFrontImg()), Base64.DEFAULT);
                registerInfo.setPhotoFront(baseFont);
            }
            if (null != getBackImg()) {
                String baseBack = Base64.encodeToString(BitmapUtil.getBytesFromBitmap(getBackImg()), Base64.DEFAULT);
                registerInfo.setPhotoBack(baseBack);
            }
            // OCR prefill runs last, after the image handling, on every returned intent.
            handleInfo();
        }
    }

    /**
     * Only non-empty OCR values overwrite fields. Phone and current address are never prefilled.
     * setText triggers the watchers, so the mirrored strings update as well.
     */
    private void handleInfo() {
        if (null != ocrRes) {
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
     * A camera file (frontPath) wins over locImgPath when both are set. The result is null unless
     * isFront is true.
     */
    private Bitmap getFrontImg() {
        Bitmap frontBitmap = null;
        if (!TextUtils.isEmpty(frontPath) && isFront) {
            frontBitmap = BitmapUtil.getBitmapFromFile(frontPath, Const.UPLOAD_W, Const.UPLOAD_H);
        } else if (!TextUtils.isEmpty(locImgPath) && isFront) {
            frontBitmap = BitmapUtil.getBitmapFromFile(locImgPath, Const.UPLOAD_W, Const.UPLOAD_H);
        }
        return frontBitmap;
    }

    /**
     * Same rule as getFrontImg, but keyed on backPath and isBack.
     */
    private Bitmap getBackImg() {
        Bitmap backBitmap = null;
        if (!TextUtils.isEmpty(backPath) && isBack) {
            backBitmap = BitmapUtil.getBitmapFromFile(backPath, Const.UPLOAD_W, Const.UPLOAD_H);
        } else if (!TextUtils.isEmpty(locImgPath) && isBack) {
            backBitmap = BitmapUtil.getBitmapFromFile(locImgPath, Const.UPLOAD_W, Const.UPLOAD_H);
        }
        return backBitmap;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setImg(intent);
    }

    private void upload() {
        // Below API 23, camera permission is granted at install time, so the camera opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6.0以上需运行时申请相机权限
            rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(new DefaultSubscriber<Permission>() {
                @Override
                public void onNext(Permission permission) {
                    if (permission.granted) {//允许
                        Intent intent = new Intent(mContext, CameraActivity.class);
                        startActivity(intent);
                    } else {//不允许
                        // When permission is refused, confirming opens this app's system settings
                        // page through a package: URI so the user can grant it there.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("您未授权相机权限,将无法拍照,请在权限管理中开启相机权限")
                                .setTitle("提示")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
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
        } else {
            Intent intent = new Intent(mContext, CameraActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same keyboard handling as on the detail screen: on a press the keyboard may close, and
        // the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
