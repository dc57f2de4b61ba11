/*
 * Creates a Material button from a theme-attribute style with no XML attributes, and sets its
 * label and the app typeface at construction. setBackColor later replaces the tint with one colour
 * resolved from a resource.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.util.FontUtils
import com.google.android.material.button.MaterialButton

/** A Material button styled by the theme attribute [defStyleAttr], showing [text]. */
class HSButton(context: Context, @AttrRes defStyleAttr: Int, @StringRes text: Int) :
    MaterialButton(context, null, defStyleAttr) {
    init {
        setText(text)
        typeface = FontUtils.getTypeface(context)
    }

    /** The button's fill colour. */
    fun setBackColor(@ColorRes color: Int) {
        // ColorStateList.valueOf gives the same colour for every state, so pressed and disabled
        // states are no longer tinted differently.
        backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
    }
}
