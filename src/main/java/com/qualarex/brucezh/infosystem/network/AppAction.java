/*
 * Builds and sends the app's backend requests. Every method but uploadImage builds its address
 * with the inherited getURL, fills a map of string form fields and hands both to OkHttpUtils
 * together with the caller's callback. The result therefore reaches that callback, not a return
 * value. managerId and organizationId are read from shared preferences once, in the constructor.
 * Methods that send managerId use that stored copy, so the copy is only as current as the moment
 * the instance was built. uploadImage posts a multipart file to a full OCR address, which it
 * passes through getURL2. getImgPath is the one GET request; all the others are POST.
 */
package com.qualarex.brucezh.infosystem.network;

import android.content.Context;

import com.qualarex.brucezh.infosystem.network.callback.CheckPhoneCall;
import com.qualarex.brucezh.infosystem.network.callback.UploadOcrCall;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppAction extends BaseAction {

    /**
     * Read once in the constructor and never refreshed. getUserInfo, authenticate, searchIdInfo,
     * getAllOtherInfo, registerOtherInfo and uploadUserPortait all send this value.
     */
    String managerId;
    String organizationId;

    public AppAction(Context context) {
        super(context);
        // An empty string is passed as the default. The cast assumes the stored value is a String;
        // a value of any other type throws ClassCastException here.
        managerId = (String) UtilSP.get(context, "managerId","");
        organizationId = (String) UtilSP.get(context, "organizationId","");
    }

    /**
     * 验证帐号是否存在
     *
     * @param phone
     * @param callback
     */
    public void checkPhone(String phone, CheckPhoneCall callback) {
        // getURL appends this fragment to the shared domain, so the request goes to DOMAIN
        // followed by c=Code&a=isPhone. All parameters travel in the form body, not in the query
        // string.
        String url = getURL("c=Code&a=isPhone");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        // CheckPhoneCall turns the reply into a NormalRes before the caller's handlers receive it.
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param callback
     */
    public void sendCode(String phone, Callback callback) {
        String url = getURL("c=Code&a=send_code");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 注册
     *
     * @param phone
     * @param pwd
     * @param code
     * @param callback
     */
    public void register(String phone, String pwd, int code, Callback callback) {
        String url = getURL("c=Register&a=register");
        Map<String, String> paramsMap = new HashMap<>();
        // The phone number is the account name, so it is sent under the username key. login,
        // modifyPwd and resetPwd use the same key.
        paramsMap.put("username", phone);
        paramsMap.put("password", pwd);
        // The code arrives as an int and is sent in decimal form. A caller that parsed "0123"
        // therefore sends "123".
        paramsMap.put("code", String.valueOf(code));
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 登录
     *
     * @param phone
     * @param pwd
     * @param callback
     */
    public void login(String phone, String pwd, Callback callback) {
        String url =getURL("c=Login&a=login");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", phone);
        paramsMap.put("password", pwd);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 获取个人信息
     *
     * @param callback
     */
    public void getUserInfo(Callback callback) {
        String url = getURL("c=Attestation&a=getAttestation");
        Map<String, String> paramsMap = new HashMap<>();
        // Only the managerId captured at construction identifies whose information is returned.
        paramsMap.put("managerId", managerId);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }


    /**
     * 修改密码
     *
     * @param userName
     * @param oldPwd
     * @param newPwd
     * @param callback
     */
    public void modifyPwd(String userName, String oldPwd, String newPwd, Callback callback) {
        String url = getURL("c=ForgetPass&a=alterPass");
        Map<String, String> paramsMap = new HashMap<>();
        // The current password goes under password and the replacement under newPassword. Both are
        // needed, together with username.
        paramsMap.put("password", oldPwd);
        paramsMap.put("newPassword", newPwd);
        paramsMap.put("username", userName);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 修改手机号
     *
     * @param phone
     * @param newPhone
     * @param code
     * @param callback
     */
    public void changePhone(String phone, String newPhone, String code, Callback callback) {
        String url = getURL("c=ForgetPass&a=alterPhone");
        Map<String, String> paramsMap = new HashMap<>();
        // Both the old and the new numbers are sent as account names. Here the verification code
        // is already a String, unlike in register and resetPwd.
        paramsMap.put("oldUsername", phone);
        paramsMap.put("newUsername", newPhone);
        paramsMap.put("code", code);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 重置密码
     *
     * @param phone
     * @param code
     * @param pwd
     * @param callback
     */
    public void resetPwd(String phone, int code, String pwd, Callback callback) {
        String url = getURL("c=ForgetPass&a=forgetPass");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", phone);
        // Same int-to-decimal conversion as in register, so leading zeros of the code are not
        // kept.
        paramsMap.put("code", String.valueOf(code));
        paramsMap.put("password", pwd);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 认证
     *
     * @param infoJson
     * @param callback
     */
    public void authenticate(String infoJson, Callback callback) {
        String url = getURL("c=Attestation&a=attestation");
        Map<String, String> paramsMap = new HashMap<>();
        // infoJson is already serialized JSON and travels as a single form field, next to the
        // stored managerId.
        paramsMap.put("info", infoJson);
        paramsMap.put("managerId",managerId);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }


    /**
     * 根据身份证号搜索
     *
     * @param value
     * @param callback
     */
    public void searchIdInfo(String value, Callback callback) {
        String url = getURL("c=Other&a=search");
        Map<String, String> paramsMap = new HashMap<>();
        // The search is scoped by the stored managerId, and value carries the search term.
        paramsMap.put("managerId", managerId);
        paramsMap.put("value", value);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 获取全部人员信息
     *
     * @param callback
     */
    public void getAllOtherInfo(Callback callback) {
        String url = getURL("c=Member&a=getMember");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("managerId", managerId);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 录入人员信息
     *
     * @param json
     * @param callback
     */
    public void registerOtherInfo(String json, Callback callback) {
        String url = getURL("c=Member&a=member");
        Map<String, String> paramsMap = new HashMap<>();
        // The new record is tied to the stored managerId, and the record itself is one JSON string
        // field.
        paramsMap.put("managerId", managerId);
        paramsMap.put("menberInfo", json);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 上传用户头像
     *
     * @param base64
     * @param callback
     */
    public void uploadUserPortait(String base64, Callback callback) {
        String url = getURL("c=Other&a=img");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("managerId", managerId);
        // The whole Base64 image goes as an ordinary form field, so the body grows with the image
        // size.
        paramsMap.put("img", base64);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 获取图片并显示
     *
     * @param id
     * @param photo
     * @param callback
     */
    public void getImgPath(String id, String photo, Callback callback) {
        String url = getURL("c=Other&a=imgPath");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("photo", photo);
        // This is a GET, so id and photo travel with the request URL, not in a form body.
        OkHttpUtils.get()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 删除录入信息
     *
     * @param id
     * @param callback
     */
    public void delRegisterInfo(String id, Callback callback) {
        String url = getURL("c=Other&a=del");
        Map<String, String> paramsMap = new HashMap<>();
        // The id given by the caller is sent under the memberId key.
        paramsMap.put("memberId", id);
        OkHttpUtils.post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * 上传图片
     *
     * @param type
     * @param files
     * @param ocrCall
     */
    public void uploadImage(String type, List<File> files, UploadOcrCall ocrCall) {
        // With no extra fragments, getURL2 returns the given address unchanged. This request
        // therefore does not use DOMAIN.
        String url = getURL2("http://ocr.example/api/OCR/scan");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        // Only files.get(0) is attached, always named file0.jpg. Any further files in the list are
        // not sent, and an empty list throws IndexOutOfBoundsException before any request is made.
        OkHttpUtils.post()
                .params(paramsMap)
                .addFile("files", "file0.jpg", files.get(0))
                .url(url)
                .build()
                .execute(ocrCall);
    }
}
