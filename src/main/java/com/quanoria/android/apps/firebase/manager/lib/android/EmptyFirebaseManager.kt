/*
 * A do-nothing FirebaseManager: queries return null, an empty set or a fixed id, and log and
 * listener calls are ignored. FirebaseManager.shared holds this until initialize, which requires
 * the current instance to still be one.
 */
package com.quanoria.android.apps.firebase.manager.lib.android

internal class EmptyFirebaseManager : FirebaseManager {
    /**
     * The literal text "null", not a null reference, because userId is non-nullable.
     */
    override val userId: String = "null"
    override val remoteConfigId: String? = null
    override val remoteConfigKeys: Set<String> = emptySet()
    override fun getRemoteConfigValue(key: String): String? = null
    override fun logSearchInput(searchTerm: String) {}
    override fun logShareEvent(shareEventName: String) {}
    override fun logSettings(key: String, value: String) {}
    override fun logException(e: Throwable) {}

    override fun logScreenView(screenName: String) {}

    override fun registerOnRemoteConfigChangeListener(
        onRemoteConfigChangeListener: FirebaseManager.OnRemoteConfigChangeListener
    ) {
    }

    override fun unRegisterOnRemoteConfigChangeListener(
        onRemoteConfigChangeListener: FirebaseManager.OnRemoteConfigChangeListener
    ) {
    }
}
