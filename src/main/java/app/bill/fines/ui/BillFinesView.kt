/*
 * Callbacks of the fines presenter: guide markups, saved fine bills and one inquiry's fines info.
 */
package app.bill.fines.ui

import app.base.BaseView
import app.bill.model.BillTicketsInfo
import app.bill.model.saved.SavedBill
import app.net.model.markup.MarkupResponse.Markup
import java.util.ArrayList

interface BillFinesView : BaseView {

    fun showMarkups(markups: ArrayList<Markup>)

    fun showSavedBills(savedBills: List<SavedBill>)

    fun showBillTicketsInfo(billTicketsInfo: BillTicketsInfo)
}
