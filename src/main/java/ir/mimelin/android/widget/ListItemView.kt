/*
 * Builds a horizontal row whose child views are created once and then shown or hidden according to
 * three type codes held in fields. bind copies the non-zero types from a BillItemViewModel, reruns
 * applyTypes, and then fills in the icon, texts, fonts and colours; a zero in the model keeps the
 * current value. The checked state lives in the row itself and is mirrored into an optional
 * CompoundButton created on demand, so Checkable works whether or not a mark is shown.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.widget.listitem.BillItemViewModel
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.ViewUtils

/**
 * A list row, laid out from the start side: icon, title (and subtitle), the left text, a check
 * mark and a remove icon. Which parts show follows the row's types (the constants below).
 */
class ListItemView(
    context: Context,
    private var leftType: Int = LEFT_NONE,
    private var rightType: Int = RIGHT_ICON,
    private var textType: Int = TEXT_TITLE
) : LinearLayout(context), Checkable {
    /**
     * Hidden until bind receives a non-zero icon.
     */
    private val iconView = ImageView(context).apply { visibility = View.GONE }
    private val titleView = text(15f, Color.parseColor("#212121"))
    private val subtitleView = text(13f, Color.GRAY)
    private val leftTextView = text(15f, Color.parseColor("#212121"))
    /**
     * Uses the platform delete drawable. Its visibility follows leftType == LEFT_REMOVE.
     */
    private val leftIconView = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_delete) }
    private var checkView: CompoundButton? = null
    /**
     * Kept apart from checkView, so the state survives when the mark is replaced or absent.
     */
    private var checked = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = ResourceUtils.dp(56)
        val pad = ResourceUtils.dp(16)
        setPadding(pad, ResourceUtils.dp(8), pad, ResourceUtils.dp(8))
        addView(iconView, LayoutParams(ResourceUtils.dp(40), ResourceUtils.dp(40)).apply { marginEnd = pad })
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(titleView)
            addView(subtitleView)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(leftTextView)
        addView(leftIconView, LayoutParams(ResourceUtils.dp(40), ResourceUtils.dp(40)))
        // Item type 0 matches no constant, so no check box is added here. A radio is added only if
        // rightType was given as RIGHT_RADIO.
        applyTypes(0)
    }

    private fun text(size: Float, color: Int) = TextView(context).apply {
        textSize = size
        setTextColor(color)
        typeface = FontUtils.getTypeface(context)
    }

    fun bind(model: BillItemViewModel) {
        // A zero in the model keeps the value from the constructor or from the previous bind. A
        // row reused in a list therefore keeps earlier types unless the new model sets them.
        if (model.leftType != 0) leftType = model.leftType
        if (model.rightType != 0) rightType = model.rightType
        if (model.textType != 0) textType = model.textType
        applyTypes(model.itemType)

        iconView.setImageResource(model.icon)
        // With RIGHT_RADIO the icon stays hidden even when one is given.
        iconView.visibility = if (model.icon != 0 && rightType != RIGHT_RADIO) View.VISIBLE else View.GONE
        if (model.iconBackground != 0) iconView.setBackgroundResource(model.iconBackground)
        // Inset icons get 8 dp of padding on every side. Other icon types leave the padding as it
        // was.
        if (model.iconType == ICON_INSET) ResourceUtils.dp(8).let { iconView.setPadding(it, it, it, it) }
        // A non-zero colour resource takes precedence over the raw iconTint. When both are absent,
        // the tint is left unchanged.
        val tint = if (model.tintColor != 0) ContextCompat.getColor(context, model.tintColor) else model.iconTint
        tint?.let { iconView.imageTintList = ColorStateList.valueOf(it) }

        val title = if (model.titleRes != 0) context.getString(model.titleRes) else model.title
        title?.let { setTitle(it) }
        // Falls back to description when subtitle is null. The view is shown only when textType is
        // TEXT_TITLE_SUBTITLE.
        subtitleView.text = model.subtitle ?: model.description
        // setLeftText also makes the left text visible, overriding the visibility that applyTypes
        // set from leftType.
        model.value?.let { setLeftText(it) }
        // titleTint is a colour value and takes precedence over titleColor, a resource converted
        // by color().
        style(titleView, model.titleFont, model.titleStyle, model.titleTint ?: color(model.titleColor))
        style(subtitleView, model.subtitleFont, 0, model.subtitleTint)
        style(leftTextView, 0, model.valueStyle, color(model.valueColor))

        if (model.clickable) ViewUtils.applyRipple(this)
        setChecked(model.selected)
    }

    private fun color(res: Int): Int? = if (res != 0) ContextCompat.getColor(context, res) else null

    private fun style(view: TextView, font: Int, style: Int, color: Int?) {
        // A font of 0 keeps the view's current typeface, so only the style (such as bold) changes.
        val face = if (font != 0) ResourcesCompat.getFont(context, font) else view.typeface
        view.setTypeface(face, style)
        color?.let { view.setTextColor(it) }
    }

    /** Shows the parts the current types ask for; [itemType] [ITEM_CHECK] adds a check box. */
    private fun applyTypes(itemType: Int) {
        subtitleView.visibility = if (textType == TEXT_TITLE_SUBTITLE) View.VISIBLE else View.GONE
        leftTextView.visibility = if (leftType == LEFT_TEXT) View.VISIBLE else View.GONE
        leftIconView.visibility = if (leftType == LEFT_REMOVE) View.VISIBLE else View.GONE
        // A mark is replaced only when its kind differs, so rebinding with the same types reuses
        // the existing one. Both checks can run in one call: a RIGHT_RADIO row bound with
        // ITEM_CHECK first gets a radio, which is then swapped for a check box.
        if (rightType == RIGHT_RADIO && checkView !is AppCompatRadioButton) setCheckView(AppCompatRadioButton(context))
        if (itemType == ITEM_CHECK && checkView !is AppCompatCheckBox) setCheckView(AppCompatCheckBox(context))
    }

    /** The check mark sits at the start of the row; taps go to the row, not to the mark. */
    private fun setCheckView(view: CompoundButton) {
        // Removing the old mark first keeps at most one CompoundButton in the row.
        checkView?.let { removeView(it) }
        view.isClickable = false
        view.isFocusable = false
        // Copies the row's state, so a newly added mark shows the current checked value.
        view.isChecked = checked
        checkView = view
        // Index 0 places the mark before the icon, as the first child of the row.
        addView(view, 0)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setLeftText(text: String) {
        leftTextView.text = text
        leftTextView.visibility = View.VISIBLE
    }

    /** A colour value; null leaves the colour as it is. */
    fun setLeftTextColor(color: Int?) {
        color?.let { leftTextView.setTextColor(it) }
    }

    fun setOnLeftIconClickListener(listener: () -> Unit) {
        leftIconView.setOnClickListener { listener() }
    }

    /**
     * Works with no mark present; the state is kept and applied when a mark is added.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked
        checkView?.isChecked = checked
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() {
        setChecked(!checked)
    }

    companion object {
        /**
         * Values overlap across groups (LEFT_NONE, RIGHT_ICON, TEXT_TITLE and ICON_INSET are all
         * 1), so each constant is only meaningful against its own field.
         */
        const val LEFT_NONE = 1
        const val LEFT_REMOVE = 2
        const val LEFT_TEXT = 4
        const val RIGHT_ICON = 1
        const val RIGHT_RADIO = 6
        const val TEXT_TITLE = 1
        const val TEXT_TITLE_SUBTITLE = 2
        const val ICON_INSET = 1
        const val ITEM_CHECK = 3
    }
}
