/*
 * Room data access for PublisherEntity rows: write operations plus a lookup by id.
 */
package com.quanorix.medical.database2.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.quanorix.medical.database2.entity.PublisherEntity;

@Dao
public interface PublisherDao {

    /**
     * REPLACE overwrites a row with the same key, so insert also serves as an update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PublisherEntity publisherEntity);

    @Delete
    void delete(PublisherEntity publisherEntity);

    @Update
    void update(PublisherEntity publisherEntity);

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM PublisherEntity WHERE id=:id")
    PublisherEntity get(int id);
}
