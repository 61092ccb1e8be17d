// Stand-in for Firebase Analytics ktx's ParametersBuilder (not served here): collects event
// parameters into the Bundle handed to logEvent.
package com.google.firebase.analytics.ktx

import android.os.Bundle

class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}
