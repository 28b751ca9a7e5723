/*
 * Starts a password reset: the user enters a mobile number, requests a verification code and, once
 * both fields are filled, moves on to ForgetPwdResetActivity carrying the number and the code.
 * Text watchers keep trimmed copies in mPhone and mCode, and each phone edit restyles the
 * send-code label through changeCodeByPhone. The send-code click starts the 60-second DownTimer
 * itself and requests the code, while the timer's onTick and onFinish callbacks drive the label
 * and the isTicking flag.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class ForgetPwdActivity extends BaseActivity implements DownTimerListener
{

    private EditText etPhone;
    private EditText etCode;
    private TextView tvSendCode;
    private LinearLayout llNext;
    private Context mContext;
    /**
     * Null until changeCodeTextColor first runs, which is why both places that clear its spans
     * check it first.
     */
    private SpannableStringBuilder codeBuilder;
    /**
     * True from the first tick until onFinish; changeCodeByPhone reads it to avoid underlining the
     * seconds text.
     */
    private boolean isTicking;
    private final DownTimer downTimer = new DownTimer();

    /**
     * Both stay null until the user types, and TextUtils.isEmpty counts null as empty.
     */
    private String mPhone;
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);
        mContext = this;
        initView();
        initEvent();
    }

    private void initView()
    {
        setTitle("忘记密码");
        etPhone = (EditText) findViewById(R.id.et_activity_forget_psw_num);
        etCode = (EditText) findViewById(R.id.et_activity_forget_psw_code);
        tvSendCode = (TextView) findViewById(R.id.tv_activity_forget_psw_send_code);
        llNext = (LinearLayout) findViewById(R.id.ll_activity_forget_psw_register);
    }

    private void initEvent()
    {

        etPhone.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Trimming means spaces before or after the number never reach the pattern checks.
                mPhone = s.toString().trim();
                changeCodeByPhone(mPhone);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        etCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                mCode = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        tvSendCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a mobile number gets a code, and the 60-second countdown keeps the button
                // from asking again. The number must be registered, so the sign-up check (isPhone)
                // is not asked.
                if (!RegexUtils.isMobileNumber(mPhone))
                {
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                }
                else
                {
                    // The listener is set before the countdown starts so its ticks reach this
                    // activity.
                    downTimer.setListener(ForgetPwdActivity.this);
                    downTimer.startDown(60 * 1000);
                    // The countdown is already running when the request goes out, whatever the
                    // server replies.
                    sendCodeRequest(mPhone);
                }
            }
        });

        llNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checked in this order: empty phone, then empty code, then the mobile pattern, so
                // only the first problem is reported.
                if (TextUtils.isEmpty(mPhone))
                {
                    ToastUtil.shortToast(mContext, R.string.phone_number_is_null);
                }
                else if (TextUtils.isEmpty(mCode))
                {
                    ToastUtil.shortToast(mContext, R.string.verify_code_is_null);
                }
                else if (!RegexUtils.isMobileNumber(mPhone))
                {
                    ToastUtil.shortToast(mContext, R.string.phone_number_is_invalid);
                }
                else
                {
                    // No request is made on this screen; the phone and code travel as the extras
                    // "reset_phone" and "reset_code", and finish drops this screen from the back
                    // stack.
                    Intent intent = new Intent(mContext, ForgetPwdResetActivity.class);
                    intent.putExtra("reset_phone", mPhone);
                    intent.putExtra("reset_code", mCode);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Non-empty text underlines and enables the label when no countdown runs. Empty text disables
     * it, keeping the countdown blue if one runs and otherwise greying it and showing codeBuilder
     * again with its spans cleared.
     */
    private void changeCodeByPhone(String phone)
    {
        if (!TextUtils.isEmpty(phone))
        {
            if (!isTicking)
            {
                changeCodeTextColor();
            }
        }
        else
        {
            tvSendCode.setEnabled(false);
            if (isTicking)
            {
                tvSendCode.setTextColor(getResources().getColor(R.color.blue));
            }
            else
            {
                tvSendCode.setTextColor(getResources().getColor(R.color.hint_color));
                if (codeBuilder != null)
                {
                    codeBuilder.clearSpans();
                    tvSendCode.setText(codeBuilder);
                }
            }
        }
    }

    /**
     * Underlines the label's current text over its full length and enables it; it is reached only
     * while isTicking is false, so the underlined text is the get-code label.
     */
    private void changeCodeTextColor()
    {
        String verifyCode = tvSendCode.getText().toString();
        codeBuilder = new SpannableStringBuilder(verifyCode);
        codeBuilder.setSpan(new UnderlineSpan(), 0, verifyCode.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //下划线
        tvSendCode.setText(codeBuilder);
        tvSendCode.setEnabled(true);
        tvSendCode.setTextColor(getResources().getColor(R.color.blue));
        tvSendCode.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * With 59999 ms left, integer division gives 59 and the label reads "59s"; it is disabled
     * again on each tick.
     */
    @Override
    public void onTick(long millisUntilFinished)
    {
        isTicking = true;
        tvSendCode.setTextColor(getResources().getColor(R.color.blue));
        // Whole seconds remain.
        tvSendCode.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        tvSendCode.setEnabled(false);
    }

    /**
     * The label text is reset first so a following changeCodeTextColor underlines the get-code
     * label. A number failing the mobile pattern leaves it grey and disabled, and clearSpans there
     * touches only the kept builder since the shown text is already plain.
     */
    @Override
    public void onFinish()
    {
        isTicking = false;
        tvSendCode.setText(R.string.register_phone_get_code);
        if (!TextUtils.isEmpty(mPhone) && RegexUtils.isMobileNumber(mPhone))
        {
            changeCodeTextColor();
            tvSendCode.setEnabled(true);
        }
        else
        {
            tvSendCode.setTextColor(getResources().getColor(R.color.hint_color));
            tvSendCode.setEnabled(false);
            if (codeBuilder != null)
            {
                codeBuilder.clearSpans();
            }
        }
    }

    /**
     * Shows a loading dialog that both callbacks close. Code 1 starts the 60 000 ms countdown and
     * sends the code, 0 and 400 show messages, and other codes or a null response only close the
     * dialog.
     */
    private void checkPhoneRequest()
    {
        LoadDialog.show(mContext, "手机校验中");
        appAction.checkPhone(mPhone, new CheckPhoneCall()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(NormalRes response, int id)
            {
                LoadDialog.dismiss(mContext);
                if (response != null)
                {
                    switch (response.getCode())
                    {
                        case 1:
                            downTimer.setListener(ForgetPwdActivity.this);
                            downTimer.startDown(60 * 1000);
                            sendCodeRequest(mPhone);
                            break;
                        case 0:
                            ToastUtil.shortToast(mContext, getString(R.string.phone_registed));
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
     * The reply is handled inside SendCodeCall, built with this context.
     */
    private void sendCodeRequest(String phone)
    {
        appAction.sendCode(phone, new SendCodeCall(mContext));
    }

    /**
     * Cancelling stops the countdown started by the send-code click once the screen is gone.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        downTimer.cancel();
    }

    /**
     * A finger-down may hide the soft keyboard, as EditUtil.isShouldHideInput decides for the
     * focused view, before normal dispatch. Other actions go to the window directly and fall back
     * to onTouchEvent when it does not consume them.
     */
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean result = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev))
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            result = super.dispatchTouchEvent(ev);
        }
        else
        {
            if (getWindow().superDispatchTouchEvent(ev))
            {
                result = true;
            }
            else result = onTouchEvent(ev);
        }
        return result;
    }
}
