/*
 * Water bill counterpart of the gas and electricity presenters: background loads skip the loading
 * indicator, inquireBill shows it, and payBill uses the shared payUtilityBill step, which stops on
 * a null bill.
 */
package app.bill.inquiry.ui

import app.base.BasePresenter
import app.bill.base.payUtilityBill
import app.bill.model.BillTransactionRequest
import app.net.model.inquiry.BillInquiryResponse
import app.network.api.ApiService
import ir.mimelin.android.R
import javax.inject.Inject

/**
 * Water bill screen: the guide markups, the saved bills, the inquiry by bill id and the payment.
 */
class BillInquiryPresenter<V : BillInquiryView> @Inject constructor(apiService: ApiService) : BasePresenter<V>(apiService) {

    fun onViewPrepared() {
        call(apiService.getMarkup("bill_water"), showLoading = false) { view?.showMarkups(it.markups) }
    }

    fun loadSavedBills() {
        call(apiService.getBills(), showLoading = false) { view?.showSavedBills(it.data) }
    }

    fun inquireBill(billId: String) {
        call(apiService.inquireWaterBill(billId)) {
            // An empty list means no debt; it is still passed on so the view drops older bills.
            if (it.data.isEmpty()) view?.showMessage(R.string.bill_no_debt)
            view?.showBills(it.data)
        }
    }

    fun payBill(request: BillTransactionRequest, billInfo: BillInquiryResponse.BillInfo?) = payUtilityBill(request, billInfo)
}
