/*
 * Carries a version string, its update text, a download address and the force flag;
 * UpdateUtil.checkIsUpdate compares version with the installed versionName to decide whether this
 * version is newer.
 */
package com.ht.sdk.net.model;

/**
 * The newest app version on the server; force 1 means it can't be skipped.
 */
public class UpdateInfo {
    private String version;
    private String content;
    private String downloadUrl;
    /**
     * An int field defaults to 0, so an answer that leaves force out reads as 0, not 1.
     */
    private int force;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" + "version=" + version + ", " + "content=" + content + ", " + "downloadUrl=" + downloadUrl + ", " + "force=" + force + "}";
    }
}
