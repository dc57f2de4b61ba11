/*
 * The title view is built once and stays first in the list. The setters only store values, and
 * show() rebuilds the rows after the title from them before the sheet appears. Each row's click
 * handler captures its own position, so the listener gets the index into the list passed to
 * setItems.
 */
package ir.mimelin.android.ui.useful

import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import app.shared.core.data.network.model.insurance.zone.ZoneItem
import app.util.ResourceUtils
import app.util.ViewUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet listing items by name. A tap reports the item's position with the sheet's
 * request code, so one listener can serve several sheets, then closes the sheet.
 */
class SelectItemBottomSheet(activity: FragmentActivity, private val requestCode: Int) : BottomSheetDialog(activity) {

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int, code: Int)
    }

    private val titleView = TextView(activity).apply {
        setTypeface(typeface, Typeface.BOLD)
        gravity = Gravity.CENTER
        val padding = ResourceUtils.dp(16)
        setPadding(padding, padding, padding, padding)
    }
    private val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    private var items: List<ZoneItem> = emptyList()
    private var selectedId: Int? = null
    private var listener: OnItemSelectedListener? = null

    init {
        list.addView(titleView)
        setContentView(NestedScrollView(activity).apply { addView(list) })
    }

    /**
     * Overridden so that the title appears in the sheet's own header view rather than as the
     * window title.
     */
    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setSelectedItemId(id: Int?) {
        selectedId = id
    }

    fun setItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    fun setItems(items: List<ZoneItem>) {
        this.items = items
    }

    override fun show() {
        // Removes every row except the title, so a second show() does not repeat the items.
        list.removeViews(1, list.childCount - 1)
        items.forEachIndexed { position, item ->
            list.addView(TextView(context).apply {
                text = item.name
                gravity = Gravity.RIGHT
                val padding = ResourceUtils.dp(16)
                setPadding(padding, padding / 2, padding, padding / 2)
                // Marks in bold the item whose id equals selectedId; the match is by id, not by
                // position.
                if (item.id == selectedId) setTypeface(typeface, Typeface.BOLD)
                ViewUtils.applyRipple(this)
                setOnClickListener {
                    // The listener runs first and the sheet is dismissed after; with no listener
                    // set, a tap only closes the sheet.
                    listener?.onItemSelected(position, requestCode)
                    dismiss()
                }
            })
        }
        super.show()
    }
}
