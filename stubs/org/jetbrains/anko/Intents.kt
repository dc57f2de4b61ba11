// Stand-in for Anko (org.jetbrains.anko, not served here): the Context forms of intentFor and
// windowManager the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.WindowManager

/**
 * Takes no extras, unlike Anko's vararg pair form.
 */
inline fun <reified T : Activity> Context.intentFor(): Intent = Intent(this, T::class.java)

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
