/*
 * Shows an identity authentication request that was rejected, lets the user correct it, and
 * submits it again. init reads the authentication type from shared preferences. Type 1 or 2 shows
 * the unit form and type 3 shows the person form. initView fills the chosen form and the failure
 * reason from a serialized record in the launching intent. Text watchers copy every edit into the
 * String fields. A submit handler checks those fields in a fixed order: non-empty, ID card, mobile
 * number, then a photo. It then builds an AuthenInfoBean, turns it into JSON and posts it through
 * appAction. The photo path arrives later through onNewIntent, and the image is decoded and
 * Base64-encoded only at submit time.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.Manifest;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.MainActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.application.Const;
import com.qualarex.brucezh.infosystem.bean.AuthenInfoBean;
import com.qualarex.brucezh.infosystem.network.HttpException;
import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.callback.AuthenCall;
import com.qualarex.brucezh.infosystem.network.response.MyInfoRes;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.BitmapUtil;
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.GlideUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.utils.regex.RegexUtils;
import com.qualarex.brucezh.infosystem.widgets.BroadcastManager;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;
import com.qualarex.brucezh.infosystem.widgets.UserDefineScrollView;
import com.qualarex.brucezh.infosystem.widgets.camera.CameraActivity;
import com.qualarex.brucezh.infosystem.widgets.camera.DefaultSubscriber;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import okhttp3.Call;

/**
 * Handles clicks for the upload area and both re-authenticate buttons. Holds all form state in
 * plain fields shared by the watchers, the validators and the delayed submit runnables.
 */
