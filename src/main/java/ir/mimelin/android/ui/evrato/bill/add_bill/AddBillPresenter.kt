/*
 * Sends the bill with ApiService.createBill, and the callback passed to call tells the view, if
 * still attached, that it was saved.
 */
package ir.mimelin.android.ui.evrato.bill.add_bill

import app.base.BasePresenter
import app.bill.model.UserBillsRequest
import app.network.api.ApiService
import javax.inject.Inject

class AddBillPresenter<V : AddBillView> @Inject constructor(apiService: ApiService) : BasePresenter<V>(apiService) {

    fun createBill(request: UserBillsRequest) {
        call(apiService.createBill(request)) { view?.onBillSaved() }
    }
}
