/*
 * Holds one catalog's id, name and image URL, filled by Gson from the keys on each field or built
 * directly through the constructor.
 */
package com.QuaveVex.DanceSaiyor2.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One catalog (category) of the home grid as the backend sends it.
 */
public class ItemCatalog {

    /**
     * Parsing depends on these SerializedName keys matching the backend's JSON, not on the Java
     * field names.
     */
    @SerializedName("cid")
    @Expose
    private String cId;

    @SerializedName("category_name")
    @Expose
    private String cName;

    @SerializedName("category_image")
    @Expose
    private String cThumb;

    public ItemCatalog(String cId, String cName, String cThumb) {
        this.cId = cId;
        this.cName = cName;
        this.cThumb = cThumb;
    }

    public String getcId() {
        return cId;
    }

    public String getcName() {
        return cName;
    }

    public String getcThumb() {
        return cThumb;
    }
}
