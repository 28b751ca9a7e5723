/*
 * Runs a three-step identity verification screen: pick a verification type, attach a photo through
 * the camera screen, then fill in either the unit form or the person form. Progress is stored in
 * shared preferences under step1Visible, step2Visible, step3Visible and choiceType. On every
 * creation, setLayoutVisible reads those keys back to decide which panel to show. handleNext moves
 * the stored flags forward, while onLeftClick steps back by checking which panel is visible.
 * Either authenticate button stores authenResult and opens MainActivity.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.MainActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.widgets.camera.CameraActivity;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.Subscriber;

/**
 * One listener serves the next button, the upload area, both authenticate buttons and every
 * field's clear area, and onClick dispatches on the view id.
 */
public class IdentifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These three fields copy the stored step flags and are assigned only in setLayoutVisible.
     * handleNext writes new flags to preferences and swaps panels, but it does not change these
     * fields.
     */
    private boolean step3Visible = false;
    private boolean step1Visible = true;
    private boolean step2Visible;
    private LinearLayout choiceBg1, choiceBg2, choiceBg3;
    private LinearLayout choiceTip1, choiceTip2, choiceTip3;
    /**
     * 0 selects the unit path, chosen by the first or second radio button; 1 selects the person
     * path, chosen by the third. The value is read from preferences in setLayoutVisible.
     */
    private int choiceType;
    private Button next;
    private LinearLayout choiceLayout;
    private LinearLayout unitAuthenticate, personAuthenticate;
    private ScrollView unitLayout, perLayout;
    private ImageView uploadImg;
    private RelativeLayout uploadLayout;
    private RadioGroup rgType;
    private RadioButton rb1, rb2, rb3;
    private EditText etLegalName, etLegalID, etLegalPhone;
    private EditText etUnitName, etUnitPhone, etUnitAddress, etBelongBranch, etBelongPolice;
    private EditText etPerName, etPerID, etPerPhone, etPerResidence, etPerRentalAddress;
    private TextView uploadTip;
    /**
     * Filled by setUpImg from the img_path intent extra. While it is null or empty, the next
     * button stays disabled on step 2.
     */
    private String imgPath;
    /**
     * Created once in onCreate; upload uses it for the runtime camera request.
     */
    private RxPermissions rxPermissions;

    /**
     * Binds every view, wires the clear areas, and then runs initEvent before setLayoutVisible.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify);

        rxPermissions = RxPermissions.getInstance(this);

        setBaseTitleVisible(View.VISIBLE);
        setTitle("\u8eab\u4efd\u8ba4\u8bc1");
        choiceBg1 = (LinearLayout) findViewById(R.id.ll_choice1);
        choiceBg2 = (LinearLayout) findViewById(R.id.ll_choice2);
        choiceBg3 = (LinearLayout) findViewById(R.id.ll_choice3);
        choiceTip1 = (LinearLayout) findViewById(R.id.ll_tip1);
        choiceTip2 = (LinearLayout) findViewById(R.id.ll_tip2);
        choiceTip3 = (LinearLayout) findViewById(R.id.ll_tip3);

        rgType = (RadioGroup) findViewById(R.id.rg_choice_type);
        rb1 = (RadioButton) findViewById(R.id.rb_choice1);
        rb2 = (RadioButton) findViewById(R.id.rb_choice2);
        rb3 = (RadioButton) findViewById(R.id.rb_choice3);
        choiceLayout = (LinearLayout) findViewById(R.id.choice_layout);
        uploadLayout = (RelativeLayout) findViewById(R.id.upload_layout);
        unitLayout = (ScrollView) findViewById(R.id.improve_unit_layout);
        perLayout = (ScrollView) findViewById(R.id.improve_per_layout);
        // The preview image and tip are looked up inside upload_layout's own subtree rather than
        // the whole window.
        uploadImg = (ImageView) findViewById(R.id.upload_layout).findViewById(R.id.iv_display_img);
        uploadTip = (TextView) findViewById(R.id.upload_layout).findViewById(R.id.tv_upload_tip);
        next = (Button) findViewById(R.id.btn_next);
        etLegalName = (EditText) findViewById(R.id.et_legal_name);
        // Each input has a delete area next to it, and clicks on it are routed to onClick, which
        // empties that field.
        LinearLayout nameDel = (LinearLayout) findViewById(R.id.legal_name_del);
        nameDel.setOnClickListener(this);
        etLegalID = (EditText) findViewById(R.id.et_legal_id);
        LinearLayout idDel = (LinearLayout) findViewById(R.id.legal_id_del);
        idDel.setOnClickListener(this);
        etLegalPhone = (EditText) findViewById(R.id.et_legal_phone);
        LinearLayout phoneDel = (LinearLayout) findViewById(R.id.legal_phone_del);
        phoneDel.setOnClickListener(this);
        etUnitName = (EditText) findViewById(R.id.et_unit_name);
        LinearLayout unitNameDel = (LinearLayout) findViewById(R.id.unit_name_del);
        unitNameDel.setOnClickListener(this);
        etUnitPhone = (EditText) findViewById(R.id.et_unit_phone);
        LinearLayout unitPhoneDel = (LinearLayout) findViewById(R.id.unit_phone_del);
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
        etPerName = (EditText) findViewById(R.id.et_per_name);
        LinearLayout perNameDel = (LinearLayout) findViewById(R.id.per_name_del);
        perNameDel.setOnClickListener(this);
        etPerID = (EditText) findViewById(R.id.et_per_id);
        LinearLayout perIdDel = (LinearLayout) findViewById(R.id.per_id_del);
        perIdDel.setOnClickListener(this);
        etPerPhone = (EditText) findViewById(R.id.et_per_phone);
        LinearLayout perPhoneDel = (LinearLayout) findViewById(R.id.per_phone_del);
        perPhoneDel.setOnClickListener(this);
        etPerResidence = (EditText) findViewById(R.id.et_per_residence);
        LinearLayout perResidenceDel = (LinearLayout) findViewById(R.id.per_residence_del);
        perResidenceDel.setOnClickListener(this);
        etPerRentalAddress = (EditText) findViewById(R.id.et_per_rental_address);
        LinearLayout perRentalAddressDel = (LinearLayout) findViewById(R.id.per_rental_address_del);
        perRentalAddressDel.setOnClickListener(this);
        personAuthenticate = (LinearLayout) findViewById(R.id.per_authenticate);

        // initEvent runs first so that the initially checked radio button's choiceType is already
        // stored before setLayoutVisible reads it back.
        initEvent();
        setLayoutVisible();
    }

    /**
     * Attaches a text watcher to every input, stores the starting choiceType, and installs the
     * radio group, authenticate, next and upload listeners.
     */
    private void initEvent() {
        etLegalName.addTextChangedListener(new LegalName());
        etLegalID.addTextChangedListener(new LegalID());
        etLegalPhone.addTextChangedListener(new LegalPhone());

        etUnitName.addTextChangedListener(new UnitName());
        etUnitPhone.addTextChangedListener(new UnitPhone());
        etUnitAddress.addTextChangedListener(new UnitAddress());
        etBelongBranch.addTextChangedListener(new UnitBranch());
        etBelongPolice.addTextChangedListener(new UnitPolice());

        etPerName.addTextChangedListener(new PerName());
        etPerID.addTextChangedListener(new PerID());
        etPerPhone.addTextChangedListener(new PerPhone());
        etPerResidence.addTextChangedListener(new PerResidence());
        etPerRentalAddress.addTextChangedListener(new PerRentalAddress());

        // Seeds choiceType from whichever button the layout checks at start: the first two map to
        // 0 and the third to 1. If no button is checked, the stored value is left unchanged.
        if (rb1.isChecked()) {
            UtilSP.put(mContext, "choiceType", 0);
        }
        if (rb2.isChecked()) {
            UtilSP.put(mContext, "choiceType", 0);
        }
        if (rb3.isChecked()) {
            UtilSP.put(mContext, "choiceType", 1);
        }
        // Each selection is stored at once, the chosen button gets the choice_select colour and
        // the others choice_normal, and a short toast shows the button's number. The choiceType
        // field and the upload sample then follow the stored value.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_choice1:
                        UtilSP.put(mContext, "choiceType", 0);
                        rb1.setTextColor(getResources().getColor(R.color.choice_select));
                        rb2.setTextColor(getResources().getColor(R.color.choice_normal));
                        rb3.setTextColor(getResources().getColor(R.color.choice_normal));
                        ToastUtil.shortToast(mContext, "1");
                        break;
                    case R.id.rb_choice2:
                        UtilSP.put(mContext, "choiceType", 0);
                        rb1.setTextColor(getResources().getColor(R.color.choice_normal));
                        rb2.setTextColor(getResources().getColor(R.color.choice_select));
                        rb3.setTextColor(getResources().getColor(R.color.choice_normal));
                        ToastUtil.shortToast(mContext, "2");
                        break;
                    case R.id.rb_choice3:
                        UtilSP.put(mContext, "choiceType", 1);
                        rb1.setTextColor(getResources().getColor(R.color.choice_normal));
                        rb2.setTextColor(getResources().getColor(R.color.choice_normal));
                        rb3.setTextColor(getResources().getColor(R.color.choice_select));
                        ToastUtil.shortToast(mContext, "3");
                        break;
                    default:
                        break;
                }
                choiceType = (int) UtilSP.get(mContext, "choiceType", 0);
                choiceLayout();
            }
        });
        unitAuthenticate.setOnClickListener(this);
        personAuthenticate.setOnClickListener(this);
        next.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);

    }

    /**
     * Rebuilds the screen from stored state.
     */
    private void setLayoutVisible() {
        // Launching with the action reAuthen or main discards saved progress, so the flow restarts
        // at step 1. Any other action, or none, resumes from the stored flags.
        if (getIntent() != null
                && ("reAuthen".equals(getIntent().getAction()) || "main".equals(getIntent().getAction()))) {
            UtilSP.remove(mContext, "step1Visible");
            UtilSP.remove(mContext, "step2Visible");
            UtilSP.remove(mContext, "step3Visible");
        }


        step1Visible = (boolean) UtilSP.get(mContext, "step1Visible", true);
        step2Visible = (boolean) UtilSP.get(mContext, "step2Visible", false);
        step3Visible = (boolean) UtilSP.get(mContext, "step3Visible", false);
        choiceType = (int) UtilSP.get(mContext, "choiceType", 0);
        // The three checks are separate ifs, not an else chain. If more than one flag is true, the
        // later branch wins because each panel method hides the other panels.
        if (step1Visible) {
            choiceLayout();
            next.setEnabled(true);
            next.setVisibility(View.VISIBLE);
            step1Tip();

        }
        if (step2Visible) {
            uploadLayout();
            next.setVisibility(View.VISIBLE);
            step2Tip();
            // setUpImg then decides from the img_path extra whether next starts enabled.
            setUpImg();

        }
        if (step3Visible) {
            infoLayout();
            next.setVisibility(View.GONE);
            step3Tip();
        }

    }

    /**
     * Shows only the choice panel and sets the upload preview background for the current type, so
     * step 2 shows the matching sample. A choiceType other than 0 or 1 leaves the background
     * unchanged.
     */
    private void choiceLayout() {

        choiceLayout.setVisibility(View.VISIBLE);
        uploadLayout.setVisibility(View.GONE);
        unitLayout.setVisibility(View.GONE);
        perLayout.setVisibility(View.GONE);
        if (choiceType == 0) {
            uploadImg.setBackgroundResource(R.mipmap.unit_upload_bg);
        }
        if (choiceType == 1) {
            uploadImg.setBackgroundResource(R.mipmap.per_upload_bg);
        }
    }

    /**
     * Shows only the upload panel; it does not touch the next button or the preview.
     */
    private void uploadLayout() {
        choiceLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.VISIBLE);
        unitLayout.setVisibility(View.GONE);
        perLayout.setVisibility(View.GONE);

    }

    /**
     * Shows the unit form for 0 and the person form for 1. Any other value hides both panels above
     * and leaves the two forms as they were.
     */
    private void infoLayout() {
        choiceLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.GONE);
        if (choiceType == 0) {
            unitLayout.setVisibility(View.VISIBLE);
            perLayout.setVisibility(View.GONE);
        }
        if (choiceType == 1) {
            unitLayout.setVisibility(View.GONE);
            perLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Highlights step 1: exactly one background and one tip are visible.
     */
    private void step1Tip() {
        choiceBg1.setVisibility(View.VISIBLE);
        choiceBg2.setVisibility(View.GONE);
        choiceBg3.setVisibility(View.GONE);

        choiceTip1.setVisibility(View.VISIBLE);
        choiceTip2.setVisibility(View.GONE);
        choiceTip3.setVisibility(View.GONE);
    }

    /**
     * Highlights step 2, with the same one-visible rule as step1Tip.
     */
    private void step2Tip() {
        choiceBg1.setVisibility(View.GONE);
        choiceBg2.setVisibility(View.VISIBLE);
        choiceBg3.setVisibility(View.GONE);

        choiceTip1.setVisibility(View.GONE);
        choiceTip2.setVisibility(View.VISIBLE);
        choiceTip3.setVisibility(View.GONE);
    }

    private void step3Tip() {
        choiceBg1.setVisibility(View.GONE);
        choiceBg2.setVisibility(View.GONE);
        choiceBg3.setVisibility(View.VISIBLE);

        // In step 3 the first two tips become INVISIBLE rather than GONE, so they still take up
        // their space in the layout.
        choiceTip1.setVisibility(View.INVISIBLE);
        choiceTip2.setVisibility(View.INVISIBLE);
        choiceTip3.setVisibility(View.VISIBLE);
    }

    /**
     * With a path, it loads the file into the preview through Glide, hides the tip, disables the
     * upload area so tapping it no longer reopens the camera, and enables next. Without a path,
     * next is disabled. If there is no intent at all, nothing changes.
     */
    private void setUpImg() {
        if (getIntent() != null) {
            imgPath = getIntent().getStringExtra("img_path");
            if (TextUtils.isEmpty(imgPath)) {
                next.setEnabled(false);
            } else {
                uploadLayout.setEnabled(false);
                uploadTip.setVisibility(View.GONE);
                next.setEnabled(true);
                Glide.with(this).load(new File(imgPath)).into(uploadImg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                handleNext();
                break;
            case R.id.upload_layout:
                upload();
                break;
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
            // Stores authenResult=true, opens MainActivity and finishes so this screen leaves the
            // back stack. No form field is read before leaving.
            case R.id.per_authenticate:
                Intent per = new Intent(mContext, MainActivity.class);
                UtilSP.put(mContext, "authenResult", true);
                startActivity(per);
                finish();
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
            // Same flow as the person authenticate button: authenResult is stored and MainActivity
            // replaces this screen.
            case R.id.unit_authenticate:
                Intent unit = new Intent(mContext, MainActivity.class);
                UtilSP.put(mContext, "authenResult", true);
                startActivity(unit);
                finish();
                break;
        }
    }

    /**
     * On API 23 and above, CAMERA is requested at runtime. Below that, the permission is granted
     * at install, so the camera screen opens directly. In both cases this activity finishes after
     * starting CameraActivity, so it is not on the back stack behind the camera.
     */
    private void upload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(new Subscriber<Permission>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Permission permission) {
                    // A denial shows a dialog. Its confirm button opens this app's system
                    // application-details page, and its cancel button only dismisses the dialog.
                    if (permission.granted) {
                        Intent intent = new Intent(mContext, CameraActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("\u60a8\u672a\u6388\u6743\u76f8\u673a\u6743\u9650,\u5c06\u65e0\u6cd5\u62cd\u7167,\u8bf7\u5728\u6743\u9650\u7ba1\u7406\u4e2d\u5f00\u542f\u76f8\u673a\u6743\u9650")
                                .setTitle("\u63d0\u793a")
                                .setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 跳转到系统设置权限页面
                                        Uri packageURI = Uri.parse("package:" + getPackageName());
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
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
            finish();
        }

    }

    /**
     * Advances one step from the panel that shows, as onLeftClick goes back. From the choice panel
     * it stores step 2 and shows the upload panel; from the upload panel it stores step 3, shows
     * the form for choiceType and hides next. Panel changes happen at once, while the stored flags
     * take effect on the next setLayoutVisible.
     */
    private void handleNext() {
        if (choiceLayout.getVisibility() == View.VISIBLE) {
            UtilSP.put(mContext, "step1Visible", false);
            UtilSP.put(mContext, "step2Visible", true);
            UtilSP.put(mContext, "step3Visible", false);
            uploadLayout();
            step2Tip();
            // imgPath is set only by setUpImg. When it is empty, next is disabled and given the
            // round_button_unable background until a path arrives.
            if (TextUtils.isEmpty(imgPath)) {
                next.setEnabled(false);
                next.setBackgroundResource(R.drawable.round_button_unable);
            } else {
                next.setEnabled(true);
            }

        } else if (uploadLayout.getVisibility() == View.VISIBLE) {
            UtilSP.put(mContext, "step1Visible", false);
            UtilSP.put(mContext, "step2Visible", false);
            UtilSP.put(mContext, "step3Visible", true);
            infoLayout();

            next.setVisibility(View.GONE);
            step3Tip();
        }
    }

    /**
     * Handles back using which panel is visible, not the stored flags. From the choice panel it
     * finishes; from the upload panel it returns to choice; from either form it returns to upload
     * and reruns setUpImg. Preferences are not rewritten, so a restart resumes from the stored
     * step.
     */
    @Override
    public void onLeftClick(View view) {
        int choiceVisibility = choiceLayout.getVisibility();
        int uploadVisibility = uploadLayout.getVisibility();
        int unitVisibility = unitLayout.getVisibility();
        int perVisibility = perLayout.getVisibility();
        if (choiceVisibility == View.VISIBLE) {
            finish();
        } else if (uploadVisibility == View.VISIBLE) {
            choiceLayout();
            next.setEnabled(true);
            next.setBackgroundResource(R.drawable.round_button);
            next.setVisibility(View.VISIBLE);
            step1Tip();

        } else if (unitVisibility == View.VISIBLE || perVisibility == View.VISIBLE) {
            uploadLayout();
            next.setVisibility(View.VISIBLE);
            step2Tip();
            setUpImg();
        }


    }

    /**
     * Text watcher attached to etLegalName in initEvent; none of its callbacks act on the text.
     */
    class LegalName implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etLegalID in initEvent; its callbacks do nothing.
     */
    class LegalID implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etLegalPhone in initEvent; its callbacks do nothing.
     */
    class LegalPhone implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etUnitName in initEvent; its callbacks do nothing.
     */
    class UnitName implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etUnitPhone in initEvent; its callbacks do nothing.
     */
    class UnitPhone implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etUnitAddress in initEvent; its callbacks do nothing.
     */
    class UnitAddress implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etBelongBranch in initEvent; its callbacks do nothing.
     */
    class UnitBranch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etBelongPolice in initEvent; its callbacks do nothing.
     */
    class UnitPolice implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etPerName in initEvent; its callbacks do nothing.
     */
    class PerName implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etPerID in initEvent; its callbacks do nothing.
     */
    class PerID implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etPerPhone in initEvent; its callbacks do nothing.
     */
    class PerPhone implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etPerResidence in initEvent; its callbacks do nothing.
     */
    class PerResidence implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }

    /**
     * Text watcher attached to etPerRentalAddress in initEvent; its callbacks do nothing.
     */
    class PerRentalAddress implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }


}
