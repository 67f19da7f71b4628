/*
 * Holds one ring both as parsed data and as a row of the local RingInfo table, with each field
 * mapped to a column of the same name. RingInfoDao builds fresh rows from it and sets the
 * local-only fields before writing.
 */
package com.beltetix.bean;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;

/**
 * 铃声. The server fills song_id to play_url; _id, status, version and ring_type are kept only in
 * the local database (status 1 = favourite; ring_type 0 = favourite row, 2 call, 3 SMS, 4 alarm).
 */
@Table(name = "RingInfo")
public class RingInfo {

    /**
     * Row key. RingInfoDao sets it to the id found on disk before an update, while a fresh object
     * keeps 0.
     */
    @Id
    @Column(name = "_id")
    private int _id;
    /**
     * Matched together with ring_type to find a song's favourite row.
     */
    @Column(name = "song_id")
    private long song_id;
    @Column(name = "name")
    private String name;
    @Column(name = "description")
    private String description;
    @Column(name = "ring_count")
    private long ring_count;
    @Column(name = "play_url")
    private String play_url;
    /**
     * Read by getSavedRings and hasSong, which count only rows with status 1.
     */
    @Column(name = "status")
    private int status;
    @Column(name = "version")
    private int version;
    /**
     * Has a setter but no getter, because the DAO filters on it in its queries instead of reading
     * it back.
     */
    @Column(name = "ring_type")
    private int ring_type;

    public void set_id(int _id) {
        this._id = _id;
    }

    public long getSong_id() {
        return song_id;
    }

    public void setSong_id(long song_id) {
        this.song_id = song_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getRing_count() {
        return ring_count;
    }

    public void setRing_count(long ring_count) {
        this.ring_count = ring_count;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRing_type(int ring_type) {
        this.ring_type = ring_type;
    }
}
