/*
 * Lazy singleton held in a nested class. The JVM creates the instance on the first
 * getOkHttpInstance call, and class initialization makes that creation thread-safe.
 */
package com.qualarex.brucezh.infosystem.network;

public class OkHttpManager {

    private OkHttpManager(){
    }

    private static class OkHttpSingletonHolder{
        private final static OkHttpManager OK_HTTP_MANAGER_INSTANCE=new OkHttpManager();
    }

    public static OkHttpManager getOkHttpInstance(){
        return OkHttpSingletonHolder.OK_HTTP_MANAGER_INSTANCE;
    }
}
