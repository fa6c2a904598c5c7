/*
 * Read-only holder for one server frame item: its id and its image and video URLs, all kept as the
 * text the response gave.
 */
package com.garvefen.waterfallphotoframes.Festival_model;

/**
 * One entry of the server's "itemDetails"; Gson fills the fields by name.
 */
public class ItemDetails {
    private String id;
    private String image_url;
    private String video_url;

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVideo_url() {
        return video_url;
    }
}
