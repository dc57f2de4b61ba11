/*
 * Mutable settings object that one list row reads when it is bound: the constructor parameters
 * cover the common content, and the body properties set the look. Any combination of fields can be
 * set one by one after construction.
 */
package app.ui.widget.listitem

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes

/**
 * What one ListItemView row shows. The type values are the ListItemView constants; a zero (or
 * null) field leaves that part of the row as it is.
 */
class BillItemViewModel(
    @DrawableRes var groupIcon: Int = 0,
    @DrawableRes var icon: Int = 0,
    var key: String? = null,
    var title: String? = null,
    var itemType: Int = 0,
    var selected: Boolean = false,
    var subtitle: String? = null,
    var description: String? = null
) {
    @StringRes
    var titleRes: Int = 0
    /** The text on the left end of the row (e.g. a price). */
    var value: String? = null
    /**
     * The type fields take ListItemView constants for the left side, the right side, the text and
     * the icon.
     */
    var leftType: Int = 0
    var rightType: Int = 0
    var textType: Int = 0
    var iconType: Int = 0
    /** Typeface styles (Typeface.BOLD, ...) of the title and of the value. */
    var titleStyle: Int = 0
    var valueStyle: Int = 0
    @ColorRes
    var titleColor: Int = 0
    @ColorRes
    var valueColor: Int = 0
    /** Icon tint resource; when set it wins over [iconTint]. */
    @ColorRes
    var tintColor: Int = 0
    /**
     * iconTint is a resolved colour int, not a resource, so null marks it unset, because 0 is
     * itself a valid transparent colour.
     */
    @ColorInt
    var iconTint: Int? = null
    @DrawableRes
    var iconBackground: Int = 0
    var clickable: Boolean = false
    /** Font and colour of the title. */
    @FontRes
    var titleFont: Int = 0
    /**
     * Same rule as iconTint: null, not 0, means no title colour was given.
     */
    @ColorInt
    var titleTint: Int? = null
    /** Font and colour of the subtitle. */
    @FontRes
    var subtitleFont: Int = 0
    @ColorInt
    var subtitleTint: Int? = null
}
