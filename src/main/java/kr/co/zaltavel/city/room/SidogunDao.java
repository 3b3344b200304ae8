/*
 * Keeps the province and district statistics table through Room. upsert stores rows keyed by seq.
 * The four queries return either the province rows (subType 'sido') or the district rows ('sigu')
 * in seq order. Each kind of row can be read as apartment entries or as bunyang entries.
 */
package kr.co.zaltavel.city.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import kr.co.zaltavel.city.room.entity.Sidogun;
import kr.co.zaltavel.city.room.unitmaker.AptSidogunEntry;
import kr.co.zaltavel.city.room.unitmaker.BunyangSidogunEntry;

/**
 * The local cache of province and district statistics, read as the apartment or the bunyang view.
 */
@Dao
public interface SidogunDao {
    /**
     * A row whose seq is already stored replaces it. Rows that are missing from the new batch stay
     * as they were.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(Sidogun... list);

    @Query("SELECT * FROM Sidogun WHERE subType = 'sido' ORDER BY seq")
    List<AptSidogunEntry> getAptSido();

    @Query("SELECT * FROM Sidogun WHERE subType = 'sigu' ORDER BY seq")
    List<AptSidogunEntry> getAptSigu();

    /**
     * This is the same filter and order as getAptSido; only the result shape differs.
     */
    @Query("SELECT * FROM Sidogun WHERE subType = 'sido' ORDER BY seq")
    List<BunyangSidogunEntry> getBunyangSido();

    @Query("SELECT * FROM Sidogun WHERE subType = 'sigu' ORDER BY seq")
    List<BunyangSidogunEntry> getBunyangSigu();
}
