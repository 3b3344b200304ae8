/*
 * Maps Sidogun rows to and from one SQLite table through Room; the insert names it `sidogun` and
 * the queries name it Sidogun, which SQLite treats as the same table because table names ignore
 * case. Writes go through upsert, which binds the 22 columns of each entity into an INSERT OR
 * REPLACE statement inside a single transaction. Four read methods each run a fixed SELECT
 * filtered by subType and sorted by seq, walk the cursor and copy columns into new entry objects.
 * The Apt reads fill AptSidogunEntry with position, name and the v-columns, while the Bunyang
 * reads fill BunyangSidogunEntry with position, name and the three bunyang counters. All instance
 * methods share the RoomDatabase passed to the constructor.
 */
package kr.co.zaltavel.city.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.zaltavel.city.room.entity.Sidogun;
import kr.co.zaltavel.city.room.unitmaker.AptSidogunEntry;
import kr.co.zaltavel.city.room.unitmaker.BunyangSidogunEntry;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SidogunDao_Impl implements SidogunDao {
  // Database handle used for the transaction in upsert and for the cursor in each query; it is
  // fixed at construction.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every upsert call, so the insert SQL and its
  // binding order are defined in a single place.
  private final EntityInsertionAdapter<Sidogun> __insertionAdapterOfSidogun;

  public SidogunDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies the SQL text and a bind routine; Room calls bind once per
    // entity before it executes the statement.
    this.__insertionAdapterOfSidogun = new EntityInsertionAdapter<Sidogun>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete any existing row that conflicts on a key or unique
        // constraint and then insert the new one, so inserting the same entity twice leaves one
        // row rather than failing. The 22 column names and the 22 placeholders must stay in the
        // same order, because bind below addresses placeholders by position only.
        return "INSERT OR REPLACE INTO `sidogun` (`seq`,`subType`,`lat`,`lng`,`name`,`zoom`,`bunyangSchedule`,`bunyangDone`,`bunyangProgress`,`v1`,`v2`,`v3`,`v4`,`v5`,`v6`,`v7`,`v8`,`v9`,`v10`,`v11`,`v12`,`v14`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sidogun value) {
        // Placeholder indexes start at 1. Each index here equals the position of the column in the
        // column list of createQuery, so seq is 1, subType is 2 and v14 is 22.
        stmt.bindLong(1, value.getSeq());
        // Nullable String fields are checked first and bound as SQL NULL when absent. For example,
        // an entity with subType null and name "A" gets bindNull(2) and bindString(5, "A").
        if (value.getSubType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubType());
        }
        // lat, lng and zoom are bound as doubles, so these fields cannot be null on this path.
        stmt.bindDouble(3, value.getLat());
        stmt.bindDouble(4, value.getLng());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindDouble(6, value.getZoom());
        // The three bunyang counters are bound with bindLong, which widens whatever numeric value
        // the getter returns to a 64-bit integer.
        stmt.bindLong(7, value.getBunyangSchedule());
        stmt.bindLong(8, value.getBunyangDone());
        stmt.bindLong(9, value.getBunyangProgress());
        // v1 through v12 follow the same null-or-string pattern at placeholders 10 through 21.
        if (value.getV1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getV1());
        }
        if (value.getV2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getV2());
        }
        if (value.getV3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getV3());
        }
        if (value.getV4() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getV4());
        }
        if (value.getV5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getV5());
        }
        if (value.getV6() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getV6());
        }
        if (value.getV7() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getV7());
        }
        if (value.getV8() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getV8());
        }
        if (value.getV9() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getV9());
        }
        if (value.getV10() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getV10());
        }
        if (value.getV11() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getV11());
        }
        if (value.getV12() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getV12());
        }
        // v14 takes the last placeholder, 22, directly after v12 at 21.
        if (value.getV14() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getV14());
        }
      }
    };
  }

  // Writes every given entity in one transaction, so either all of the rows are stored or none of
  // them are. A Sidogun whose key matches a stored row replaces that row instead of adding a
  // duplicate.
  @Override
  public void upsert(final Sidogun... list) {
    // Throws if the current thread is inside a suspending transaction, because running a blocking
    // write there could deadlock against the coroutine transaction's connection.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes the prepared statement once per element of the array, in
      // array order; if any insert throws, setTransactionSuccessful is skipped.
      __insertionAdapterOfSidogun.insert(list);
      // Marks the work for commit. Without this call, endTransaction would roll back every insert
      // made in this call.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is always closed. If
      // setTransactionSuccessful was not reached, everything written in this call is rolled back.
      __db.endTransaction();
    }
  }

  // Returns every row whose subType is 'sido' as an AptSidogunEntry, in ascending seq order.
  // Returns an empty list when no rows match.
  @Override
  public List<AptSidogunEntry> getAptSido() {
    // The literal 'sido' is built into the SQL text, so the statement takes no bind arguments;
    // acquire is therefore called with a count of 0.
    final String _sql = "SELECT * FROM Sidogun WHERE subType = 'sido' ORDER BY seq";
    // Takes a statement object from Room's shared pool. It is given back by release in the finally
    // block and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks Room not to copy the cursor into memory first, and null means the
    // query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once before the loop. A missing column throws
      // IllegalArgumentException here instead of producing a silently wrong read later.
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Only v1 to v12 and v14 are read. The bunyang columns and zoom are left out of
      // AptSidogunEntry.
      final int _cursorIndexOfV1 = CursorUtil.getColumnIndexOrThrow(_cursor, "v1");
      final int _cursorIndexOfV2 = CursorUtil.getColumnIndexOrThrow(_cursor, "v2");
      final int _cursorIndexOfV3 = CursorUtil.getColumnIndexOrThrow(_cursor, "v3");
      final int _cursorIndexOfV4 = CursorUtil.getColumnIndexOrThrow(_cursor, "v4");
      final int _cursorIndexOfV5 = CursorUtil.getColumnIndexOrThrow(_cursor, "v5");
      final int _cursorIndexOfV6 = CursorUtil.getColumnIndexOrThrow(_cursor, "v6");
      final int _cursorIndexOfV7 = CursorUtil.getColumnIndexOrThrow(_cursor, "v7");
      final int _cursorIndexOfV8 = CursorUtil.getColumnIndexOrThrow(_cursor, "v8");
      final int _cursorIndexOfV9 = CursorUtil.getColumnIndexOrThrow(_cursor, "v9");
      final int _cursorIndexOfV10 = CursorUtil.getColumnIndexOrThrow(_cursor, "v10");
      final int _cursorIndexOfV11 = CursorUtil.getColumnIndexOrThrow(_cursor, "v11");
      final int _cursorIndexOfV12 = CursorUtil.getColumnIndexOrThrow(_cursor, "v12");
      final int _cursorIndexOfV14 = CursorUtil.getColumnIndexOrThrow(_cursor, "v14");
      // The list is presized to the cursor's row count, so it does not need to grow while rows are
      // added.
      final List<AptSidogunEntry> _result = new ArrayList<AptSidogunEntry>(_cursor.getCount());
      // moveToNext starts before the first row and returns false once the rows run out, so an
      // empty result skips the loop and returns an empty list.
      while (_cursor.moveToNext()) {
        final AptSidogunEntry _item;
        _item = new AptSidogunEntry();
        final int _tmpSeq;
        // getInt and getDouble on a NULL column return 0 on Android cursors, so a stored NULL in
        // seq, lat or lng arrives as 0 and not as an error.
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _item.setAptSidogunSeq(_tmpSeq);
        final String _tmpSubType;
        // String columns are checked with isNull first, so a stored NULL reaches the entry as a
        // Java null.
        if (_cursor.isNull(_cursorIndexOfSubType)) {
          _tmpSubType = null;
        } else {
          _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        }
        _item.setSubType(_tmpSubType);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLatitude(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item.setLongitude(_tmpLng);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // The name column is stored through setSidoName.
        _item.setSidoName(_tmpName);
        final String _tmpPy;
        if (_cursor.isNull(_cursorIndexOfV1)) {
          _tmpPy = null;
        } else {
          _tmpPy = _cursor.getString(_cursorIndexOfV1);
        }
        // From here on each v column feeds a separate setter: v1 goes to setPricePerPy, v2 to
        // setTradingCharterGap, and so on through v14 to setUnsold. The values are copied as
        // strings without parsing.
        _item.setPricePerPy(_tmpPy);
        final String _tmpMaemaeJeonse;
        if (_cursor.isNull(_cursorIndexOfV2)) {
          _tmpMaemaeJeonse = null;
        } else {
          _tmpMaemaeJeonse = _cursor.getString(_cursorIndexOfV2);
        }
        _item.setTradingCharterGap(_tmpMaemaeJeonse);
        final String _tmpWolse;
        if (_cursor.isNull(_cursorIndexOfV3)) {
          _tmpWolse = null;
        } else {
          _tmpWolse = _cursor.getString(_cursorIndexOfV3);
        }
        _item.setCharterRate(_tmpWolse);
        final String _tmpGeoraeGeum;
        if (_cursor.isNull(_cursorIndexOfV4)) {
          _tmpGeoraeGeum = null;
        } else {
          _tmpGeoraeGeum = _cursor.getString(_cursorIndexOfV4);
        }
        _item.setDealTurnover(_tmpGeoraeGeum);
        final String _tmpYear;
        if (_cursor.isNull(_cursorIndexOfV5)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getString(_cursorIndexOfV5);
        }
        _item.setMoveinYear(_tmpYear);
        final String _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfV6)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getString(_cursorIndexOfV6);
        }
        _item.setTotalHouseholds(_tmpTotal);
        final String _tmpAptSupply;
        if (_cursor.isNull(_cursorIndexOfV7)) {
          _tmpAptSupply = null;
        } else {
          _tmpAptSupply = _cursor.getString(_cursorIndexOfV7);
        }
        _item.setAptSupply(_tmpAptSupply);
        final String _tmpRecent3Months;
        if (_cursor.isNull(_cursorIndexOfV8)) {
          _tmpRecent3Months = null;
        } else {
          _tmpRecent3Months = _cursor.getString(_cursorIndexOfV8);
        }
        _item.setHouseholdsInRecent3months(_tmpRecent3Months);
        final String _tmpRecent3MonthsPopulation;
        if (_cursor.isNull(_cursorIndexOfV9)) {
          _tmpRecent3MonthsPopulation = null;
        } else {
          _tmpRecent3MonthsPopulation = _cursor.getString(_cursorIndexOfV9);
        }
        _item.setPopulationInRecent3months(_tmpRecent3MonthsPopulation);
        final String _tmpPriceChangeRateInRecent3months;
        if (_cursor.isNull(_cursorIndexOfV10)) {
          _tmpPriceChangeRateInRecent3months = null;
        } else {
          _tmpPriceChangeRateInRecent3months = _cursor.getString(_cursorIndexOfV10);
        }
        _item.setPriceChangeRateInRecent3months(_tmpPriceChangeRateInRecent3months);
        final String _tmpBuyingPsychology;
        if (_cursor.isNull(_cursorIndexOfV11)) {
          _tmpBuyingPsychology = null;
        } else {
          _tmpBuyingPsychology = _cursor.getString(_cursorIndexOfV11);
        }
        _item.setBuyingPsychology(_tmpBuyingPsychology);
        final String _tmpYoy;
        if (_cursor.isNull(_cursorIndexOfV12)) {
          _tmpYoy = null;
        } else {
          _tmpYoy = _cursor.getString(_cursorIndexOfV12);
        }
        _item.setYoy(_tmpYoy);
        final String _tmpUnsold;
        if (_cursor.isNull(_cursorIndexOfV14)) {
          _tmpUnsold = null;
        } else {
          _tmpUnsold = _cursor.getString(_cursorIndexOfV14);
        }
        _item.setUnsold(_tmpUnsold);
        _result.add(_item);
      }
      // The list is returned only after every row is read. The finally block then closes the
      // cursor and releases the statement before control returns to the caller.
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool. Both steps also run when
      // a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Identical to getAptSido except that it selects rows whose subType is 'sigu'. Any change to the
  // column mapping has to be made in both methods.
  @Override
  public List<AptSidogunEntry> getAptSigu() {
    // Only the subType literal in this SQL differs from the sido query.
    final String _sql = "SELECT * FROM Sidogun WHERE subType = 'sigu' ORDER BY seq";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfV1 = CursorUtil.getColumnIndexOrThrow(_cursor, "v1");
      final int _cursorIndexOfV2 = CursorUtil.getColumnIndexOrThrow(_cursor, "v2");
      final int _cursorIndexOfV3 = CursorUtil.getColumnIndexOrThrow(_cursor, "v3");
      final int _cursorIndexOfV4 = CursorUtil.getColumnIndexOrThrow(_cursor, "v4");
      final int _cursorIndexOfV5 = CursorUtil.getColumnIndexOrThrow(_cursor, "v5");
      final int _cursorIndexOfV6 = CursorUtil.getColumnIndexOrThrow(_cursor, "v6");
      final int _cursorIndexOfV7 = CursorUtil.getColumnIndexOrThrow(_cursor, "v7");
      final int _cursorIndexOfV8 = CursorUtil.getColumnIndexOrThrow(_cursor, "v8");
      final int _cursorIndexOfV9 = CursorUtil.getColumnIndexOrThrow(_cursor, "v9");
      final int _cursorIndexOfV10 = CursorUtil.getColumnIndexOrThrow(_cursor, "v10");
      final int _cursorIndexOfV11 = CursorUtil.getColumnIndexOrThrow(_cursor, "v11");
      final int _cursorIndexOfV12 = CursorUtil.getColumnIndexOrThrow(_cursor, "v12");
      final int _cursorIndexOfV14 = CursorUtil.getColumnIndexOrThrow(_cursor, "v14");
      final List<AptSidogunEntry> _result = new ArrayList<AptSidogunEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AptSidogunEntry _item;
        _item = new AptSidogunEntry();
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _item.setAptSidogunSeq(_tmpSeq);
        final String _tmpSubType;
        if (_cursor.isNull(_cursorIndexOfSubType)) {
          _tmpSubType = null;
        } else {
          _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        }
        _item.setSubType(_tmpSubType);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLatitude(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item.setLongitude(_tmpLng);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // Rows with subType 'sigu' also put their name through setSidoName, because both subtypes
        // share a single entry class.
        _item.setSidoName(_tmpName);
        final String _tmpPy;
        if (_cursor.isNull(_cursorIndexOfV1)) {
          _tmpPy = null;
        } else {
          _tmpPy = _cursor.getString(_cursorIndexOfV1);
        }
        _item.setPricePerPy(_tmpPy);
        final String _tmpMaemaeJeonse;
        if (_cursor.isNull(_cursorIndexOfV2)) {
          _tmpMaemaeJeonse = null;
        } else {
          _tmpMaemaeJeonse = _cursor.getString(_cursorIndexOfV2);
        }
        _item.setTradingCharterGap(_tmpMaemaeJeonse);
        final String _tmpWolse;
        if (_cursor.isNull(_cursorIndexOfV3)) {
          _tmpWolse = null;
        } else {
          _tmpWolse = _cursor.getString(_cursorIndexOfV3);
        }
        _item.setCharterRate(_tmpWolse);
        final String _tmpGeoraeGeum;
        if (_cursor.isNull(_cursorIndexOfV4)) {
          _tmpGeoraeGeum = null;
        } else {
          _tmpGeoraeGeum = _cursor.getString(_cursorIndexOfV4);
        }
        _item.setDealTurnover(_tmpGeoraeGeum);
        final String _tmpYear;
        if (_cursor.isNull(_cursorIndexOfV5)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getString(_cursorIndexOfV5);
        }
        _item.setMoveinYear(_tmpYear);
        final String _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfV6)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getString(_cursorIndexOfV6);
        }
        _item.setTotalHouseholds(_tmpTotal);
        final String _tmpAptSupply;
        if (_cursor.isNull(_cursorIndexOfV7)) {
          _tmpAptSupply = null;
        } else {
          _tmpAptSupply = _cursor.getString(_cursorIndexOfV7);
        }
        _item.setAptSupply(_tmpAptSupply);
        final String _tmpRecent3Months;
        if (_cursor.isNull(_cursorIndexOfV8)) {
          _tmpRecent3Months = null;
        } else {
          _tmpRecent3Months = _cursor.getString(_cursorIndexOfV8);
        }
        _item.setHouseholdsInRecent3months(_tmpRecent3Months);
        final String _tmpRecent3MonthsPopulation;
        if (_cursor.isNull(_cursorIndexOfV9)) {
          _tmpRecent3MonthsPopulation = null;
        } else {
          _tmpRecent3MonthsPopulation = _cursor.getString(_cursorIndexOfV9);
        }
        _item.setPopulationInRecent3months(_tmpRecent3MonthsPopulation);
        final String _tmpPriceChangeRateInRecent3months;
        if (_cursor.isNull(_cursorIndexOfV10)) {
          _tmpPriceChangeRateInRecent3months = null;
        } else {
          _tmpPriceChangeRateInRecent3months = _cursor.getString(_cursorIndexOfV10);
        }
        _item.setPriceChangeRateInRecent3months(_tmpPriceChangeRateInRecent3months);
        final String _tmpBuyingPsychology;
        if (_cursor.isNull(_cursorIndexOfV11)) {
          _tmpBuyingPsychology = null;
        } else {
          _tmpBuyingPsychology = _cursor.getString(_cursorIndexOfV11);
        }
        _item.setBuyingPsychology(_tmpBuyingPsychology);
        final String _tmpYoy;
        if (_cursor.isNull(_cursorIndexOfV12)) {
          _tmpYoy = null;
        } else {
          _tmpYoy = _cursor.getString(_cursorIndexOfV12);
        }
        _item.setYoy(_tmpYoy);
        final String _tmpUnsold;
        if (_cursor.isNull(_cursorIndexOfV14)) {
          _tmpUnsold = null;
        } else {
          _tmpUnsold = _cursor.getString(_cursorIndexOfV14);
        }
        _item.setUnsold(_tmpUnsold);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns 'sido' rows as BunyangSidogunEntry in ascending seq order. Only the position, name and
  // the three bunyang counters are read; the v columns stay in the table and are not copied.
  @Override
  public List<BunyangSidogunEntry> getBunyangSido() {
    // This is the same SQL text as getAptSido. SELECT * returns every column, but only the indexes
    // looked up below are copied into the entry.
    final String _sql = "SELECT * FROM Sidogun WHERE subType = 'sido' ORDER BY seq";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // The three counter columns are read as ints. Values written as longs by upsert that lie
      // outside the int range would be truncated on this read.
      final int _cursorIndexOfBunyangSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "bunyangSchedule");
      final int _cursorIndexOfBunyangDone = CursorUtil.getColumnIndexOrThrow(_cursor, "bunyangDone");
      final int _cursorIndexOfBunyangProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "bunyangProgress");
      // Presized to the row count, as in the Apt queries. An empty match yields an empty list,
      // never null.
      final List<BunyangSidogunEntry> _result = new ArrayList<BunyangSidogunEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BunyangSidogunEntry _item;
        _item = new BunyangSidogunEntry();
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _item.setBunyangSidogunSeq(_tmpSeq);
        final String _tmpSubType;
        if (_cursor.isNull(_cursorIndexOfSubType)) {
          _tmpSubType = null;
        } else {
          _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        }
        _item.setSubType(_tmpSubType);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLatitude(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item.setLongitude(_tmpLng);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setSidoName(_tmpName);
        final int _tmpSchedule;
        // As with seq, a NULL counter comes back as 0 from getInt.
        _tmpSchedule = _cursor.getInt(_cursorIndexOfBunyangSchedule);
        _item.setBunyangSchedule(_tmpSchedule);
        final int _tmpDone;
        _tmpDone = _cursor.getInt(_cursorIndexOfBunyangDone);
        _item.setBunyangDone(_tmpDone);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfBunyangProgress);
        _item.setBunyangProgress(_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Identical to getBunyangSido except that it filters on subType 'sigu'. The column mapping must
  // be kept in step with that method.
  @Override
  public List<BunyangSidogunEntry> getBunyangSigu() {
    // Rows whose subType is neither 'sido' nor 'sigu', or is NULL, are never returned by any query
    // in this class.
    final String _sql = "SELECT * FROM Sidogun WHERE subType = 'sigu' ORDER BY seq";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBunyangSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "bunyangSchedule");
      final int _cursorIndexOfBunyangDone = CursorUtil.getColumnIndexOrThrow(_cursor, "bunyangDone");
      final int _cursorIndexOfBunyangProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "bunyangProgress");
      final List<BunyangSidogunEntry> _result = new ArrayList<BunyangSidogunEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BunyangSidogunEntry _item;
        _item = new BunyangSidogunEntry();
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _item.setBunyangSidogunSeq(_tmpSeq);
        final String _tmpSubType;
        if (_cursor.isNull(_cursorIndexOfSubType)) {
          _tmpSubType = null;
        } else {
          _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        }
        _item.setSubType(_tmpSubType);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLatitude(_tmpLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        _item.setLongitude(_tmpLng);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // 'sigu' rows also store their name through setSidoName.
        _item.setSidoName(_tmpName);
        final int _tmpSchedule;
        _tmpSchedule = _cursor.getInt(_cursorIndexOfBunyangSchedule);
        _item.setBunyangSchedule(_tmpSchedule);
        final int _tmpDone;
        _tmpDone = _cursor.getInt(_cursorIndexOfBunyangDone);
        _item.setBunyangDone(_tmpDone);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfBunyangProgress);
        _item.setBunyangProgress(_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column is a primitive or a String that the cursor reads
  // directly, so Room needs no type converters for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
