/*
 * Answer of the OCR service: what it read from an ID card.
 */
package com.qualarex.brucezh.infosystem.network.response;

import java.io.Serializable;

public class OcrRes implements Serializable {

    private String name;
    private String id;
    private String gender;
    private String address;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }
}
