/*
 * Collects the third authentication step, either unit details (legal representative plus unit) or
 * personal details, checks them and submits them together with the photo chosen in step two.
 * initView reads the OCR result and the saved choiceType to decide which form is shown,
 * pre-filling personal name and ID for type 3. Unit values are mirrored into String fields by
 * TextWatchers as the user types, while personal values are read and trimmed only at submit time
 * by perIsEmpty. Both submit paths show a loading dialog, build an AuthenInfoBean after a short
 * delay, serialize it and pass it to authenRequest, which reacts to the server code and on success
 * broadcasts refresh signals and closes the screen.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.application.Const;
import com.qualarex.brucezh.infosystem.bean.AuthenInfoBean;
import com.qualarex.brucezh.infosystem.network.HttpException;
import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.callback.AuthenCall;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.network.response.OcrRes;
import com.qualarex.brucezh.infosystem.utils.BitmapUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.utils.regex.RegexUtils;
import com.qualarex.brucezh.infosystem.widgets.BroadcastManager;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;

import okhttp3.Call;

/**
 * 认证的第三步：完善信息
 */

public class AuthenStep3Activity extends BaseActivity implements View.OnClickListener{


    //单位信息
    private EditText etLegalName, etLegalID, etLegalPhone, etUnitName, etUnitPhone, etUnitAddress, etBelongBranch, etBelongPolice;
    /**
     * Clear buttons of the unit fields that have format checks; each is hidden while its field
     * shows a validation error and shown again once a submit passes every check.
     */
    private LinearLayout idDel, phoneDel, unitPhoneDel;
    /**
     * Unit values are kept current by the TextWatchers registered in initEvent and are stored
     * untrimmed; ocrName is set from the OCR result in initView.
     */
    private String legalName, legalID, legalPhone, unitName, unitPhone, unitAdd, belongBranch, belongPolice, ocrName;

    //个人信息
    private EditText etPerName, etPerID, etPerPhone, etPerResidence, etPerRentalAddress;
    /**
     * perName, perID and perPhone are filled by perIsEmpty from trimmed text; ocrId records the
     * OCR ID number that was copied into the form.
     */
    private String perName, perID, perPhone, ocrId;
    /**
     * Toggled the same way as the unit clear buttons: hidden on a format error, restored after all
     * checks pass.
     */
    private LinearLayout perIdDel, perPhoneDel;
    /**
     * Also filled by perIsEmpty; they travel in the unit name and unit address slots of the
     * request bean.
     */
    private String perResidence, perRentalAdd;

    /**
     * Read from UtilSP under "choiceType" with default 0; 1 or 2 selects the unit form, 3 the
     * personal form, and the value is sent as the request type. Any other value leaves both
     * layouts at their layout defaults.
     */
    private int choiceType;

