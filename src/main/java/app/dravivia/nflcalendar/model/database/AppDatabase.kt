/*
 * Room database for the notifications, favourite_teams and notifications_server tables, shared as
 * one lazily built instance per process. getInstance builds it under a lock and registers the
 * version 1 to 2 migration. destroyInstance drops the reference, so the next getInstance call
 * builds a new one.
 */
package app.dravivia.nflcalendar.model.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.dravivia.nflcalendar.R
import app.dravivia.nflcalendar.model.database.table.FavouriteTeam
import app.dravivia.nflcalendar.model.database.table.NotificationData
import app.dravivia.nflcalendar.model.database.table.NotificationDataServer

@Database(
    entities = [
        NotificationData::class,
        FavouriteTeam::class,
        NotificationDataServer::class
    ],
    version = 2
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun notificationDataDao(): NotificationDataDao
    abstract fun serverNotificationDataDao(): ServerNotificationsDataDao

    companion object {

        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Creates the table that version 2 added. Its columns must match NotificationDataServer,
         * or Room's schema check fails when the database opens.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE `notifications_server` " +
                            "(`id` TEXT NOT NULL," +
                            " `time` TEXT NOT NULL," +
                            " `teams` TEXT NOT NULL, " +
                            "`calendars` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`))"
                )
            }
        }

        fun destroyInstance() {
            instance = null
        }

        /**
         * The second null check inside the lock stops two threads that both passed the first check
         * from each building a database. The application context is used so the instance never
         * holds an activity.
         */
        fun getInstance(context: Context): AppDatabase? {
            if (instance == null) {
                synchronized(AppDatabase::class) {
                    if (instance == null) instance =
                        Room.databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java,
                            context.getString(R.string.database_name)
                        )
                            .addMigrations(MIGRATION_1_2)
                            .build()
                }
            }
            return instance
        }
    }
}
