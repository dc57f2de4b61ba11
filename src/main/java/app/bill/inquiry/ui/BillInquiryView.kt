/*
 * Callbacks BillInquiryPresenter drives for water bills: guide markups, inquired bills and the
 * saved list.
 */
package app.bill.inquiry.ui

import app.base.BaseView
import app.bill.model.BillWater
import app.bill.model.saved.SavedBill
import app.net.model.markup.MarkupResponse

interface BillInquiryView : BaseView {
    fun showMarkups(markups: ArrayList<MarkupResponse.Markup>)

    fun showBills(bills: ArrayList<BillWater>)

    fun showSavedBills(savedBills: MutableList<SavedBill>)
}
