/*
 * Shows one registered person's record, passed in through the intent as a Parceler-wrapped
 * DataBean, in text fields and two photo views, and lets the user delete it. onCreate binds the
 * views and fills them through getData. It also turns the title bar's right-hand text into a
 * delete button. Confirming the dialog calls delInfoRequest, which sends the record's id to the
 * server. A success code sends a BroadcastManager broadcast with the "证件库" action and closes the
 * screen.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.callback.DelRegisterCall;
import com.qualarex.brucezh.infosystem.network.response.AllOtherInfoRes;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.widgets.BroadcastManager;
import com.qualarex.brucezh.infosystem.widgets.DialogWithYesOrNoUtils;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;

import okhttp3.Call;

import org.parceler.Parcels;

public class RegisterMigrantDetailActivity extends BaseActivity {
    private EditText etName, etGender, etPhone, etID, etOriginAddress, etCurrentAddress, etOwnerName, etOwnerID;
    private ImageView ivFront, ivBack;
    /**
     * Record unwrapped from the intent. It stays null when the extra is missing, and
     * delInfoRequest sends no request while it is null.
     */
    private AllOtherInfoRes.DataBean dataBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrant_detail);
        setTitle("登记信息");
        setTextRightVisible(View.VISIBLE);
        getBaseRight().setText("删除");
        getBaseRight().setTextColor(getResources().getColor(R.color.tip));
        etName = (EditText) findViewById(R.id.et_detail_name);
        etGender = (EditText) findViewById(R.id.et_detail_gender);
        etPhone = (EditText) findViewById(R.id.et_detail_phone);
        etID = (EditText) findViewById(R.id.et_detail_id);
        etOriginAddress = (EditText) findViewById(R.id.et_detail_origin_add);
        etCurrentAddress = (EditText) findViewById(R.id.et_detail_current_add);
        etOwnerName = (EditText) findViewById(R.id.et_detail_owner_name);
        etOwnerID = (EditText) findViewById(R.id.et_detail_owner_id);
        ivFront = (ImageView) findViewById(R.id.iv_detail_front);
        ivBack = (ImageView) findViewById(R.id.iv_detail_back);

        // getData also sets dataBean, whose id the delete handler registered below needs when it
        // is clicked.
        getData();
        getBaseRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        if (intent != null) {
            // The extra must have been put with Parcels.wrap, since Parcels.unwrap turns it back
            // into the DataBean.
            dataBean = Parcels.unwrap(intent.getParcelableExtra("registerDetail"));
            if (dataBean != null) {
                etName.setText(dataBean.getName());
                etGender.setText(dataBean.getGender());
                etID.setText(dataBean.getCardNumber());
                etOriginAddress.setText(dataBean.getAddress());
                etCurrentAddress.setText(dataBean.getCurrentAdd());
                etPhone.setText(dataBean.getPhone());
                etOwnerName.setText(dataBean.getHomeName());
                etOwnerID.setText(dataBean.getHomeNumber());
                // A photo loads only when its URL is non-empty. A null or empty value leaves the
                // ImageView as the layout defines it.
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
        // Both callbacks dismiss this dialog, so a request that completes either way closes it.
        LoadDialog.show(mContext, "删除中...");
        if (dataBean != null) {
            appAction.delRegisterInfo(dataBean.getId(), new DelRegisterCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LoadDialog.dismiss(mContext);
                    ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
                }

                @Override
                public void onResponse(NormalRes response, int id) {
                    LoadDialog.dismiss(mContext);
                    if (response != null) {
                        // 1 means deleted, 0 failed and 400 is a missing parameter. Any other code
                        // only dismisses the dialog and leaves the screen open.
                        switch (response.getCode()) {
                            case 1:
                                ToastUtil.shortToast(mContext, "删除成功");
                                // Receivers registered for this action through BroadcastManager
                                // are notified before the screen closes.
                                BroadcastManager.getInstance(mContext).sendBroadcast("证件库");
                                finish();
                                break;
                            case 0:
                                ToastUtil.shortToast(mContext, "删除失败");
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
}
