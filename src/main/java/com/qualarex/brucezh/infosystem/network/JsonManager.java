/*
 * JSON <-> bean conversion with Gson; parse failures are rethrown as HttpException.
 */
package com.qualarex.brucezh.infosystem.network;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonManager {

    /**
     * One Gson instance serves every call; Gson instances are thread-safe, so sharing it is
     * allowed.
     */
    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Class<T> clazz) throws HttpException {
        try {
            // A null or empty json string gives null rather than an exception.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new HttpException(e);
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) throws HttpException {
        try {
            // List<T>.class cannot be written because T is erased, so TypeToken.getParameterized
            // builds the List<clazz> type at run time; with a raw List, Gson would turn each
            // element into a map instead of a clazz.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            throw new HttpException(e);
        }
    }

    public static String beanToJson(Object bean) throws HttpException {
        try {
            return GSON.toJson(bean);
        } catch (JsonParseException e) {
            throw new HttpException(e);
        }
    }
}
