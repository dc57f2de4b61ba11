/*
 * Helpers for Robolectric view tests: draining the main looper, reading the test application's
 * string resources, collecting the views of a type from a tree, and clicking with a drain
 * afterwards.
 */
package ir.mimelin.android.ui.evrato.bill

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs what the main looper has queued (server answers, layout, dialogs). */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun string(id: Int, vararg args: Any): String =
    RuntimeEnvironment.getApplication().getString(id, *args)

/** This view and all its descendants of [type], in layout order. */
fun <T> View.all(type: Class<T>): List<T> =
    (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
        ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList())

/**
 * The idle after performClick lets the click's posted effects, such as server answers or dialogs,
 * finish before the caller asserts.
 */
fun View.click() {
    performClick()
    idle()
}
