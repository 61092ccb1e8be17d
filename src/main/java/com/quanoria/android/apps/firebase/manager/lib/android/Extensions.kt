package com.quanoria.android.apps.firebase.manager.lib.android

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Quick connectivity test against an [URL]
 *
 * @param url the URL against a connection will be tested
 * @return true if a connection could be established and the response code is 200, otherwise false.
 */
internal suspend fun ping(url: URL) = withContext(Dispatchers.IO) {
    // Any failure, such as a timeout, an I/O error or a non-HTTP URL, yields false.
    runCatching {
        val urlConnection = (url.openConnection() as HttpURLConnection).apply {
            setRequestProperty("User-Agent", "Test")
            setRequestProperty("Connection", "close")
            // The connect and read limits are 5 seconds each, so a call can take about 10 seconds.
            connectTimeout = 5 * 1000
            readTimeout = 5 * 1000
        }
        urlConnection.connect()
        // Every code except 200, including redirects, counts as failure.
        urlConnection.responseCode == 200
    }.getOrElse { false }
}
