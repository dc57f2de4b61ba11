/*
 * Collects the layout params for views built in code into one object. Every factory sends its
 * sizes through size and its margins through px, so the dp rule is kept in one place.
 */
package app.layout

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.util.ResourceUtils
import kotlin.math.roundToInt

/**
 * Layout params for views built in code. Sizes and margins are in dp; [matchParent] and
 * [wrapContent] pass through unchanged.
 */
object LayoutHelper {
    fun matchParent(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    fun wrapContent(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    fun create(width: Int, height: Int): ViewGroup.LayoutParams = ViewGroup.LayoutParams(size(width), size(height))

    fun createLinear(width: Int, height: Int): LinearLayout.LayoutParams = LinearLayout.LayoutParams(size(width), size(height))

    /**
     * height is a Float rounded before conversion, so 48.6f becomes 49 dp; a height of -1f rounds
     * to -1 and stays MATCH_PARENT.
     */
    fun createFrame(width: Int, height: Float, gravity: Int, left: Float, top: Float, right: Float, bottom: Float) =
        FrameLayout.LayoutParams(size(width), size(height.roundToInt()), gravity).apply {
            setMargins(px(left), px(top), px(right), px(bottom))
        }

    /**
     * Negative values are the ViewGroup.LayoutParams constants (MATCH_PARENT -1, WRAP_CONTENT -2)
     * and pass through untouched; zero and positive values are dp, so 8 becomes
     * ResourceUtils.dp(8) pixels.
     */
    private fun size(value: Int) = if (value < 0) value else ResourceUtils.dp(value)

    /**
     * A margin is multiplied by the pixel size of one dp and then rounded, e.g. if dpFloat(1) is
     * 2.5, a margin of 3f gives 7.5 and rounds to 8.
     */
    private fun px(value: Float) = (value * ResourceUtils.dpFloat(1)).roundToInt()
}
