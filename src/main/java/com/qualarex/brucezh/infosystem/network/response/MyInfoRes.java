/*
 * Answer of getAttestation: code is the authentication status, data the submitted information.
 */
package com.qualarex.brucezh.infosystem.network.response;

import java.io.Serializable;

public class MyInfoRes {

    /**
     * Number from the top level of the answer, separate from the string status inside data; 0 if
     * the answer lacks it.
     */
    private int code;
    /**
     * Null when the answer carries no data object.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable so the whole record can travel in an Intent or Bundle extra; every field is a
     * String, which keeps it serialisable.
     */
    public static class DataBean implements Serializable {
        /**
         * The first ten fields carry the same names as AuthenInfoBean's fields, so the same JSON
         * keys fill both classes; status and failDetail exist only here.
         */
        private String type;
        private String name;
        private String cardNumber;
        private String phone;
        private String unitName;
        private String unitPhone;
        private String unitAdd;
        private String subStation;
        private String subPoliceStation;
        private String photo;
        private String status;
        private String failDetail;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getPhone() {
            return phone;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getUnitPhone() {
            return unitPhone;
        }

        public String getUnitAdd() {
            return unitAdd;
        }

        public String getSubStation() {
            return subStation;
        }

        public String getSubPoliceStation() {
            return subPoliceStation;
        }

        public String getPhoto() {
            return photo;
        }

        public String getStatus() {
            return status;
        }

        public String getFailDetail() {
            return failDetail;
        }
    }
}
