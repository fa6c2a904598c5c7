/*
 * Plain data holder for one server category, read only through getters; the id arrives as text,
 * and Waterfall_Photo_Frame_Store parses it to an int when it stores the category as a
 * PhotoCategoryItems row.
 */
package com.garvefen.waterfallphotoframes.Festival_model;

/**
 * One entry of the server's "categoryDetails"; Gson fills the fields by name.
 */
public class Categories {
    private String id;
    private String category_name;
    private String category_seq;
    private String cat_img;

    public String getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_seq() {
        return category_seq;
    }

    public String getCat_img() {
        return cat_img;
    }
}
