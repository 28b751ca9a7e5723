/*
 * One search-history keyword held in a single field with a plain getter and setter.
 */
package com.qualarex.brucezh.infosystem.bean;

/**
 * 搜索历史的一个关键字
 */
public class KeyBean {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