    /**
     * Submit buttons of the two forms; both route through onClick.
     */
    private LinearLayout unitAuthenticate, personAuthenticate;
    /**
     * Replaced in initView by the intent extra, which is null when "ocrBean" is absent, so readers
     * must check for null.
     */
    private OcrRes ocrRes = new OcrRes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authen_step3);
        setTitle("身份认证");
        // initView must run before initEvent, because initEvent registers listeners on the views
        // initView looks up.
        initView();
        initEvent();
    }

    private void initView(){
        if (getIntent() != null){
            // getSerializableExtra returns null when the extra is missing, which overwrites the
            // default instance; the null check further down depends on this.
            ocrRes = (OcrRes) getIntent().getSerializableExtra("ocrBean");
        }
        etLegalName = (EditText) findViewById(R.id.et_legal_name);
        LinearLayout nameDel = (LinearLayout) findViewById(R.id.legal_name_del);
        nameDel.setOnClickListener(this);
        etLegalID = (EditText) findViewById(R.id.et_legal_id);
        idDel = (LinearLayout) findViewById(R.id.legal_id_del);
        idDel.setOnClickListener(this);
        etLegalPhone = (EditText) findViewById(R.id.et_legal_phone);
        phoneDel = (LinearLayout) findViewById(R.id.legal_phone_del);
        phoneDel.setOnClickListener(this);

        etUnitName = (EditText) findViewById(R.id.et_unit_name);
        LinearLayout unitNameDel = (LinearLayout) findViewById(R.id.unit_name_del);
        unitNameDel.setOnClickListener(this);
        etUnitPhone = (EditText) findViewById(R.id.et_unit_phone);
        unitPhoneDel = (LinearLayout) findViewById(R.id.unit_phone_del);
        unitPhoneDel.setOnClickListener(this);
        etUnitAddress = (EditText) findViewById(R.id.et_unit_address);
        LinearLayout unitAddressDel = (LinearLayout) findViewById(R.id.unit_address_del);
        unitAddressDel.setOnClickListener(this);
        etBelongBranch = (EditText) findViewById(R.id.et_belong_branch);
        LinearLayout unitBranchDel = (LinearLayout) findViewById(R.id.unit_branch_del);
        unitBranchDel.setOnClickListener(this);
        etBelongPolice = (EditText) findViewById(R.id.et_police);
        LinearLayout policeDel = (LinearLayout) findViewById(R.id.police_del);
        policeDel.setOnClickListener(this);
        unitAuthenticate = (LinearLayout) findViewById(R.id.unit_authenticate);

        //个人
        etPerName = (EditText) findViewById(R.id.et_per_name);
        LinearLayout perNameDel = (LinearLayout) findViewById(R.id.per_name_del);
        perNameDel.setOnClickListener(this);
        etPerID = (EditText) findViewById(R.id.et_per_id);
        perIdDel = (LinearLayout) findViewById(R.id.per_id_del);
        perIdDel.setOnClickListener(this);
        etPerPhone = (EditText) findViewById(R.id.et_per_phone);
        perPhoneDel = (LinearLayout) findViewById(R.id.per_phone_del);
        perPhoneDel.setOnClickListener(this);
        etPerResidence = (EditText) findViewById(R.id.et_per_residence);
        LinearLayout perResidenceDel = (LinearLayout) findViewById(R.id.per_residence_del);
        perResidenceDel.setOnClickListener(this);
        etPerRentalAddress = (EditText) findViewById(R.id.et_per_rental_address);
        LinearLayout perRentalAddressDel = (LinearLayout) findViewById(R.id.per_rental_address_del);
        perRentalAddressDel.setOnClickListener(this);
        personAuthenticate = (LinearLayout) findViewById(R.id.per_authenticate);

        // Both forms live in one layout and only the one matching choiceType is made visible.
        View unitLayout = findViewById(R.id.improve_unit_layout);
        View perLayout = findViewById(R.id.improve_per_layout);

        // UtilSP.get returns an Object, so the stored value is cast to int; a missing key gives 0.
        choiceType = (int) UtilSP.get(mContext, "choiceType", 0);
        // Types 1 and 2 share the unit form; only the type value sent to the server differs.
        if (choiceType == 1 || choiceType == 2){
            unitLayout.setVisibility(View.VISIBLE);
            perLayout.setVisibility(View.GONE);
        }
        if (choiceType == 3){
            unitLayout.setVisibility(View.GONE);
            perLayout.setVisibility(View.VISIBLE);
            // Only non-empty OCR values are copied, and ocrName and ocrId record exactly what was
            // filled in.
            if (ocrRes != null){
                if (!TextUtils.isEmpty(ocrRes.getName())){
                    etPerName.setText(ocrRes.getName());
                    ocrName = ocrRes.getName();
                }
                if (!TextUtils.isEmpty(ocrRes.getId())){
                    etPerID.setText(ocrRes.getId());
                    ocrId = ocrRes.getId();
                }
            }
        }

    }

    /**
     * Only the unit fields get TextWatchers; personal values are read straight from the EditTexts
     * in perIsEmpty.
     */
    private void initEvent(){
        etLegalName.addTextChangedListener(new LegalName());
        etLegalID.addTextChangedListener(new LegalID());
        etLegalPhone.addTextChangedListener(new LegalPhone());

        etUnitName.addTextChangedListener(new UnitName());
        etUnitPhone.addTextChangedListener(new UnitPhone());
        etUnitAddress.addTextChangedListener(new UnitAddress());
        etBelongBranch.addTextChangedListener(new UnitBranch());
        etBelongPolice.addTextChangedListener(new UnitPolice());
        // The clear buttons already got their listeners in initView; here only the submit buttons
        // are wired.
        unitAuthenticate.setOnClickListener(this);

        //个人
        personAuthenticate.setOnClickListener(this);

    }

    /**
     * 第三步点击事件统一处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Clearing a unit field fires its TextWatcher, which sets the mirrored String to "", so
        // unitEmpty then reports the form as empty.
        switch (v.getId()){
            case R.id.per_name_del:
                etPerName.setText("");
                break;
            case R.id.per_id_del:
                etPerID.setText("");
                break;
            case R.id.per_phone_del:
                etPerPhone.setText("");
                break;
            case R.id.per_residence_del:
                etPerResidence.setText("");
                break;
            case R.id.per_rental_address_del:
                etPerRentalAddress.setText("");
                break;
            // Starts the personal submit path: empty check, format checks, then the delayed
            // request.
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
                etBelongBranch.setText("");
                break;
            case R.id.police_del:
                etBelongPolice.setText("");
                break;
            // Starts the unit submit path, which checks the watcher-maintained fields.
            case R.id.unit_authenticate:
                authenUnitRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 从第二步拿过来的图片的路径，产生bitmap
     *
     * @return
     */
    private Bitmap getImg() {
        // The intent is read again on every call, so each call returns a freshly decoded bitmap.
        Intent intent = getIntent();
        String imgPath = null;
        String locImgPath = null;
        if (intent != null) {
            //得到第二步相机采集图片的路径
            imgPath = intent.getStringExtra("authen_img");
            //得到第二步选取本地图片的路径
            locImgPath = intent.getStringExtra("authen_loc_img");
            // Reassigns ocrRes the same way initView does, so a missing extra sets it to null here
            // too.
            ocrRes = (OcrRes) getIntent().getSerializableExtra("ocrBean");
        }
        // The camera path wins over the local path: with both extras set, "authen_img" is used;
        // with neither, null is returned and the request carries an empty photo.
        if (!TextUtils.isEmpty(imgPath)) {
            //通过图片的路径直接获取bitmap，图片尺寸按指定压缩
            return BitmapUtil.getBitmapFromFile(imgPath, Const.UPLOAD_W, Const.UPLOAD_H);
        } else if (!TextUtils.isEmpty(locImgPath)) {
            return BitmapUtil.getBitmapFromFile(locImgPath, Const.UPLOAD_W, Const.UPLOAD_H);
        }
        return null;
    }

    /**
     * 对个人信息进行认证
     */
    private void authenPerRequest(){

        // perIsEmpty must run first because it is what assigns perName, perID, perPhone,
        // perResidence and perRentalAdd used below.
        if (perIsEmpty()){
            ToastUtil.shortToast(mContext, "内容不能为空");
            return;
        }

        // Checks run in order empty, ID, phone; the first failure returns, so only that field
        // shows an error.
        if (!RegexUtils.isIdCard(perID)){
            etPerID.setError("请填写正确的身份证号");
            // The clear button stays hidden until a later submit passes every check and the lines
            // below restore it.
            perIdDel.setVisibility(View.INVISIBLE);
            return;
        }

        if (!RegexUtils.isMobileNumber(perPhone)){
            etPerPhone.setError("请填写正确的手机号");
            perPhoneDel.setVisibility(View.INVISIBLE);
            return;
        }

        // Reached only when all checks pass, so any clear button hidden by an earlier error comes
        // back.
        perIdDel.setVisibility(View.VISIBLE);
        perPhoneDel.setVisibility(View.VISIBLE);


        //开始对信息进行认证
        LoadDialog.show(mContext, "认证中...");
        // The Handler is created on the main thread, so the bean is built and the request started
        // on the main looper 150 ms after the dialog appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AuthenInfoBean authenInfo = new AuthenInfoBean();
                String photo = "";
                // Without an image the photo stays an empty string rather than null.
                if (getImg() != null){
                    // Base64.DEFAULT output contains line breaks, and that is the form the server
                    // receives.
                    photo = Base64.encodeToString(BitmapUtil.getBytesFromBitmap(getImg()), Base64.DEFAULT);
                }
                authenInfo.setType(String.valueOf(choiceType));
                authenInfo.setName(perName);
                authenInfo.setCardNumber(perID);
                authenInfo.setPhoto(photo);
                authenInfo.setPhone(perPhone);
                // The personal request reuses the unit name and address slots for residence and
                // rental address and sends no unit phone, branch or police station.
                authenInfo.setUnitName(perResidence);
                authenInfo.setUnitAdd(perRentalAdd);
                // If beanToJson throws HttpException, infoJson stays null and null is still passed
                // to authenRequest.
                String infoJson = null;
                try {
                    infoJson = JsonManager.beanToJson(authenInfo);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                authenRequest(infoJson);
            }
        }, 150);
    }

    /**
     * Checks fields in order and stops at the first blank one; fields before it are already
     * assigned.
     */
    private boolean perIsEmpty(){
        boolean isEmpty = true;
        if (!TextUtils.isEmpty(etPerName.getText().toString().trim())){
            perName = etPerName.getText().toString().trim();
            if (!TextUtils.isEmpty(etPerID.getText().toString().trim())){
                perID = etPerID.getText().toString().trim();
                if (!TextUtils.isEmpty(etPerPhone.getText().toString().trim())){
                    perPhone = etPerPhone.getText().toString().trim();
                    if (!TextUtils.isEmpty(etPerResidence.getText().toString().trim())){
                        perResidence = etPerResidence.getText().toString().trim();
                        if (!TextUtils.isEmpty(etPerRentalAddress.getText().toString().trim())){
                            perRentalAdd = etPerRentalAddress.getText().toString().trim();
                            isEmpty = false;
                        }
                    }
                }
            }
        }
        return isEmpty;
    }

    /**
     * 对单位信息进行认证
     */
    private void authenUnitRequest(){

        // unitEmpty reads the watcher fields, which are untrimmed, so a field holding only spaces
        // counts as filled here.
        if (unitEmpty()){
            ToastUtil.shortToast(mContext, "内容不能为空");
            return;
        }

        if (!RegexUtils.isIdCard(legalID)){
            etLegalID.setError("请输入正确的身份证号码");
            idDel.setVisibility(View.INVISIBLE);
            return;
        }

        if (!RegexUtils.isMobileNumber(legalPhone)){
            etLegalPhone.setError("请输入正确的手机号码");
            phoneDel.setVisibility(View.INVISIBLE);
            return;
        }

        // The unit phone may be a mobile or a landline number.
        if (!RegexUtils.isTelNumber(unitPhone)){
            etUnitPhone.setError("请输入正确的单位电话");
            unitPhoneDel.setVisibility(View.INVISIBLE);
            return;
        }

        // All three clear buttons are restored only after every check has passed.
        idDel.setVisibility(View.VISIBLE);
        phoneDel.setVisibility(View.VISIBLE);
        unitPhoneDel.setVisibility(View.VISIBLE);

        //开始请求身份验证-延时过渡
        LoadDialog.show(mContext, "认证中...");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AuthenInfoBean authenInfo = new AuthenInfoBean();
                String photo = "";
                if (getImg() != null){
                    photo = Base64.encodeToString(BitmapUtil.getBytesFromBitmap(getImg()), Base64.DEFAULT);
                }

                // choiceType goes out as a string.
                authenInfo.setType(String.valueOf(choiceType));
                authenInfo.setName(legalName);
                authenInfo.setCardNumber(legalID);
                authenInfo.setPhoto(photo);
                authenInfo.setPhone(legalPhone);
                authenInfo.setUnitName(unitName);
                authenInfo.setUnitPhone(unitPhone);
                authenInfo.setUnitAdd(unitAdd);
                authenInfo.setSubStation(belongBranch);
                authenInfo.setSubPoliceStation(belongPolice);
                String infoJson = null;
                try {
                    infoJson = JsonManager.beanToJson(authenInfo);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                authenRequest(infoJson);
            }
        }, 150);

    }

    /**
     * Both callbacks dismiss the loading dialog first, so it never outlives the request.
     */
    private void authenRequest(String json) {
        appAction.authenticate(json, new AuthenCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                // Shows the raw exception message; the screen stays open so the user can resubmit.
                ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(NormalRes response, int id) {
                LoadDialog.dismiss(mContext);
                // A null response only dismisses the dialog, with no message.
                if (response != null) {
                    switch (response.getCode()) {
                        // Code 0 means rejection; the form stays filled for correction.
                        case 0:
                            ToastUtil.shortToast(mContext, "信息认证失败");
                            break;
                        case 1:
                            //认证成功，通知各页面刷新
                            ToastUtil.shortToast(mContext, "信息认证成功");
                            // "main" is sent at once, the other three after 1500 ms; the delayed
                            // runnable still runs after finish because it is queued on the main
                            // looper.
                            BroadcastManager.getInstance(mContext).sendBroadcast("main");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BroadcastManager.getInstance(mContext).sendBroadcast("证件库");
                                    BroadcastManager.getInstance(mContext).sendBroadcast("auth1");
                                    BroadcastManager.getInstance(mContext).sendBroadcast("auth2");
                                }
                            }, 1500);
                            // The success flag is stored before finish so that later screens
                            // reading "authenResult" see it.
                            UtilSP.put(mContext, "authenResult", true);
                            finish();
                            break;
                        // Code 400 shows the missing-parameter message; any other code is ignored
                        // after the dialog closes.
                        case 400:
                            ToastUtil.shortToast(mContext, getString(R.string.miss_parameter));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }



    /**
     * Fields are null until their first text change and TextUtils.isEmpty treats null as empty, so
     * an untouched branch field makes this return true. The nesting stops at the first empty
     * field.
     */
    private boolean unitEmpty(){
        boolean isEmpty = false;
        if (TextUtils.isEmpty(unitName)) {
            isEmpty = true;
        } else {
            if (TextUtils.isEmpty(unitPhone)) {
                isEmpty = true;
            } else {
                if (TextUtils.isEmpty(unitAdd)) {
                    isEmpty = true;
                } else {
                    if (TextUtils.isEmpty(legalName)) {
                        isEmpty = true;
                    } else {
                        if (TextUtils.isEmpty(legalID)) {
                            isEmpty = true;
                        } else {
                            if (TextUtils.isEmpty(legalPhone)) {
                                isEmpty = true;
                            } else {
                                if (TextUtils.isEmpty(belongBranch)) {
                                    isEmpty = true;
                                } else {
                                    if (TextUtils.isEmpty(belongPolice)) {
                                        isEmpty = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return isEmpty;
    }

    @Override
    public void onLeftClick(View view) {
        startActivity(new Intent(this, AuthenStep2Activity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key to the base class unchanged.
        return super.onKeyDown(keyCode, event);
    }

    //文本框的监听
    class LegalName implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the whole current text on each change, untrimmed, so legalName always equals
            // the field's content.
            legalName = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Mirrors the legal ID field into legalID, which the ID format check reads.
     */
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

    /**
     * Mirrors the legal phone field into legalPhone for the mobile-number check.
     */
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

    /**
     * Mirrors the unit name field into unitName, the first field unitEmpty checks.
     */
    class UnitName implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            unitName = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Mirrors the unit phone field into unitPhone, which is validated as a mobile or landline
     * number.
     */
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

    /**
     * Mirrors the unit address field into unitAdd.
     */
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

    /**
     * Mirrors the branch field into belongBranch, sent as the sub station.
     */
    class UnitBranch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            belongBranch = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Mirrors the police field into belongPolice, sent as the sub police station.
     */
    class UnitPolice implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            belongPolice = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Personal-field watcher; unlike the others it also assigns in beforeTextChanged.
     */
    class PerName implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // beforeTextChanged sees the old text; onTextChanged then stores the new one.
            if (!TextUtils.isEmpty(s.toString())){
                perName = s.toString();
            }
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
            // Stores the untrimmed current text of the personal ID field.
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
            // Stores the untrimmed current text of the personal phone field.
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
            // Stores the untrimmed current text of the residence field.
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
            // Stores the untrimmed current text of the rental address field.
            perRentalAdd = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }



}
