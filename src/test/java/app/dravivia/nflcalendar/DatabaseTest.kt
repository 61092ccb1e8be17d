/*
 * Checks the Room database in two tests. The first writes a version-1 file with raw SQLite, then
 * opens it through AppDatabase so the migration to version 2 runs over it. It checks that the old
 * rows survive and that notifications_server has the expected columns and no rows. The second
 * drives the favourite-team DAO and NotificationsRoomDataSource. It shows that updates replace the
 * single settings row, and how rows with unreadable values are read back or come back as null.
 */
package app.dravivia.nflcalendar

import android.database.sqlite.SQLiteDatabase
import app.dravivia.nflcalendar.model.database.AppDatabase
import app.dravivia.nflcalendar.model.database.NotificationsRoomDataSource
import app.dravivia.nflcalendar.model.database.table.FavouriteTeam
import app.dravivia.nflcalendar.model.database.table.NotificationDataServer
import app.dravivia.sportcalendarcore.notifications.model.NotificationTime
import app.dravivia.sportcalendarcore.notifications.model.Notifications
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The Room database: migration 1 to 2 keeps the data and adds the settings cache; the DAOs and the cache source. */
@RunWith(AppRunner::class)
class DatabaseTest {

    @Test
    fun migrationFromVersionOneKeepsDataAndAddsSettingsTable() {
        // The singleton is dropped and the file removed first, so that getInstance below opens the
        // file written here instead of an instance already open.
        val name = app().getString(R.string.database_name)
        AppDatabase.destroyInstance()
        app().deleteDatabase(name)
        // Creates the databases directory first. The use block closes the raw connection before
        // Room opens the same file.
        SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath(name).apply { parentFile!!.mkdirs() }, null).use { db ->
            db.execSQL("CREATE TABLE `notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER NOT NULL, `home_team` TEXT, `away_team` TEXT, `team_id` INTEGER, `game_id` INTEGER, `date` INTEGER, `options` TEXT NOT NULL, `notification_id` INTEGER)")
            db.execSQL("CREATE TABLE `favourite_teams` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `team_id` INTEGER NOT NULL)")
            // Room's metadata table with one identity-hash row, so the file looks like an existing
            // Room database.
            db.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            db.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, 'version-1')")
            // A game notification with team_id and notification_id left null, which the migration
            // has to keep as it is.
            db.execSQL("INSERT INTO notifications (type, home_team, away_team, game_id, date, options) VALUES (0, 'Buffalo Bills', 'New York Jets', 12, 1700000000000, '1,0,0,1')")
            db.execSQL("INSERT INTO favourite_teams (team_id) VALUES (9)")
            // Sets SQLite's user_version to 1, which is what makes Room run the migration from 1
            // to 2 on open.
            db.version = 1
        }
        val database = AppDatabase.getInstance(app())!!
        runBlocking(Dispatchers.IO) {
            val dao = database.notificationDataDao()
            assertEquals(listOf(9), dao.getFavouriteTeams().map { it.teamId })
            assertEquals(listOf("Buffalo Bills" to 12), dao.getAllNotifications().map { it.homeTeam to it.gameId })
            assertEquals(2, database.openHelper.readableDatabase.version)
            val columns = database.openHelper.readableDatabase.query("PRAGMA table_info(`notifications_server`)").use { c ->
                generateSequence { if (c.moveToNext()) "${c.getString(1)} ${c.getString(2)} ${c.getInt(3)} ${c.getInt(5)}" else null }.toList()
            }
            // For example, "id TEXT 1 1" means id is a not-null TEXT column and the primary key,
            // and the other three columns are not-null TEXT and not part of the key.
            assertEquals(listOf("id TEXT 1 1", "time TEXT 1 0", "teams TEXT 1 0", "calendars TEXT 1 0"), columns)
            assertEquals(listOf<NotificationDataServer>(), database.serverNotificationDataDao().getNotifications())
        }
    }

    @Test
    fun daosAndSettingsCache() {
        val database = AppDatabase.getInstance(app())!!
        val cache = NotificationsRoomDataSource(app())
        runBlocking(Dispatchers.IO) {
            val dao = database.notificationDataDao()
            // Taken first so the assertion below holds whatever favourite teams already exist.
            val before = dao.getFavouriteTeams()
            // Both rows use team 3 with a null id, so each insert gets a new autoincrement id,
            // which is written back into the object. Two rows for the same team are therefore
            // allowed.
            val first = FavouriteTeam(null, 3).apply { id = dao.insertFavouriteTeam(this) }
            val second = FavouriteTeam(null, 3).apply { id = dao.insertFavouriteTeam(this) }
            dao.deleteFavouriteTeam(first)
            // Only the second row is left, so deletion went by row id and not by team_id.
            assertEquals(before + second, dao.getFavouriteTeams())
            dao.deleteFavouriteTeam(second)

            // Two updates in a row, after which the table must still hold one row: update replaces
            // the settings and does not append.
            cache.update(Notifications(mutableListOf(NotificationTime.END), mutableListOf(1), mutableListOf()))
            val saved = Notifications(mutableListOf(NotificationTime.START, NotificationTime.OVERTIME), mutableListOf(4, 9), mutableListOf(31))
            cache.update(saved)
            assertEquals(1, database.serverNotificationDataDao().getNotifications().size)
            assertEquals(saved, cache.get())
            // Empty settings come back as empty lists, not as null.
            cache.update(Notifications.empty())
            assertEquals(Notifications.empty(), cache.get())
            val row = database.serverNotificationDataDao().getNotifications().single()
            database.serverNotificationDataDao().delete(row)
            // The copy keeps the row's id. Reading back "start;later", "4;x;" and "" yields
            // [START], [4] and [], so the pieces are split on ';' and unknown time names,
            // non-numeric team ids and empty pieces are dropped.
            database.serverNotificationDataDao().insertNotifications(row.copy(time = "start;later", teams = "4;x;", calendars = ""))
            assertEquals(Notifications(mutableListOf(NotificationTime.START), mutableListOf(4), mutableListOf()), cache.get())
            // The delete goes by the primary key, which the copy shares, and with no row left get
            // returns null.
            database.serverNotificationDataDao().delete(row)
            assertEquals(null, cache.get())
        }
    }
}
