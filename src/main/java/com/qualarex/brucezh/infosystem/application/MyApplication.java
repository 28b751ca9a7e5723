/*
 * Sets up process-wide state when the app starts. It turns on debug logging and installs one
 * shared OkHttp client with a cookie jar and 60-second connect and read timeouts. It then creates
 * the internal app folder and, when external storage is mounted, an external one, recording both
 * paths in UtilStatic for the rest of the app. MultiDex is installed in attachBaseContext, which
 * the framework calls before onCreate.
 */
package com.qualarex.brucezh.infosystem.application;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.qualarex.brucezh.infosystem.utils.UtilFile;
import com.qualarex.brucezh.infosystem.utils.UtilStatic;
import com.qualarex.brucezh.infosystem.utils.common.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.setDebug(true); //设置Log的打印
        initOkHttpClient(); //初始化网络请求客户端
        initApplicationDir();
    }

    /**
     * 初始化程序存储文件夹
     */
    private void initApplicationDir() {
        // mkdirs result is not checked; the log line after it only reports whether the folder
        // exists.
        File dir = new File("/data/data/com.qualarex.brucezh.infosystem");
        if(!dir.exists()){
            dir.mkdirs();
        }
        Log.i("TAG",""+dir.exists());
        // Ends with a slash, so callers can append a file name directly.
        UtilStatic.applicationDir = "/data/data/com.qualarex.brucezh.infosystem/";

        // applicationSDDir is only assigned here when storage is mounted; otherwise this method
        // leaves it untouched.
        if(UtilFile.isSDCardMounted()){
            File dirSD = new File(Environment.getExternalStorageDirectory().toString()+
                            "/infosystem");
            if(!dirSD.exists()){
                dirSD.mkdirs();
            }
            UtilStatic.applicationSDDir = Environment.getExternalStorageDirectory().toString()+
                    "/infosystem/";
        }

    }

    private void initOkHttpClient() {
        // Cookies go into a PersistentCookieStore built on the application context, so the jar
        // outlives any single activity.
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(getApplicationContext()));

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .build();
        // After this call, OkHttpUtils requests made anywhere in the app go through this
        // configured client.
        OkHttpUtils.initClient(okHttpClient);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs during attachBaseContext, before onCreate and its setup code execute.
        MultiDex.install(this);
    }
}
