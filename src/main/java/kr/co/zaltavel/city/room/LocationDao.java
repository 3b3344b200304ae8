/*
 * Room interface for saving and reading the map screens' last camera positions, with each screen
 * kept in its own row.
 */
package kr.co.zaltavel.city.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import kr.co.zaltavel.city.room.entity.LastLocation;

/**
 * The last camera of each map screen, or null before the screen has saved one.
 */
@Dao
public interface LocationDao {
    /**
     * REPLACE overwrites the row with the same id, so saving twice leaves only the newer camera.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(LastLocation location);

    LastLocation getAptMapLastLocation();

    LastLocation getBunyangMapLastLocation();
}
