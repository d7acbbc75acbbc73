/*
 * Holds one ad entry that Gson maps from the ads_url and ads_img keys, with plain getters and
 * setters. A field is null when its key is missing.
 */
package com.QuaveVex.DanceSaiyor2.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gift {

    @SerializedName("ads_url")
    @Expose
    private String adsUrl;

    @SerializedName("ads_img")
    @Expose
    private String adsImg;

    public String getAdsImg() {
        return adsImg;
    }

    public void setAdsImg(String adsImg) {
        this.adsImg = adsImg;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public void setAdsUrl(String adsUrl) {
        this.adsUrl = adsUrl;
    }

}
