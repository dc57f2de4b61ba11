// Stand-in for Firebase KTX (com.google.firebase.ktx, not served here): the receiver object of the
// KTX extensions (RemoteConfig.kt's getRemoteConfig takes it).
package com.google.firebase.ktx

object Firebase
