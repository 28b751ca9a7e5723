/*
 * Startup screen that asks for camera and storage permissions and then decides between automatic
 * login and the login screen. If the permissions are refused, it shows a toast and closes after
 * one second. Once they are granted, init reads the stored autoLogin flag and schedules autoLogin
 * after one second; the skip label cancels that timer and acts at once. autoLogin sends the stored
 * phone and password through AppAction. On success it saves the returned values and opens
 * MainActivity; the failure paths go through goLogin.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.qualarex.brucezh.infosystem.MainActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.AppAction;
import com.qualarex.brucezh.infosystem.network.callback.LoginCall;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.tbruyelle.rxpermissions.RxPermissions;

import okhttp3.Call;

import rx.functions.Action1;

public class SplashActivity extends Activity {

    /**
     * Created in init only after the permissions are granted; autoLogin depends on it being set.
     */
    protected AppAction appAction;
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        rxPermissions = RxPermissions.getInstance(this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The Boolean reports whether the requested permissions were granted; only
                        // a grant moves on to init.
                        if (aBoolean) {
                            init();
                        } else {
                            ToastUtil.shortToast(SplashActivity.this, "请同意软件的权限，才能继续使用");
                            // The one-second delay leaves the toast visible before the screen
                            // closes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                });
    }


    private void init() {

        appAction = new AppAction(this);

        // Read once and captured by both the timer and the skip button, so both paths act on the
        // same value.
        final boolean isAuto = (boolean) UtilSP.get(this, "autoLogin", false);

        // Kept in a local variable so the skip button can cancel it:
        // removeCallbacksAndMessages(null) drops the pending runnable, and navigation then happens
        // only once.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                autoLogin(isAuto);
            }

        }, 1000);

        TextView tvSkip = (TextView) findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacksAndMessages(null);
                // Without auto-login, skip opens LoginActivity directly and does not call
                // UtilSP.clear, unlike goLogin.
                if (isAuto) {
                    autoLogin(true);
                } else {
                    Intent login = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(login);
                    finish();
                }
            }
        });

    }

    private void autoLogin(boolean autoLogin) {
        final String phone = (String) UtilSP.get(this, "loginPhone", "");
        final String pwd = (String) UtilSP.get(this, "loginPwd", "");
        if (autoLogin) {
            appAction.login(phone, pwd, new LoginCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    goLogin();
                }

                @Override
                public void onResponse(NormalRes response, int id) {
                    if (response != null) {
                        // Code 0 shows a login-failed toast and goes to login; 1 stores the
                        // session and opens MainActivity; 400 shows a missing-parameter toast and
                        // just closes; any other code, and a null response, goes to login.
                        switch (response.getCode()) {
                            case 0:
                                ToastUtil.shortToast(SplashActivity.this, getString(R.string.login_fail));
                                goLogin();
                                break;
                            case 1:
                                // managerId is stored as an empty string when data or its uuid is
                                // null, so the key always holds a String; portraits is treated the
                                // same way when data is null.
                                UtilSP.put(SplashActivity.this, "managerId",
                                        response.getData() == null || response.getData().getUuid() == null ? ""
                                        : response.getData().getUuid());
                                // Saving the credentials again with autoLogin true lets the next
                                // launch take the automatic path.
                                UtilSP.put(SplashActivity.this, "loginPhone", phone);
                                UtilSP.put(SplashActivity.this, "loginPwd", pwd);
                                UtilSP.put(SplashActivity.this, "autoLogin", true);
                                UtilSP.put(SplashActivity.this, "firstLogin", false);
                                UtilSP.put(SplashActivity.this, "portraits", response.getData() != null ? response.getData().getPortraits() : "");
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                                break;
                            case 400:
                                ToastUtil.shortToast(SplashActivity.this, getString(R.string.miss_parameter));
                                finish();
                                break;
                            default:
                                goLogin();
                                break;
                        }
                    } else {
                        goLogin();
                    }
                }
            });
        } else {
            goLogin();
        }
    }

    private void goLogin() {
        // UtilSP.clear(this) runs on every route into the login screen here, including network
        // errors and auto-login being off.
        UtilSP.clear(this);
        Intent login = new Intent(this, LoginActivity.class);
        startActivity(login);
        finish();
    }
}
