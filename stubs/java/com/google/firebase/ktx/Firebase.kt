// Stand-in for Firebase's ktx entry object `Firebase` (not served here): the receiver of the
// `Firebase.analytics`, `.crashlytics`, `.remoteConfig` and `.dynamicLinks` extensions, which live
// beside each stand-in.
package com.google.firebase.ktx

object Firebase
