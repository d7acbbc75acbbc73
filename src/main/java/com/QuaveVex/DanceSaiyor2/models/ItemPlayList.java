package com.QuaveVex.DanceSaiyor2.models;

/**
 * A playlist the user made, as DBHelper stores it.
 */
public class ItemPlayList {

    private String id, name;

    public ItemPlayList(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
