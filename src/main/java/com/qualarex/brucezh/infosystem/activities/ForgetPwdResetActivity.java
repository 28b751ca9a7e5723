/*
 * Final step of a password reset. It reads the phone number and code from the launching Intent,
 * copies both password fields into fields as the user types, checks them when the OK button is
 * tapped, and sends them through appAction.resetPwd. The text watchers keep resetPwd and
 * resetPwdAgain current, so the click handler reads those fields rather than the EditTexts. A
 * code-1 response clears stored preferences and opens LoginActivity. Other codes only show a
 * toast, and touches outside the focused input can hide the soft keyboard.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.callback.ResetPwdCall;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.utils.regex.RegexUtils;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;

import okhttp3.Call;

public class ForgetPwdResetActivity extends BaseActivity {
    private Context mContext;
    // 从上一个界面传过来的
    private String resetPhone;
    private EditText etPsw;                                   //输入密码
    private EditText etPsw2;                                   //再次输入密码
    private LinearLayout llOK;                                //确定按钮
    /**
     * Stays 0 when there is no Intent, and the click handler treats 0 as a missing code.
     */
    int resetCode;

    private String resetPwd; // 密码
    private String resetPwdAgain; // 再次输入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_reset_psw);
        mContext = ForgetPwdResetActivity.this;
        initView();
        initEvent();
    }

    private void initView() {
        setTitle("重置密码");
        etPsw = this.findViewById(R.id.et_activity_reset_psw);
        etPsw2 = this.findViewById(R.id.et_activity_reset_psw_again);
        llOK = this.findViewById(R.id.ll_activity_reset_psw_ok);
        Intent intent = getIntent();
        if (intent != null) {
            resetPhone = intent.getStringExtra("reset_phone");
            // The code travels as a string extra and is kept as an int, so leading zeros are lost:
            // "0123" becomes 123.
            resetCode = Integer.parseInt(intent.getStringExtra("reset_code"));
        }
    }

    private void initEvent() {
        // The watchers are the only writers of resetPwd and resetPwdAgain, so without them every
        // tap would report an empty password.
        ConfirmPwd();
        llOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is toasted. Both empty gives
                // pwd_is_null. "abc1" and "abd1" gives pwd_is_not_same before the
                // letters-and-digits rule is tried. The request is sent only when every check
                // passes.
                if (TextUtils.isEmpty(resetPwd)) {
                    ToastUtil.shortToast(ForgetPwdResetActivity.this, R.string.pwd_is_null);
                } else if (TextUtils.isEmpty(resetPwdAgain)) {
                    ToastUtil.shortToast(ForgetPwdResetActivity.this, R.string.new_pwd_is_null);
                } else if (!resetPwd.equals(resetPwdAgain)) {
                    ToastUtil.shortToast(ForgetPwdResetActivity.this, R.string.pwd_is_not_same);
                } else if(!RegexUtils.isNumberAndAlpha(resetPwd)) {
                    ToastUtil.shortToast(ForgetPwdResetActivity.this, R.string.pwd_is_invalid);
                } else if (TextUtils.isEmpty(resetPhone) || resetCode == 0) {
                    ToastUtil.shortToast(mContext, "密码重置失败");
                } else {
                    resetPwdRequest();
                }
            }
        });
    }

    private void resetPwdRequest() {
        // Both callbacks dismiss this dialog, so it closes on success, error or a null response.
        LoadDialog.show(mContext, "密码重置中");
        appAction.resetPwd(resetPhone, resetCode, resetPwd, new ResetPwdCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(NormalRes response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null) {
                    // The toasts show what each code means: 1 success, 3 reused password, 0
                    // failure, 400 missing parameter, 4 phone and code mismatch. Any other code,
                    // or a null response, closes the dialog with no message.
                    switch (response.getCode()) {
                        case 1:
                            // Clears the saved preferences before opening login. finish() then
                            // takes this screen off the back stack.
                            UtilSP.clear(mContext);
                            ToastUtil.shortToast(mContext, getString(R.string.reset_pwd_success));
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 3:
                            ToastUtil.shortToast(mContext, getString(R.string.not_use_repeated_pwd));
                            break;
                        case 0:
                            ToastUtil.shortToast(mContext, getString(R.string.reset_pwd_fail));
                            break;
                        case 400:
                            ToastUtil.shortToast(mContext, getString(R.string.miss_parameter));
                           break;
                        case 4:
                            ToastUtil.shortToast(mContext, "手机号和验证码不一致");
                            break;
                            default:
                                break;
                    }
                }
            }
        });
    }


    //确认密码
    private void ConfirmPwd() {
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so "  ab12 " is stored, compared and sent as "ab12". Both fields are
                // trimmed the same way, so they still match.
                resetPwd = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        etPsw2.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                resetPwdAgain = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, EditUtil decides whether the touch should hide the keyboard for the
        // focused view, and the event then takes the normal Activity path. Other actions go to the
        // window first and fall back to onTouchEvent only if nothing consumed them.
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }
        return ret;
    }
}
