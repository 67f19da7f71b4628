/*
 * Holds a single phone field with no getter or setter.
 */
package com.beltetix.bean;

/**
 * 短信验证码的发送结果
 */
public class SmsInfo {

    private String phone;
}
