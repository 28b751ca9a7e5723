/*
 * Base for request classes. It holds the API domain and builds endpoint addresses, and it forwards
 * JSON conversion to JsonManager. getURL puts DOMAIN in front of a query fragment; getURL2 starts
 * from a full address supplied by the caller. Both then add any extra fragments, inserting '&'
 * only when the text so far does not already end with one.
 */
package com.qualarex.brucezh.infosystem.network;

import android.content.Context;

import java.util.List;

public class BaseAction {

    /**
     * The value ends in '&', so a fragment appended directly becomes the next query parameter. For
     * example, ...p=Api& plus c=Login&a=login.
     */
    private static final String DOMAIN = "http://info.example/index.php?p=Api&";

    private OkHttpManager okHttpManager;
    private Context mContext;

    public BaseAction(Context context) {
        this.mContext = context;
        // Every action shares the one OkHttpManager instance.
        this.okHttpManager = OkHttpManager.getOkHttpInstance();
    }

    public <T> T jsonToBean(String json, Class<T> clazz) throws HttpException {
        return JsonManager.jsonToBean(json, clazz);
    }

    public <T> List<T> jsonToList(String json, Class<T> clazz) throws HttpException {
        return JsonManager.jsonToList(json, clazz);
    }

    public String BeanTojson(Object bean) throws HttpException {
        return JsonManager.beanToJson(bean);
    }

    protected String getURL(String url){
        // An empty array makes the loop in the overload below skip, leaving DOMAIN plus url.
        return getURL(url, new String[0]);
    }

    protected String getURL(String url,String...strings){
        StringBuilder stringBuilder=new StringBuilder(DOMAIN).append(url);
        // strings is null only when a caller passes a null array explicitly. In that case the base
        // address is returned as is.
        if(strings!=null){
            for (String s : strings) {
                 // For example, getURL("c=Other&a=img", "x=1") gives ...a=img&x=1. A fragment that
                 // already ends with '&' gets no second one.
                 if(!stringBuilder.toString().endsWith("&")){
                     stringBuilder.append("&");
                 }
                stringBuilder.append(s);
            }
        }
        return stringBuilder.toString();
    }

    protected String getURL2(String url,String...strings){
        StringBuilder stringBuilder=new StringBuilder().append(url);
        if(strings!=null){
            for (String s : strings) {
                if(!stringBuilder.toString().endsWith("&")){
                    stringBuilder.append("&");
                }
                stringBuilder.append(s);
            }
        }
        return stringBuilder.toString();
    }

}
