/*
 * Describes one recommended app, serializable with kotlinx.serialization and parcelable for
 * passing between Android components. The init block rejects invalid values when an instance is
 * constructed.
 */
package com.quanoria.android.apps.recommendation.lib.android.more

import android.os.Parcelable

import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class AppInfo(
    val domain: String,
    val imageUrl: String,
    val name: String,
    val description: String,
    val rating: Double?,
    val firebaseUrl: String?,
) : Parcelable {

    init {
        require(domain.isNotBlank()) { "Domain cannot be blank" }
        require(imageUrl.isNotBlank()) { "ImageUrl cannot be blank" }
        require(name.isNotBlank()) { "Name cannot be blank" }
        require(description.isNotBlank()) { "Description cannot be blank" }
        if (rating != null) {
            // The range is inclusive: 1.0 and 5.0 pass, while 0.5 throws IllegalArgumentException.
            require(rating in 1.0..5.0) { "Rating has to be between 1 and 5" }
        }
        if (firebaseUrl != null) {
            require(firebaseUrl.isNotBlank()) { "FirebaseUrl cannot be blank" }
        }
    }

    val appLink: String
        get() = firebaseUrl ?: "market://details?id=$domain"
}
