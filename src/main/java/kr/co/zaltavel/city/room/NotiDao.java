/*
 * Room interface that saves and removes the push choices of areas in the noti table.
 */
package kr.co.zaltavel.city.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import kr.co.zaltavel.city.room.entity.Noti;

/**
 * The push choices per area. The same area is saved again each time its choices change.
 */
@Dao
public interface NotiDao {
    /**
     * REPLACE means a second save for the same area overwrites the first. All the arguments are
     * written in one call.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(Noti... notis);

    @Delete
    void delete(Noti noti);
}
