/*
 * Lists traffic fines as full-width BillFinesCell rows and hands a row's fine to the registered
 * listener when its details or pay button is tapped. Items only grow through setItems, so showing
 * a new inquiry needs clear first.
 */
package app.bill.fines.ui

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bill.model.Ticket
import ir.mimelin.android.widget.BillFinesCell
import java.util.ArrayList

/**
 * The fines of one inquiry; each row hands its fine to the listener for details or payment.
 */
class BillFinesAdapter(private val context: Context) : RecyclerView.Adapter<BillFinesAdapter.ViewHolder>() {

    interface Listener {
        fun payFine(fine: Ticket)

        fun showFineDetails(fine: Ticket)
    }

    class ViewHolder(val cell: BillFinesCell) : RecyclerView.ViewHolder(cell)

    private val items = ArrayList<Ticket>()
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces: 3 fines followed by 2 more without clear gives 5 rows.
     */
    fun setItems(items: ArrayList<Ticket>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(BillFinesCell(context).apply {
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    })

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fine = items[position]
        holder.cell.bind(fine)
        // The listener is read at tap time, so one set after binding still gets the tap, and with
        // none set the tap does nothing. Handlers are replaced on every bind, so a recycled cell
        // reports the fine it shows now.
        holder.cell.setOnDetailsClickListener { listener?.showFineDetails(fine) }
        holder.cell.setOnPayClickListener { listener?.payFine(fine) }
    }
}
