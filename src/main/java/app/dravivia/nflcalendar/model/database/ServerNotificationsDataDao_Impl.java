/*
 * Stores, deletes and reads rows of the notifications_server table through a Room database,
 * mapping each row's four string columns (id, time, teams, calendars) to a NotificationDataServer.
 * Insert and delete follow the same pattern. Each refuses to run inside a suspending transaction,
 * opens a transaction, runs a statement built by an adapter from the constructor, marks success,
 * and ends the transaction in finally. Reads run a plain SELECT and copy every cursor row into a
 * list.
 */
package app.dravivia.nflcalendar.model.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dravivia.nflcalendar.model.database.table.NotificationDataServer;

import java.util.ArrayList;
import java.util.List;

public final class ServerNotificationsDataDao_Impl implements ServerNotificationsDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNotificationDataServer;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotificationDataServer;

  public ServerNotificationsDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the four fields to parameters 1 to 4 in column order; a null field becomes SQL NULL,
    // because bindString is not called with a null value. With OR ABORT, an insert that breaks a
    // table constraint makes the call throw rather than replace the existing row.
    this.__insertionAdapterOfNotificationDataServer = new EntityInsertionAdapter<NotificationDataServer>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `notifications_server`(`id`,`time`,`teams`,`calendars`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationDataServer value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTime());
        }
        if (value.getTeams() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTeams());
        }
        if (value.getCalendars() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCalendars());
        }
      }
    };
    // Deletion matches on id alone, so the other fields of the passed object are ignored. A null
    // id binds NULL, and `id = NULL` matches no row in SQL.
    this.__deletionAdapterOfNotificationDataServer = new EntityDeletionOrUpdateAdapter<NotificationDataServer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `notifications_server` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationDataServer value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public long insertNotifications(final NotificationDataServer notificationDataServer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the newly inserted row.
      long _result = __insertionAdapterOfNotificationDataServer.insertAndReturnId(notificationDataServer);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If insertion threw before setTransactionSuccessful, ending the transaction here rolls it
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NotificationDataServer notificationDataServer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but that count is dropped here.
      __deletionAdapterOfNotificationDataServer.handle(notificationDataServer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NotificationDataServer> getNotifications() {
    final String _sql = "SELECT * FROM notifications_server";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Looking up indices by name lets SELECT * work whatever the column order; a missing column
      // throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfTeams = CursorUtil.getColumnIndexOrThrow(_cursor, "teams");
      final int _cursorIndexOfCalendars = CursorUtil.getColumnIndexOrThrow(_cursor, "calendars");
      // The count only presizes the list; an empty table yields an empty list, not null.
      final List<NotificationDataServer> _result = new ArrayList<NotificationDataServer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationDataServer _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final String _tmpTeams;
        _tmpTeams = _cursor.getString(_cursorIndexOfTeams);
        final String _tmpCalendars;
        _tmpCalendars = _cursor.getString(_cursorIndexOfCalendars);
        _item = new NotificationDataServer(_tmpId,_tmpTime,_tmpTeams,_tmpCalendars);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
