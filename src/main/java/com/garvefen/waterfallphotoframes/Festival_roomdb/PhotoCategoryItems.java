/*
 * Mutable row object for one stored online category. Waterfall_Photo_Frame_Store fills it field by
 * field from a server Categories entry, and reads it back to build the category list and to decide
 * whether to refresh.
 */
package com.garvefen.waterfallphotoframes.Festival_roomdb;

/**
 * A row of the PhotoCategoryItems table: one online category. DataDao_Impl maps the columns.
 */
public class PhotoCategoryItems {
    private int id;
    /**
     * The server's category id, parsed from text to int; the store leaves id unset and fills only
     * this one.
     */
    private int cid;
    private String category_name;
    private String category_seq;
    private String cat_img;
    private int isDownloaded;
    /**
     * The day of the last refresh, in Waterfall_Online_Images.getDateTime's format; the store
     * compares the first row's value with today's to decide whether to ask the server again.
     */
    private String lastDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_seq() {
        return category_seq;
    }

    public void setCategory_seq(String category_seq) {
        this.category_seq = category_seq;
    }

    public String getCat_img() {
        return cat_img;
    }

    public void setCat_img(String cat_img) {
        this.cat_img = cat_img;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }
}
