/*
 * Shows a captured ID image and lets the user either retake it or send it for recognition.
 * initView sizes the preview box. initData collects every image path passed in the Intent into
 * files and reads three stored flags from UtilSP. A tap on identify checks authenFail: if set, it
 * forwards the raw paths to AuthenFailActivity; otherwise it uploads files and hands the OCR reply
 * to handleData. handleData picks the next screen by which of employeeID and migrantID is
 * non-empty.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.network.callback.UploadOcrCall;
import com.qualarex.brucezh.infosystem.network.response.OcrRes;
import com.qualarex.brucezh.infosystem.utils.GlideUtil;
import com.qualarex.brucezh.infosystem.utils.common.ToastUtil;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.widgets.LoadDialog;
import com.qualarex.brucezh.infosystem.widgets.camera.CameraActivity;
import com.qualarex.brucezh.infosystem.widgets.camera.DisplayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UploadImageActivity extends BaseActivity {

    private Context mContext;
    /**
     * localPicPath holds a Uri string, while picPath is a plain file path; both are forwarded to
     * the following screens.
     */
    private String localPicPath, picPath;
    private ImageView rectImg;
    private String frontPath, backPath;

    /**
     * The upload payload, with one entry per non-empty path extra, added in the order local, pic,
     * front, back; this gives zero to four files.
     */
    private List<File> files = new ArrayList<>();

    private LinearLayout llRetake, llIdentify;

    private OcrRes ocrRes = new OcrRes();

    /**
     * Empty strings, the UtilSP default, mean the flag is absent.
     */
    private String employeeID, migrantID;
    private String authenFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_id);
        mContext = this;
        initView();
        initEvent();
        initData();
    }

    private void initView() {

        setBaseTitleVisible(View.GONE);

        llRetake = (LinearLayout) findViewById(R.id.ll_activity_identify_id_retake);
        llIdentify = (LinearLayout) findViewById(R.id.ll_activity_identify_id_identify);
        rectImg = (ImageView) findViewById(R.id.iv_taken_pic);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Width is 85% of the screen width and height is 1.5 times that width; for example, a
        // 1080-pixel-wide screen gives 918 by 1377.
        params.width = (int) (DisplayUtil.getScreenMetrics(this).x * 0.85);
        params.height = (int) (params.width * 1.5);
        rectImg.setLayoutParams(params);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {

            picPath = intent.getStringExtra("picPath");
            localPicPath = intent.getStringExtra("localPic");
            frontPath = intent.getStringExtra("frontPath");
            backPath = intent.getStringExtra("backPath");

            if (!TextUtils.isEmpty(localPicPath)) {
                Uri localPic = Uri.parse(localPicPath);
                rectImg.setImageURI(localPic);
                files.add(new File(localPic.getPath()));
            }

            if (!TextUtils.isEmpty(picPath)) {
                // Every branch loads into the same rectImg, so the last non-empty path among pic,
                // front and back replaces the earlier image.
                GlideUtil.display(this, picPath, rectImg);
                files.add(new File(picPath));
            }

            if (!TextUtils.isEmpty(frontPath)) {
                GlideUtil.display(this, frontPath, rectImg);
                files.add(new File(frontPath));
            }

            if (!TextUtils.isEmpty(backPath)) {
                GlideUtil.display(this, backPath, rectImg);
                files.add(new File(backPath));
            }
        }

        employeeID = (String) UtilSP.get(mContext, "employeeID", "");
        migrantID = (String) UtilSP.get(mContext, "migrantID", "");
        authenFail = (String) UtilSP.get(mContext, "authenFail", "");
    }

    private void initEvent() {
        llRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retaking opens a fresh camera screen and finishes this one, which discards the
                // collected files.
                Intent intent = new Intent(mContext, CameraActivity.class);
                startActivity(intent);
                finish();
            }
        });

        llIdentify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleImages();
            }
        });
    }

    private void uploadRequest() {
        LoadDialog.show(mContext);
        // On error the screen stays open after the toast, so the user can tap identify again or
        // retake.
        appAction.uploadImage("0", files, new UploadOcrCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "图片识别失败，请重新拍摄！");
            }

            @Override
            public void onResponse(OcrRes response, int id) {
                LoadDialog.dismiss(mContext);
                // For a null response the dialog closes and nothing else happens.
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    private void handleImages() {
        // Routing is decided 100 ms after the tap. A stored authenFail value skips the upload and
        // passes the raw image paths on instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(authenFail)) {
                            LoadDialog.dismiss(mContext);
                            Intent intent = new Intent(mContext, AuthenFailActivity.class);
                            intent.putExtra("img_path", picPath);
                            intent.putExtra("loc_img_path", localPicPath);
                            startActivity(intent);
                            finish();
                        } else {
                            uploadRequest();
                        }
                    }
                });
            }
        }, 100);
    }

    /**
     * employeeID is checked first, so it wins when both IDs are set. The two register screens get
     * the front, back and local paths, while AuthenStep2Activity gets the pic and local paths.
     * Every branch sends the OCR result as a Serializable under "ocrBean" and then finishes this
     * screen.
     */
    private void handleData(OcrRes response) {
        ocrRes = new OcrRes();
        ocrRes = response;
        Intent intent;
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(employeeID)) {
            LoadDialog.dismiss(mContext);
            intent = new Intent(mContext, RegisterInfoActivity.class);
            intent.putExtra("front_img", frontPath);
            intent.putExtra("back_img", backPath);
            intent.putExtra("loc_img_path", localPicPath);
            bundle.putSerializable("ocrBean", ocrRes);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(migrantID)) {
            intent = new Intent(mContext, MigrantRegisterInfoActivity.class);
            intent.putExtra("front_img", frontPath);
            intent.putExtra("back_img", backPath);
            intent.putExtra("loc_img_path", localPicPath);
            bundle.putSerializable("ocrBean", ocrRes);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            intent = new Intent(mContext, AuthenStep2Activity.class);
            intent.putExtra("img_path", picPath);
            intent.putExtra("loc_img_path", localPicPath);
            bundle.putSerializable("ocrBean", ocrRes);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a fixed file, rect.jpg, in an IDSystem folder on
     * external storage, so each call overwrites the last. Any write error is only printed, and the
     * path is returned either way.
     */
    private String getPath(Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "IDSystem");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "rect.jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }
}
