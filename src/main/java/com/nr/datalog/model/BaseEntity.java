package com.nr.datalog.model;

import com.google.gson.JsonElement;

/**
 * 接口返回的外层数据：status 为 0 时成功，data 为业务数据
 * */
public class BaseEntity {
    private int status;
    private String msg;
    /**
     * Kept as a JSON element, so toString gives the data back as JSON text for the callback.
     */
    private JsonElement data;
    private String ip;
    private String prov;

    /**
     * Only status 0 counts as success. Every other code, positive or negative, is a failure.
     */
    public boolean isSuccess() {
        return status == 0;
    }
    public int getStatus() {
        return status;
    }
    public String getMsg() {
        return msg;
    }
    public JsonElement getData() {
        return data;
    }
    public String getIp() {
        return ip;
    }
    public String getProv() {
        return prov;
    }

}
