/*
 * A person's record as ordered by AgeComparator.
 */
package com.qualarex.brucezh.infosystem.network.response;

public class OtherInfoRes {

    public static class DataBean {
        private String birthday;

        public String getBirthday() {
            return birthday;
        }
    }
}
