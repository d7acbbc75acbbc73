/*
 * Gson wrapper for a response array of Gift entries. Unlike the other wrappers it has a setter,
 * and the list stays null if the key is absent.
 */
package com.QuaveVex.DanceSaiyor2.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GiftResponse {

    @SerializedName("response")
    @Expose
    private ArrayList<Gift> response = null;

    public ArrayList<Gift> getResponse() {
        return response;
    }

    public void setResponse(ArrayList<Gift> response) {
        this.response = response;
    }

}
