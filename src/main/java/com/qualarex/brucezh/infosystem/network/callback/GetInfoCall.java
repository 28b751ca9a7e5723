/*
 * Converts the response body into a MyInfoRes with JsonManager, unlike most callbacks here, which
 * yield NormalRes. Subclasses handle the parsed result and any request error.
 */
package com.qualarex.brucezh.infosystem.network.callback;

import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.response.MyInfoRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * @Desc: 获取个人信息回调
 */
public abstract class GetInfoCall extends Callback<MyInfoRes> {
    @Override
    public MyInfoRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result,MyInfoRes.class);
    }

}
