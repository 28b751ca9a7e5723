/*
 * Reads the whole response body as text and parses it into AllOtherInfoRes through JsonManager.
 * Subclasses must supply the success and error handlers that receive this parsed object.
 */
package com.qualarex.brucezh.infosystem.network.callback;

import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.response.AllOtherInfoRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * @Desc: 获取全部人员信息接口回调
 */
public abstract class AllOtherInfoCall extends Callback<AllOtherInfoRes> {

    @Override
    public AllOtherInfoRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result,AllOtherInfoRes.class);
    }

}
