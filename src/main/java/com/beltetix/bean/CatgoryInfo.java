/*
 * Holds a category's id, name and image URL, readable through getters. cid is the only field that
 * can be set afterwards.
 */
package com.beltetix.bean;

import java.io.Serializable;

/**
 * 分类. Serializable, since it travels to SearchActivity as a page parameter.
 */
public class CatgoryInfo implements Serializable {

    private int cid;
    private String name;
    private String simg_url;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public String getSimg_url() {
        return simg_url;
    }
}
