/*
 * FragmentID's list of registered people, one tab_id_item row each (name, gender, phone and the
 * front photo), filled as SearchResultActivity fills its rows.
 */
package com.qualarex.brucezh.infosystem.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.response.AllOtherInfoRes;
import com.qualarex.brucezh.infosystem.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.infosystem.utils.adapter.UtilViewHolder;

import java.util.List;

/**
 * Fills each tab_id_item row from one DataBean; the base adapter inflates and recycles the rows,
 * and this class only writes values into them.
 */
public class AllInfoAdapter extends UtilCommonAdapter<AllOtherInfoRes.DataBean> {

    /**
     * Kept for Glide.with, which ties each photo load to this context.
     */
    private Context mContext;

    public AllInfoAdapter(Context context, List<AllOtherInfoRes.DataBean> datas) {
        super(context, datas, R.layout.tab_id_item);
        mContext = context;
    }

    @Override
    public void convert(UtilViewHolder holder, AllOtherInfoRes.DataBean item) {
        // Each lookup is cached by the holder, so only the first call on a new row searches the
        // view tree.
        TextView tvName = holder.getView(R.id.tv_tab_id_item_name);
        TextView tvGender = holder.getView(R.id.tv_tab_id_item_sex);
        TextView tvPhone = holder.getView(R.id.tv_tab_id_item_phone);
        ImageView ivPhoto = holder.getView(R.id.im_tab_id_item_img);
        tvName.setText(item.getName());
        tvGender.setText(item.getGender());
        tvPhone.setText(item.getPhone());
        // TextUtils.isEmpty treats null and the empty string alike, so no load starts for either;
        // otherwise Glide loads the photo in the background and sets it into ivPhoto.
        if (!TextUtils.isEmpty(item.getPhotoFront())) {
            Glide.with(mContext)
                    .load(item.getPhotoFront())
                    .into(ivPhoto);
        }
    }
}
