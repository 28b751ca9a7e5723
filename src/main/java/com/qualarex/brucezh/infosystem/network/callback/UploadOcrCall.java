package com.qualarex.brucezh.infosystem.network.callback;

import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.response.OcrRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Parses the OCR service reply into OcrRes with JsonManager. AppAction.uploadImage requires this
 * type; subclasses handle the parsed result and any error.
 */
public abstract class UploadOcrCall extends Callback<OcrRes> {
    @Override
    public OcrRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result,OcrRes.class);
    }
}
