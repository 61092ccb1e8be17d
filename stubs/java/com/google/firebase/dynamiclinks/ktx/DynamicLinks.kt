// Stand-in for Firebase Dynamic Links ktx (not served here): `Firebase.dynamicLinks` gives the one
// FirebaseDynamicLinks stand-in of the process.
package com.google.firebase.dynamiclinks.ktx

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()
