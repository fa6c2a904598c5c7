/*
 * Declares two form-encoded POST calls resolved against ApiClient's base URL: category sends
 * row_no and app_name and parses a CategoriesResponse, and items sends category_id and row_no and
 * parses an ItemDetailsResponse.
 */
package com.garvefen.waterfallphotoframes.Festival_rest;

import com.garvefen.waterfallphotoframes.Festival_model.CategoriesResponse;
import com.garvefen.waterfallphotoframes.Festival_model.ItemDetailsResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("category")
    Call<CategoriesResponse> getCategories(@Field("row_no") int row_no, @Field("app_name") String app_name);

    @FormUrlEncoded
    @POST("items")
    Call<ItemDetailsResponse> getFrames(@Field("category_id") String category_id, @Field("row_no") int row_no);
}
