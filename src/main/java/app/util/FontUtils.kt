/*
 * Loads the regular and bold font resources and falls back to the platform faces, so callers
 * always get a non-null Typeface.
 */
package app.util

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import ir.mimelin.android.R

/** The app's two text faces. */
object FontUtils {
    /**
     * ViewUtils.setupEditText uses this for every input it styles.
     */
    fun getTypeface(context: Context): Typeface = load(context, R.font.regular, Typeface.DEFAULT)

    /** The face of a selected (highlighted) value. */
    fun getSelectedTypeface(context: Context): Typeface = load(context, R.font.font_bold, Typeface.DEFAULT_BOLD)

    /** The platform face stands in when the font resource cannot be loaded. */
    private fun load(context: Context, font: Int, fallback: Typeface): Typeface =
        try {
            ResourcesCompat.getFont(context, font) ?: fallback
        } catch (e: Exception) {
            fallback
        }
}
