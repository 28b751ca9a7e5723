/*
 * Asks for the current password and compares it with the value stored under "loginPwd" in UtilSP;
 * on a match it opens ModifyPwdSetActivity and closes itself. The title bar's right text becomes a
 * link to ForgetPwdActivity, and touches outside the focused view hide the keyboard.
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
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity {
    private EditText etOrigionalPsw;
    private LinearLayout llVerfication;
    private String oriPwd;
    /**
     * Set to this activity in onCreate and used for intents, toasts and preference reads.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psw);
        mContext = this;
        initView();
        initEvent();
    }

    private void initView() {
        setTitle("修改密码");
        // The title bar's right text is reused as the forgot-password action and the right layout
        // is hidden.
        getBaseRight().setVisibility(View.VISIBLE);
        getBaseRight().setText("忘记密码");
        getBaseRight().setTextColor(getResources().getColor(R.color.blue));
        getLlRight().setVisibility(View.GONE);
        etOrigionalPsw = (EditText) findViewById(R.id.et_activity_change_psw);
        llVerfication = (LinearLayout) findViewById(R.id.ll_activity_change_psw_verificate);
        getBaseRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgetPwd = new Intent(mContext, ForgetPwdActivity.class);
                startActivity(forgetPwd);
                // Calling finish removes this screen, so going back from ForgetPwdActivity does
                // not return here.
                finish();
            }
        });
    }

    private void initEvent() {
        etOrigionalPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed before being kept, so " abc " is compared as "abc".
                oriPwd = s.toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        llVerfication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty entry only shows a toast. Otherwise the comparison is exact and
                // case-sensitive; with nothing stored, the default "" never equals the non-empty
                // entry.
                if (TextUtils.isEmpty(oriPwd)) {
                    ToastUtil.shortToast(mContext, "内容不能为空");
                } else {
                    String savedPwd = (String) UtilSP.get(mContext, "loginPwd", "");
                    if (oriPwd.equals(savedPwd)) {
                        Intent intent = new Intent(mContext, ModifyPwdSetActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.shortToast(mContext, "原始密码不正确");
                    }
                }
            }
        });
    }

    /**
     * Same handling as elsewhere: hide the keyboard on ACTION_DOWN when EditUtil allows it, and
     * send other actions through the window before onTouchEvent.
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
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
