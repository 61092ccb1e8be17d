package com.quanoria.android.apps.firebase.manager.lib.android

/**
 * Definition for a firebase manager interface wrapper
 */
interface FirebaseManager {

    /**
     * Simple interface implemented to handle remote config changes
     */
    fun interface OnRemoteConfigChangeListener {
        /**
         * Declared as a fun interface so a lambda can be passed as the listener.
         */
        fun onRemoteConfigChange()
    }

    /**
     * The remote config ID of the current Firebase Remote Config instance
     */
    val remoteConfigId: String?

    /**
     * All keys currently present in the remote config as a set
     */
    val remoteConfigKeys: Set<String>

    /**
     * The userId of the current Firebase config instance
     */
    val userId: String

    /**
     * Returns the remote config item for the given [key] if found.
     *
     * @param key the key to the remote config item
     */
    fun getRemoteConfigValue(key: String): String?

    /**
     * Pushes an event to firebase to log an exception
     *
     * @param e the exception to log
     */
    fun logException(e: Throwable)

    /**
     * Pushes an event to firebase to log a user changed a setting
     *
     * @param key the key of the setting, inherently the setting name
     * @param value the new value the setting is set to
     */
    fun logSettings(key: String, value: String)

    /**
     * Pushes an event to firebase to log a user searched for something
     *
     * @param searchTerm the search term the user has entered
     */
    fun logSearchInput(searchTerm: String)

    /**
     * Pushes an event to firebase to log a user shared something, this can be done
     * using an intent or system sharing
     *
     * @param shareEventName the name of the event the user is sharing
     */
    fun logShareEvent(shareEventName: String)

    /**
     * Pushes an event to firebase to log a user entered a screen, this can be a fragment
     * or a non model dialog (Full screen none model dialogs are considered as screens)
     *
     * @param screenName the name of the screen presented to the user
     */
    fun logScreenView(screenName: String)

    /**
     * Registers a remote config change listener
     *
     * @param onRemoteConfigChangeListener the listener to attach and notify
     */
    fun registerOnRemoteConfigChangeListener(
        onRemoteConfigChangeListener: OnRemoteConfigChangeListener
    )

    /**
     * Unregisters a remote config change listener
     *
     * @param onRemoteConfigChangeListener the listener to unregister
     */
    fun unRegisterOnRemoteConfigChangeListener(
        onRemoteConfigChangeListener: OnRemoteConfigChangeListener
    )

    companion object {
        // Starts as the no-op manager, so getShared always returns something and calls made before
        // initialize are silently dropped.
        private var instance: FirebaseManager = EmptyFirebaseManager()

        /**
         * Returns a singleton instance of the Firebase manager
         */
        val shared: FirebaseManager get() {
            // Not stable across initialize. A reference fetched before initialize stays the no-op
            // manager, so fetch it at each use.
            return instance
        }

        /**
         * Initializes the Firebase manager; may only be called once
         *
         * @param version the current version of the app
         */
        fun initialize(version: Int) {
            // A second call fails with IllegalArgumentException because the instance is no longer
            // the empty manager.
            require(instance is EmptyFirebaseManager)
            instance = FirebaseManagerImpl(version)
        }
    }
}
