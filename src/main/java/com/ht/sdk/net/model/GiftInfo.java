/*
 * Plain holder for one gift pack, with getters, setters and a toString listing all seven fields.
 */
package com.ht.sdk.net.model;

/**
 * A gift pack; gifttype 0 is claimed, 1 has a code already.
 */
public class GiftInfo {
    private int giftId;
    private int gifttype;
    private String title;
    private String content;
    /**
     * giftNum is 0 when never set, while endTime is kept as an unparsed string.
     */
    private int giftNum;
    private String endTime;
    /**
     * Because the field is named getCode, its getter is getGetCode.
     */
    private String getCode;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGifttype() {
        return gifttype;
    }

    public void setGifttype(int gifttype) {
        this.gifttype = gifttype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGetCode() {
        return getCode;
    }

    public void setGetCode(String getCode) {
        this.getCode = getCode;
    }

    @Override
    public String toString() {
        // A gift with id 7 and gifttype 1, and nothing else set, prints as "GiftInfo{giftId=7,
        // gifttype=1, title=null, ...}".
        return "GiftInfo{" + "giftId=" + giftId + ", " + "gifttype=" + gifttype + ", " + "title=" + title + ", " + "content=" + content + ", " + "giftNum=" + giftNum + ", " + "endTime=" + endTime + ", " + "getCode=" + getCode + "}";
    }
}
