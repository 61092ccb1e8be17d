/*
 * Runs a Retrofit call synchronously and folds its outcome into an Either, so subclasses get a
 * transformed success value or a Failure and never have to handle exceptions themselves.
 * Successful responses go through the caller's transform. Error responses have their JSON body
 * parsed into an ApiError and mapped with toFailure.
 */
package app.dravivia.sportcalendarcore.notifications.datasource

import android.content.res.Resources
import app.dravivia.sportcalendarcore.notifications.model.ApiError
import app.dravivia.sportcalendarcore.notifications.model.CommonFailure
import app.dravivia.sportcalendarcore.notifications.model.Either
import app.dravivia.sportcalendarcore.notifications.model.Failure
import app.dravivia.sportcalendarcore.notifications.model.toFailure
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call

internal abstract class BaseApiDataSource {

    protected fun <T, R> executeCall(call: Call<T>, transform: (T?) -> R): Either<Failure, R> {
        return try {
            val response = call.execute()
            when (response.isSuccessful) {
                true -> {
                    val responseBody = response.body()
                    when (responseBody) {
                        // A successful response with no body, such as a 204, still reaches
                        // transform with null, so the transform decides whether that is
                        // acceptable.
                        null -> Either.Right(transform.invoke(null))
                        else -> Either.Right(transform.invoke(responseBody))
                    }
                }
                false -> {
                    val errorBody: ResponseBody? = response.errorBody()
                    when (errorBody) {
                        null -> Either.Left(CommonFailure.ServerError)
                        else -> {
                            // Malformed JSON here throws, and the catch below turns that into
                            // ServerError.
                            Gson().fromJson(errorBody.string(), ApiError::class.java)
                                .toFailure()
                                .let { Either.Left(it) }
                        }
                    }
                }
            }
        } catch (e: Resources.NotFoundException) {
            Either.Left(CommonFailure.NotFound)
        } catch (e: Throwable) {
            // Network errors, error-body parsing failures and exceptions thrown by transform all
            // end here, for example the IllegalArgumentException that update throws for an empty
            // body.
            Either.Left(CommonFailure.ServerError)
        }
    }

}
