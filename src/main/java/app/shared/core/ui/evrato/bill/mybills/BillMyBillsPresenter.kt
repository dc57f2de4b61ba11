/*
 * Both calls go through BasePresenter.call and end in the same showBills callback, so the screen
 * always redraws from the list the server returns rather than editing its own copy. The view is
 * reached through a safe call, so an answer that arrives while there is no view is dropped.
 */
package app.shared.core.ui.evrato.bill.mybills

import app.base.BasePresenter
import app.bill.model.saved.SavedBill
import app.network.api.ApiService
import javax.inject.Inject

/**
 * The user's saved bills: the whole list from the server, and deleting one, after which the server's
 * remaining list is shown.
 */
class BillMyBillsPresenter<V : BillMyBillsView> @Inject constructor(apiService: ApiService) : BasePresenter<V>(apiService) {

    fun loadBills() {
        call(apiService.getBills()) { view?.showBills(it.data) }
    }

    /**
     * The position is the row the user tapped; the bill itself names what the server deletes.
     */
    fun removeBill(position: Int, bill: SavedBill) {
        call(apiService.deleteBill(bill.identifier)) { view?.showBills(it.data) }
    }
}
