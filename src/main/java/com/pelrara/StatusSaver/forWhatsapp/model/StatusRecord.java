/*
 * Pairs a status item's display name with its uri and path strings; each field stays null until
 * its setter runs.
 */
package com.pelrara.StatusSaver.forWhatsapp.model;

public class StatusRecord {
    private String name;
    private String uri;
    private String path;

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setName(String name) {
        this.name = name;
    }
}
