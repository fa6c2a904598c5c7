/*
 * Wraps the server's frame-item reply; callers read the list through getItemDetails and must allow
 * for null when the reply lacked the key.
 */
package com.garvefen.waterfallphotoframes.Festival_model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemDetailsResponse {
    /**
     * Gson fills this from the "itemDetails" key; the field stays null when the response has no
     * such key.
     */
    @SerializedName("itemDetails")
    private List<ItemDetails> itemDetails;

    public List<ItemDetails> getItemDetails() {
        return itemDetails;
    }
}
