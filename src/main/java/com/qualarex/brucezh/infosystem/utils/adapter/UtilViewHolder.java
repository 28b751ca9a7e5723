/*
 * Caches the views found in one row so convert does not search the row again each time it is
 * shown.
 */
package com.qualarex.brucezh.infosystem.utils.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder，缓存条目里找到的控件
 */
public class UtilViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    UtilViewHolder(View convertView) {
        mConvertView = convertView;
        // Storing itself in the row's tag lets UtilCommonAdapter get this holder back when the row
        // is recycled.
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }
}
