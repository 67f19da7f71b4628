/*
 * Holds one home section: its index, name, image, song rows and category tiles. Both lists start
 * empty rather than null, which RecommandAdapter relies on when it reads the category count.
 */
package com.beltetix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐区块; index names the section for homeUpdate.
 */
public class RecommandInfo {

    private int index;
    private String name;
    private String simg_url;
    private List<RingInfo> songList = new ArrayList<>();
    private List<CatgoryInfo> categoryList = new ArrayList<>();

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getSimg_url() {
        return simg_url;
    }

    public List<RingInfo> getSongList() {
        return songList;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setSongList(List<RingInfo> songList) {
        this.songList = songList;
    }

    public List<CatgoryInfo> getCategoryList() {
        return categoryList;
    }
}
