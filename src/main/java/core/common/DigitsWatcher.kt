/*
 * Adjusts an EditText's letter spacing after every text change and leaves the text itself
 * untouched.
 */
package core.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Spreads typed digits apart (spacing in tenths of an em) so numbers read easily, and drops the
 * spacing while the field is empty so the hint keeps its normal look.
 */
class DigitsWatcher(private val editText: EditText, private val spacing: Float) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // letterSpacing is measured in ems, so spacing 2 gives 0.2 em. Null or empty text resets
        // it to 0.
        editText.letterSpacing = if (s.isNullOrEmpty()) 0f else spacing / 10
    }
}
