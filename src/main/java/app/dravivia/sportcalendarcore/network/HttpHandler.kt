/*
 * Downloads the body at a URL as text on a background thread, then passes it to a callback on the
 * main thread. Only the first URL given to execute is fetched. Any exception during the download
 * turns into an empty result instead of an error.
 */
package app.dravivia.sportcalendarcore.network

import android.os.AsyncTask
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.readText
import org.json.JSONException

class HttpHandler(private val onPostExecuteLambda: (String)->Unit, private val onFailLambda: ()->Unit = {})
    : AsyncTask<String, Int, String>() {

    override fun doInBackground(vararg urls: String): String {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(urls[0])
            connection = url.openConnection() as HttpURLConnection
            // Each timeout is 20000 ms (20 s), one for connecting and one for each read; if either
            // runs out, the request ends up in the catch below.
            connection.connectTimeout = 20000
            connection.readTimeout = 20000
            connection.connect()
            val reader = BufferedReader(InputStreamReader(connection.inputStream))
            return reader.readText()
        } catch (e: Exception) {
            Log.d("NFL_CALENDAR", "EXC: " + e)
        } finally {
            connection?.disconnect()
        }
        // A failed download still reaches onPostExecute, but as an empty string. The failure
        // callback runs only when the success callback then throws JSONException.
        return ""
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        try {
            onPostExecuteLambda(result)
        } catch (e: JSONException) {
            Log.d("NFL_CALENDAR", "EXC2 heh: " + e)
            onFailLambda()
        }
    }
}
