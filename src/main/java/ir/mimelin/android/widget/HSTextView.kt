/*
 * Sets a font resource, a size in sp and a colour resource once, in init. If getFont returns null,
 * the view keeps its default typeface instead of failing.
 */
package ir.mimelin.android.widget

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/** A text view in one of the app's fonts, [textSizeSp] sp, in the colour resource [color]. */
open class HSTextView(context: Context, @FontRes font: Int, textSizeSp: Float, @ColorRes color: Int) :
    AppCompatTextView(context) {
    init {
        ResourcesCompat.getFont(context, font)?.let { typeface = it }
        // The textSize property takes scaled pixels, so the value is applied as sp.
        textSize = textSizeSp
        setTextColor(ContextCompat.getColor(context, color))
    }
}
