/*
 * Answer of getMember and search: the registered people; each DataBean travels through Parcels.wrap.
 */
package com.qualarex.brucezh.infosystem.network.response;

import org.parceler.Parcel;

import java.util.ArrayList;

public class AllOtherInfoRes {

    /**
     * Stays 0 if the answer carries no code, since an unset int keeps its default.
     */
    private int code;
    /**
     * Null when the answer has no data, so callers must check before iterating; getData hands out
     * this same list, not a copy.
     */
    private ArrayList<DataBean> data;

    public int getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * Parceler generates the Parcelable wrapper that Parcels.wrap returns; the fields are
     * package-private rather than private so the generated code can set them without reflection,
     * and the implicit no-argument constructor lets Parceler rebuild the object.
     */
    @Parcel
    public static class DataBean {
        String id;
        String name;
        String gender;
        String phone;
        String cardNumber;
        String address;
        String currentAdd;
        String photoFront;
        String photoBack;
        String homeName;
        String homeNumber;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getPhone() {
            return phone;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getAddress() {
            return address;
        }

        public String getCurrentAdd() {
            return currentAdd;
        }

        public String getPhotoFront() {
            return photoFront;
        }

        public String getPhotoBack() {
            return photoBack;
        }

        public String getHomeName() {
            return homeName;
        }

        public String getHomeNumber() {
            return homeNumber;
        }
    }
}
