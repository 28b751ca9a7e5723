/*
 * Searches records by keyword and keeps a newest-first search history in shared preferences under
 * "key", as a JSON list of KeyBean. initData loads that history into keyList, onResume rebuilds
 * the tag layout from the stored JSON, and tapping a tag copies its keyword into the search box.
 * The search button moves the keyword to the front of keyList, saves the whole list back, then
 * calls searchRequest. searchRequest opens SearchResultActivity with the Parceler-wrapped results
 * when the server returns any. The delete icon, after confirmation, clears both the list and the
 * stored history and shows an empty tag layout.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.bean.KeyBean;
import com.qualarex.brucezh.infosystem.network.HttpException;
import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.callback.SearchCall;
import com.qualarex.brucezh.infosystem.network.response.AllOtherInfoRes;
import com.qualarex.brucezh.infosystem.utils.EditUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.widgets.DialogWithYesOrNoUtils;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.parceler.Parcels;

public class SearchActivity extends BaseActivity {
    private ImageView imBack, imDelete;
    private EditText etSearch;
    private TextView tvSearch;
    /**
     * Set to this activity in onCreate before initData, which reads preferences through it.
     */
    private Context mContext;
    private TagFlowLayout flowLayout;
    /**
     * In-memory history, newest first, kept as plain strings. It is the source written back to
     * preferences on each search.
     */
    private List<String> keyList;
    /**
     * Raw, untrimmed text of the search box. The history and the result screen get this value,
     * while searchRequest sends a trimmed copy of the field.
     */
    private String searchContent;
    private ArrayList<AllOtherInfoRes.DataBean> dataBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setBaseTitleVisible(View.GONE);
        imBack = (ImageView) findViewById(R.id.im_activity_search_back);
        etSearch = (EditText) findViewById(R.id.et_activity_search);
        tvSearch = (TextView) findViewById(R.id.tv_activity_search_text);
        imDelete = (ImageView) findViewById(R.id.im_activity_search_delete);
        flowLayout = (TagFlowLayout) findViewById(R.id.flowLayout_activity_search);
    }

    private void initData() {
        keyList = new ArrayList<>();
        List<KeyBean> keyBeanList;
        // An absent preference yields the empty default, which leaves keyList empty.
        String json = (String) UtilSP.get(mContext, "key", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                keyBeanList = JsonManager.jsonToList(json, KeyBean.class);
                for (KeyBean keyBean : keyBeanList) {
                    keyList.add(keyBean.getKeyword());
                }

            } catch (HttpException e) {
                // A parse failure leaves keyList empty, because jsonToList throws before any entry
                // is added.
                e.printStackTrace();
            }
        }
    }

    private void initEvent() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchContent = s.toString();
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
                if (TextUtils.isEmpty(searchContent)) {
                    ToastUtil.shortToast(mContext, "请输入搜索条件");
                } else {
                    // move an existing identical keyword to the front of the history
                    if (keyList != null && keyList.size() > 0) {
                        for (String s : keyList) {
                            if (s.equals(searchContent)) {
                                // Removing inside the for-each works only because the break right
                                // after ends the iteration before the list is read again.
                                keyList.remove(s);
                                break;
                            }
                        }
                    }
                    // Example: history [b, a, c] with search "a" becomes [a, b, c]. A new keyword
                    // "d" gives [d, b, a, c]. Nothing here limits the list's size.
                    keyList.add(0, searchContent);
                    // KeyBean wrappers are rebuilt from keyList each time, so the stored JSON
                    // mirrors its current order.
                    List<KeyBean> keyBeanList = new ArrayList<>();
                    for (String s : keyList) {
                        KeyBean keyBean = new KeyBean();
                        keyBean.setKeyword(s);
                        keyBeanList.add(keyBean);
                    }

                    try {
                        String keyJson = JsonManager.beanToJson(keyBeanList);
                        UtilSP.put(mContext, "key", keyJson);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                    // The tag layout is not redrawn here. onResume rebuilds it from the saved JSON
                    // when this screen resumes.
                    searchRequest();

                }
            }
        });

        imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogWithYesOrNoUtils.getInstance().showDialog(mContext, "确定删除所有搜索记录？", new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        // When the list is already empty, nothing is cleared and the preference is
                        // left in place.
                        if (keyList != null && keyList.size() > 0) {
                            keyList.clear();
                            UtilSP.remove(mContext, "key");
                            // The new adapter wraps the now-empty keyList, so no tags show. It
                            // holds String items, unlike the KeyBean adapter set in onResume.
                            flowLayout.setAdapter(new TagAdapter<String>(keyList) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    TextView tvData = new TextView(mContext);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(10, 8, 10, 8);
                                    tvData.setLayoutParams(layoutParams);
                                    tvData.setBackgroundResource(R.drawable.flag_01);
                                    tvData.setTextColor(getResources().getColor(R.color.text_font));
                                    tvData.setText(s);
                                    tvData.setTextSize(13);
                                    tvData.setGravity(Gravity.CENTER);
                                    return tvData;
                                }
                            });
                        }

                    }
                });
            }
        });

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The adapter holds KeyBean items when set by onResume and String items after the
                // delete action, so both types are unwrapped here.
                Object tag = flowLayout.getAdapter().getItem(position); // the tag as shown
                String keyword = tag instanceof KeyBean ? ((KeyBean) tag).getKeyword() : (String) tag;
                etSearch.setText(keyword);
                etSearch.setSelection(keyword.length());
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<KeyBean> keyBeanList;
        // Tags are rebuilt from preferences rather than keyList. When the preference is empty, the
        // previous adapter stays in place.
        String json = (String) UtilSP.get(mContext, "key", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                keyBeanList = JsonManager.jsonToList(json, KeyBean.class);
                flowLayout.setAdapter(new TagAdapter<KeyBean>(keyBeanList) {
                    @Override
                    public View getView(FlowLayout parent, int position, KeyBean keyBean) {
                        TextView tvData = new TextView(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(10, 8, 10, 8);
                        tvData.setLayoutParams(layoutParams);
                        tvData.setBackgroundResource(R.drawable.flag_01);
                        tvData.setTextColor(getResources().getColor(R.color.text_font));
                        tvData.setText(keyBean.getKeyword());
                        tvData.setTextSize(13);
                        tvData.setGravity(Gravity.CENTER);
                        return tvData;
                    }
                });
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
    }

    private void searchRequest() {
        // Nothing is sent for an empty box, and the keyword is trimmed only for the request.
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
            LoadDialog.show(mContext);
            appAction.searchIdInfo(etSearch.getText().toString().trim(), new SearchCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LoadDialog.dismiss(mContext);
                    ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
                }

                @Override
                public void onResponse(AllOtherInfoRes response, int id) {
                    LoadDialog.dismiss(mContext);
                    if (response != null) {
                        switch (response.getCode()) {
                            case 1:
                                dataBeanList = response.getData();
                                // An empty or null result list opens nothing and shows no message.
                                if (dataBeanList != null && dataBeanList.size() > 0) {
                                    Intent intent = new Intent(mContext, SearchResultActivity.class);
                                    intent.putExtra("searchResult", Parcels.wrap(dataBeanList));
                                    intent.putExtra("searchContent", searchContent);
                                    startActivity(intent);
                                }
                                break;
                            // In this response, code 0 shows a missing-parameter message and code
                            // 2 asks for a valid keyword. Other codes are ignored.
                            case 0:
                                ToastUtil.shortToast(mContext, "缺少参数");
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
     * Same touch handling as ResetPwdActivity: on ACTION_DOWN, hides the keyboard when EditUtil
     * allows, and for other actions gives the event to the window first and then onTouchEvent.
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
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
