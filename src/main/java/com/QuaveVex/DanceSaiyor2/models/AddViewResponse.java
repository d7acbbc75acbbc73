/*
 * Gson wrapper for the response array; the ItemAddView list stays null when the JSON lacks that
 * key.
 */
package com.QuaveVex.DanceSaiyor2.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddViewResponse {

    @SerializedName("response")
    @Expose
    private ArrayList<ItemAddView> response = null;

    public ArrayList<ItemAddView> getResponse() {
        return response;
    }

}
