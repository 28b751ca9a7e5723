/*
 * Collects a new password twice and submits it with the phone number and numeric verification code
 * taken from the starting intent. Two TextWatchers keep regPwd and regPwdAgain in step with the
 * trimmed text of each field. The OK button checks those fields in a fixed order before it calls
 * registerRequest. A success response stores the returned manager id, phone, password and login
 * flags in shared preferences and replaces this screen with MainActivity. dispatchTouchEvent hides
 * the soft keyboard when EditUtil says the touch calls for it.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.MainActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.callback.RegisterCall;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.utils.regex.RegexUtils;

import okhttp3.Call;

public class ResetPwdActivity extends BaseActivity {
    private EditText etPsw, etPsw2;
    private LinearLayout llOK;
    /**
     * regPwd and regPwdAgain hold trimmed field text, so leading and trailing spaces never reach
     * validation or the server. Both stay null until their field first changes, which the isEmpty
     * checks treat as empty.
     */
    private String regPwd, regPwdAgain, mPhone;
    /**
     * Verification code parsed from the intent's "code" string extra. It is 0 when there is no
     * intent, and the OK handler treats 0 as absent.
     */
    private int mCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initView();
        initEvent();
    }

    private void initView() {
        setTitle(getString(R.string.register_phone_title));
        etPsw = (EditText) findViewById(R.id.et_activity_reset_psw);
        etPsw2 = (EditText) findViewById(R.id.et_activity_reset_psw_again);
        llOK = (LinearLayout) findViewById(R.id.ll_activity_reset_psw_ok);
        Intent intent = getIntent();
        if (intent != null) {
            mPhone = intent.getStringExtra("phone");
            // The code arrives as a string and is sent as an int, so "012345" becomes 12345.
            mCode = Integer.parseInt(intent.getStringExtra("code"));
        }
    }

    private void initEvent() {
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                regPwd = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPsw2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                regPwdAgain = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure. For "abc1" and "abc2",
                // the user sees the mismatch message, not the format one.
                if (TextUtils.isEmpty(regPwd)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_null);
                } else if (TextUtils.isEmpty(regPwdAgain)) {
                    ToastUtil.shortToast(mContext, R.string.new_pwd_is_null);
                } else if (!regPwd.equals(regPwdAgain)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_not_same);
                } else if (!RegexUtils.isNumberAndAlpha(regPwd)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_invalid);
                } else if (!TextUtils.isEmpty(mPhone) && mCode != 0) {
                    registerRequest();
                }
            }
        });
    }

    private void registerRequest() {
        appAction.register(mPhone, regPwd, mCode, new RegisterCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(NormalRes response, int id) {
                if (response != null) {
                    switch (response.getCode()) {
                        case 1:
                            ToastUtil.shortToast(mContext, getString(R.string.register_success));
                            // A null uuid is stored as an empty string, so the preference always
                            // holds a String.
                            UtilSP.put(mContext, "managerId", response.getData().getUuid()==null?"":response.getData().getUuid());
                            UtilSP.put(mContext, "loginPhone", mPhone);
                            // The saved password is the trimmed value that was sent, not the raw
                            // field text.
                            UtilSP.put(mContext, "loginPwd", regPwd);
                            UtilSP.put(mContext, "autoLogin", true);
                            UtilSP.put(mContext, "firstLogin", true);

                            Intent intent = new Intent(mContext, MainActivity.class);
                            startActivity(intent);
                            // finish runs right after starting MainActivity, so Back does not
                            // return to this form.
                            finish();
                            break;
                        case 0:
                            ToastUtil.shortToast(mContext, getString(R.string.register_fail));
                            break;
                        // Code 3 shows the server's own message text. Codes not listed here are
                        // ignored without feedback.
                        case 3:
                            ToastUtil.shortToast(mContext, response.getMessage());
                           break;
                        case 4:
                            ToastUtil.shortToast(mContext, "手机号和验证码不一致");
                           break;
                        case 400:
                            ToastUtil.shortToast(mContext, getString(R.string.miss_parameter));
                            break;
                    }
                }
            }

        });
    }

    /**
     * On ACTION_DOWN, hides the keyboard when EditUtil.isShouldHideInput approves the focused view
     * and touch point, then uses the normal dispatch. Other actions go to the window first and
     * fall back to onTouchEvent, the same order Activity itself uses.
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
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
