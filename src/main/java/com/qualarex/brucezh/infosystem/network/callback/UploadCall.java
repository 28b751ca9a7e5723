/*
 * Parses the upload reply into NormalRes and shows the outcome. LoadDialog is closed first on both
 * the response and the error path, so it never stays open after the request ends. Code 1 shows the
 * local image file in the bound ImageView. Codes 0 and 400 only show toasts, and any other code
 * just closes the dialog.
 */
package com.qualarex.brucezh.infosystem.network.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.BitmapUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class UploadCall extends Callback<NormalRes> {

    private ImageView imageView;
    private Context mContext;
    private Uri uri;

    public UploadCall(Context context, ImageView imageView, Uri uri) {
        mContext = context;
        this.imageView = imageView;
        this.uri = uri;
    }

    @Override
    public NormalRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, NormalRes.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LoadDialog.dismiss(mContext);
        ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
    }

    @Override
    public void onResponse(NormalRes response, int id) {
        // The dialog is closed before the null check, so it also closes when parsing yields null.
        LoadDialog.dismiss(mContext);
        if (response != null) {
            switch (response.getCode()) {
                case 1:
                    // The preview comes from the local file at uri.getPath(), not from anything
                    // the server returned. The Uri must therefore resolve to a file path; 150 and
                    // 150 are passed as size arguments.
                    Bitmap bitmap = BitmapUtil.getBitmapFromFile(uri.getPath(), 150, 150);
                    imageView.setImageBitmap(bitmap);
                    ToastUtil.shortToast(mContext, "图片上传成功");
                    break;
                case 0:
                    ToastUtil.shortToast(mContext, "图片上传失败");
                    break;
                case 400:
                    ToastUtil.shortToast(mContext, "图片未上传");
                    break;
            }
        }
    }
}
