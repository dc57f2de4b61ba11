/*
 * Callbacks the electricity Presenter drives: guide markups, the inquired bills and the saved
 * bills list.
 */
package app.bill.electricity

import app.base.BaseView
import app.bill.model.ElectricityBill
import app.bill.model.saved.SavedBill
import app.net.model.markup.MarkupResponse

interface BillView : BaseView {
    fun showMarkups(markups: ArrayList<MarkupResponse.Markup>)

    fun showBills(bills: ArrayList<ElectricityBill>)

    fun addSavedBills(savedBills: List<SavedBill>)
}
