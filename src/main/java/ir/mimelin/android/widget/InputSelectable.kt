/*
 * A padded, clickable, right-aligned column holding a title and a value line. The value line
 * carries either the chosen value or an error message, and errorMode records which. setNormalMode
 * clears it back to an empty, hint-coloured value.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import app.util.ResourceUtils
import ir.mimelin.android.R

/**
 * A picker field: its title, the chosen value (or the error asking for one) below it. Disabled
 * fields are dimmed and ignore taps.
 */
class InputSelectable(context: Context) : LinearLayout(context) {

    private val title = TextView(context)
    private val value = TextView(context)
    private var errorMode = false

    init {
        orientation = VERTICAL
        gravity = Gravity.RIGHT
        val padding = ResourceUtils.dp(8)
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(ResourceUtils.getColorCompat(context, R.color.document_placeholder))
        isClickable = true
        addView(title)
        addView(value)
        // The value starts in the hint colour until the host marks a value as selected.
        setValueSelected(false)
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setValues(text: String) {
        value.text = text
        // An empty value always reverts to the hint colour. A non-empty one keeps the current
        // colour until setValueSelected is called.
        if (text.isEmpty()) setValueSelected(false)
    }

    fun setValueSelected(selected: Boolean) {
        value.setTextColor(ResourceUtils.getColorCompat(context, if (selected) R.color.vehicle_text else R.color.vehicle_hint))
    }

    fun isErrorMode(): Boolean = errorMode

    fun setNormalMode() {
        errorMode = false
        value.text = ""
        setValueSelected(false)
    }

    fun setError(@StringRes message: Int) {
        errorMode = true
        // The message overwrites any chosen value, so the host must set the value again after
        // setNormalMode.
        value.setText(message)
        value.setTextColor(ResourceUtils.getColorCompat(context, R.color.vehicle_error))
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only the dimming is added here. super.setEnabled handles the View's enabled state, which
        // stops click handling.
        alpha = if (enabled) 1f else 0.5f
    }
}
