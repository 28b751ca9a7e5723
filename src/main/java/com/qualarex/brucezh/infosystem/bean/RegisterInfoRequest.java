/*
 * Carries the values of one registration submission, all held as strings. Only the two photo
 * setters alter their input: null or empty becomes the placeholder "unknown". Every other setter
 * stores exactly what it is given, null included. A field whose setter was never called reads back
 * as null, including the photo fields.
 */
package com.qualarex.brucezh.infosystem.bean;

import android.text.TextUtils;

public class RegisterInfoRequest {

    private String photoFront;
    private String photoBack;
    private String name;
    private String gender;
    private String phone;
    private String cardNumber;
    private String currentAdd;
    private String homeowner;
    private String homeownerNumber;
    private String address;


    public String getPhotoFront() {
        return photoFront;
    }

    public void setPhotoFront(String photoFront) {
        // TextUtils.isEmpty is true for both null and "", so either becomes "unknown", while a
        // string of spaces such as " " is stored as given.
        if(TextUtils.isEmpty(photoFront)){
            this.photoFront = "unknown";
        } else {
            this.photoFront = photoFront;
        }
    }

    public String getPhotoBack() {
        return photoBack;
    }

    public void setPhotoBack(String photoBack) {
        if(TextUtils.isEmpty(photoBack)){
            this.photoBack = "unknown";
        } else {
            this.photoBack = photoBack;
        }
    }

    public String getName() {
        return name;
    }

    /**
     * No check here, unlike the photo setters, so a null or empty name is kept as is.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }


    public String getCurrentAdd() {
        return currentAdd;
    }

    public void setCurrentAdd(String currentAdd) {
        this.currentAdd = currentAdd;
    }

    public String getHomeowner() {
        return homeowner;
    }

    public void setHomeowner(String homeowner) {
        this.homeowner = homeowner;
    }

    public String getHomeownerNumber() {
        return homeownerNumber;
    }

    public void setHomeownerNumber(String homeownerNumber) {
        this.homeownerNumber = homeownerNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
