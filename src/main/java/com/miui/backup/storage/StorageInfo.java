/*
 * Holds one storage volume's path, description, state and uuid. The three public getters return an
 * empty string in place of null, while the package-private uuid accessors pass null through
 * unchanged.
 */
package com.miui.backup.storage;

public class StorageInfo {
    private String path;
    private String description;
    private String state;
    private String uuid;

    public StorageInfo(String path, String description, String state) {
        this.path = path;
        this.description = description;
        this.state = state;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getPath() {
        return path == null ? "" : path;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    String getUuid() {
        return uuid;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
