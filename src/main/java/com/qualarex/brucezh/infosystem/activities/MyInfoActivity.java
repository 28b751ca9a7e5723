/*
 * Shows the profile passed in the launching intent under the userInfo key. It fills either a unit
 * block or a personal block of text views, depending on the record's type. init looks up all
 * views, reads the record, toggles which block is visible and calls the matching setter; nothing
 * is fetched from the network here. When the intent carries no record, no text is set and both
 * blocks keep their layout visibility. A photo URL, if present, is loaded into the shared image
 * view with Glide.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.response.MyInfoRes;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;

/**
 * 我的信息数据展示页
 */

public class MyInfoActivity extends BaseActivity {

    private String      managerId;
    private ImageView   imageView;

    private TextView
            tvLegalName,
            tvLegalID,
            tvLegalPhone,
            tvUnitName,
            tvUnitPhone,
            tvUnitAddress,
            tvBelongBranch,
            tvBelongPolice,
            tvPerName,
            tvPerID,
            tvPerPhone,
            tvResidence,
            tvRentalAdd;

    /**
     * Set only in init from the intent extra; setUnitData and setPerData are called only after it
     * is found non-null.
     */
    private MyInfoRes.DataBean dataBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        setTitle("我的信息");
        this.init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        this.managerId = (String) UtilSP.get(mContext, "managerId", "");
        View perLayout = findViewById(R.id.my_info_per_layout);
        View unitLayout = findViewById(R.id.my_info_unit_layout);
        // Each text view is looked up inside its own container rather than from the activity root,
        // so every lookup is scoped to that block.
        this.tvLegalName = (TextView) unitLayout.findViewById(R.id.tv_info_legal_name);
        this.tvLegalID = (TextView) unitLayout.findViewById(R.id.tv_info_legal_id);
        this.tvLegalPhone = (TextView) unitLayout.findViewById(R.id.tv_info_legal_phone);
        this.tvUnitName = (TextView) unitLayout.findViewById(R.id.tv_info_unit_name);
        this.tvUnitPhone = (TextView) unitLayout.findViewById(R.id.tv_info_unit_phone);
        this.tvUnitAddress = (TextView) unitLayout.findViewById(R.id.tv_info_unit_address);
        this.tvBelongBranch = (TextView) unitLayout.findViewById(R.id.tv_info_belong_branch);
        this.tvBelongPolice = (TextView) unitLayout.findViewById(R.id.tv_info_unit_police);
        this.tvPerName = (TextView) perLayout.findViewById(R.id.tv_info_per_name);
        this.tvPerID = (TextView) perLayout.findViewById(R.id.tv_info_per_id);
        this.tvPerPhone = (TextView) perLayout.findViewById(R.id.tv_info_per_phone);
        this.tvResidence = (TextView) perLayout.findViewById(R.id.tv_info_per_residence);
        this.tvRentalAdd = (TextView) perLayout.findViewById(R.id.tv_info_per_rental_address);
        this.imageView = (ImageView) findViewById(R.id.my_info_image);
        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra, or one of another type, ends init here with no data shown; a
            // non-DataBean value would fail the cast.
            this.dataBean = (MyInfoRes.DataBean) intent.getSerializableExtra("userInfo");
            if(null != this.dataBean) {
                // type must be a decimal integer string, since parseInt throws
                // NumberFormatException otherwise. Types 1 and 2 show the unit block; any other
                // number, such as 0 or 3, shows the personal block.
                int type = Integer.parseInt(this.dataBean.getType());
                switch (type) {
                    case 1 :
                    case 2 :
                        perLayout.setVisibility(View.GONE);
                        unitLayout.setVisibility(View.VISIBLE);
                        this.setUnitData();
                        break;
                    default :
                        perLayout.setVisibility(View.VISIBLE);
                        unitLayout.setVisibility(View.GONE);
                        this.setPerData();
                        break;
                }
            }
        }
    }

    /**
     * 单位信息赋值
     */
    private void setUnitData() {
        // In the unit block, the record's name, card number and phone fill the legal-person
        // fields.
        this.tvLegalName.setText(dataBean.getName());
        this.tvLegalID.setText(dataBean.getCardNumber());
        this.tvLegalPhone.setText(dataBean.getPhone());
        this.tvUnitName.setText(dataBean.getUnitName());
        this.tvUnitPhone.setText(dataBean.getUnitPhone());
        this.tvUnitAddress.setText(dataBean.getUnitAdd());
        this.tvBelongBranch.setText(dataBean.getSubStation());
        this.tvBelongPolice.setText(dataBean.getSubPoliceStation());
        // An empty or null photo skips Glide, leaving whatever image the layout supplies.
        if(!TextUtils.isEmpty(dataBean.getPhoto())) {
            String url = dataBean.getPhoto();
            Glide.with(mContext).load(url).into(this.imageView);
        }
    }

    /**
     * 个人信息赋值
     */
    private void setPerData() {
        this.tvPerName.setText(dataBean.getName());
        this.tvPerID.setText(dataBean.getCardNumber());
        this.tvPerPhone.setText(dataBean.getPhone());
        // The personal block reuses the record's unit name and unit address for the residence and
        // rental address fields.
        this.tvResidence.setText(dataBean.getUnitName());
        this.tvRentalAdd.setText(dataBean.getUnitAdd());
        if(!TextUtils.isEmpty(dataBean.getPhoto())) {
            String url = dataBean.getPhoto();
            Glide.with(mContext).load(url).into(this.imageView);
        }
    }
}
