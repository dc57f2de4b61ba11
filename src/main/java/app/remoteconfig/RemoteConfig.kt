/*
 * Gives Remote Config access and builds its settings from a lambda.
 */
package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.ktx.Firebase

fun getRemoteConfig(firebase: Firebase) = FirebaseRemoteConfig.getInstance()

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings {
    val settings = FirebaseRemoteConfigSettings.Builder()
    // Runs the caller's lambda on the builder before build, so its changes take effect.
    settings.init()
    return settings.build()
}
