/*
 * Common server answer: code, message and data {uuid, portraits, path}.
 */
package com.qualarex.brucezh.infosystem.network.response;

public class NormalRes {

    /**
     * 0 when the answer has no code key, since an unset int keeps its default.
     */
    private int code;
    private String message;
    /**
     * Null when the answer carries no data object, so getData().getUuid() needs a null check
     * first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String portraits;
        private String path;

        public String getUuid() {
            return uuid;
        }

        public String getPortraits() {
            return portraits;
        }

        public String getPath() {
            return path;
        }
    }
}
