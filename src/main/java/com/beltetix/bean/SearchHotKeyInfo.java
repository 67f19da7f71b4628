/*
 * Holds one hot search keyword as text, read through getContent.
 */
package com.beltetix.bean;

/**
 * 热门搜索关键字
 */
public class SearchHotKeyInfo {

    private String content;

    public String getContent() {
        return content;
    }
}
