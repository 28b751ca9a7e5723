/*
 * Shows identity records handed over by the launching screen and lets the user run a new keyword
 * search on the same screen. onCreate runs initView, then initData, then initEvent. initData reads
 * the search text and the result list from the Intent. A tap on the search label sends the trimmed
 * text through appAction.searchIdInfo, and a success reply replaces the list. Both paths end in
 * setSearchData, which sorts the list in place with PinyinComparator and binds it to the ListView.
 * The dataBeanList field is the same list the adapter shows, so the row-click handler can index it
 * by list position.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.callback.SearchCall;
import com.qualarex.brucezh.infosystem.network.response.AllOtherInfoRes;
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.infosystem.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;
import com.qualarex.brucezh.infosystem.widgets.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;

import org.parceler.Parcels;

public class SearchResultActivity extends BaseActivity {

    private Context mContext;
    private ListView mListView;
    private UtilCommonAdapter<AllOtherInfoRes.DataBean> mAdapter;
    /**
     * Created in initView; setSearchData sorts with it, so it must exist before any data arrives.
     */
    private PinyinComparator nameComparator;
    private EditText etSearch;
    private ImageView imBack;
    private TextView tvSearch, tvAbout;
    /**
     * The list currently on screen. Both callers pass this same object to setSearchData, so
     * sorting the parameter also reorders this field and row positions match its indices.
     */
    private ArrayList<AllOtherInfoRes.DataBean> dataBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        mContext = this;
        // initView must run before initData, because getSearchData writes into etSearch and
        // tvAbout right away.
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        setTitle("搜索结果");
        nameComparator = new PinyinComparator();
        imBack = (ImageView) findViewById(R.id.im_activity_search_result_back);
        etSearch = (EditText) findViewById(R.id.et_activity_search_result);
        tvSearch = (TextView) findViewById(R.id.tv_activity_search_result_text);
        tvAbout = (TextView) findViewById(R.id.tv_search_result_hint);
        mListView = (ListView) findViewById(R.id.lv_activity_search_result);
    }

    private void initData() {
        getSearchData();

    }

    private void initEvent() {

        // All three callbacks are empty, so typing has no effect; a search only starts from a tap
        // on tvSearch.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRequest();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap is ignored while no list is loaded. Otherwise position indexes
                // dataBeanList directly, since the adapter was built from the same sorted list.
                if (dataBeanList != null && dataBeanList.size() > 0) {
                    AllOtherInfoRes.DataBean infoRes = dataBeanList.get(position);
                    String ownerName = infoRes.getHomeName();
                    String ownerNum = infoRes.getHomeNumber();
                    // Chooses the detail screen: if both homeName and homeNumber are empty the
                    // record opens in RegisterDetailActivity, and if either is set it opens in
                    // RegisterMigrantDetailActivity. Both receive the Parceler-wrapped bean under
                    // the same extra key.
                    if (TextUtils.isEmpty(ownerName) && TextUtils.isEmpty(ownerNum)) {
                        Intent intent = new Intent(mContext, RegisterDetailActivity.class);
                        intent.putExtra("registerDetail", Parcels.wrap(infoRes));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, RegisterMigrantDetailActivity.class);
                        intent.putExtra("registerDetail", Parcels.wrap(infoRes));
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Reads the text and results passed by the opener. The "searchResult" extra must hold a
     * Parceler-wrapped ArrayList of DataBean for the unwrap to fit the field type.
     */
    private void getSearchData() {
        Intent intent = getIntent();
        if (intent != null) {
            String searchContent = intent.getStringExtra("searchContent");
            etSearch.setText(searchContent);
            tvAbout.setText("所有关于" + searchContent + "的证件信息");
            dataBeanList = Parcels
                    .unwrap(intent.getParcelableExtra("searchResult"));
            setSearchData(dataBeanList);
        }
    }

    private void searchRequest() {
        if (!TextUtils.isEmpty(etSearch.getText())) {
            LoadDialog.show(mContext);
            appAction.searchIdInfo(etSearch.getText().toString().trim(), new SearchCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The dialog is closed first in both callbacks, so it never stays up once a
                    // reply or error arrives.
                    LoadDialog.dismiss(mContext);
                    ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
                }

                @Override
                public void onResponse(AllOtherInfoRes response, int id) {
                    LoadDialog.dismiss(mContext);
                    if (response != null) {
                        // Code 0 means a parameter was missing, 1 is success and 2 means the
                        // keyword was rejected. Any other code, or a null response, leaves the
                        // current list and hint unchanged without a message.
                        switch (response.getCode()) {
                            case 0:
                                ToastUtil.shortToast(mContext, "缺少参数");
                                break;
                            case 1:
                                // The hint is refreshed only on success, so it keeps naming the
                                // keyword of the list actually shown.
                                tvAbout.setText("所有关于" + etSearch.getText().toString().trim() + "的证件信息");
                                dataBeanList = response.getData();
                                setSearchData(dataBeanList);
                                break;
                            case 2:
                                ToastUtil.shortToast(mContext, "请输入有效的关键字");
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * A null or empty list returns early, leaving the previous results on screen. The adapter is
     * built once; later calls hand it the new list through onDataChange, and the ListView is then
     * bound again.
     */
    private void setSearchData(ArrayList<AllOtherInfoRes.DataBean> dataBeanList) {
        if (dataBeanList != null && dataBeanList.size() > 0) {
            Collections.sort(dataBeanList, nameComparator);
            if (mAdapter == null) {
                mAdapter = new UtilCommonAdapter<AllOtherInfoRes.DataBean>(mContext, dataBeanList, R.layout.tab_id_item) {
                    @Override
                    public void convert(UtilViewHolder holder, AllOtherInfoRes.DataBean item) {
                        TextView tvName = holder.getView(R.id.tv_tab_id_item_name);
                        TextView tvGender = holder.getView(R.id.tv_tab_id_item_sex);
                        TextView tvPhone = holder.getView(R.id.tv_tab_id_item_phone);
                        ImageView ivPhoto = holder.getView(R.id.im_tab_id_item_img);
                        tvName.setText(item.getName());
                        tvGender.setText(item.getGender());
                        tvPhone.setText(item.getPhone());
                        // The photo is loaded only when photoFront is non-empty; name, gender and
                        // phone are always set from the item.
                        if (!TextUtils.isEmpty(item.getPhotoFront())) {
                            String url = item.getPhotoFront();
                            Glide.with(mContext)
                                    .load(url)
                                    .into(ivPhoto);
                        }
                    }
                };
            } else {
                mAdapter.onDataChange(dataBeanList);
            }
            mListView.setAdapter(mAdapter);
        }
    }

    // Hides the soft keyboard when a touch lands outside the focused input field
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        // Only ACTION_DOWN is checked for hiding the keyboard. The event is still passed to super,
        // so the touched view receives it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            flag = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go straight to the window's view tree. If nothing there consumes them,
            // the activity's own onTouchEvent gets them, the same order Activity uses by default.
            if (getWindow().superDispatchTouchEvent(ev)) {
                flag = true;
            } else {
                flag = onTouchEvent(ev);
            }
        }
        return flag;
    }
}
