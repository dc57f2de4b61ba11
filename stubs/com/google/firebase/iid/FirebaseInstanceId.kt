// Stand-in for Firebase Instance ID (com.google.firebase.iid; Google's servers and Play services
// can't be had here): getInstance().instanceId answers a push token made once per install and kept
// in SharedPreferences.
package com.google.firebase.iid

import android.content.Context
import ir.mimelin.android.Base
import java.util.UUID

class FirebaseInstanceId private constructor(private val context: Context) {

    /** Already complete: the token is read from (or first written to) the app's preferences. */
    val instanceId: InstanceIdTask
        get() {
            val preferences = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE)
            val token = preferences.getString("token", null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("token", it).apply() }
            return InstanceIdTask(InstanceIdResult(token))
        }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseInstanceId = FirebaseInstanceId(Base.appContext)
    }
}

class InstanceIdResult(val token: String)

/** The part of a Task the app uses: a success listener, run at once since the result is ready. */
class InstanceIdTask(private val result: InstanceIdResult) {
    /**
     * Runs the listener at once on the calling thread, whereas a Play services Task calls success
     * listeners later on the main thread.
     */
    fun addOnSuccessListener(listener: (InstanceIdResult) -> Unit): InstanceIdTask {
        listener(result)
        return this
    }
}
