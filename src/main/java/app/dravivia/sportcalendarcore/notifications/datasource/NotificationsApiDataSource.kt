/*
 * Talks to the notifications backend through NotificationsApi and converts between domain
 * Notifications and their wire form on each call. Each method builds a Retrofit call and hands it
 * to executeCall, so failures come back as Either.Left rather than as exceptions. The HTTP client
 * masks the token in logged URLs.
 */
package app.dravivia.sportcalendarcore.notifications.datasource

import app.dravivia.sportcalendarcore.notifications.model.Either
import app.dravivia.sportcalendarcore.notifications.model.Failure
import app.dravivia.sportcalendarcore.notifications.model.Notifications
import app.dravivia.sportcalendarcore.notifications.model.toApiNotifications
import app.dravivia.sportcalendarcore.notifications.model.toDomainNotifications
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class NotificationsApiDataSource : BaseApiDataSource() {

    /**
     * Built once at construction. Because retrofit is a getter without a backing field, it can be
     * read here even though it is declared further down.
     */
    private val notificationsApi: NotificationsApi =
        retrofit.create(NotificationsApi::class.java)

    suspend fun get(
        firebaseToken: String,
    ): Either<Failure, Notifications?> {
        return executeCall(
            call = notificationsApi.get(firebaseToken),
            transform = { it?.toDomainNotifications() }
        )
    }

    suspend fun update(
        firebaseToken: String,
        notifications: Notifications,
    ): Either<Failure, Notifications> {

        // A 2xx response without a body makes transform throw, which executeCall turns into
        // CommonFailure.ServerError instead of a null success.
        return executeCall(
            call = notificationsApi.update(
                firebaseToken = firebaseToken,
                notifications = notifications.toApiNotifications()
            ),
            transform = { it?.toDomainNotifications() ?: throw IllegalArgumentException() },
        )

    }

    private fun createRetrofitClient(): OkHttpClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor { message ->
            HttpLoggingInterceptor.Logger.DEFAULT.log(
                message.replace(Regex("(notification/)[^/\\s]+"), "\$1***")
            )
        }
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(Interceptor { chain ->
            chain.proceed(chain.request())
        })

        // BASIC logs only the request and response lines, so bodies holding notification settings
        // are not printed.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        httpClient.addInterceptor(httpLoggingInterceptor)

        return httpClient.build()
    }

    private val retrofit: Retrofit
        get() {
            return Retrofit.Builder()
                .baseUrl(System.getProperty("notifications.api.url", "https://backend.example/api/"))
                .client(createRetrofitClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

}
