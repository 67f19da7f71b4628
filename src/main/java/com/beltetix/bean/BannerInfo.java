/*
 * Holds one banner's image URL and category id, both read-only through getters.
 */
package com.beltetix.bean;

/**
 * 轮播图; cid is the category it opens.
 */
public class BannerInfo {

    private String image_url;
    private int cid;

    public String getImage_url() {
        return image_url;
    }

    public int getCid() {
        return cid;
    }
}
