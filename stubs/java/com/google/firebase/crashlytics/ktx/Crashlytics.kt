// Stand-in for Firebase Crashlytics ktx (not served here): `Firebase.crashlytics` gives the one
// in-memory FirebaseCrashlytics stand-in of the process.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
