/*
 * Serializable holder for the combined result of a BootStrp request: the user record, a bind-login
 * flag and a ClipInfo kept as bizInfo, each reached through a plain getter and setter pair.
 */
package com.nr.datalog.model;

import java.io.Serializable;

/**
 * 用于封装BootStrp请求整体回调的数据
 * */
public class BootStrpModel implements Serializable {
    private static final long serialVersionUID = 1791000720831827819L;
    private UserInfo user;
    /**
     * Stays false until setBindLogin is called.
     */
    private boolean bindLogin;
    private ClipInfo bizInfo;

    public UserInfo getUser() {
        return user;
    }
    public void setUser(UserInfo user) {
        this.user = user;
    }
    public boolean isBindLogin() {
        return bindLogin;
    }
    public void setBindLogin(boolean bindLogin) {
        this.bindLogin = bindLogin;
    }
    public ClipInfo getBizInfo() {
        return bizInfo;
    }
    public void setBizInfo(ClipInfo bizInfo) {
        this.bizInfo = bizInfo;
    }

}
