/*
 * Declares inserts, row-count-returning updates and reads for photo items and categories;
 * DataDao_Impl supplies the SQL behind each method.
 */
package com.garvefen.waterfallphotoframes.Festival_roomdb;

import java.util.List;

public interface DataDao {

    void insertItems(PhotoItems photoItems);

    void insertCategory(PhotoCategoryItems photoCategoryItems);

    int UpdateItemLastDate(String lastDate, int Cid);

    int Update(String Image, int Down,String id);

    int UpdatePhotoItemsLastDate(String LastDate);

    int UpdateLastDate(String lastDate);

    List<PhotoItems> getItemDetails(int cid);

    int getVideoCount(int cid);

    int getCount();

    List<PhotoCategoryItems> getCategoryDetails();
}
