/*
 * Implements NotiDao with two prepared statements: one inserts or replaces rows, and one deletes a
 * row by area. Each public method wraps its statement in a transaction. Rows are keyed by area
 * alone.
 */
package kr.co.zaltavel.city.room;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kr.co.zaltavel.city.room.entity.Noti;

/**
 * Data access for the noti table: a replacing insert and a delete by area.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotiDao_Impl implements NotiDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Noti> __insertionAdapterOfNoti;

  private final EntityDeletionOrUpdateAdapter<Noti> __deletionAdapterOfNoti;

  public NotiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoti = new EntityInsertionAdapter<Noti>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `noti` (`area`,`n1`,`n2`,`n3`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Noti value) {
        stmt.bindLong(1, value.getArea());
        // The three booleans are stored as 1 or 0 in INTEGER columns.
        stmt.bindLong(2, value.isN1() ? 1 : 0);
        stmt.bindLong(3, value.isN2() ? 1 : 0);
        stmt.bindLong(4, value.isN3() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfNoti = new EntityDeletionOrUpdateAdapter<Noti>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `noti` WHERE `area` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Noti value) {
        // Only the area is bound, so delete removes that area's row whatever the other values of
        // the Noti passed in.
        stmt.bindLong(1, value.getArea());
      }
    };
  }

  @Override
  public void insertAll(final Noti... notis) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so a failure part way through leaves none of them
      // saved. An empty argument list writes nothing.
      __insertionAdapterOfNoti.insert(notis);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Noti noti) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting an area that has no row changes nothing and does not throw.
      __deletionAdapterOfNoti.handle(noti);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
