/*
 * Stand-in for the Umeng social sign-in SDK (com.umeng.socialize), which cannot be had here.
 * The platforms the app signs in with.
 */
package com.umeng.socialize.bean;

/**
 * The real SHARE_MEDIA enum has many more values than these three.
 */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    SINA
}
