/*
 * Holds one status entry's title, file path, thumbnail string and saved flag, filled through
 * setters. The saved flag is a boxed Boolean, so it reads null until setSaved runs.
 */
package com.pelrara.StatusSaver.forWhatsapp.model;

public class StatusDetails {

    String title, path;

    String thumbnail;
    Boolean saved;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Boolean getSaved() {
        return saved;
    }

    public String getPath() {
        return path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSaved(Boolean saved) {
        this.saved = saved;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
