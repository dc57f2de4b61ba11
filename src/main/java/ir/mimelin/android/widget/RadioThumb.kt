/*
 * A clickable, centred, padded label whose look paint draws from two flags. Every state change
 * updates its flag and then repaints, so the background and text colour always match the current
 * pair. bind only sets the text and tag and does not repaint.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.core.base.data.model.radio.RadioItem
import app.util.ResourceUtils
import ir.mimelin.android.R

/**
 * One option of a hand-made radio pair: a label that is filled when selected and red while
 * showing an error.
 */
class RadioThumb(context: Context) : AppCompatTextView(context) {

    private var selectedState = false
    private var error = false

    init {
        gravity = Gravity.CENTER
        val padding = ResourceUtils.dp(8)
        setPadding(padding, padding, padding, padding)
        isClickable = true
        paint()
    }

    fun bind(item: RadioItem) {
        text = item.label
        // The item's value is stored as the tag, so the host can read back which option a view
        // stands for.
        tag = item.value
    }

    fun setSelectedState(selected: Boolean) {
        selectedState = selected
        // Also sets the View's own selected state, so drawable state selectors see it too.
        isSelected = selected
        paint()
    }

    fun showError() {
        error = true
        paint()
    }

    fun hideError() {
        error = false
        paint()
    }

    private fun paint() {
        setBackgroundColor(ResourceUtils.getColorCompat(context, if (selectedState) R.color.vehicle_primary else R.color.document_placeholder))
        // The error colour takes precedence over the selected text colour. A selected thumb in
        // error keeps the filled background with red text.
        setTextColor(ResourceUtils.getColorCompat(context, when {
            error -> R.color.vehicle_error
            selectedState -> R.color.vehicle_on_primary
            else -> R.color.vehicle_text
        }))
    }
}
