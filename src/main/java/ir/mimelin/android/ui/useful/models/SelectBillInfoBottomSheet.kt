/*
 * Shows a header row, then one row per saved bill and an add row, all as TextViews in a single
 * vertical LinearLayout set as content at construction. setItems rebuilds everything after the
 * header, so it can be called again. The select listener and the callback are read at click time,
 * so they may be set in any order.
 */
package ir.mimelin.android.ui.useful.models

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.bill.model.saved.SavedBill
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R

/**
 * Lists the user's saved bills; a tap hands the bill's position to the [BillSelectListener] and
 * closes the sheet, the add row asks the [BillSheetCallback] to open the add-bill screen.
 */
class SelectBillInfoBottomSheet(context: Context) : BottomSheetDialog(context) {

    interface BillSelectListener {
        fun onSavedBillSelected(position: Int)
    }

    interface BillSheetCallback {
        fun openAddBill()
    }

    /**
     * Must stay above header, because row() reads pad while header is being built; 16 dp at
     * density 2.0 gives 32 px.
     */
    private val pad = (16 * context.resources.displayMetrics.density).toInt()
    private val header = row(context.getString(R.string.please_choice_a_bill)).apply {
        setTypeface(typeface, android.graphics.Typeface.BOLD)
    }
    private val list = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(header)
    }
    private var selectListener: BillSelectListener? = null
    private var callback: BillSheetCallback? = null

    fun setTitle(title: String) {
        header.text = title
    }

    init {
        setContentView(list)
    }

    fun setSelectListener(listener: BillSelectListener) {
        selectListener = listener
    }

    fun setCallback(callback: BillSheetCallback) {
        this.callback = callback
    }

    /** Rows in list order, so a row's position is its index in [bills]. */
    fun setItems(bills: ArrayList<SavedBill>) {
        // Keeps the header at index 0 and drops the old bill rows and add row.
        list.removeViews(1, list.childCount - 1)
        bills.forEachIndexed { position, bill ->
            list.addView(row(listOf(bill.value, bill.amount).filter { it.isNotEmpty() }.joinToString("  ")).apply {
                setOnClickListener {
                    // Dismisses first, then passes the position on; with no listener set, a tap
                    // only closes the sheet.
                    dismiss()
                    selectListener?.onSavedBillSelected(position)
                }
            })
        }
        list.addView(row(context.getString(R.string.add_bill)).apply {
            setTextColor(context.resources.getColor(R.color.colorAccent, null))
            setOnClickListener {
                dismiss()
                callback?.openAddBill()
            }
        })
    }

    private fun row(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setPadding(pad, pad, pad, pad)
    }
}
