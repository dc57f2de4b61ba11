/*
 * Builds a vertical, horizontally centred column: a 120 dp square logo and, 16 dp below it, a grey
 * 14 sp caption in the app typeface. Both children are made once in init. setLogo and
 * setDescription only swap their content, so they may be called in any order after construction.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.util.FontUtils
import app.util.ResourceUtils

/** A centred logo above a line of text, shown in place of an empty list. */
class EmptyStateView(context: Context) : LinearLayout(context) {
    private val logo = ImageView(context)
    private val description = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 14f
        setTextColor(Color.DKGRAY)
        typeface = FontUtils.getTypeface(context)
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(logo, LayoutParams(ResourceUtils.dp(120), ResourceUtils.dp(120)))
        // The caption is full width, so its centred gravity centres each line across the whole
        // column rather than only within the text's own width.
        addView(description, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = ResourceUtils.dp(16)
        })
    }

    fun setLogo(@DrawableRes logoRes: Int) {
        logo.setImageResource(logoRes)
    }

    fun setDescription(text: String) {
        description.text = text
    }
}
