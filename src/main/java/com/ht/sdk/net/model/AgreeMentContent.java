/*
 * Two string fields with getters and setters and no logic; both stay null until they are set.
 */
package com.ht.sdk.net.model;

/**
 * User agreement and privacy text.
 */
public class AgreeMentContent {
    private String content;
    private String privacy;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }
}
