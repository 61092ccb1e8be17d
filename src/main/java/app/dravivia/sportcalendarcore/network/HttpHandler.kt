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

    // Only urls[0] is fetched. An empty call throws inside the try and yields "".
    override fun doInBackground(vararg urls: String): String {
        var con: HttpURLConnection? = null
        try {
            val url = URL(urls[0])
            con = url.openConnection() as HttpURLConnection
            // 20-second limits each, one for connecting and one for every blocking read.
            con.connectTimeout = 20000
            con.readTimeout = 20000
            con.connect()
            val r = BufferedReader(InputStreamReader(con.inputStream))
            return r.readText()
        } catch (e: Exception) {
            Log.d("NFL_CALENDAR", "EXC: " + e)
        } finally {
            con?.disconnect()
        }
        // Every failure ends here, including HTTP error statuses where inputStream throws. Callers
        // therefore see "" and cannot tell a failure from an empty body.
        return ""
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        // onFailLambda fires only when the callback throws JSONException, for example while
        // parsing the "" failure result. Any other exception escapes on the main thread.
        try {
            onPostExecuteLambda(result)
        } catch (e: JSONException) {
            Log.d("NFL_CALENDAR", "EXC2 heh: " + e)
            onFailLambda()
        }
    }
}
