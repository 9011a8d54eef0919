/*
 * Plain mutable holder of one row's title, description, url, integer id and thumbnail address.
 * Setters fill it; ItemAdapter reads it for binding and for the extras of the WebViewAct intent.
 */
package com.evsalin;

/**
 * One row of the sites list, shown by {@link ItemAdapter}
 */
public class ListItem {
    private String title;
    private String description;
    private String url;
    private int id;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Passed unchanged to Picasso's load, so it must be an image address Picasso accepts.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
