/*
 * Declares the Retrofit endpoints for reading and replacing a device's notification settings, each
 * addressed by the Firebase token as a path segment.
 */
package app.dravivia.sportcalendarcore.notifications.datasource

import app.dravivia.sportcalendarcore.notifications.model.ApiNotifications
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

internal interface NotificationsApi {

    companion object {
        private const val NOTIFICATION = "notification/"
    }

    /**
     * With a token of abc, the path resolves to notification/abc/ relative to the base URL.
     */
    @GET("$NOTIFICATION{token}/")
    fun get(
        @Path("token") firebaseToken: String,
    ): Call<ApiNotifications>

    @PUT("$NOTIFICATION{token}/")
    fun update(
        @Path("token") firebaseToken: String,
        @Body notifications: ApiNotifications,
    ): Call<ApiNotifications>

}
