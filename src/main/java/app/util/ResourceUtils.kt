/*
 * Converts dp to pixels and fetches colours and drawables through ContextCompat; Int.dp and
 * Context.getColorCompat are shortcuts onto these helpers.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Resource look-ups and dp conversion for views built in code. */
object ResourceUtils {
    /** [value] dp in pixels of this device, rounded. */
    fun dp(value: Int): Int = Math.round(dpFloat(value))

    /**
     * Uses the system display density rather than a Context's, so no Context is needed. For
     * example, 10 dp at density 2.75 is 27.5, which dp rounds to 28.
     */
    fun dpFloat(value: Int): Float = value * Resources.getSystem().displayMetrics.density

    fun getColorCompat(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /** A colour resource id gives a plain colour drawable. */
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}

/** This many dp in pixels (see [ResourceUtils.dp]). */
val Int.dp: Int
    get() = ResourceUtils.dp(this)

fun Context.getColorCompat(@ColorRes id: Int): Int = ResourceUtils.getColorCompat(this, id)
