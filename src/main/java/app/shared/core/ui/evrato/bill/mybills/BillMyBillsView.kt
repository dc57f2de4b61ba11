/*
 * Screen contract that BillMyBillsPresenter drives: it receives the full bill list and toggles its
 * empty state.
 */
package app.shared.core.ui.evrato.bill.mybills

import app.base.BaseView
import app.bill.model.saved.SavedBill

interface BillMyBillsView : BaseView {

    fun showBills(bills: ArrayList<SavedBill>)

    fun showEmptyState()

    fun hideEmptyState()
}
