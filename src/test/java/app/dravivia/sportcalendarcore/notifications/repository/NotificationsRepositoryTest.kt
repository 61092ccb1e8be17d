/*
 * Runs NotificationsRepository against the notifications server, seeded per random token through
 * putServerSettings, with a Cache fake that counts its writes. get(token) reconciles the two
 * sources. When server and cache differ, the server copy wins and is written to the cache; the
 * same set in another order leaves the cache untouched. An empty server is filled from the cache,
 * and a failing or error server makes the cache the answer. The last test maps ApiError JSON to
 * Failure values through toFailure.
 */
package app.dravivia.sportcalendarcore.notifications.repository

import app.dravivia.nflcalendar.AppRunner
import app.dravivia.nflcalendar.putServerSettings
import app.dravivia.nflcalendar.serverSettings
import app.dravivia.sportcalendarcore.notifications.datasource.NotificationsApiDataSource
import app.dravivia.sportcalendarcore.notifications.datasource.NotificationsCacheDataSource
import app.dravivia.sportcalendarcore.notifications.model.ApiDescriptionFailure
import app.dravivia.sportcalendarcore.notifications.model.ApiError
import app.dravivia.sportcalendarcore.notifications.model.CommonFailure
import app.dravivia.sportcalendarcore.notifications.model.Either
import app.dravivia.sportcalendarcore.notifications.model.Failure
import app.dravivia.sportcalendarcore.notifications.model.NotificationTime
import app.dravivia.sportcalendarcore.notifications.model.Notifications
import app.dravivia.sportcalendarcore.notifications.model.toFailure
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import java.util.UUID

/** NotificationsRepository: server and cache reconciled; the cache when the server fails or answers an error. */
@RunWith(AppRunner::class)
class NotificationsRepositoryTest {

    /**
     * stored is what get returns, and updates counts update calls, so a skipped write can be
     * asserted.
     */
    private class Cache(var stored: Notifications?) : NotificationsCacheDataSource {
        var updates = 0
        override suspend fun get() = stored
        override suspend fun update(notifications: Notifications) { updates++; stored = notifications }
    }

    private val saved = Notifications(mutableListOf(NotificationTime.START, NotificationTime.END), mutableListOf(9), mutableListOf(31))
    /**
     * The same settings as saved with the times in the opposite order, so the repository's
     * comparison has to ignore order.
     */
    private val savedJson = """{"time":["end","start"],"teams":[9],"calendars":[31]}"""
    /**
     * A fresh random token per case keeps one case's server record from leaking into another.
     */
    private fun token() = UUID.randomUUID().toString()

    @Test
    fun serverAndCacheReconciled() = runBlocking {
        // The server's settings win and replace a different cache.
        val onServer = token().also { putServerSettings(it, """{"time":["overtime","someday"],"teams":[],"calendars":[]}""") }
        val stale = Cache(saved)
        val fromServer = NotificationsRepository(stale).get(onServer)
        // The unknown time someday is dropped, leaving only OVERTIME, and the empty team and
        // calendar lists come back as empty lists.
        assertEquals(Notifications(mutableListOf(NotificationTime.OVERTIME), mutableListOf(), mutableListOf()), fromServer)
        assertEquals(fromServer, stale.stored)
        // The same settings in another order leave the cache alone.
        val same = token().also { putServerSettings(it, savedJson) }
        val equal = Cache(saved)
        // The returned times keep the server's order, end then start.
        assertEquals(listOf(NotificationTime.END, NotificationTime.START), NotificationsRepository(equal).get(same)!!.times)
        assertEquals(0, equal.updates)
        // Empty on the server: the cache is returned and sent to the server.
        val empty = token()
        assertEquals(saved, NotificationsRepository(Cache(saved)).get(empty))
        // The server now holds the cache's settings in the cache's order, start then end.
        assertEquals(savedJson.replace("\"end\",\"start\"", "\"start\",\"end\""), serverSettings(empty).toString())
        // Nothing anywhere: null, and the server stays empty.
        val none = token()
        // With nothing on the server or in the cache there is nothing to send back, so the result
        // is null.
        assertNull(NotificationsRepository(Cache(null)).get(none))
    }

    @Test
    fun cacheServesWhenServerFailsOrAnswersError() = runBlocking {
        val cache = Cache(saved)
        // An error answer (404 for a token that is not one path segment).
        assertEquals(Either.Left(CommonFailure.NotFound), NotificationsApiDataSource().get("a/b"))
        // The data source's NotFound does not reach the caller; the repository answers with the
        // cache.
        assertEquals(saved, NotificationsRepository(cache).get("a/b"))
        // No server at all; an update still reaches the cache.
        val url = System.getProperty("notifications.api.url")
        // Points the API at port 1 on the loopback address for the repository built next.
        System.setProperty("notifications.api.url", "http://127.0.0.1:1/api/")
        // The finally block restores the property even if construction throws, so later code sees
        // the original URL.
        val offline = try { NotificationsRepository(cache) } finally { System.setProperty("notifications.api.url", url) }
        val changed = Notifications(mutableListOf(NotificationTime.PERIOD_END), mutableListOf(), mutableListOf(5))
        // The update still stores changed in the cache, and a get with another token then returns
        // it.
        offline.update(token(), changed)
        assertEquals(changed, offline.get(token()))
    }

    @Test
    fun apiErrorCodesBecomeFailures() {
        // Parses the JSON with Gson into ApiError and maps it, as an error body from the server
        // would be.
        fun failure(json: String): Failure = Gson().fromJson(json, ApiError::class.java).toFailure()
        assertSame(CommonFailure.NotAuthenticated, failure("""{"code":401,"error_code":401,"description":"x"}"""))
        // error_code decides, not code: code 200 with error_code 403 gives NotAuthorized, and code
        // 400 with error_code 500 gives UnknownFailure.
        assertSame(CommonFailure.NotAuthorized, failure("""{"code":200,"error_code":403,"description":"x"}"""))
        assertSame(CommonFailure.NotFound, failure("""{"code":404,"error_code":404,"description":"x"}"""))
        assertSame(Failure.UnknownFailure, failure("""{"code":400,"error_code":500,"description":"x"}"""))
        val described = { json: String -> (failure(json) as ApiDescriptionFailure).description }
        // With error_code 400, the first message of a list under info replaces the description.
        assertEquals("Too short", described("""{"error_code":400,"description":"Invalid input.","info":{"password1":["Too short"]}}"""))
        // An empty list, or a value under info that is not a list, keeps the top-level
        // description.
        assertEquals("Invalid input.", described("""{"error_code":400,"description":"Invalid input.","info":{"time":[]}}"""))
        assertEquals("Invalid input.", described("""{"error_code":400,"description":"Invalid input.","info":{"detail":"Not a list"}}"""))
        // An empty description becomes "-".
        assertEquals("-", described("""{"error_code":400,"description":""}"""))
    }
}
