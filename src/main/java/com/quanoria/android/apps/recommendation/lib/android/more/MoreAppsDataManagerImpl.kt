/*
 * Keeps a list of recommended apps cached as JSON in SharedPreferences, along with the time of the
 * last successful download, and refreshes it from a remote endpoint at most once per 24 hours. The
 * in-memory list starts from the stored copy. loadAppsInfoIfNeeded fetches only when that list is
 * missing or older than cacheTime. A successful fetch updates memory, storage and the load time
 * together, while a failed or undecodable response leaves all three unchanged so the next call
 * retries.
 */
package com.quanoria.android.apps.recommendation.lib.android.more

import android.content.SharedPreferences
import com.quanoria.android.apps.recommendation.lib.android.util.Logger
import java.net.URL
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** @suppress */
internal class MoreAppsDataManagerImpl(
    private val sharedPreferences: SharedPreferences,
    private val domain: String
) : MoreAppsDataManager {

    companion object {
        private const val cachedAppsInfoKey = "cachedAppsInfoV3"
        private const val loadDateKey = "loadDate"

        private val cacheTime = 24L.toDuration(DurationUnit.HOURS)

        /**
         * The request path is appended directly to this base, so an override through the system
         * property must end with a slash.
         */
        private val mainUrl = System.getProperty("recommendations.api.url", "https://apps.recommendations.example/")
    }

    /**
     * Declared before appsInfo so the decoder already exists when appsInfo's initializer reads
     * storedAppsInfo.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override var appsInfo: List<AppInfo>? = storedAppsInfo
        set

    /**
     * An unset preference reads as epoch zero, so a missing load time always counts as expired.
     */
    private var loadDate: Instant
        get() = Instant.fromEpochMilliseconds(sharedPreferences.getLong(loadDateKey, 0))
        private set(value) {
            with(sharedPreferences.edit()) {
                putLong(loadDateKey, value.toEpochMilliseconds())
                apply()
            }
        }

    private var storedAppsInfo: List<AppInfo>?
        get() {
            val jsonString = sharedPreferences.getString(cachedAppsInfoKey, null) ?: return null
            // Corrupt or incompatible stored JSON gives null instead of throwing, which leads to a
            // fresh download.
            return runCatching { json.decodeFromString<List<AppInfo>>(jsonString) }.getOrNull()
        }
        private set(value) {
            with(sharedPreferences.edit()) {
                putString(cachedAppsInfoKey, json.encodeToString(value))
                apply()
            }
        }

    private suspend fun loadAppsInfo(): List<AppInfo>? {
        val deviceLanguage = Locale.getDefault().language
        val link = "${mainUrl}apps?domain=$domain&language=$deviceLanguage&format=json"
        val jsonText = withContext(Dispatchers.IO) {
            runCatching {
                URL(link).readText()
            }.getOrNull()
        }

        return runCatching {
            json.decodeFromString<List<AppInfo>>(jsonText.toString())
        }.onFailure {
            Logger.log("Failed to load new apps info", it.message)
        }.getOrNull()
    }

    override suspend fun loadAppsInfoIfNeeded(): Boolean {
        val appsInfo = appsInfo
        if (appsInfo != null && Clock.System.now() - loadDate < cacheTime) {
            return false
        }

        val newAppsInfo = loadAppsInfo()
        if (newAppsInfo != null) {
            Logger.log("Loaded new apps info", newAppsInfo)
            this.appsInfo = newAppsInfo
            storedAppsInfo = newAppsInfo
            loadDate = Clock.System.now()
        }
        // Returns true whenever a download was attempted, even if it failed and nothing changed.
        return true
    }
}
