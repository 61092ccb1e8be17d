// Stand-in for Firebase Analytics ktx (not served here): `Firebase.analytics` gives the one
// in-memory FirebaseAnalytics stand-in of the process.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance()
