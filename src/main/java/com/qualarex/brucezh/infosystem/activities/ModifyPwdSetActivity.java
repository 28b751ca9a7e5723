/*
 * Lets a logged-in user set a new password. Two text fields feed newPwd and newPwdAgain through
 * text watchers. The OK button checks the two values against each other and against the stored
 * login password, and only then sends the change request. The original password and the user name
 * are both read from shared preferences rather than typed, so this screen depends on them having
 * been saved earlier. A successful reply wipes all shared preferences, opens the login screen and
 * closes this one, and taps outside an input hide the soft keyboard.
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
import com.qualarex.brucezh.infosystem.network.callback.ModifyPwdCall;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.utils.regex.RegexUtils;

import okhttp3.Call;

/**
 * 重置密码页面，需要原密码和新密码
 */

public class ModifyPwdSetActivity extends BaseActivity {

    private EditText                etPsw, etPsw2;
    private LinearLayout            llOK;

    /**
     * Points at this activity; it is set in onCreate before initView, which needs it to read
     * preferences.
     */
    private Context                 mContext;
    /**
     * newPwd and newPwdAgain stay null until their field is first edited; the click handler's
     * isEmpty checks treat null and blank alike.
     */
    private String                  originPwd, newPwd, newPwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psw_reset);
        this.mContext = this;
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        this.initView();
        this.initEvent();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        setTitle("修改密码");
        this.etPsw = (EditText) findViewById(R.id.et_activity_change_reset_psw);
        this.etPsw2 = (EditText) findViewById(R.id.et_activity_change_reset_psw_again);
        this.llOK = (LinearLayout) findViewById(R.id.ll_activity_change_reset_psw_ok);
        // Defaults to an empty string when nothing is stored; this value is both compared with the
        // new password and sent to the server as the old one.
        this.originPwd = (String) UtilSP.get(mContext, "loginPwd", "");
    }

    /**
     * 处理事件
     */
    private void initEvent() {
        this.etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed on every keystroke, so leading or trailing spaces never count as part of
                // the password.
                newPwd = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.etPsw2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPwdAgain = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.llOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, showing one toast:
                // both fields filled, both equal, the letters-and-digits pattern, then different
                // from the stored password.
                if(TextUtils.isEmpty(newPwd)) {
                    ToastUtil.shortToast(mContext, "新密码不能为空");
                }else if(TextUtils.isEmpty(newPwdAgain)) {
                    ToastUtil.shortToast(mContext, getString(R.string.new_pwd_is_null));
                }else if(!newPwd.equals(newPwdAgain)) {
                    ToastUtil.shortToast(mContext, getString(R.string.pwd_is_not_same));
                }else if(!RegexUtils.isNumberAndAlpha(newPwd) || !RegexUtils.isNumberAndAlpha(newPwdAgain)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_invalid);
                }else if(newPwd.equals(originPwd)) {
                    ToastUtil.shortToast(mContext, "请勿使用相同的密码");
                }else {
                    modifyPwdRequest();
                }
            }
        });
    }

    /**
     * 修改密码请求
     */
    private void modifyPwdRequest() {
        String userName = (String)UtilSP.get(mContext, "loginPhone", "");
        // The old password sent is the stored one, not anything typed on this screen.
        appAction.modifyPwd(userName, originPwd, newPwd, new ModifyPwdCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(NormalRes response, int id) {
                if(null != response) {
                    // Codes other than 0, 1, 3 and 4, and a null response, produce no feedback at
                    // all.
                    switch (response.getCode()) {
                        case 0 :
                            ToastUtil.shortToast(mContext, "密码修改失败");
                            break;
                        case 1 :
                            ToastUtil.shortToast(mContext, "密码修改成功");
                            // Clearing every preference drops the saved login data, so the user
                            // must sign in again with the new password.
                            UtilSP.clear(mContext);
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            // finish removes this screen, so Back from the login page does not
                            // return here.
                            finish();
                            break;
                        case 3 :
                            ToastUtil.shortToast(mContext, "请勿使用相同的密码");
                            break;
                        case 4 :
                            ToastUtil.shortToast(mContext, "密码不正确");
                            break;
                    }
                }
            }
        });
    }

    /**
     * 点击空白处理虚拟键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // Only a press starts the keyboard check; isShouldHideInput decides from the focused view
        // and the touch whether to hide it, and the press is then dispatched normally.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if(EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            handled = super.dispatchTouchEvent(ev);
        }else {
            // Other actions go straight to the window and fall back to onTouchEvent, the same path
            // Activity takes by default for non-press events.
            handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return handled;
    }
}
