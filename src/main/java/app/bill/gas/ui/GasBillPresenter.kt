/*
 * Each method is one request through BasePresenter.call; markups and saved bills load without the
 * loading indicator, the inquiry by subscription code shows it, and payBill hands over to
 * payUtilityBill, which stops on a null bill.
 */
package app.bill.gas.ui

import app.base.BasePresenter
import app.bill.base.payUtilityBill
import app.bill.model.BillTransactionRequest
import app.net.model.inquiry.BillInquiryResponse
import app.network.api.ApiService
import ir.mimelin.android.R
import javax.inject.Inject

/**
 * Gas bill screen: the guide markups, the saved bills, the inquiry by subscription code and the payment.
 */
class GasBillPresenter<V : GasBillView> @Inject constructor(apiService: ApiService) : BasePresenter<V>(apiService) {

    fun onViewInitialized() {
        call(apiService.getMarkup("bill_gas"), showLoading = false) { view?.showMarkups(it.markups) }
    }

    fun loadSavedBills() {
        call(apiService.getBills(), showLoading = false) { view?.showSavedBills(it.data) }
    }

    fun inquire(subscriptionCode: String) {
        call(apiService.inquireGasBill(subscriptionCode)) {
            // With no debt the message is shown and the empty list still reaches showBills, which
            // clears earlier results.
            if (it.data.isEmpty()) view?.showMessage(R.string.bill_no_debt)
            view?.showBills(it.data)
        }
    }

    fun payBill(request: BillTransactionRequest, billInfo: BillInquiryResponse.BillInfo?) = payUtilityBill(request, billInfo)
}