public class AuthenFailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Authentication type loaded once in init; 1 or 2 selects the unit branch, and every other
     * value, including the default 0, takes the person branch in initView.
     */
    private int type;
    /**
     * Copies of the form fields. They are seeded by setUnitData/setPerData and then kept in step
     * by the watcher classes. Until then they stay null, which perIsEmpty and unitEmpty treat the
     * same as an empty string.
     */
    private String perName, perID, perPhone, perResidence, perRentalAdd, legalName,
            legalID, legalPhone, unitName, unitPhone, unitAdd, belongBranch, belongPolice;
    /**
     * Photo paths taken from the intent that comes back to onNewIntent. getImg tries imgPath first
     * and locImgPath only when imgPath is empty.
     */
    private String locImgPath, imgPath;
    private ImageView uploadBg;
    private EditText etOwnerName, etOwnerID, etOwnerPhone, etResidence, etRentalAddress,
            etLegalName, etLegalID, etLegalPhone, etUnitName, etUnitPhone, etUnitAddress, etBranch, etPolice;
    /**
     * Delete controls next to fields that can fail validation. The validators set them INVISIBLE
     * while an error is shown and VISIBLE again only once every check passes.
     */
    private LinearLayout phoneDel, idDel, unitPhoneDel, perIdDel, perPhoneDel;
    private TextView tvError;
    private String managerId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_fail);
        setTitle("认证详情");
        // Order matters: initView reads type set in init. initEvent attaches watchers only after
        // initView has filled the fields, so that prefill does not reach the String fields through
        // the watchers.
        init();
        initView();
        initEvent();

    }

    private void init() {
        // Read under the key managerId with an empty-string default when nothing is stored.
        managerId = (String) UtilSP.get(mContext, "managerId","");
        View upload = findViewById(R.id.fail_upload_layout);
        View perInfo = findViewById(R.id.fail_person_layout);
        View unitInfo = findViewById(R.id.fail_unit_layout);
        // uploadBg is the one image view for both forms: a type-specific background here, the
        // stored photo in setUnitData/setPerData, and the new capture in onNewIntent.
        uploadBg = (ImageView) upload.findViewById(R.id.iv_display_img);

        UserDefineScrollView scrollFail = (UserDefineScrollView) findViewById(R.id.scroll_fail);
        scrollFail.setFocusable(true);

        TextView perAuthen = (TextView) perInfo.findViewById(R.id.tv_person_authen);
        TextView unitAuthen = (TextView) unitInfo.findViewById(R.id.tv_unit_authen);
        perAuthen.setText(R.string.authen_again);
        unitAuthen.setText(R.string.authen_again);
        // Default 0 is used when no AuthenType entry exists; the cast relies on the stored value
        // being an Integer.
        type = (int) UtilSP.get(mContext, "AuthenType", 0);

        // For a type outside 1 to 3, neither branch runs and both sections keep the visibility set
        // in the layout.
        if (type == 1 || type == 2) {
            perInfo.setVisibility(View.GONE);
            unitInfo.setVisibility(View.VISIBLE);
            uploadBg.setBackgroundResource(R.mipmap.unit_upload_bg);
        }
        if (type == 3) {
            perInfo.setVisibility(View.VISIBLE);
            unitInfo.setVisibility(View.GONE);
            uploadBg.setBackgroundResource(R.mipmap.per_upload_bg);
        }
        LinearLayout perAuthenAgain = (LinearLayout) perInfo.findViewById(R.id.per_authenticate);
        LinearLayout unitAuthenAgain = (LinearLayout) unitInfo.findViewById(R.id.unit_authenticate);

        // In init, these two buttons, the upload area and every clear button are given this
        // activity as their listener.
        perAuthenAgain.setOnClickListener(this);
        unitAuthenAgain.setOnClickListener(this);

        upload.setOnClickListener(this);
        for (int id : new int[]{R.id.per_name_del, R.id.per_id_del, R.id.per_phone_del, R.id.per_residence_del,
                R.id.per_rental_address_del, R.id.legal_name_del, R.id.legal_id_del, R.id.legal_phone_del,
                R.id.unit_name_del, R.id.unit_phone_del, R.id.unit_address_del, R.id.unit_branch_del, R.id.police_del}) {
            findViewById(id).setOnClickListener(this);
        }
    }


    private void initView() {
        tvError = (TextView) findViewById(R.id.tv_error_detail);
        etLegalName = (EditText) findViewById(R.id.et_legal_name);
        etLegalID = (EditText) findViewById(R.id.et_legal_id);
        etLegalPhone = (EditText) findViewById(R.id.et_legal_phone);
        etUnitName = (EditText) findViewById(R.id.et_unit_name);
        etUnitPhone = (EditText) findViewById(R.id.et_unit_phone);
        etUnitAddress = (EditText) findViewById(R.id.et_unit_address);
        etBranch = (EditText) findViewById(R.id.et_belong_branch);
        etPolice = (EditText) findViewById(R.id.et_police);
        idDel = (LinearLayout) findViewById(R.id.legal_id_del);
        unitPhoneDel = (LinearLayout) findViewById(R.id.unit_phone_del);
        phoneDel = (LinearLayout) findViewById(R.id.legal_phone_del);

        //人员
        etOwnerName = (EditText) findViewById(R.id.et_per_name);
        etOwnerID = (EditText) findViewById(R.id.et_per_id);
        etOwnerPhone = (EditText) findViewById(R.id.et_per_phone);
        etResidence = (EditText) findViewById(R.id.et_per_residence);
        etRentalAddress = (EditText) findViewById(R.id.et_per_rental_address);
        perIdDel = (LinearLayout) findViewById(R.id.per_id_del);
        perPhoneDel = (LinearLayout) findViewById(R.id.per_phone_del);

        Intent intent = getIntent();
        if (intent != null) {
            // The record comes from the extra failData. If it is absent, no field is prefilled and
            // every String field stays null, so a later submit stops at the empty-content toast.
            MyInfoRes.DataBean dataBean = (MyInfoRes.DataBean)
                    intent.getSerializableExtra("failData");
            if (dataBean != null) {
                // type 3 and any unexpected type both go to setPerData.
                if (type == 1 || type == 2) {
                    setUnitData(dataBean);
                } else {
                    setPerData(dataBean);
                }
            }
        }
    }

    /**
     * Writes the same values both into the EditTexts and into the String fields. Watchers are not
     * attached yet, so the setText calls alone would not update the fields. The stored photo URL
     * is only displayed; imgPath and locImgPath stay unset, so submitting still needs a new
     * capture.
     */
    private void setUnitData(MyInfoRes.DataBean dataBean) {
        if (!TextUtils.isEmpty(dataBean.getPhoto())) {
            String url = dataBean.getPhoto();
            Glide.with(mContext).load(url).into(uploadBg);
        }
        etLegalName.setText(dataBean.getName());
        etLegalID.setText(dataBean.getCardNumber());
        etLegalPhone.setText(dataBean.getPhone());
        etUnitName.setText(dataBean.getUnitName());
        etUnitPhone.setText(dataBean.getUnitPhone());
        etUnitAddress.setText(dataBean.getUnitAdd());
        etBranch.setText(dataBean.getSubStation());
        etPolice.setText(dataBean.getSubPoliceStation());

        legalName = dataBean.getName();
        legalID = dataBean.getCardNumber();
        legalPhone = dataBean.getPhone();
        unitName = dataBean.getUnitName();
        unitPhone = dataBean.getUnitPhone();
        unitAdd = dataBean.getUnitAdd();
        belongBranch = dataBean.getSubStation();
        belongPolice = dataBean.getSubPoliceStation();
        tvError.setText(dataBean.getFailDetail());
    }

    /**
     * The person form reuses the unit slots of the record: unitName fills the residence field and
     * unitAdd fills the rental address. authenPerRequest sends them back through the same setters.
     */
    private void setPerData(MyInfoRes.DataBean dataBean) {
        if (!TextUtils.isEmpty(dataBean.getPhoto())) {
            String url = dataBean.getPhoto();
            Glide.with(mContext).load(url).into(uploadBg);
        }
        etOwnerName.setText(dataBean.getName());
        etOwnerID.setText(dataBean.getCardNumber());
        etOwnerPhone.setText(dataBean.getPhone());
        etResidence.setText(dataBean.getUnitName());
        etRentalAddress.setText(dataBean.getUnitAdd());

        perName = dataBean.getName();
        perID = dataBean.getCardNumber();
        perPhone = dataBean.getPhone();
        perResidence = dataBean.getUnitName();
        perRentalAdd = dataBean.getUnitAdd();
        tvError.setText(dataBean.getFailDetail());
    }


    /**
     * One watcher per field, each writing the full current text into its matching String field on
     * every change.
     */
    private void initEvent() {
        etLegalName.addTextChangedListener(new LegalName());
        etLegalID.addTextChangedListener(new LegalID());
        etLegalPhone.addTextChangedListener(new LegalPhone());

        etUnitName.addTextChangedListener(new UnitName());
        etUnitPhone.addTextChangedListener(new UnitPhone());
        etUnitAddress.addTextChangedListener(new UnitAddress());
        etBranch.addTextChangedListener(new UnitBranch());
        etPolice.addTextChangedListener(new UnitPolice());

        etOwnerName.addTextChangedListener(new PerName());
        etOwnerID.addTextChangedListener(new PerID());
        etOwnerPhone.addTextChangedListener(new PerPhone());
        etResidence.addTextChangedListener(new PerResidence());
        etRentalAddress.addTextChangedListener(new PerRentalAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fail_upload_layout: // 图片上传
                // Stores the marker string under authenFail in shared preferences before the
                // camera flow starts.
                UtilSP.put(mContext, "authenFail", "认证失败");
                upload();
                break;
            case R.id.per_name_del:
                etOwnerName.setText("");
                break;
            case R.id.per_id_del:
                etOwnerID.setText("");
                break;
            case R.id.per_phone_del:
                etOwnerPhone.setText("");
                break;
            case R.id.per_residence_del:
                etResidence.setText("");
                break;
            case R.id.per_rental_address_del:
                etRentalAddress.setText("");
                break;
            case R.id.per_authenticate:
                authenPerRequest();
                break;
            case R.id.legal_name_del:
                etLegalName.setText("");
                break;
            case R.id.legal_id_del:
                etLegalID.setText("");
                break;
            case R.id.legal_phone_del:
                etLegalPhone.setText("");
                break;
            case R.id.unit_name_del:
                etUnitName.setText("");
                break;
            case R.id.unit_phone_del:
                etUnitPhone.setText("");
                break;
            case R.id.unit_address_del:
                etUnitAddress.setText("");
                break;
            case R.id.unit_branch_del:
                etBranch.setText("");
                break;
            case R.id.police_del:
                etPolice.setText("");
                break;
            case R.id.unit_authenticate:
                authenUnitRequest();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UtilSP.remove(mContext, "authenFail");
        if (intent != null) {
            imgPath = intent.getStringExtra("img_path");
            locImgPath = intent.getStringExtra("loc_img_path");
            if (!TextUtils.isEmpty(imgPath)) {
                GlideUtil.rotateDisplay(mContext, imgPath, uploadBg);
            }
            if (!TextUtils.isEmpty(locImgPath)) {
                GlideUtil.uriRotateDisplay(mContext, locImgPath, uploadBg);
            }
        }
    }

    /**
     * Decodes the chosen file through BitmapUtil with the bounds Const.UPLOAD_W and
     * Const.UPLOAD_H. Returns null when neither path is set, and the caller then sends an empty
     * photo string.
     */
    private Bitmap getImg() {
        if (!TextUtils.isEmpty(imgPath)) {
            return BitmapUtil.getBitmapFromFile(imgPath, Const.UPLOAD_W, Const.UPLOAD_H);
        } else if (!TextUtils.isEmpty(locImgPath)) {
            return BitmapUtil.getBitmapFromFile(locImgPath, Const.UPLOAD_W, Const.UPLOAD_H);
        } else {
            return null;
        }
    }

    /**
     * Only the first failing check reports. The photo check needs imgPath or locImgPath; the
     * photo loaded from the old record does not count.
     */
    private void authenPerRequest() {

        if (perIsEmpty()) {
            ToastUtil.shortToast(mContext, "内容不能为空");
        }
        else if (!RegexUtils.isIdCard(perID)) {
            etOwnerID.setError("请填写正确的身份证号");
            perIdDel.setVisibility(View.INVISIBLE);
        }
        else if (!RegexUtils.isMobileNumber(perPhone)) {
            etOwnerPhone.setError("请填写正确的手机号");
            perPhoneDel.setVisibility(View.INVISIBLE);
        }
        else if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(locImgPath)) {
            ToastUtil.shortToast(mContext, "请上传相关证件");
        } else {
            // Reached only when every check passed, so the delete controls hidden by an earlier
            // error come back here.
            perIdDel.setVisibility(View.VISIBLE);
            perPhoneDel.setVisibility(View.VISIBLE);
            LoadDialog.show(mContext,"认证中...");
            // The runnable is queued on the main thread 150 ms later, so the loading dialog is
            // shown before the bitmap decode, Base64 encoding and JSON building run on that same
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AuthenInfoBean authenInfo = new AuthenInfoBean();
                    String photo = "";
                    String infoJson = null;
                    if (getImg() != null) {
                        byte[] photoBytes = BitmapUtil.getBytesFromBitmap(getImg());
                        // With Base64.DEFAULT the output has line breaks inserted; photo stays ""
                        // when no bitmap was decoded.
                        photo = Base64.encodeToString(photoBytes, Base64.DEFAULT);
                    }

                    // type goes out as a decimal string.
                    authenInfo.setType(String.valueOf(type));
                    authenInfo.setName(perName);
                    authenInfo.setCardNumber(perID);
                    authenInfo.setPhoto(photo);
                    authenInfo.setPhone(perPhone);
                    authenInfo.setUnitName(perResidence);
                    authenInfo.setUnitAdd(perRentalAdd);

                    try {
                        infoJson = JsonManager.beanToJson(authenInfo);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                    authenRequest(infoJson);
                }
            },150);
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a field never typed into counts as empty.
     */
    private boolean perIsEmpty() {
        return TextUtils.isEmpty(perName) || TextUtils.isEmpty(perID) ||
                TextUtils.isEmpty(perPhone) || TextUtils.isEmpty(perResidence) ||
                TextUtils.isEmpty(perRentalAdd);
    }

    /**
     * Same check order as the person path, with an extra step: the unit phone is tested as a
     * mobile or landline number (RegexUtils.isTelNumber). Each failure hides only the delete
     * control of its own field.
     */
    private void authenUnitRequest() {

       if (unitEmpty()) {
            ToastUtil.shortToast(mContext, "内容不能为空");
        }
        else if (!RegexUtils.isIdCard(legalID)) {
            etLegalID.setError("请输入正确的身份证号码");
            idDel.setVisibility(View.INVISIBLE);
        }
        else if (!RegexUtils.isMobileNumber(legalPhone)) {
            etLegalPhone.setError("请输入正确的手机号码");
            phoneDel.setVisibility(View.INVISIBLE);
        }
        else if (!RegexUtils.isTelNumber(unitPhone)) {
            etUnitPhone.setError("请输入正确的单位电话");
            unitPhoneDel.setVisibility(View.INVISIBLE);
        }
        else if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(locImgPath)) {
            ToastUtil.shortToast(mContext, "请上传相关证件");
        } else {
            // All three controls are restored together because the earlier branches may have
            // hidden any of them.
            idDel.setVisibility(View.VISIBLE);
            phoneDel.setVisibility(View.VISIBLE);
            unitPhoneDel.setVisibility(View.VISIBLE);

           LoadDialog.show(mContext,"认证中...");
           // Same 150 ms delay as the person path. This bean also carries unitPhone, subStation
           // and subPoliceStation, which the person bean leaves unset.
           new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                   AuthenInfoBean authenInfo = new AuthenInfoBean();
                   String photo = "";
                   String infoJson = null;
                   if (getImg() != null) {
                       byte[] photoBytes = BitmapUtil.getBytesFromBitmap(getImg());
                       photo = Base64.encodeToString(photoBytes, Base64.DEFAULT);
                   }

                   authenInfo.setType(String.valueOf(type));
                   authenInfo.setName(legalName);
                   authenInfo.setCardNumber(legalID);
                   authenInfo.setPhoto(photo);
                   authenInfo.setPhone(legalPhone);
                   authenInfo.setUnitName(unitName);
                   authenInfo.setUnitPhone(unitPhone);
                   authenInfo.setUnitAdd(unitAdd);
                   authenInfo.setSubStation(belongBranch);
                   authenInfo.setSubPoliceStation(belongPolice);

                   try {
                       infoJson = JsonManager.beanToJson(authenInfo);
                   } catch (HttpException e) {
                       e.printStackTrace();
                   }
                   authenRequest(infoJson);
               }
           },150);
        }
    }

    /**
     * Shared by both forms. The loading dialog is dismissed on error and on every response, before
     * any code is handled. Code 0 and 400 show a message and keep the screen open for another try.
     * Code 1 sends the two broadcasts and finishes. A null response or any other code only
     * dismisses the dialog.
     */
    private void authenRequest(String json) {
        appAction.authenticate(json, new AuthenCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext,"onError: "+e.getMessage());
            }

            @Override
            public void onResponse(NormalRes response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null) {
                    switch (response.getCode()) {
                        case 0:
                            ToastUtil.shortToast(mContext, "信息认证失败");
                            break;
                        case 400:
                            ToastUtil.shortToast(mContext, getString(R.string.miss_parameter));
                            break;
                        case 1:
                            ToastUtil.shortToast(mContext, "信息认证成功");
                            // Two broadcasts are sent so that other screens listening for these
                            // actions can refresh after a successful submit.
                            BroadcastManager.getInstance(mContext).sendBroadcast("证件库");
                            BroadcastManager.getInstance(mContext).sendBroadcast("main");
                            finish();
                            break;
                    }
                }
            }
        });
    }


    /**
     * All eight unit fields must be non-empty, including the branch and police station, which the
     * person path does not have.
     */
    private boolean unitEmpty() {
        return TextUtils.isEmpty(unitName) || TextUtils.isEmpty(unitPhone) ||
                TextUtils.isEmpty(unitAdd) || TextUtils.isEmpty(legalName) ||
                TextUtils.isEmpty(legalID) || TextUtils.isEmpty(legalPhone) ||
                TextUtils.isEmpty(belongBranch) || TextUtils.isEmpty(belongPolice);
    }

    private void goAuthen() {
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * From API 23, CAMERA is a runtime permission, so it is requested through RxPermissions.
     * requestEach emits one Permission per requested permission, here just one. Below 23 the
     * permission is granted at install, and the camera opens directly.
     */
    private void upload() {
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(this)
                    .requestEach(Manifest.permission.CAMERA).subscribe(new DefaultSubscriber<Permission>() {

                @Override
                public void onNext(Permission permission) {
                    if (permission.granted) {
                        Intent intent = new Intent(mContext, CameraActivity.class);
                        // Both branches clear the employeeID and migrantID preference entries
                        // before every camera launch.
                        UtilSP.remove(mContext,"employeeID");
                        UtilSP.remove(mContext,"migrantID");
                        startActivity(intent);
                    } else {
                        // On denial, the dialog's confirm button opens this app's system settings
                        // page so the permission can be enabled there; cancel just closes the
                        // dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("您未授权相机权限,将无法拍照,请在权限管理中开启相机权限")
                                .setTitle("提示")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The package: scheme with this app's package name points
                                        // ACTION_APPLICATION_DETAILS_SETTINGS at this app's own
                                        // details page.
                                        Uri packageURI = Uri.parse("package:" + getPackageName());
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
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
        } else {
            Intent intent = new Intent(mContext, CameraActivity.class);
            UtilSP.remove(mContext,"employeeID");
            UtilSP.remove(mContext,"migrantID");
            startActivity(intent);
        }


    }

    @Override
    public void onLeftClick(View view) {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    /**
     * The watcher pattern used by all the classes below. onTextChanged gets the whole current text
     * as s, so the field always holds the full contents, including "" after a clear, and never
     * just the changed part.
     */
    class LegalName implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            legalName = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class LegalID implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            legalID = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class LegalPhone implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            legalPhone = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class UnitName implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // unitName belongs to the unit form only; the person form's residence goes into
            // perResidence, even though both end up in the bean's unitName.
            unitName = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class UnitPhone implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            unitPhone = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class UnitAddress implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            unitAdd = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class UnitBranch implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Feeds belongBranch, which is sent as subStation and is required by unitEmpty.
            belongBranch = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class UnitPolice implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Feeds belongPolice, which is sent as subPoliceStation and is also required by
            // unitEmpty.
            belongPolice = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class PerName implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            perName = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class PerID implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Feeds perID, which RegexUtils.isIdCard checks only at submit time, not while typing.
            perID = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class PerPhone implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Feeds perPhone, which is checked with RegexUtils.isMobileNumber at submit time.
            perPhone = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class PerResidence implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The residence text is sent as the bean's unitName in authenPerRequest.
            perResidence = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class PerRentalAddress implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The rental address text is sent as the bean's unitAdd.
            perRentalAdd = s.toString();

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        View view = null;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            view = getCurrentFocus();
            if (EditUtil.isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            // The down event still goes through normal dispatch after the keyboard check, so the
            // touched view receives the touch.
            ret = super.dispatchTouchEvent(ev);
            return ret;
        }
//        必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached only for non-down events that no view in the window consumed.
        return onTouchEvent(ev);
    }
}
