/*
 * A plain serializable bean carrying one set of attribution values. Every field has a setter, and
 * all but chapterId, cIndex and token have a getter, so those three are read back only through
 * toString. Nothing is checked or derived: each setter stores its argument as given, and any
 * String field left unset stays null.
 */
package com.nr.datalog.model;

import java.io.Serializable;

/**
 * 剪切板、安装来源或BootStrp业务数据中的投放信息
 * */
public class ClipInfo implements Serializable {
    /**
     * Fixed at 1, so Java serialization accepts streams written by an earlier build of this class;
     * a different value would make reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String bookId;
    private String chapterId;
    /**
     * A primitive, so an unset index reads 0 rather than null and cannot be told apart from a real
     * index 0.
     */
    private int cIndex;
    private String channelCode;
    private String token;
    private String url;
    private String fbp;
    private String fbc;
    private String shareCode;
    private String campaign;
    private String pixelId;
    private String media;
    private String ua;
    private String ip;
    private String gclid;
    /**
     * Also a primitive, so it is false when never set.
     */
    private boolean andRef;
    private String ext;

    public String getBookId() {
        return bookId;
    }
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
    public void setcIndex(int cIndex) {
        this.cIndex = cIndex;
    }
    public String getChannelCode() {
        return channelCode;
    }
    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getFbp() {
        return fbp;
    }
    public void setFbp(String fbp) {
        this.fbp = fbp;
    }
    public String getFbc() {
        return fbc;
    }
    public void setFbc(String fbc) {
        this.fbc = fbc;
    }
    public String getShareCode() {
        return shareCode;
    }
    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }
    public String getCampaign() {
        return campaign;
    }
    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }
    public String getPixelId() {
        return pixelId;
    }
    public void setPixelId(String pixelId) {
        this.pixelId = pixelId;
    }
    public String getMedia() {
        return media;
    }
    public void setMedia(String media) {
        this.media = media;
    }
    public String getUa() {
        return ua;
    }
    public void setUa(String ua) {
        this.ua = ua;
    }
    public String getIp() {
        return ip;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public String getGclid() {
        return gclid;
    }
    public void setGclid(String gclid) {
        this.gclid = gclid;
    }
    public boolean isAndRef() {
        return andRef;
    }
    public void setAndRef(boolean andRef) {
        this.andRef = andRef;
    }
    public String getExt() {
        return ext;
    }
    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Lists every field in declaration order. Strings are wrapped in single quotes and a null one
     * prints as 'null', so an unset bookId shows bookId='null', the same as the text "null".
     * cIndex and andRef print bare, as cIndex=0 and andRef=false on a fresh instance.
     */
    @Override
    public String toString() {
        return "ClipInfo{"
                + "bookId='" + bookId + "'"
                + ", chapterId='" + chapterId + "'"
                + ", cIndex=" + cIndex
                + ", channelCode='" + channelCode + "'"
                + ", token='" + token + "'"
                + ", url='" + url + "'"
                + ", fbp='" + fbp + "'"
                + ", fbc='" + fbc + "'"
                + ", shareCode='" + shareCode + "'"
                + ", campaign='" + campaign + "'"
                + ", pixelId='" + pixelId + "'"
                + ", media='" + media + "'"
                + ", ua='" + ua + "'"
                + ", ip='" + ip + "'"
                + ", gclid='" + gclid + "'"
                + ", andRef=" + andRef
                + ", ext='" + ext + "'"
                + "}";
    }

}
