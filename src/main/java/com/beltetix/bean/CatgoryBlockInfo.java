/*
 * Read-only holder for a block's name, image URL and children. child starts as an empty list, not
 * null, when nothing fills it.
 */
package com.beltetix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类块: a named group of categories.
 */
public class CatgoryBlockInfo {

    private String name;
    private String simg_url;
    private List<CatgoryInfo> child = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getSimg_url() {
        return simg_url;
    }

    public List<CatgoryInfo> getChild() {
        return child;
    }
}
