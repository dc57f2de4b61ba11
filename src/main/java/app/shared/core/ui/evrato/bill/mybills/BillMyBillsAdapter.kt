/*
 * RecyclerView adapter over a flat list of BillListItem entries. Each kind of entry maps to a view
 * type number. onCreateViewHolder builds a bare view sized for that type, and onBindViewHolder
 * fills only headers and bill rows, leaving dividers and footers as static spacers. The click
 * listeners are stored once and looked up when a click happens, so they can be set before or after
 * binding.
 */
package app.shared.core.ui.evrato.bill.mybills

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.bill.my_bills.BillMyBillsFragment.BillItemView
import ir.mimelin.android.ui.evrato.bill.my_bills.BillMyBillsFragment.BillListItem
import ir.mimelin.android.widget.ListItemView

/**
 * The flattened My bills list: each section's header, divider, bill rows and footer. Clicks on a
 * bill row and on its remove icon report the row's position and item.
 */
class BillMyBillsAdapter(private val items: ArrayList<BillListItem>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until set, so clicks before that do nothing.
     */
    private var onItemClick: ((Int, BillListItem.BillItem) -> Unit)? = null
    private var onRemoveClick: ((Int, BillListItem.BillItem) -> Unit)? = null

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnItemClickListener(listener: (position: Int, item: BillListItem.BillItem) -> Unit) {
        onItemClick = listener
    }

    fun setOnRemoveClickListener(listener: (position: Int, item: BillListItem.BillItem) -> Unit) {
        onRemoveClick = listener
    }

    /**
     * The fragment hands its own list, which it rebuilds before each call, so it is copied here.
     */
    fun setItems(items: ArrayList<BillListItem>) {
        // Copying first keeps the data when the caller passes this adapter's own list; otherwise
        // clear would empty the source before addAll reads it.
        val copy = ArrayList(items)
        this.items.clear()
        this.items.addAll(copy)
        // Redraws every row, since the new list may differ anywhere.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Type numbers are 0 header, 1 bill, 2 divider, 3 footer, and onCreateViewHolder depends on
     * these same numbers. The when has no else branch, so a new kind of item must get a number
     * here before it compiles.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is BillListItem.HeaderItem -> 0
        is BillListItem.BillItem -> 1
        // DividerItem and FooterItem are single objects, so they are matched by equality rather
        // than by is.
        BillListItem.DividerItem -> 2
        BillListItem.FooterItem -> 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val density = context.resources.displayMetrics.density
        // Type 3, and any other number, falls through to a plain empty View.
        val view = when (viewType) {
            0 -> ListItemView(context).apply { setBackgroundColor(Color.WHITE) }
            1 -> BillItemView(context)
            2 -> View(context).apply { setBackgroundColor(context.getColor(R.color.Separator)) }
            else -> View(context)
        }
        val height = when (viewType) {
            // The divider is one dp in pixels, truncated but never below 1: density 0.75 gives 0
            // and is raised to 1, density 2.625 gives 2.
            2 -> density.toInt().coerceAtLeast(1)
            // The footer is a blank 12 dp gap, e.g. 31.5 truncated to 31 px at density 2.625.
            3 -> (12 * density).toInt()
            else -> RecyclerView.LayoutParams.WRAP_CONTENT
        }
        // Every row is full width; header and bill rows wrap their height to their content.
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The else branch covers dividers and footers, which have nothing to bind.
        when (val item = items[position]) {
            is BillListItem.HeaderItem -> (holder.itemView as ListItemView).bind(item.itemViewModel)
            is BillListItem.BillItem -> (holder.itemView as BillItemView).apply {
                bind(item.itemViewModel)
                setIsClickable(true)
                // adapterPosition is read when the click happens, not captured at bind, so it
                // follows later inserts and removals; it is RecyclerView.NO_POSITION (-1) while a
                // row is being removed.
                setOnItemClickListener { onItemClick?.invoke(holder.adapterPosition, item) }
                setOnRemoveClickListener { onRemoveClick?.invoke(holder.adapterPosition, item) }
            }
            else -> Unit
        }
    }
}
