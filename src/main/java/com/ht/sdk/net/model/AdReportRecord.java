/*
 * Plain holder for the ids that go with an ad report, with getters, setters and a toString listing
 * all six fields.
 */
package com.ht.sdk.net.model;

/**
 * Ids sent with each ad report.
 */
public class AdReportRecord {
    /**
     * The int ids are 0 until set; the string ids are null and print as "null".
     */
    private int adId;
    private int agentId;
    private String imei;
    private String oaid;
    private String uuid;
    private String uid;

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // With only adId 3 set, this gives "AdReportRecord{adId=3, agentId=0, imei=null,
        // oaid=null, uuid=null, uid=null}".
        return "AdReportRecord{" + "adId=" + adId + ", " + "agentId=" + agentId + ", " + "imei=" + imei + ", " + "oaid=" + oaid + ", " + "uuid=" + uuid + ", " + "uid=" + uid + "}";
    }
}
