/*
 * Shows the user's verification status with an action button above a pull-to-refresh list of
 * registered people. A refresh waits one second, broadcasts "main" and closes the indicator, then
 * after another 1.5 seconds fetches the list and the user's info. The info response sets
 * authenCode and saves "type" and "dataBean" into the fragment arguments, which the action button
 * reads later to pick the next screen. A local broadcast under "证件库" re-runs initPtr, which starts
 * another automatic refresh. Tapping a row opens one of two detail screens, chosen by whether the
 * row has homeowner data.
 */
package com.qualarex.brucezh.infosystem.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.infosystem.MainActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.activities.AuthenFailActivity;
import com.qualarex.brucezh.infosystem.activities.AuthenStep1Activity;
import com.qualarex.brucezh.infosystem.activities.MigrantRegisterInfoActivity;
import com.qualarex.brucezh.infosystem.activities.RegisterDetailActivity;
import com.qualarex.brucezh.infosystem.activities.RegisterInfoActivity;
import com.qualarex.brucezh.infosystem.activities.RegisterMigrantDetailActivity;
import com.qualarex.brucezh.infosystem.activities.SearchActivity;
import com.qualarex.brucezh.infosystem.adapters.AllInfoAdapter;
import com.qualarex.brucezh.infosystem.network.callback.AllOtherInfoCall;
import com.qualarex.brucezh.infosystem.network.callback.GetInfoCall;
import com.qualarex.brucezh.infosystem.network.response.AllOtherInfoRes;
import com.qualarex.brucezh.infosystem.network.response.MyInfoRes;
import com.qualarex.brucezh.infosystem.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.widgets.BroadcastManager;
import com.qualarex.brucezh.infosystem.widgets.ListViewForScrollView;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;
import com.qualarex.brucezh.infosystem.widgets.refresh.PtrClassicLayoutCompat;

import java.util.ArrayList;

import okhttp3.Call;

import org.parceler.Parcels;

