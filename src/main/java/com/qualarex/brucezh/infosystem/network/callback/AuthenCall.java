/*
 * Reads the full response body and parses it into NormalRes with JsonManager. The handling of
 * results and errors is left to subclasses, as the class is abstract.
 */
package com.qualarex.brucezh.infosystem.network.callback;

import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * @Desc: 个人信息认证回调
 */
public abstract class AuthenCall extends Callback<NormalRes> {

    @Override
    public NormalRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result,NormalRes.class);
    }
}
