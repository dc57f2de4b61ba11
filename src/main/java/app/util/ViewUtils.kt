/*
 * Toggles visibility and applies ripples, dp padding and price formatting for views built in code.
 * The top-level extensions forward to the same object, so both call styles behave alike.
 */
package app.util

import android.util.TypedValue
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import java.text.DecimalFormat

/** Small view helpers for screens built in code. */
object ViewUtils {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        // GONE also frees the view's layout space, which INVISIBLE would keep.
        view.visibility = View.GONE
    }

    /** Makes [view] clickable with the theme's borderless ripple as its background. */
    fun applyRipple(view: View) {
        val value = TypedValue()
        // Passing true resolves attribute references, so resourceId holds the final drawable id
        // from the current theme.
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)
        view.setBackgroundResource(value.resourceId)
        view.isClickable = true
    }

    /** Padding given in dp. */
    fun applyPadding(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Each side goes through ResourceUtils.dp, so 16 becomes 44 px at density 2.75.
        view.setPadding(ResourceUtils.dp(left), ResourceUtils.dp(top), ResourceUtils.dp(right), ResourceUtils.dp(bottom))
    }

    /** "1250000" -> "1,250,000"; text that is not a whole number is returned as it is. */
    fun formatPrice(price: String): String =
        price.trim().toLongOrNull()?.let { DecimalFormat("#,###").format(it) } ?: price

    fun getString(view: View, @StringRes id: Int): String = view.context.getString(id)

    /** The inner field of a text input: app font, no underline of its own, roomy padding. */
    fun setupEditText(editText: EditText) {
        editText.typeface = FontUtils.getTypeface(editText.context)
        editText.background = null
        // 12 dp on all four sides, for example 33 px at density 2.75.
        editText.setPadding(ResourceUtils.dp(12), ResourceUtils.dp(12), ResourceUtils.dp(12), ResourceUtils.dp(12))
    }
}

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

fun View.getString(@StringRes id: Int): String = ViewUtils.getString(this, id)

fun String.formatPrice(): String = ViewUtils.formatPrice(this)
