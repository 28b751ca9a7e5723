/*
 * Shows one saved registration record and lets the user delete it. The record arrives as a
 * Parceler-wrapped extra. getData copies its text into the form fields and loads its front and
 * back photos with Glide. The title bar's right-hand text acts as a delete button. Once the user
 * confirms, the record's id is sent to the server. On success the screen broadcasts "main" at
 * once, then broadcasts "证件库" 1.5 s later and finishes. Tapping outside the focused field hides
 * the soft keyboard.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.callback.DelRegisterCall;
import com.qualarex.brucezh.infosystem.network.response.AllOtherInfoRes;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.widgets.BroadcastManager;
import com.qualarex.brucezh.infosystem.widgets.DialogWithYesOrNoUtils;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;

import okhttp3.Call;

import org.parceler.Parcels;

public class RegisterDetailActivity extends BaseActivity {
    /**
     * Record being shown. It stays null if the intent lacks the "registerDetail" extra, and
     * delInfoRequest takes the server id from it.
     */
    private AllOtherInfoRes.DataBean dataBean;

    private ImageView ivBack, ivFront;
    private EditText etName, etGender, etPhone, etID, etOriginAddress, etCurrentAddress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_detail);
        setTitle("登记信息");
        setTextRightVisible(View.VISIBLE);
        getBaseRight().setText("删除");
        getBaseRight().setTextColor(getResources().getColor(R.color.tip));
        etName = (EditText) findViewById(R.id.detail_employee_name);
        etGender = (EditText) findViewById(R.id.detail_employee_gender);
        etPhone = (EditText) findViewById(R.id.detail_employee_phone);
        etID = (EditText) findViewById(R.id.detail_employee_id);
        etOriginAddress = (EditText) findViewById(R.id.detail_employee_origin_add);
        etCurrentAddress = (EditText) findViewById(R.id.detail_employee_current_add);
        ivFront = (ImageView) findViewById(R.id.iv_detail_employee_front);
        ivBack = (ImageView) findViewById(R.id.iv_detail_employee_back);
        // Must run after the findViewById calls above, because getData writes straight into those
        // views.
        getData();
        getBaseRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request is sent only from the dialog's confirm callback, never
                // directly from the tap.
                DialogWithYesOrNoUtils.getInstance().showDialog(mContext, "确定删除？", new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        delInfoRequest();
                    }
                });
            }
        });
    }

    private void getData() {
        Intent intent = getIntent();
        if (null != intent) {
            // The sender must have wrapped a DataBean with Parcels.wrap under "registerDetail";
            // the cast fails for any other wrapped type.
            dataBean = Parcels.unwrap(intent.getParcelableExtra("registerDetail"));
            if (null != dataBean) {
                etName.setText(dataBean.getName());
                etGender.setText(dataBean.getGender());
                etID.setText(dataBean.getCardNumber());
                etOriginAddress.setText(dataBean.getAddress());
                etCurrentAddress.setText(dataBean.getCurrentAdd());
                etPhone.setText(dataBean.getPhone());
                // A null or empty URL skips Glide, so that ImageView keeps whatever the layout
                // gives it.
                if (!TextUtils.isEmpty(dataBean.getPhotoFront())) {
                    String url = dataBean.getPhotoFront();
                    Glide.with(mContext).load(url).into(ivFront);
                }
                if (!TextUtils.isEmpty(dataBean.getPhotoBack())) {
                    String url = dataBean.getPhotoBack();
                    Glide.with(mContext).load(url).into(ivBack);
                }
            }
        }
    }

    private void delInfoRequest() {
        LoadDialog.show(mContext, "删除中...");
        if (null != dataBean) {
            // Both callbacks close the loading dialog first, so it never stays up after the server
            // answers.
            appAction.delRegisterInfo(dataBean.getId(), new DelRegisterCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LoadDialog.dismiss(mContext);
                    ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
                }

                @Override
                public void onResponse(final NormalRes response, int id) {
                    LoadDialog.dismiss(mContext);
                    if (null != response) {
                        // Only codes 0, 1 and 400 give feedback; any other code just closes the
                        // dialog silently.
                        switch (response.getCode()) {
                            case 0:
                                ToastUtil.shortToast(mContext, "删除失败");
                                break;
                            case 1:
                                ToastUtil.shortToast(mContext, "删除成功");
                                // "main" goes out immediately. The "证件库" broadcast and finish()
                                // wait 1500 ms, so the success toast appears while this screen is
                                // still open.
                                BroadcastManager.getInstance(mContext).sendBroadcast("main");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BroadcastManager.getInstance(mContext).sendBroadcast("证件库");
                                        finish();
                                    }
                                }, 1500);
                                break;
                            case 400:
                                ToastUtil.shortToast(mContext, mContext.getString(R.string.miss_parameter));
                                break;

                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press is checked. EditUtil decides from the focused view and the touch point
        // whether the keyboard should close, and the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // For every other action this does what Activity.dispatchTouchEvent does: the window's
        // views get the event first, then onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
