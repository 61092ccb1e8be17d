/*
 * Builds the SQLite helper for this Room database and answers the callbacks Room makes while
 * opening it. createOpenHelper wraps a RoomOpenHelper.Delegate in a helper from the configured
 * factory. On a new file Room calls createAllTables and onCreate. On a version change it runs
 * migrations after onPreMigrate and checks the result with onValidateSchema. Every open ends in
 * onOpen, which stores the database and starts the invalidation tracker for the three tables named
 * in createInvalidationTracker. Each DAO getter builds its DAO once, on first call, and shares
 * this database with it.
 */
package app.dravivia.nflcalendar.model.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for AppDatabase (schema version 2): creates, checks and clears the notifications,
 * favourite_teams and notifications_server tables and hands out the DAOs.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Filled lazily by notificationDataDao. It is volatile so a thread that skips the lock sees a
   * fully built DAO rather than a half-published reference.
   */
  private volatile NotificationDataDao _notificationDataDao;

  /**
   * Same lazy pattern as _notificationDataDao, filled by serverNotificationDataDao.
   */
  private volatile ServerNotificationsDataDao _serverNotificationsDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 2 given to the delegate is the schema version; the helper compares it with the file's
    // version to choose between create, migrate and a plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // id allows NULL, so an insert with no id gets the next row id. type and options are the
        // only NOT NULL columns, and every declaration here must match what onValidateSchema
        // expects, column for column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER NOT NULL, `home_team` TEXT, `away_team` TEXT, `team_id` INTEGER, `game_id` INTEGER, `date` INTEGER, `options` TEXT NOT NULL, `notification_id` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `favourite_teams` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `team_id` INTEGER NOT NULL)");
        // Same columns and key as MIGRATION_1_2 creates, so a migrated and a new database match.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notifications_server` (`id` TEXT NOT NULL, `time` TEXT NOT NULL, `teams` TEXT NOT NULL, `calendars` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Room keeps its identity hash in this table, and a later open compares the stored row
        // with IDENTITY_HASH or LEGACY_HASH.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row, overwriting any earlier hash.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `notifications`");
        db.execSQL("DROP TABLE IF EXISTS `favourite_teams`");
        db.execSQL("DROP TABLE IF EXISTS `notifications_server`");
        // Read once into a local so the loop works on one list; the field may be null, which the
        // check skips.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Tells each callback that the old data was discarded before the tables are created
            // again.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Reached only for a newly created file, after the tables exist.
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Stored before the tracker and the callbacks run, so both work against this open
        // database.
        mDatabase = db;
        // Starts change tracking for the tables listed in createInvalidationTracker, so observers
        // hear about writes.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Runs before any migration step and removes full-text-search sync triggers; this schema
        // declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each table must read back exactly as the entity declares it: column names, affinity,
        // NOT NULL and primary key position.
        final HashMap<String, TableInfo.Column> _columnsNotifications = new HashMap<String, TableInfo.Column>(9);
        // The arguments are name, type affinity, NOT NULL, primary key position (1 for the key, 0
        // otherwise) and default value. id is not NOT NULL because the CREATE statement does not
        // declare it so.
        _columnsNotifications.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifications.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifications.put("home_team", new TableInfo.Column("home_team", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifications.put("away_team", new TableInfo.Column("away_team", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifications.put("team_id", new TableInfo.Column("team_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifications.put("game_id", new TableInfo.Column("game_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifications.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifications.put("options", new TableInfo.Column("options", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifications.put("notification_id", new TableInfo.Column("notification_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotifications = new TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications);
        // Reads the table as it exists on disk; a missing table reads back without columns and
        // fails the comparison.
        final TableInfo _existingNotifications = TableInfo.read(db, "notifications");
        if (!_infoNotifications.equals(_existingNotifications)) {
          // A false result makes the open fail with this text, which names the table, its entity
          // class and both schemas side by side.
          return new RoomOpenHelper.ValidationResult(false, "notifications(app.dravivia.nflcalendar.model.database.table.NotificationData).\n"
                  + " Expected:\n" + _infoNotifications + "\n"
                  + " Found:\n" + _existingNotifications);
        }
        final HashMap<String, TableInfo.Column> _columnsFavouriteTeams = new HashMap<String, TableInfo.Column>(2);
        _columnsFavouriteTeams.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // team_id is NOT NULL, matching the DAO, which reads it as an int without a null check.
        _columnsFavouriteTeams.put("team_id", new TableInfo.Column("team_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavouriteTeams = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavouriteTeams = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavouriteTeams = new TableInfo("favourite_teams", _columnsFavouriteTeams, _foreignKeysFavouriteTeams, _indicesFavouriteTeams);
        final TableInfo _existingFavouriteTeams = TableInfo.read(db, "favourite_teams");
        if (!_infoFavouriteTeams.equals(_existingFavouriteTeams)) {
          return new RoomOpenHelper.ValidationResult(false, "favourite_teams(app.dravivia.nflcalendar.model.database.table.FavouriteTeam).\n"
                  + " Expected:\n" + _infoFavouriteTeams + "\n"
                  + " Found:\n" + _existingFavouriteTeams);
        }
        final HashMap<String, TableInfo.Column> _columnsNotificationsServer = new HashMap<String, TableInfo.Column>(4);
        // id is TEXT, NOT NULL and the key, so each row needs its own supplied id;
        // toRoomNotifications gives every row a random UUID string.
        _columnsNotificationsServer.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationsServer.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationsServer.put("teams", new TableInfo.Column("teams", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationsServer.put("calendars", new TableInfo.Column("calendars", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationsServer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationsServer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationsServer = new TableInfo("notifications_server", _columnsNotificationsServer, _foreignKeysNotificationsServer, _indicesNotificationsServer);
        final TableInfo _existingNotificationsServer = TableInfo.read(db, "notifications_server");
        if (!_infoNotificationsServer.equals(_existingNotificationsServer)) {
          return new RoomOpenHelper.ValidationResult(false, "notifications_server(app.dravivia.nflcalendar.model.database.table.NotificationDataServer).\n"
                  + " Expected:\n" + _infoNotificationsServer + "\n"
                  + " Found:\n" + _existingNotificationsServer);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, LEGACY_HASH);
    // The configuration carries the file name from the builder and this callback, which drives
    // create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the configuration decides which SQLite implementation opens the file.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Stored in room_master_table. Any change to the schema above needs a new value, or Room opens
   * an old database without noticing the difference.
   */
  private static final String IDENTITY_HASH = "4f2c1b7e9a3d4c6e8b0a1f2d3e4c5b6a";

  /**
   * Same value as IDENTITY_HASH; RoomOpenHelper accepts a stored hash equal to either one.
   */
  private static final String LEGACY_HASH = "4f2c1b7e9a3d4c6e8b0a1f2d3e4c5b6a";

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these three tables are tracked. There are no FTS shadow tables or views, so both maps
    // are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notifications","favourite_teams","notifications_server");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes,
    // the checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction, so if any DELETE throws, none of the three tables is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notifications`");
      _db.execSQL("DELETE FROM `favourite_teams`");
      _db.execSQL("DELETE FROM `notifications_server`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failure; without setTransactionSuccessful the deletes roll back.
      super.endTransaction();
      // Moves the write-ahead log into the main file first. The cursor is closed at once because
      // only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Neither DAO uses a type converter.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NotificationDataDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ServerNotificationsDataDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // Empty because the database declares no auto-migrations; any version change needs a Migration
    // given to the builder.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public NotificationDataDao notificationDataDao() {
    // Fast path with no locking once the DAO exists.
    if (_notificationDataDao != null) {
      return _notificationDataDao;
    } else {
      // Locks on the database object, the same lock serverNotificationDataDao uses, and checks
      // again so two racing threads build only one DAO.
      synchronized(this) {
        if(_notificationDataDao == null) {
          _notificationDataDao = new NotificationDataDao_Impl(this);
        }
        return _notificationDataDao;
      }
    }
  }

  @Override
  public ServerNotificationsDataDao serverNotificationDataDao() {
    // Same double-checked creation as notificationDataDao, under the same lock.
    if (_serverNotificationsDataDao != null) {
      return _serverNotificationsDataDao;
    } else {
      synchronized(this) {
        if(_serverNotificationsDataDao == null) {
          _serverNotificationsDataDao = new ServerNotificationsDataDao_Impl(this);
        }
        return _serverNotificationsDataDao;
      }
    }
  }
}
