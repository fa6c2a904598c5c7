/*
 * Lazily builds the single Room database file named PhotoFrames and hands it out to every screen.
 * getInstance is synchronized, so two threads that race on first use cannot build two databases.
 */
package com.garvefen.waterfallphotoframes.Festival_roomdb;

import android.content.Context;

import androidx.room.Room;

/**
 * One AppDatabase for the whole app. Room's databaseBuilder finds AppDatabase_Impl by name.
 */
public class DatabaseClient {
    private static DatabaseClient mInstance;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        // Only the application context is passed to Room, so the long-lived singleton never holds
        // on to the activity that first asked for it.
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "PhotoFrames").build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(context);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
