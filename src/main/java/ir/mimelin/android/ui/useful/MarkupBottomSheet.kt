/*
 * The setters only store values. show() builds the content from them on each call and then hands
 * it to BottomSheetDialog. Setters must therefore run before show(), and a change made afterwards
 * takes effect only at the next show().
 */
package ir.mimelin.android.ui.useful

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.net.model.markup.MarkupResponse.Markup
import app.util.FontUtils
import app.util.ResourceUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

/**
 * A bottom sheet listing markups (guide entries: a heading and its text) under a title, with an
 * optional button below them. The button shows only when [setOnButtonClick] was called; a tap
 * closes the sheet and runs the listener.
 */
class MarkupBottomSheet(activity: FragmentActivity) : BottomSheetDialog(activity) {
    private var sheetTitle: CharSequence? = null
    private var items: List<Markup> = emptyList()
    private var buttonText: String? = null
    private var onButtonClick: (() -> Unit)? = null

    /**
     * Overrides the dialog's own title and keeps the text for the sheet's header instead of the
     * window title.
     */
    override fun setTitle(title: CharSequence?) {
        sheetTitle = title
    }

    fun setItems(items: ArrayList<Markup>) {
        this.items = items
    }

    fun setButtonText(text: String) {
        buttonText = text
    }

    fun setOnButtonClick(listener: () -> Unit) {
        onButtonClick = listener
    }

    override fun show() {
        val pad = ResourceUtils.dp(16)
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            // A null title leaves the header out. Each markup likewise skips a null heading or
            // text, so an entry with both null adds nothing.
            sheetTitle?.let { addView(text(it, 18f, Typeface.BOLD).apply { gravity = Gravity.CENTER }) }
            items.forEach { markup ->
                markup.title?.let { addView(text(it, 15f, Typeface.BOLD).apply { setPadding(0, pad, 0, 0) }) }
                markup.description?.let { addView(text(it, 14f, Typeface.NORMAL)) }
            }
            onButtonClick?.let { listener ->
                addView(MaterialButton(context).apply {
                    // Without setButtonText, the button shows the platform's OK string.
                    text = buttonText ?: context.getString(android.R.string.ok)
                    setOnClickListener {
                        dismiss()
                        listener()
                    }
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dp(48)).apply {
                    topMargin = pad
                })
            }
        }
        // Each call sets fresh content, which replaces whatever an earlier show() put there.
        setContentView(ScrollView(context).apply { addView(column) })
        super.show()
    }

    /**
     * One style for every text in the sheet: a fixed color and FontUtils' typeface at the given
     * size and style.
     */
    private fun text(value: CharSequence, size: Float, style: Int) = TextView(context).apply {
        text = value
        textSize = size
        setTextColor(Color.parseColor("#212121"))
        setTypeface(FontUtils.getTypeface(context), style)
    }
}
