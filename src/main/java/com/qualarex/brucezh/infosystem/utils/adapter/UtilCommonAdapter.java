/*
 * A BaseAdapter base that owns the list and the row layout and leaves filling to convert. getView
 * inflates a row only when there is none to reuse, keeps a UtilViewHolder in the row's tag, and
 * hands that holder to convert for every position shown.
 */
package com.qualarex.brucezh.infosystem.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器，子类在 convert 里填充一行
 */
public abstract class UtilCommonAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private List<T> mDatas;
    private final int layoutId;

    public UtilCommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    public void onDataChange(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a list view has no rows to ask getItem for.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UtilViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            holder = new UtilViewHolder(convertView);
        } else {
            holder = (UtilViewHolder) convertView.getTag();
        }
        // convert runs on recycled rows too, so it must set every view it uses, or the previous
        // row's values remain.
        convert(holder, getItem(position));
        return convertView;
    }

    public abstract void convert(UtilViewHolder holder, T item);
}
