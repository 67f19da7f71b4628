/*
 * Holds the home page data. Both lists start empty rather than null, so callers can iterate them
 * when nothing fills them.
 */
package com.beltetix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据: the banner pages and the hot sections.
 */
public class MainRecommandInfo {

    private List<BannerInfo> banner = new ArrayList<>();
    private List<RecommandInfo> hot = new ArrayList<>();

    public List<BannerInfo> getBanner() {
        return banner;
    }

    public List<RecommandInfo> getHot() {
        return hot;
    }
}
