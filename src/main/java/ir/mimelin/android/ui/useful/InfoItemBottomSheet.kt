package ir.mimelin.android.ui.useful

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui.widget.listitem.BillItemViewModel
import app.util.ResourceUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.widget.ListItemView

/**
 * Read-only details in a bottom sheet: a title over one row per item, each showing its title and
 * value. [type] is the ListItemView text type of the rows.
 */
class InfoItemBottomSheet(context: Context, private val type: Int) : BottomSheetDialog(context) {

    private val header = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 16f
        setTypeface(typeface, Typeface.BOLD)
        ResourceUtils.dp(16).let { setPadding(it, it, it, it) }
    }
    private val list = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(header)
    }

    init {
        setContentView(ScrollView(context).apply { addView(list) })
    }

    fun setTitle(title: String) {
        header.text = title
    }

    fun setItems(items: ArrayList<BillItemViewModel>) {
        list.removeViews(1, list.childCount - 1)
        items.forEach { item ->
            list.addView(ListItemView(context, ListItemView.LEFT_TEXT, ListItemView.RIGHT_ICON, type).apply { bind(item) })
        }
    }
}
