/*
 * Lets a user move their account to a new mobile number by typing it, requesting a verification
 * code and submitting the number with the code. Two text watchers keep mPhone and mCode as trimmed
 * copies of the fields, and each phone edit restyles the send-code label through
 * changeCodeByPhone. Sending first asks the server to check the number; only a code-1 reply starts
 * the 60-second DownTimer and requests the code, and the timer's onTick and onFinish callbacks
 * drive the label and the isTicking flag. A successful change clears stored preferences and opens
 * the login screen.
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
import com.qualarex.brucezh.infosystem.network.callback.ChangePhoneCall;
import com.qualarex.brucezh.infosystem.network.callback.CheckPhoneCall;
import com.qualarex.brucezh.infosystem.network.callback.SendCodeCall;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.utils.regex.RegexUtils;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;
import com.qualarex.brucezh.infosystem.widgets.timer.DownTimer;
import com.qualarex.brucezh.infosystem.widgets.timer.DownTimerListener;

import okhttp3.Call;

public class ChangePhoneActivity extends BaseActivity implements DownTimerListener
{

    private EditText etPhone;
    private EditText etCode;
    private TextView tvSendCode;
    private LinearLayout llOK;
    private Context mContext;
    /**
     * Underlined copy of the send-code label built by changeCodeTextColor; it stays null until the
     * label is first underlined, hence the null checks before clearSpans.
     */
    private SpannableStringBuilder codeBuilder;
    /**
     * Set on every tick and cleared in onFinish; while it is true, phone edits leave the countdown
     * text alone instead of underlining it.
     */
    private boolean isTicking;
    private final DownTimer downTimer = new DownTimer();

    /**
     * Kept by the text watchers; both stay null until the user first types, which
     * TextUtils.isEmpty treats as empty.
     */
    private String mPhone;
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        mContext = this;
        // initView must run first, because initEvent attaches listeners to the views it looks up.
        initView();
        initEvent();
    }

    private void initView()
    {
        setTitle("换绑手机");
        etPhone = (EditText) findViewById(R.id.et_activity_change_phone_num);
        etCode = (EditText) findViewById(R.id.et_change_phone_code);
        tvSendCode = (TextView) findViewById(R.id.tv_activity_change_phone_send_code);
        llOK = (LinearLayout) findViewById(R.id.ll_activity_change_phone_ok);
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
                // Trimmed, so only spaces inside the number survive; the send-code click rejects
                // those.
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
                // Because mPhone is trimmed, a space found here sits inside the number. Otherwise
                // exactly 11 characters, with no pattern check, is enough to ask the server; a
                // 10-character entry falls to the same invalid-number toast.
                if (!TextUtils.isEmpty(mPhone) && mPhone.indexOf(' ') != -1)
                {
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                }
                else if (!TextUtils.isEmpty(mPhone) && mPhone.length() == 11)
                {
                    checkPhoneRequest();
                }
                else
                {
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                }
            }
        });

        llOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in this order, so an empty phone is reported before an empty
                // code, and the mobile pattern is tested last.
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
                    changePhoneRequest();
                }
            }
        });
    }

    /**
     * Non-empty text underlines and enables the label unless a countdown is running. Empty text
     * disables it; outside a countdown it also turns grey and loses its underline by clearing
     * codeBuilder's spans and showing it again, while during a countdown it stays blue with its
     * seconds text.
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
     * Called with the time left: 42500 ms divides to 42 and shows as "42s". The label is disabled
     * again on each tick, and focus leaves the phone field.
     */
    @Override
    public void onTick(long millisUntilFinished)
    {
        isTicking = true;
        tvSendCode.setTextColor(getResources().getColor(R.color.blue));
        // The button shows whole seconds left.
        tvSendCode.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        tvSendCode.setEnabled(false);
        etPhone.clearFocus();
    }

    /**
     * The get-code label is restored before any restyling, so changeCodeTextColor underlines that
     * label rather than the last seconds text. It is re-enabled only for a number matching the
     * mobile pattern; in the other branch the shown text is already plain, so clearSpans only
     * resets the kept builder.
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
     * Underlines the whole current label text, then shows, enables and colours it blue. Callers
     * reach it only while isTicking is false, so a seconds count is not what gets underlined.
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
     * Both callbacks dismiss the loading dialog. Code 1 starts the 60 000 ms countdown and sends
     * the code, 0 shows the already-registered message and 400 the missing-parameter one; any
     * other code or a null response only closes the dialog.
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
                            downTimer.setListener(ChangePhoneActivity.this);
                            // The button is disabled during ticks, which keeps a second countdown
                            // from starting; onDestroy cancels a running one.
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
     * The reply is handled by the SendCodeCall bound to this context, not here.
     */
    private void sendCodeRequest(String phone)
    {
        appAction.sendCode(phone, new SendCodeCall(mContext));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        downTimer.cancel();
    }

    /**
     * The old number is read from stored preferences under "loginPhone", with an empty string as
     * the default, and sent with the new number and code. On code 1 the preferences are cleared,
     * the login screen opens and finish removes this screen; codes 0 and 400 show messages.
     */
    private void changePhoneRequest()
    {
        LoadDialog.show(mContext);
        String oldPhone = (String) UtilSP.get(mContext, "loginPhone", "");
        appAction.changePhone(oldPhone, mPhone, mCode, new ChangePhoneCall()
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
                            ToastUtil.shortToast(mContext, "手机换绑成功");
                            UtilSP.clear(mContext);
                            startActivity(new Intent(ChangePhoneActivity.this, LoginActivity.class));
                            finish();
                            break;
                        case 0:
                            ToastUtil.shortToast(mContext, "手机换绑失败");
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
     * On a finger-down, EditUtil.isShouldHideInput decides whether to hide the soft keyboard for
     * the focused view before normal dispatch. Every other action goes straight to the window,
     * falling back to onTouchEvent when no view consumes it.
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
