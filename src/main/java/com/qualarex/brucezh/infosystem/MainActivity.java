/*
 * Home screen with a bottom tab bar that switches between an ID fragment and a user fragment, plus
 * an add button whose action depends on the user's authentication status. Status and user data
 * come from getUserInfoRequest, which runs on create, when an observer reports
 * Const.UPDATE_USER, when the "main" broadcast arrives, and on each resume after the activity has
 * been stopped. Every successful response reselects the first tab and may prompt for
 * authentication. Fragments are created lazily and afterwards only hidden or shown, so the ID
 * fragment's arguments keep the values from when it was first added.
 */
package com.qualarex.brucezh.infosystem;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualarex.brucezh.infosystem.activities.AuthenStep1Activity;
import com.qualarex.brucezh.infosystem.activities.MigrantRegisterInfoActivity;
import com.qualarex.brucezh.infosystem.activities.RegisterInfoActivity;
import com.qualarex.brucezh.infosystem.application.Const;
import com.qualarex.brucezh.infosystem.fragments.FragmentID;
import com.qualarex.brucezh.infosystem.fragments.FragmentUser;
import com.qualarex.brucezh.infosystem.network.callback.GetInfoCall;
import com.qualarex.brucezh.infosystem.network.response.MyInfoRes;
import com.qualarex.brucezh.infosystem.utils.common.AppManager;
import com.qualarex.brucezh.infosystem.utils.common.LogUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.observe.ObserverListener;
import com.qualarex.brucezh.infosystem.utils.observe.ObserverManager;
import com.qualarex.brucezh.infosystem.widgets.BroadcastManager;
import com.qualarex.brucezh.infosystem.widgets.CustomDialog;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;

