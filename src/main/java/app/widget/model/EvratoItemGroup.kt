/*
 * Holds a group's colour, icon, title, target Intent and view type, plus a list of
 * BillItemViewModel items that starts empty.
 */
package app.widget.model

import android.content.Intent
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.ui.widget.listitem.BillItemViewModel

/** A titled group of list items that all open [intent]. */
class EvratoItemGroup(
    @ColorRes val colorRes: Int,
    @DrawableRes private val iconRes: Int,
    @StringRes val titleRes: Int,
    val intent: Intent,
    val viewType: Int
) {
    private val items = ArrayList<BillItemViewModel>()

    /**
     * Returns the live list, so callers fill the group by adding to it.
     */
    fun items(): MutableList<BillItemViewModel> = items

    fun iconRes(): Int = iconRes
}
