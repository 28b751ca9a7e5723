/*
 * Reads the whole body as a string and maps it to NormalRes through JsonManager. The class is
 * abstract, so a subclass must implement the response and error handlers. Neither context field is
 * assigned in this class.
 */
package com.qualarex.brucezh.infosystem.network.callback;

import android.app.Activity;
import android.content.Context;

import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * @Desc: 删除人员信息回调
 */
public abstract class DelRegisterCall extends Callback<NormalRes> {

    private Context mContext;
    private Activity activity;

    @Override
    public NormalRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, NormalRes.class);
    }

}
