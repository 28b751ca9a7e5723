/*
 * Parses the reply into NormalRes and acts on its code. Code 1 loads the returned path into the
 * bound ImageView; code 400 shows a parameter-error toast. Any other code, or a null result, does
 * nothing. A failed request shows the exception message in a toast.
 */
package com.qualarex.brucezh.infosystem.network.callback;

import android.content.Context;
import android.widget.ImageView;

import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.GlideUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class ImageCall extends Callback<NormalRes> {

    private ImageView imageView;
    private Context mContext;

    public ImageCall(Context context, ImageView imageView) {
        mContext = context;
        this.imageView = imageView;
    }

    @Override
    public NormalRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, NormalRes.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
    }

    @Override
    public void onResponse(NormalRes response, int id) {
        if (response != null) {
            switch (response.getCode()) {
                case 1:
                    // Code 1 assumes getData() is non-null. The path goes to GlideUtil.displayUrl
                    // exactly as received, with no host added, unlike PortraitCall.
                    GlideUtil.displayUrl(mContext, response.getData().getPath(), imageView);
                    break;
                case 400:
                    ToastUtil.shortToast(mContext, "参数错误");
                    break;
            }
        }
    }
}
