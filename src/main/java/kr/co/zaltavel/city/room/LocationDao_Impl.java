/*
 * Implements LocationDao with hand-written SQL over last_location. upsert writes through an
 * insertion adapter inside a transaction, and both getters share one lookup by row id. The getters
 * read id 1 for getAptMapLastLocation and id 2 for getBunyangMapLastLocation. A row saved under
 * any other id is never read back.
 */
package kr.co.zaltavel.city.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kr.co.zaltavel.city.room.entity.LastLocation;

/**
 * Data access for the last_location table: one row per map screen, replaced on each save.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDao_Impl implements LocationDao {
  // The row ids that the map screens save under.
  private static final int APT_MAP = 1;
  private static final int BUNYANG_MAP = 2;

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LastLocation> __insertionAdapterOfLastLocation;

  public LocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The placeholders are numbered 1 to 5 in the column order of createQuery, so bind has to keep
    // that order.
    this.__insertionAdapterOfLastLocation = new EntityInsertionAdapter<LastLocation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `last_location` (`id`,`type`,`lat`,`lng`,`zoom`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastLocation value) {
        stmt.bindLong(1, value.getId());
        // type is the only column that may be null. It gets an explicit bindNull, because
        // bindString does not accept null.
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        stmt.bindDouble(3, value.getLat());
        stmt.bindDouble(4, value.getLng());
        stmt.bindDouble(5, value.getZoom());
      }
    };
  }

  @Override
  public void upsert(final LastLocation location) {
    // The insert runs in its own transaction. The assert throws if the call is made inside a
    // suspending coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastLocation.insert(location);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only after setTransactionSuccessful. An exception from insert skips
      // that call, so the write is rolled back and the exception passes on to the caller.
      __db.endTransaction();
    }
  }

  @Override
  public LastLocation getAptMapLastLocation() {
    return getLastLocation(APT_MAP);
  }

  @Override
  public LastLocation getBunyangMapLastLocation() {
    return getLastLocation(BUNYANG_MAP);
  }

  // Reads the row saved under the given id, or null when there is none.
  private LastLocation getLastLocation(int id) {
    final String _sql = "SELECT * FROM last_location WHERE id = ?";
    // Takes a pooled statement with one argument slot. It has to be released in finally so that
    // the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread. false asks for no cursor copy, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "zoom");
      final LastLocation _result;
      // id is the primary key, so at most one row matches. No row gives null, which callers see
      // until the screen has saved once.
      if (_cursor.moveToFirst()) {
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result = new LastLocation(_cursor.getInt(_cursorIndexOfId), _tmpType,
            _cursor.getDouble(_cursorIndexOfLat), _cursor.getDouble(_cursorIndexOfLng),
            _cursor.getDouble(_cursorIndexOfZoom));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