public class FragmentID extends Fragment implements View.OnClickListener{
    private MainActivity activity;
    private TextView tvAuthenTip;
    private Button btnAuthen;
    /**
     * Stays 0 until the first user-info response arrives; onClick switches on it to decide where
     * the button leads.
     */
    private int authenCode;
    /**
     * Registered under "证件库" in onCreateView and removed under the same name in onDestroy.
     */
    private AuthBroadcast authBroadcast = new AuthBroadcast();
    private View view;
    private PtrClassicLayoutCompat ptrID;
    private ListViewForScrollView mListView;
    /**
     * Replaced wholesale on a code-1 response; row clicks index into it, so it has to hold the
     * same items the list's adapter shows.
     */
    private ArrayList<AllOtherInfoRes.DataBean> dataBeanList = new ArrayList<>();
    private UtilCommonAdapter<AllOtherInfoRes.DataBean> mAdapter;
    /**
     * Set true by the refresh runnable and false by load-more; on a code-1 response getData only
     * installs a new adapter while it is true.
     */
    private boolean isRefresh;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a MainActivity, otherwise the cast throws ClassCastException.
        activity = (MainActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_id,container,false);
        tvAuthenTip = (TextView) view.findViewById(R.id.tv_authen_state);
        LinearLayout search = (LinearLayout) view.findViewById(R.id.ll_search);
        btnAuthen = (Button) view.findViewById(R.id.btn_authen_right);
        btnAuthen.setOnClickListener(this);
        search.setOnClickListener(this);
        initPtr();
        initEvent();
        BroadcastManager.getInstance(activity).addAction("证件库",authBroadcast);
        return view;
    }

    /**
     * 注册的信息列表
     */
    private void initPtr() {
        mListView = (ListViewForScrollView) view.findViewById(R.id.lv_fragment_id);
        ptrID = (PtrClassicLayoutCompat) view.findViewById(R.id.ptr_fragment_id);
        // Posted rather than called directly, so the refresh starts 150 ms after the view has been
        // returned and attached.
        ptrID.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrID.autoRefresh();
            }
        },150);

        ptrID.setAutoLoadMoreEnable(false);
        ptrID.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both handlers are created on the UI thread, so the delayed steps run there; the
                // data requests start about 2.5 seconds after the pull begins.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = true;
                        BroadcastManager.getInstance(activity).sendBroadcast("main");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getData();
                                authenStatusRequest();
                            }
                        },1500);
                        // Closes the refresh indicator right away, before the delayed requests
                        // have even started; LoadDialog covers the wait for data instead.
                        ptrID.refreshComplete();
                    }
                },1000);
            }
        });

        ptrID.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ends the load-more state at once without requesting any data.
                isRefresh = false;
                ptrID.loadMoreComplete(true);
            }
        });


    }

    private void initEvent() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while the list is empty.
                if(dataBeanList == null || dataBeanList.size() <= 0){
                    return;
                }else{
                    AllOtherInfoRes.DataBean infoRes = dataBeanList.get(position);

                    String ownerName = infoRes.getHomeName();
                    String ownerNum = infoRes.getHomeNumber();

                    // Only when both homeowner name and number are empty does the row open
                    // RegisterDetailActivity; for example, an empty name with number "12" opens
                    // RegisterMigrantDetailActivity.
                    if(TextUtils.isEmpty(ownerName) && TextUtils.isEmpty(ownerNum)){
                        Intent intent = new Intent(activity,RegisterDetailActivity.class);
                        intent.putExtra("registerDetail", Parcels.wrap(infoRes));
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(activity,RegisterMigrantDetailActivity.class);
                        intent.putExtra("registerDetail", Parcels.wrap(infoRes));
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * 认证状态查询  0：代表失败  1：已认证  2：认证中  3：未认证
     */
    private void authenStatusRequest() {
        // Delegates entirely to the user-info request, whose response updates both the status
        // layout and authenCode.
        getUserInfoRequest();
    }

    private void setLayoutStatus(String tip, String btnTip, int visible) {
        tvAuthenTip.setText(tip);
        btnAuthen.setVisibility(visible);
        btnAuthen.setText(btnTip);
    }

    private class AuthBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
                    // Re-finds the views, re-attaches the handlers and schedules another auto
                    // refresh 150 ms later.
                    initPtr();
        }
    }

    private void getData(){
        // Dismissed in both callbacks, whether the request fails or answers.
        LoadDialog.show(activity);
        activity.getAppAction().getAllOtherInfo(new AllOtherInfoCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(activity);
                ToastUtil.shortToast(activity,"onError: "+e.getMessage());
            }

            @Override
            public void onResponse(AllOtherInfoRes response, int id) {
                LoadDialog.dismiss(activity);
                if(response != null){
                    // Code 0 clears the existing list and shows it through a fresh empty adapter.
                    // Code 1 swaps in the server's list, but when isRefresh is false the view
                    // keeps its current adapter. Code 400 only shows a toast, and any other code
                    // is ignored.
                    switch (response.getCode()){
                        case 0:
                            dataBeanList.clear();
                            AllInfoAdapter emptyAdapter = new AllInfoAdapter(activity,dataBeanList);
                            mListView.setAdapter(emptyAdapter);
                            emptyAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            dataBeanList = response.getData();
                            if(isRefresh){
                                AllInfoAdapter adapter = new AllInfoAdapter(activity,dataBeanList);
                                mListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 400:
                            ToastUtil.shortToast(activity, getString(R.string.miss_parameter));
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_search:
                startActivity(new Intent(activity, SearchActivity.class));
                break;
            case R.id.btn_authen_right:
                // Holds the "type" and "dataBean" values saved by getUserInfoRequest.
                Bundle bundle = getArguments();
                // Code 3 opens the first verification step. Code 0 opens the failure details and
                // stores the type in preferences as "AuthenType". Code 1 opens a registration
                // form, and any other code, such as 2 whose button is hidden, does nothing.
                switch (authenCode){
                    case 3:
                        Intent step1 = new Intent(activity, AuthenStep1Activity.class);
                        startActivity(step1);
                        break;
                    case 0:
                        MyInfoRes.DataBean dataBean = (MyInfoRes.DataBean) bundle.getSerializable("dataBean");
                        String typeStr = bundle.getString("type");
                        int authenType = 0;
                        // An empty or missing type falls back to 0; a non-numeric one would make
                        // parseInt throw NumberFormatException.
                        if(!TextUtils.isEmpty(typeStr)){
                            authenType = Integer.parseInt(typeStr);
                        }
                        Intent failDetail = new Intent(activity, AuthenFailActivity.class);
                        failDetail.putExtra("failData", dataBean);
                        UtilSP.put(activity,"AuthenType",authenType);
                        startActivity(failDetail);
                        break;
                    case 1:
                        // Requires a numeric type in the arguments; 1 or 2 opens
                        // RegisterInfoActivity and any other number opens
                        // MigrantRegisterInfoActivity.
                        int type = Integer.parseInt(bundle.getString("type"));
                        if (type == 1 || type == 2) {
                            Intent registerInfo = new Intent(activity, RegisterInfoActivity.class);
                            startActivity(registerInfo);
                        } else {
                            Intent registerInfo = new Intent(activity, MigrantRegisterInfoActivity.class);
                            startActivity(registerInfo);
                        }
                        break;
                }
                break;
        }
    }


    private void getUserInfoRequest() {
        LoadDialog.show(activity);
        activity.getAppAction().getUserInfo(new GetInfoCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(activity);
                ToastUtil.shortToast(activity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(MyInfoRes response, int id) {
                LoadDialog.dismiss(activity);
                // isAdded guards against the fragment being detached, since updateStatus calls
                // getResources and getResources throws IllegalStateException when detached.
                if (response != null && isAdded()) {
                    updateStatus(response.getCode());
                    if (response.getData() != null) {
                        // Relies on the fragment having been given an arguments bundle; these two
                        // entries are what onClick reads later.
                        getArguments().putString("type", response.getData().getType());
                        getArguments().putSerializable("dataBean", response.getData());
                    }
                }
            }
        });
    }


    /**
     * Stores the code before changing the layout, so the next button tap uses it; a code outside 0
     * to 3 updates authenCode but leaves the tip and button unchanged.
     */
    private void updateStatus(int code) {
        authenCode = code;
        switch (code){
            case 0:
                setLayoutStatus("认证失败！","查看详情",View.VISIBLE);
                tvAuthenTip.setTextColor(getResources().getColor(R.color.tip));
                break;
            case 1:
                setLayoutStatus("已认证","人员登记",View.VISIBLE);
                tvAuthenTip.setTextColor(getResources().getColor(R.color.authen_tip));
                break;
            case 2:
                // The button is hidden while verification is pending, so a tap cannot reach
                // onClick with code 2.
                setLayoutStatus("认证中，请耐心等待1-2个工作日","",View.GONE);
                tvAuthenTip.setTextColor(getResources().getColor(R.color.authen_tip));
                break;
            case 3:
                setLayoutStatus("您还未认证，请认证","立即认证",View.VISIBLE);
                tvAuthenTip.setTextColor(getResources().getColor(R.color.authen_tip));
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreateView under the same action name.
        BroadcastManager.getInstance(activity).destroy("证件库");
    }
}
