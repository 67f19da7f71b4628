/*
 * Holds the user's id, name and avatar URL, mapped to columns of the UserInfo table. The name and
 * avatar can be changed after loading, but the id cannot.
 */
package com.beltetix.bean;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;

/**
 * 用户. Returned by the login calls and kept in the local database by App.
 */
@Table(name = "UserInfo")
public class UserInfo {

    /**
     * Table key. App deletes every row before each insert, so at most one user is stored.
     */
    @Id
    @Column(name = "_id")
    private int _id;
    @Column(name = "userid")
    private String userid;
    @Column(name = "username")
    private String username;
    @Column(name = "avatar_url")
    private String avatar_url;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
