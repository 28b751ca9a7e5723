/*
 * Parses the reply into NormalRes and reports it with toasts. Code 1 and code 400 each map to a
 * string resource; any other code, or a null result, shows nothing. A failed request shows the
 * exception message after an onError: prefix.
 */
package com.qualarex.brucezh.infosystem.network.callback;

import android.content.Context;

import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Desc: send the sms code
 */
public class SendCodeCall extends Callback<NormalRes> {

    private Context mContext;

    public SendCodeCall(Context context) {
        mContext = context;
    }

    @Override
    public NormalRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, NormalRes.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
    }

    @Override
    public void onResponse(NormalRes response, int id) {
        if (response != null) {
            switch (response.getCode()) {
                case 1:
                    ToastUtil.shortToast(mContext, mContext.getString(R.string.send_code_success));
                    break;
                case 400:
                    // Code 400 is reported as a missing parameter, using the miss_parameter string
                    // resource.
                    ToastUtil.shortToast(mContext, mContext.getString(R.string.miss_parameter));
                    break;
            }
        }
    }
}
