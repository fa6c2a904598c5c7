/*
 * Gson fills this holder from a category reply's categoryDetails JSON array, and callers then read
 * the list through its getter.
 */
package com.garvefen.waterfallphotoframes.Festival_model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoriesResponse {
    @SerializedName("categoryDetails")
    private List<Categories> categoryDetails;

    public List<Categories> getCategoryDetails() {
        return categoryDetails;
    }

    public void setCategoryDetails(List<Categories> categoryDetails) {
        this.categoryDetails = categoryDetails;
    }
}
