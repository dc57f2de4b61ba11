/*
 * Callbacks GasBillPresenter drives: guide markups, inquired gas bills and the saved bills.
 */
package app.bill.gas.ui

import app.base.BaseView
import app.bill.model.GasBill
import app.bill.model.saved.SavedBill
import app.net.model.markup.MarkupResponse.Markup

interface GasBillView : BaseView {
    fun showMarkups(markups: ArrayList<Markup>)

    fun showBills(bills: ArrayList<GasBill>)

    fun showSavedBills(savedBills: List<SavedBill>)
}
