/*
 * Checks the SidogunDao read paths against an in-memory app database under Robolectric. Three rows
 * are upserted: two with subType "sido" and one with "sigu". One "sido" row is then upserted again
 * with new values. The test asserts that the apartment and bunyang queries each return only their
 * subType, in seq order, with the replacing values mapped into AptSidogunEntry and
 * BunyangSidogunEntry.
 */
package kr.co.zaltavel.city.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import kr.co.zaltavel.city.room.entity.Sidogun;
import kr.co.zaltavel.city.room.unitmaker.AptSidogunEntry;
import kr.co.zaltavel.city.room.unitmaker.BunyangSidogunEntry;

@RunWith(RobolectricTestRunner.class)
public class SidogunDaoTest {

    /**
     * Builds a row with fixed coordinates, so only seq, subType, name, schedule, V1 and V14 differ
     * between rows. The assertions below read V1 back as pricePerPy and V14 as unsold.
     */
    private static Sidogun row(int seq, String subType, String name, int schedule, String v1, String v14) {
        Sidogun s = new Sidogun();
        s.setSeq(seq);
        s.setSubType(subType);
        s.setName(name);
        s.setLat(37.5);
        s.setLng(127.0);
        s.setBunyangSchedule(schedule);
        s.setV1(v1);
        s.setV14(v14);
        return s;
    }

    @Test
    public void upsertThenReadsSplitBySubTypeInSeqOrder() {
        // The database comes from the AppDatabase singleton, built on the Robolectric application
        // context.
        SidogunDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).sidogunDao();
        // Two sido rows (seq 11 and 26) and one sigu row (seq 11680) go in; the sigu row has a
        // null V14.
        dao.upsert(row(11, "sido", "서울", 3, "2,500", "12"), row(11680, "sigu", "강남구", 1, "7,000", null),
                row(26, "sido", "부산", 2, "1,200", "40"));
        // the same key again replaces the row
        dao.upsert(row(26, "sido", "부산광역시", 5, "1,300", "41"));

        // Two entries, not three, shows that the second upsert of seq 26 replaced the row; index 0
        // is seq 11, because 11 sorts before 26.
        List<AptSidogunEntry> sido = dao.getAptSido();
        assertEquals(2, sido.size());
        assertEquals("서울", sido.get(0).getSidoName());
        // The replacing row's V1 and V14 come back: 1,300 and 41, not 1,200 and 40.
        assertEquals("1,300", sido.get(1).getPricePerPy());
        assertEquals("41", sido.get(1).getUnsold());
        assertEquals(11680, dao.getAptSigu().get(0).getAptSidogunSeq());
        // A null V14 stays null in the entry, with no default filled in.
        assertNull(dao.getAptSigu().get(0).getUnsold());

        List<BunyangSidogunEntry> bunyang = dao.getBunyangSido();
        // The bunyang query sees the same replaced row: seq 26 at index 1, with the new name and
        // schedule 5.
        assertEquals("부산광역시", bunyang.get(1).getSidoName());
        assertEquals(5, bunyang.get(1).getBunyangSchedule());
        assertEquals(1, dao.getBunyangSigu().size());
    }
}
