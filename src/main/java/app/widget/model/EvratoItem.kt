package app.widget.model

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * One tile of an EvratoRow. [title] is the tile's label text; [key] tells apart tiles that share
 * an id (the charities). A disabled tile is drawn faded but still reports its clicks.
 */
class EvratoItem(
    val id: Int,
    @ColorInt val color: Int,
    @ColorRes val colorRes: Int,
    @DrawableRes val iconRes: Int,
    @ColorInt val iconTint: Int,
    val title: String,
    val key: String? = null,
    val disabled: Boolean = false
)
