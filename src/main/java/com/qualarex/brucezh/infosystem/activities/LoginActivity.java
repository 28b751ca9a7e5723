/*
 * Drives the login screen: two text watchers mirror the trimmed account and password into fields,
 * the login button validates them, and loginRequest sends them through appAction. On a response
 * code of 1, loginRequest saves the user's id, credentials, login flags and portrait through
 * UtilSP, then opens MainActivity and finishes. At creation, stored credentials are put back into
 * the inputs and submitted if both saved flags are set. The header buttons open the
 * forgot-password and registration screens, and touch dispatch hides the soft keyboard on taps.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.MainActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.callback.LoginCall;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.common.AppManager;
import com.qualarex.brucezh.infosystem.utils.common.LogUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.utils.regex.RegexUtils;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;
import com.qualarex.brucezh.infosystem.widgets.camera.SDCardHelper;

import okhttp3.Call;

/**
 * Desc:     实现登录
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /* 用户名、密码 */
    private String mPhone, mPwd;

    /**
     * Typed as TextView although the views are EditText. Only setText and addTextChangedListener
     * are called on them, and TextView provides both.
     */
    private TextView etAccount, etPsw;//账号、密码
    private final static String TAG = "Login";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here: initEvent reads the views that initView assigns, and handleException
        // needs the watchers from initEvent already attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();//控件初始化
        initEvent();//事件初始化
        initSDTest();//SD卡信息测试
        handleException();
    }

    /**
     * 异常处理：进入APP，登陆过，且需自动登陆
     */
    private void handleException() {
        // Both flags default to false, so with nothing stored the auto-login branch is skipped.
        // Note that a successful login stores firstLogin as false.
        boolean firstLogin = (boolean) UtilSP.get(mContext, "firstLogin", false);//true:首次登陆，false:已登陆
        boolean isAuto = (boolean) UtilSP.get(LoginActivity.this, "autoLogin", false);
        if(firstLogin && isAuto){
            String phone = (String) UtilSP.get(LoginActivity.this, "loginPhone", "");
            String pwd = (String) UtilSP.get(LoginActivity.this, "loginPwd", "");
            // setText fires the watchers from initEvent, which fill mPhone and mPwd before
            // loginRequest reads them. This path skips the empty-field and regex checks in
            // onClick.
            etAccount.setText(phone);
            etPsw.setText(pwd);
            loginRequest();//自动登陆
        }
    }

    /**
     * SD卡信息测试
     */
    private void initSDTest() {
        // These values are only logged. Nothing else in this screen reads them.
        float available = SDCardHelper.getSDCardAvailableSize();
        float freeSize = SDCardHelper.getSDCardFreeSize();
        float totalSize = SDCardHelper.getSDCardSize();
        LogUtil.i(TAG, "可用空间：" + available + " 剩余空间：" + freeSize + " 总空间：" + totalSize);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        setTitle(getString(R.string.activity_login_title));
        // The header's left and right texts become the forgot-password and register links, and the
        // linear containers on both sides are hidden.
        getBaseLeft().setVisibility(View.VISIBLE);
        getBaseLeft().setText("忘记密码");
        getBaseRight().setVisibility(View.VISIBLE);
        getBaseRight().setText("新用户注册");
        getBaseRight().setTextColor(getResources().getColor(R.color.blue));
        getLlLeft().setVisibility(View.GONE);
        getLlRight().setVisibility(View.GONE);

        etAccount = (EditText) findViewById(R.id.et_activity_login_account);
        etPsw = (EditText) findViewById(R.id.et_activity_login_psw);
        TextView tvLogin = (TextView) findViewById(R.id.tv_activity_login_bn);
        TextView tvRegister = (TextView) findViewById(R.id.tv_activity_login_register);

        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);

        //忘记密码点击事件
        getBaseLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ForgetPwdActivity.class);
                startActivity(intent);
            }
        });

        //新用户注册
        getBaseRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        //用户名监听事件
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so mPhone always holds the trimmed current text, and is
                // empty after the field is cleared. Before the first edit it is null, which
                // TextUtils.isEmpty also treats as empty.
                mPhone = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //密码监听事件
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a password of only spaces becomes empty and is rejected by the
                // empty check in onClick.
                mPwd = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onLeftClick(View view) {
        // Opens the same screen as the listener set on getBaseLeft in initView.
        Intent intent = new Intent(mContext, ForgetPwdActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_login_bn://登陆提交数据
                // The checks run in order and only the first failing one shows a toast. For
                // example, an empty account plus a short password reports only the account.
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.shortToast(mContext, "用户名不能为空");
                } else if (TextUtils.isEmpty(mPwd)) {
                    ToastUtil.shortToast(mContext, getString(R.string.pwd_is_null));
                } else if (!RegexUtils.isNumberAndAlpha(mPwd)) {//是否为6-20位字母或数字组合
                    ToastUtil.shortToast(mContext, "密码必须是6-20位的字母或数字");
                } else {
                    loginRequest();//提交用户名、密码到服务器，请求登陆
                }
                break;

            case R.id.tv_activity_login_register://新用户注册

                //进入注册页面
                Intent register = new Intent(mContext, RegisterActivity.class);
                startActivity(register);
                break;

        }
    }


    /**
     * 请求服务器，登陆
     */
    private void loginRequest() {
        // The dialog is dismissed first in both onError and onResponse, so it closes whatever the
        // outcome.
        LoadDialog.show(mContext, "登录中...");
        appAction.login(mPhone, mPwd, new LoginCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(NormalRes response, int id) {
                LoadDialog.dismiss(mContext);
                // A null response, or any code other than 1, 0 or 400, only dismisses the dialog
                // and shows nothing else.
                if (response != null) {
                    switch (response.getCode()) {
                        case 1://登陆成功
                            ToastUtil.shortToast(mContext, R.string.login_suc);

                            // Stores an empty string when either the data object or its uuid is
                            // null, so a string value is always saved under managerId.
                            UtilSP.put(mContext, "managerId", response.getData() == null || response.getData().getUuid() == null ? "" : response.getData().getUuid());//保存账号Id
                            // The plain values saved here are what handleException reads back on
                            // the next launch.
                            UtilSP.put(mContext, "loginPhone", mPhone);//自动登陆需要
                            UtilSP.put(mContext, "loginPwd", mPwd);//自动登陆需要
                            UtilSP.put(mContext, "autoLogin", true);//保存自动登陆
                            UtilSP.put(mContext, "firstLogin", false);//保存登陆状态

                            //保存头像到本地
                            UtilSP.put(mContext, "portraits", response.getData() != null ? response.getData().getPortraits() : "");//保存头像路径

                            Intent intent = new Intent(mContext, MainActivity.class);//跳转至主页
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                            break;

                        case 0://登陆失败
                            ToastUtil.shortToast(mContext, getString(R.string.login_fail));
                            break;

                        case 400://缺少参数
                            ToastUtil.shortToast(mContext, getString(R.string.miss_parameter));
                            break;

                    }

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every activity tracked by AppManager is finished on Back, and the event is still
            // passed to super afterwards.
            AppManager.getAppManager().finishAllActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按下时若焦点不在输入框上，隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        // Only ACTION_DOWN is checked for hiding the keyboard. The event then takes the normal
        // Activity dispatch path.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Uses the token of the focused view from getCurrentFocus, and 0 means no hide
                    // flags.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev)) {
            flag = true;
        }
        return flag;
    }

}
