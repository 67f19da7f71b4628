/*
 * Read-only holder for one video: its id, cover image, author image, name, ring count, description
 * and the URL it plays from. No field has a setter, so values come only from whatever fills the
 * object.
 */
package com.beltetix.bean;

import java.io.Serializable;

/**
 * 视频. Serializable, since MvPlayerActivity receives it as a page parameter.
 */
public class MvInfo implements Serializable {

    private long id;
    private String cover;
    /**
     * The author's face image URL.
     */
    private String author;
    private String name;
    private long ring_count;
    private String description;
    private String play_url;

    public long getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }

    public String getName() {
        return name;
    }

    public long getRing_count() {
        return ring_count;
    }

    public String getDescription() {
        return description;
    }

    public String getPlay_url() {
        return play_url;
    }
}
