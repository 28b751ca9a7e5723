/*
 * Collects the data of an authentication request. It has only setters because a reflection-based
 * JSON writer such as Gson reads the private fields directly, so each field name becomes a JSON
 * key and renaming one changes what is sent. Fields never set stay null, and Gson's default
 * settings leave null fields out of the JSON.
 */
package com.qualarex.brucezh.infosystem.bean;

/**
 * 认证信息，转成 JSON 作为 attestation 的 info 提交
 */
public class AuthenInfoBean {

    private String type;
    private String name;
    private String cardNumber;
    private String photo;
    private String phone;
    private String unitName;
    private String unitPhone;
    private String unitAdd;
    private String subStation;
    private String subPoliceStation;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUnitPhone(String unitPhone) {
        this.unitPhone = unitPhone;
    }

    public void setUnitAdd(String unitAdd) {
        this.unitAdd = unitAdd;
    }

    public void setSubStation(String subStation) {
        this.subStation = subStation;
    }

    public void setSubPoliceStation(String subPoliceStation) {
        this.subPoliceStation = subPoliceStation;
    }
}
