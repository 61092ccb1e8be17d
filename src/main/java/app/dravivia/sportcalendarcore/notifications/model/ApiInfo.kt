/*
 * Gson model for the detail and password1 keys of an error's info object.
 */
package app.dravivia.sportcalendarcore.notifications.model

import com.google.gson.annotations.SerializedName

internal data class ApiInfo(
    @SerializedName("detail")
    val detail: String?,
    @SerializedName("password1")
    val password: List<String>?,
)
