/*
 * Builder-style confirm dialog. Callers set the text, the positive label and the listener, then
 * call show. show reads those fields at that moment, so setters called afterwards do not change a
 * dialog already on screen. createDialog hosts any custom view instead.
 */
package app.shared.core.ui.components

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/**
 * A confirm dialog: the text, a positive button that runs its listener, and a cancel button.
 * Both buttons close the dialog.
 */
class DialogHelper(private val activity: FragmentActivity) {
    private var text = ""
    @StringRes
    private var positiveText = android.R.string.ok
    private var positiveClickListener: (() -> Unit)? = null

    fun setText(text: String) {
        this.text = text
    }

    fun setPositiveText(@StringRes positiveText: Int) {
        this.positiveText = positiveText
    }

    fun setPositiveClickListener(listener: () -> Unit) {
        positiveClickListener = listener
    }

    fun show() {
        // A finishing activity cannot host a new window, so show does nothing then and the
        // listener never runs.
        if (activity.isFinishing) return
        // The listener is invoked through a safe call, so with no listener set the positive button
        // only closes the dialog.
        AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton(positiveText) { _, _ -> positiveClickListener?.invoke() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        /** Shows [view] as the whole content of a dialog; null when the activity is closing. */
        fun createDialog(context: Context, view: View): Dialog? {
            // A context that is not an Activity skips the finishing check and always gets a
            // dialog.
            if (context is Activity && context.isFinishing) return null
            // also shows the dialog before returning it, so the caller gets a dialog that is
            // already visible and can dismiss it.
            return AlertDialog.Builder(context).setView(view).create().also { it.show() }
        }
    }
}
