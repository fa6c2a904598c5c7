/*
 * Mutable row object for one stored online frame. It keeps the server's item id and the image and
 * video URLs as text, together with the id of the category the frame belongs to.
 */
package com.garvefen.waterfallphotoframes.Festival_roomdb;

/**
 * A row of the PhotoItems table: one online frame of a category. DataDao_Impl maps the columns.
 */
public class PhotoItems {
    private int id;
    private String server_id;
    private String image_url;
    private String video_url;
    /**
     * Category id as text, whereas PhotoCategoryItems keeps cid as an int; the store writes the
     * chosen category to preferences as String.valueOf of that int.
     */
    private String cid;
    private int isDownloaded;
    /**
     * Date stamp for the row, kept as text in the same form as PhotoCategoryItems.lastDate.
     */
    private String lastDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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
