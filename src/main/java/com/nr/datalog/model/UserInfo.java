/*
 * Read-only uid and token: with no setter or constructor, both stay null unless a deserializer
 * fills them reflectively.
 */
package com.nr.datalog.model;

import java.io.Serializable;

/**
 * 用户信息，来自BootStrp请求的user字段
 * */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }
    public String getToken() {
        return token;
    }

}
