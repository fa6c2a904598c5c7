/*
 * Room database that exposes one DAO, DataDao, implemented in AppDatabase_Impl.
 */
package com.garvefen.waterfallphotoframes.Festival_roomdb;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract DataDao dataDao();
}
