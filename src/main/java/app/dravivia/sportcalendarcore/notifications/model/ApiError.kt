/*
 * Gson model of the backend's JSON error body, which toFailure maps to a Failure; info holds any
 * field-specific details as a raw object.
 */
package app.dravivia.sportcalendarcore.notifications.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

internal data class ApiError(
    @SerializedName("code")
    val code: Int,
    @SerializedName("description")
    val description: String,
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("error_str")
    val errorStr: String,
    @SerializedName("info")
    val info: JsonObject?,
)
