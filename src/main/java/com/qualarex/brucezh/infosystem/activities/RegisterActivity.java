/*
 * Runs the first step of phone registration: the user enters a phone number, asks for an SMS code,
 * types the code, and both values are handed to ResetPwdActivity. Requesting a code first asks the
 * server whether the number is free. Only a code 1 reply starts a 60-second countdown and sends
 * the SMS. The activity is its own countdown listener, and onTick, onFinish and the phone watcher
 * share isTicking and codeBuilder to decide the send button's color, underline and enabled state.
 * The code is not verified here; it travels on in the intent.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.callback.CheckPhoneCall;
import com.qualarex.brucezh.infosystem.network.callback.SendCodeCall;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.regex.RegexUtils;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;
import com.qualarex.brucezh.infosystem.widgets.timer.DownTimer;
import com.qualarex.brucezh.infosystem.widgets.timer.DownTimerListener;

import okhttp3.Call;

/**
 * 注册页
 */

public class RegisterActivity extends BaseActivity implements DownTimerListener {

    private EditText                etPhone, etCode;
    private TextView                tvSendCode;
    private LinearLayout            llRegister;

    /**
     * True from the first onTick until onFinish; while it is true, the phone watcher leaves the
     * button's countdown text alone.
     */
    private boolean                 isTicking; // 是否已经计时
    private String                  mPhone, mCode;
    /**
     * Holds the underlined label last built by changeCodeTextColor; it stays null until then,
     * hence the null checks before clearSpans.
     */
    private SpannableStringBuilder  codeBuilder;
    private final DownTimer downTimer = new DownTimer();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化视图
        setContentView(R.layout.activity_register_phone);
        this.initView();
        this.initEvent();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setTitle("手机注册");
        this.etPhone = (EditText) findViewById(R.id.et_register_phone);
        this.etCode = (EditText) findViewById(R.id.et_reg_code);
        this.tvSendCode = (TextView) findViewById(R.id.tv_reg_send_code);
        this.llRegister = (LinearLayout) findViewById(R.id.ll_reg_ok);
    }

    /**
     * 处理事件
     */
    private void initEvent() {
        // 监听手机号码的输入
        this.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the number re-evaluates the send button's state through
                // changeCodeByPhone.
                mPhone = s.toString().trim();
                changeCodeByPhone(mPhone);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 监听验证码的输入
        this.etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCode = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 获取验证码按钮的点击事件
        this.tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断手机号码是否包含空格
                if(!TextUtils.isEmpty(mPhone) && mPhone.indexOf(' ') != -1) {
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                }else if(!TextUtils.isEmpty(mPhone) && mPhone.length() == 11) {
                    checkPhoneRequest();
                }else {
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                }
            }
        });
        // 注册按钮的点击事件
        this.llRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断手机号码是否为空
                if(TextUtils.isEmpty(mPhone)) {
                    ToastUtil.shortToast(mContext, R.string.phone_number_is_null);
                }else if(TextUtils.isEmpty(mCode)) {
                    ToastUtil.shortToast(mContext, R.string.verify_code_is_null);
                }else {
                    // Only here is the number matched with isMobileNumber; the code is forwarded
                    // unchecked, and ResetPwdActivity receives both under the phone and code keys.
                    if(!RegexUtils.isMobileNumber(mPhone)) {
                        // 手机号码不正确
                        ToastUtil.shortToast(mContext, R.string.phone_number_is_invalid);
                    }else {
                        // 输入都合法进行跳转
                        Intent intent = new Intent(mContext, ResetPwdActivity.class);
                        intent.putExtra("phone", mPhone);
                        intent.putExtra("code", mCode);
                        startActivity(intent);
                        // finish takes this page off the stack, so Back from the next screen does
                        // not return here.
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 根据手机号码是否为空修改发送验证码的文字颜色和可操作性
     */
    private void changeCodeByPhone(String phone) {
        // 如果输入的手机号码不为空改变颜色，否则禁用按钮
        if(!TextUtils.isEmpty(phone)) {
            // During a countdown the button shows the remaining seconds, so it is not underlined
            // or re-enabled until onFinish.
            if(!this.isTicking) {
                changeCodeTextColor();
            }
        }else {
            // 禁用发送验证码按钮
            this.tvSendCode.setEnabled(false);
            if(this.isTicking) {
                // 正在倒计时，颜色不改变
                tvSendCode.setTextColor(getResources().getColor(R.color.blue));
            }else {
                // 没有倒计时，将颜色改成灰色
                tvSendCode.setTextColor(getResources().getColor(R.color.hint_color));
                // 如果不为空，清除下划线
                if(null != this.codeBuilder) {
                    // Removes the underline span from the stored builder, then shows it: the view
                    // holds its own copy.
                    this.codeBuilder.clearSpans();
                    this.tvSendCode.setText(codeBuilder);
                }
            }
        }
    }

    /**
     * 倒计时进行中
     */
    @Override
    public void onTick(long millisUntilFinished) {
        this.isTicking = true;
        this.tvSendCode.setTextColor(getResources().getColor(R.color.blue));
        // Whole seconds are shown, rounded down.
        this.tvSendCode.setText(String.valueOf((millisUntilFinished / 1000)) + "s");
        // Disabling on every tick keeps the button unclickable for the whole countdown, even if
        // the phone watcher ran in between.
        this.tvSendCode.setEnabled(false);
    }

    /**
     * 倒计时结束
     */
    @Override
    public void onFinish() {
        this.isTicking = false;
        // The label is restored first, because changeCodeTextColor underlines whatever text the
        // view currently shows.
        this.tvSendCode.setText(R.string.register_phone_get_code);
        // After the countdown, the button is re-enabled only for a number that passes
        // isMobileNumber, a stricter test than the non-empty check the watcher uses.
        if(!TextUtils.isEmpty(this.mPhone) && RegexUtils.isMobileNumber(this.mPhone)) {
            changeCodeTextColor();
            this.tvSendCode.setEnabled(true);
        }else {
            this.tvSendCode.setTextColor(getResources().getColor(R.color.hint_color));
            this.tvSendCode.setEnabled(false);
            // 如果不为空，清除下划线
            if(null != this.codeBuilder) {
                this.codeBuilder.clearSpans();
            }
        }
    }

    /**
     * 改变发送验证码文字颜色和下划线
     */
    private void changeCodeTextColor() {
        // Builds the underline over the full current text; the inclusive-inclusive flag makes the
        // span grow over text inserted at either end.
        String verifyCode = this.tvSendCode.getText().toString();
        this.codeBuilder = new SpannableStringBuilder(verifyCode);
        this.codeBuilder.setSpan(new UnderlineSpan(), 0, verifyCode.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        this.tvSendCode.setText(codeBuilder);
        this.tvSendCode.setEnabled(true);
        this.tvSendCode.setTextColor(getResources().getColor(R.color.blue));
        this.tvSendCode.setMovementMethod(LinkMovementMethod.getInstance());    // 将textview嵌入超链接
    }

    /**
     * 检查手机号码的合法性
     */
    private void checkPhoneRequest() {
        // The loading dialog is dismissed in both the error and the response path, so every reply
        // closes it.
        LoadDialog.show(mContext, "手机校验中");
        appAction.checkPhone(mPhone, new CheckPhoneCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(NormalRes response, int id) {
                LoadDialog.dismiss(mContext);
                if(null != response) {
                    // 0 means already registered and 400 means a missing parameter; any other
                    // code, or a null response, only closes the dialog.
                    switch (response.getCode()) {
                        case 0 :
                            // 已经注册
                            ToastUtil.shortToast(mContext, getString(R.string.phone_registed));
                            break;
                        case 1 :
                            // 验证成功，去发送短信，开始倒计时，防止用户在短时间内频繁点击获取验证码
                            downTimer.setListener(RegisterActivity.this);
                            downTimer.startDown(60 * 1000);
                            sendCodeRequest(mPhone);
                            break;
                        case 400 :
                            ToastUtil.shortToast(mContext, getString(R.string.miss_parameter));
                            break;
                    }
                }
            }
        });
    }

    /**
     * 发送短信请求
     */
    private void sendCodeRequest(String phone) {
        // SendCodeCall is given the context and handles the reply itself; this activity gets no
        // result back from it.
        appAction.sendCode(phone, new SendCodeCall(mContext));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downTimer.cancel();
    }

    /**
     * 拦截Touch事件 为了隐藏键盘
     *
     * @param ev 这是事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // On a press, the keyboard is hidden when isShouldHideInput judges the touch to be away
        // from the focused view, and the event then goes through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            handled = super.dispatchTouchEvent(ev);
        } else {
            // Non-press events skip the keyboard check and go to the window, with onTouchEvent as
            // the fallback.
            handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return handled;
    }

}
