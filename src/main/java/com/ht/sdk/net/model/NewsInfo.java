/*
 * Plain holder for a notice's title and content, each with a getter and setter; toString prints
 * both fields, showing null for any that was never set.
 */
package com.ht.sdk.net.model;

/**
 * A notice shown at login.
 */
public class NewsInfo {
    private String title;
    private String content;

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

    @Override
    public String toString() {
        return "NewsInfo{" + "title=" + title + ", " + "content=" + content + "}";
    }
}
