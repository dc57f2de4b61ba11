// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig, not served here): the
// singleton and its settings builder.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {

    companion object {
        private val instance = FirebaseRemoteConfig()

        /**
         * Needs no FirebaseApp; the library's getInstance throws until the default app is
         * initialized.
         */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {

    class Builder {
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
