/*
 * Maps a parsed error body to a domain Failure by its error_code field rather than by the HTTP
 * status.
 */
@file:JvmName("ApiErrorKt")

package app.dravivia.sportcalendarcore.notifications.model

import com.google.gson.JsonArray

internal fun ApiError.toFailure(): Failure {
    return when (errorCode) {
        401 -> CommonFailure.NotAuthenticated
        403 -> CommonFailure.NotAuthorized
        404 -> CommonFailure.NotFound
        400 -> {
            // For 400, an info of {"email":["Invalid"]} yields ApiDescriptionFailure("Invalid").
            // An empty array or a non-string element throws and falls through to description, or
            // to "-" when that is empty.
            val array = info?.entrySet()?.firstOrNull()?.value as? JsonArray
            if (array != null) {
                try {
                    return ApiDescriptionFailure(
                        description = array.get(0).asString ?: "-"
                    )
                } catch (ex: Exception) {
                    // fall back to the error description below
                }
            }
            ApiDescriptionFailure((if (description.isNotEmpty()) description else "-"))
        }
        else -> Failure.UnknownFailure
    }
}
