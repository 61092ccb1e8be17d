/*
 * Maps NotificationData and FavouriteTeam objects to rows and back for the shared RoomDatabase.
 * The constructor builds one adapter per kind of write, each holding its SQL and a bind method
 * that fills the placeholders. bindNotificationData fills the nine notification columns for both
 * the insert and the update. Each write method wraps one adapter call between beginTransaction and
 * endTransaction. Each read borrows a pooled query, turns cursor rows into new objects by column
 * index, and releases both in a finally block.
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

import app.dravivia.nflcalendar.model.database.table.FavouriteTeam;
import app.dravivia.nflcalendar.model.database.table.NotificationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the notifications and favourite_teams tables; every write runs in its own
 * transaction.
 */
public final class NotificationDataDao_Impl implements NotificationDataDao {
  /**
   * The database that every adapter and query runs on; the adapters compile their SQL against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotificationData> __insertionAdapterOfNotificationData;

  private final EntityInsertionAdapter<FavouriteTeam> __insertionAdapterOfFavouriteTeam;

  private final EntityDeletionOrUpdateAdapter<NotificationData> __deletionAdapterOfNotificationData;

  private final EntityDeletionOrUpdateAdapter<FavouriteTeam> __deletionAdapterOfFavouriteTeam;

  private final EntityDeletionOrUpdateAdapter<NotificationData> __updateAdapterOfNotificationData;

  public NotificationDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationData = new EntityInsertionAdapter<NotificationData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a duplicate id, or a NULL options value, fails the statement with an
        // exception instead of replacing a row.
        return "INSERT OR ABORT INTO `notifications` (`id`,`type`,`home_team`,`away_team`,`team_id`,`game_id`,`date`,`options`,`notification_id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationData value) {
        // A null id binds NULL, so SQLite assigns the next row id.
        bindNotificationData(stmt, value);
      }
    };
    this.__insertionAdapterOfFavouriteTeam = new EntityInsertionAdapter<FavouriteTeam>(__db) {
      @Override
      public String createQuery() {
        // team_id is bound from an int, so only id can be NULL here.
        return "INSERT OR ABORT INTO `favourite_teams` (`id`,`team_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteTeam value) {
        // A null id lets SQLite assign a new key, which insertFavouriteTeam returns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getTeamId());
      }
    };
    this.__deletionAdapterOfNotificationData = new EntityDeletionOrUpdateAdapter<NotificationData>(__db) {
      @Override
      public String createQuery() {
        // Matches by id alone. A null id binds NULL, and id = NULL is never true in SQL, so such
        // an object deletes nothing.
        return "DELETE FROM `notifications` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__deletionAdapterOfFavouriteTeam = new EntityDeletionOrUpdateAdapter<FavouriteTeam>(__db) {
      @Override
      public String createQuery() {
        // Same rule as the notification delete: only id counts, and an object with a null id
        // removes no row.
        return "DELETE FROM `favourite_teams` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteTeam value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNotificationData = new EntityDeletionOrUpdateAdapter<NotificationData>(__db) {
      @Override
      public String createQuery() {
        // SET also writes id, using the same value bound to the WHERE placeholder, so the row
        // keeps its key; if no row has that id, nothing changes.
        return "UPDATE OR ABORT `notifications` SET `id` = ?,`type` = ?,`home_team` = ?,`away_team` = ?,`team_id` = ?,`game_id` = ?,`date` = ?,`options` = ?,`notification_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationData value) {
        // Placeholders 1 to 9 are the new values; 10 is the key of the row to change.
        bindNotificationData(stmt, value);
        // With a null id the WHERE clause becomes id = NULL, which matches no row.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId());
        }
      }
    };
  }

  /**
   * Placeholders 1 to 9 follow the column order of both the INSERT and the UPDATE, so a new column
   * must go into both strings and here at the same position. Each nullable value gets bindNull
   * because bindLong and bindString need a value; type is an int and is always bound.
   */
  private static void bindNotificationData(SupportSQLiteStatement stmt, NotificationData value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    stmt.bindLong(2, value.getType());
    if (value.getHomeTeam() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getHomeTeam());
    }
    if (value.getAwayTeam() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getAwayTeam());
    }
    if (value.getTeamId() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindLong(5, value.getTeamId());
    }
    if (value.getGameId() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, value.getGameId());
    }
    if (value.getDate() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindLong(7, value.getDate());
    }
    // Binding NULL here breaks the NOT NULL constraint on options, so the insert or update throws.
    if (value.getOptions() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getOptions());
    }
    if (value.getNotificationId() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindLong(9, value.getNotificationId());
    }
  }

  @Override
  public long insertNotification(final NotificationData notificationData) {
    // Throws when a suspending Room transaction is active but this thread is not inside it, where
    // blocking here could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row's id. With a null id this is the key SQLite assigned, which the caller
      // needs to update or delete the row later.
      long _result = __insertionAdapterOfNotificationData.insertAndReturnId(notificationData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs even when the insert throws; without setTransactionSuccessful the transaction rolls
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public long insertFavouriteTeam(final FavouriteTeam team) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned id is what deleteFavouriteTeam later needs, since it matches on id only.
      long _result = __insertionAdapterOfFavouriteTeam.insertAndReturnId(team);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNotification(final NotificationData notificationData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows is dropped, so updating a missing row ends quietly with no
      // change.
      __updateAdapterOfNotificationData.handle(notificationData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNotification(final NotificationData notificationData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with updates, deleting a row that does not exist is not reported.
      __deletionAdapterOfNotificationData.handle(notificationData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFavouriteTeam(final FavouriteTeam team) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavouriteTeam.handle(team);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FavouriteTeam> getFavouriteTeams() {
    // There is no ORDER BY, so rows come back in whatever order SQLite reads them.
    final String _sql = "SELECT * FROM favourite_teams";
    // Borrowed from Room's query pool with no arguments; the release in the finally block returns
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Looked up once before the loop. A missing column throws IllegalArgumentException instead
      // of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
      // Sized from the row count. An empty table gives an empty list, never null.
      final List<FavouriteTeam> _result = new ArrayList<FavouriteTeam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavouriteTeam _item;
        final Long _tmpId;
        // The key column is not declared NOT NULL, so id keeps a null case.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpTeamId;
        // team_id is NOT NULL, so it is read without a null check.
        _tmpTeamId = _cursor.getInt(_cursorIndexOfTeamId);
        _item = new FavouriteTeam(_tmpId,_tmpTeamId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotificationData> getAllNotifications() {
    // Returns every stored notification, with no filter and no ordering.
    final String _sql = "SELECT * FROM notifications";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHomeTeam = CursorUtil.getColumnIndexOrThrow(_cursor, "home_team");
      final int _cursorIndexOfAwayTeam = CursorUtil.getColumnIndexOrThrow(_cursor, "away_team");
      final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
      // Every column is found by name, so the column order of SELECT * does not matter.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
      final List<NotificationData> _result = new ArrayList<NotificationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationData _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHomeTeam;
        if (_cursor.isNull(_cursorIndexOfHomeTeam)) {
          _tmpHomeTeam = null;
        } else {
          _tmpHomeTeam = _cursor.getString(_cursorIndexOfHomeTeam);
        }
        final String _tmpAwayTeam;
        if (_cursor.isNull(_cursorIndexOfAwayTeam)) {
          _tmpAwayTeam = null;
        } else {
          _tmpAwayTeam = _cursor.getString(_cursorIndexOfAwayTeam);
        }
        final Integer _tmpTeamId;
        if (_cursor.isNull(_cursorIndexOfTeamId)) {
          _tmpTeamId = null;
        } else {
          _tmpTeamId = _cursor.getInt(_cursorIndexOfTeamId);
        }
        final Integer _tmpGameId;
        if (_cursor.isNull(_cursorIndexOfGameId)) {
          _tmpGameId = null;
        } else {
          _tmpGameId = _cursor.getInt(_cursorIndexOfGameId);
        }
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final String _tmpOptions;
        // options is NOT NULL, so it is the only text column read without a null check.
        _tmpOptions = _cursor.getString(_cursorIndexOfOptions);
        final Integer _tmpNotificationId;
        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
          _tmpNotificationId = null;
        } else {
          _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        }
        // Arguments follow the NotificationData constructor order.
        _item = new NotificationData(_tmpId,_tmpType,_tmpHomeTeam,_tmpAwayTeam,_tmpTeamId,_tmpGameId,_tmpDate,_tmpOptions,_tmpNotificationId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