import okhttp3.Call;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FragmentID mID;
    private ImageView ivID;
    private FragmentUser mUser;
    private ImageView ivUser;
    private ImageView ivAdd;
    /**
     * Stays false until the first onStop, so the resume that follows onCreate does not repeat the
     * request made there.
     */
    private boolean wasStopped = false;
    private MainBroadcast mainBroadcast = new MainBroadcast();
    /**
     * Defaults to 0 until a response arrives, so tapping add before that takes the status-0 branch
     * of showAuthenDialog.
     */
    private int authenStatus;
    private MyInfoRes.DataBean dataBean;
    private ObserverListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseActivity, so the layout is placed in its container; the base title bar
        // is then hidden.
        setContentView(R.layout.activity_main);
        setBaseTitleVisible(View.GONE);
        init();
        getUserInfoRequest();
        // Registered under "main" and removed again in onDestroy.
        BroadcastManager.getInstance(mContext).addAction("main", mainBroadcast);
    }

    private void init() {
        //初始化视图
        ivID = (ImageView) findViewById(R.id.im_tab_id_library);
        ivAdd = (ImageView) findViewById(R.id.im_tab_add);
        ivUser = (ImageView) findViewById(R.id.im_tab_user);
        LinearLayout llID = (LinearLayout) findViewById(R.id.ll_tab_id);
        LinearLayout llAdd = (LinearLayout) findViewById(R.id.ll_tab_add);
        LinearLayout llUser = (LinearLayout) findViewById(R.id.ll_tab_user);
        //添加点击事件
        llID.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        llUser.setOnClickListener(this);

        //监听消息
        listener = new ObserverListener() {
            @Override
            public void observerUpData(int fromType) {
                // Only UPDATE_USER triggers a refresh; every other type is ignored.
                if (fromType == Const.UPDATE_USER) {
                    getUserInfoRequest();
                }
            }
        };
        ObserverManager.getInstance().add(listener);
    }

    /**
     * 切换标签改变状态
     *
     * @param index 位置
     */
    private void tabSelect(int index) {
        // Filled only for the ID fragment; the user fragment receives it empty.
        Bundle bundle = new Bundle();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hiding everything first and resetting icons leaves exactly the chosen fragment visible
        // and highlighted.
        hideFragment(transaction);        //隐藏所有已经显示的fragment
        switch (index) {
            // Only indices 0 and 2 are handled; any other index just hides all fragments and
            // commits.
            case 0:
                //显示或者添加
                if (mID == null) {
                    mID = new FragmentID();
                    bundle.putInt("authenCode", authenStatus);
                    if (dataBean != null) {
                        bundle.putString("type", dataBean.getType());
                        bundle.putSerializable("dataBean", dataBean);
                    }
                    mID.setArguments(bundle);
                    transaction.add(R.id.fr_activity_main, mID);
                } else {
                    transaction.show(mID);
                }
                //设置状态
                ivID.setImageResource(R.mipmap.tab_id_library_select);
                break;
            case 2:
                //显示或者添加
                if (mUser == null) {
                    mUser = new FragmentUser();
                    mUser.setArguments(bundle);
                    transaction.add(R.id.fr_activity_main, mUser);
                } else {
                    transaction.show(mUser);
                }
                ivUser.setImageResource(R.mipmap.tab_user_selected);
                break;
        }
        // Allowing state loss keeps the commit from throwing when a network callback calls
        // tabSelect after the state has been saved; such a change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction 事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Fragments never added stay null and are skipped, so their icons are not reset here.
        if (mID != null) {
            transaction.hide(mID);
            ivID.setImageResource(R.mipmap.tab_id_library_normal);
        }
        if (mUser != null) {
            transaction.hide(mUser);
            ivUser.setImageResource(R.mipmap.tab_user_normal);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_id:
                tabSelect(0);
                break;
            case R.id.ll_tab_user:
                tabSelect(2);
                break;
            case R.id.ll_tab_add:
                showAuthenDialog();
                break;
            default:
                break;
        }
    }

    //OpenCV库加载的回调函数
    BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case BaseLoaderCallback.SUCCESS:
                    LogUtil.i("MainActivity", "OpenCV库初始化成功");
                    break;
                default:
                    super.onManagerConnected(status);
                    LogUtil.i("MainActivity", "OpenCV库初始化失败");
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // initDebug tries the native libraries packaged with the app; if that fails, loading falls
        // back to the asynchronous OpenCV Manager path, otherwise the callback is invoked directly
        // so both paths report through it.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_2_0, this, mLoaderCallback);
        } else {
            this.mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        // Refreshes user info on every return after the activity was stopped.
        if (wasStopped) {
            getUserInfoRequest();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
    }

    //=======================调用系统键盘返回事件

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back press, a background thread finishes every activity registered with AppManager,
        // and the key is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppManager.getAppManager().finishAllActivity();
                }
            }).start();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检测用户信息
     */
    private void getUserInfoRequest() {
        // The loading dialog is shown here and dismissed in both callbacks.
        LoadDialog.show(mContext);
        appAction.getUserInfo(new GetInfoCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(final MyInfoRes response, int id) {
                LoadDialog.dismiss(mContext);
                // A null response, or one that comes after the screen closed, only dismisses the
                // dialog; status and data keep their previous values.
                if (response != null && !isDestroyed()) {
                    authenStatus = response.getCode();
                    dataBean = response.getData();
                    //默认显示主界面
                    tabSelect(0);
                    //需要认证时显示认证框
                    if (authenStatus == 3) {
                        CustomDialog.getInstance().showDialog(MainActivity.this, new CustomDialog.DialogCallBack() {
                            @Override
                            public void confirm(Dialog dialog) {
                                dialog.dismiss();
                                startActivity(new Intent(mContext, AuthenStep1Activity.class));
                            }

                            @Override
                            public void cancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 点击添加判断状态
     */
    private void showAuthenDialog() {
        Intent registerInfo;
        // Statuses 0 and 2 toast a refusal, 1 opens a registration screen, 3 shows the
        // authentication prompt, and any other value does nothing.
        switch (authenStatus) {
            case 0:
                ToastUtil.shortToast(mContext, "认证失败无法登记信息");
                break;
            case 1:
                // Needs dataBean from a prior response with a numeric type.
                int type = Integer.parseInt(dataBean.getType());
                if (type == 1 || type == 2) {
                    registerInfo = new Intent(mContext, RegisterInfoActivity.class);
                    startActivity(registerInfo);
                } else {
                    registerInfo = new Intent(mContext, MigrantRegisterInfoActivity.class);
                    startActivity(registerInfo);
                }
                break;
            case 2:
                ToastUtil.shortToast(mContext, "认证中无法登记信息");
                break;
            case 3:
                CustomDialog.getInstance().showDialog(MainActivity.this, new CustomDialog.DialogCallBack() {
                    @Override
                    public void confirm(Dialog dialog) {
                        dialog.dismiss();
                        startActivity(new Intent(mContext, AuthenStep1Activity.class));
                    }

                    @Override
                    public void cancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver and the listener registered in onCreate.
        BroadcastManager.getInstance(mContext).destroy("main");
        ObserverManager.getInstance().remove(listener);
    }

    private class MainBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes user info, then forwards the event under the "我的" action name.
            getUserInfoRequest();
            BroadcastManager.getInstance(mContext).sendBroadcast("我的");
        }
    }
}
