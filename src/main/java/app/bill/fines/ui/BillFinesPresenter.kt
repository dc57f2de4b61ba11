/*
 * The guide and saved bills load without the loading indicator, an inquiry by barcode hands its
 * fines info to the view, and a payment is followed by a fresh inquiry for the same barcode.
 * Unlike the other bill screens, payment here does not go through payUtilityBill.
 */
package app.bill.fines.ui

import app.base.BasePresenter
import app.bill.model.BillTransactionRequest
import app.net.model.inquiry.BillInquiryResponse.BillInfo
import app.network.api.ApiService
import ir.mimelin.android.R
import javax.inject.Inject

/**
 * Traffic fines: the guide, the saved fine bills, the fines of a barcode or car-card number and
 * paying one of them.
 */
class BillFinesPresenter<V : BillFinesView> @Inject constructor(apiService: ApiService) : BasePresenter<V>(apiService) {

    fun start() {
        // The bill_tickets key selects the fines guide.
        call(apiService.getMarkup("bill_tickets"), showLoading = false) { view?.showMarkups(it.markups) }
    }

    fun loadSavedBills() {
        call(apiService.getBills(), showLoading = false) { view?.showSavedBills(it.data) }
    }

    fun inquireBill(barcode: String) {
        call(apiService.inquireTicketsBill(barcode)) { view?.showBillTicketsInfo(it.data) }
    }

    /**
     * After the server takes the payment the user is told, and the fines of the same barcode are
     * inquired again, so the paid fine leaves the list.
     */
    fun submitBillPayment(request: BillTransactionRequest, info: BillInfo) {
        call(apiService.payUtilityBill(request.mapData)) {
            view?.showMessage(R.string.bill_paid)
            // An empty barcode skips the refresh and leaves the current list as it is.
            if (request.barcode.isNotEmpty()) inquireBill(request.barcode)
        }
    }
}
