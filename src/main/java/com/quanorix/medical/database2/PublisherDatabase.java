/*
 * Declares the Room database for the single PublisherEntity table at schema version 1 and hands
 * out one shared instance through getInstance. Callers reach the table through getPublisherDao.
 */
package com.quanorix.medical.database2;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.quanorix.medical.database2.dao.PublisherDao;
import com.quanorix.medical.database2.entity.PublisherEntity;

@androidx.room.Database(entities = {PublisherEntity.class}, version = 1)
public abstract class PublisherDatabase extends RoomDatabase {
    ////DATA FIELDS///
    private static volatile PublisherDatabase instance;
    private static final String DB_NAME = "Publisher.db";

    ////METHODS////
    public static synchronized PublisherDatabase getInstance(Context context) {
        if (instance == null) {
            instance = create(context);

        }
        return instance;
    }

    private static PublisherDatabase create(Context context) {
        return Room
                .databaseBuilder(context, PublisherDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .build();
    }

    public abstract PublisherDao getPublisherDao();
}
