/*
 * Each method is one request through BasePresenter.call; the guide and saved bills load without
 * the loading indicator, only the inquiry shows it, and payment goes to the shared payUtilityBill
 * step, which refuses a null bill.
 */
package app.bill.electricity

import app.base.BasePresenter
import app.bill.base.payUtilityBill
import app.bill.model.BillTransactionRequest
import app.net.model.inquiry.BillInquiryResponse
import app.network.api.ApiService
import ir.mimelin.android.R
import javax.inject.Inject

/**
 * Electricity bill screen: the guide markups, the saved bills, the inquiry by bill id and the payment.
 */
class Presenter<V : BillView> @Inject constructor(apiService: ApiService) : BasePresenter<V>(apiService) {

    fun onViewReady() {
        call(apiService.getMarkup("bill_electricity"), showLoading = false) { view?.showMarkups(it.markups) }
    }

    fun loadSavedBills() {
        call(apiService.getBills(), showLoading = false) { view?.addSavedBills(it.data) }
    }

    fun inquire(billId: String) {
        call(apiService.inquireElectricityBill(billId)) {
            // An empty result shows the no-debt message and is still passed to showBills, so the
            // view can replace an earlier list.
            if (it.data.isEmpty()) view?.showMessage(R.string.bill_no_debt)
            view?.showBills(it.data)
        }
    }

    fun pay(request: BillTransactionRequest, billInfo: BillInquiryResponse.BillInfo?) = payUtilityBill(request, billInfo)
}
