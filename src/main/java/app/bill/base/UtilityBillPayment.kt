/*
 * Shared payment step the electricity, gas and water presenters delegate to, written as a
 * BasePresenter extension so it uses its call and view. A null bill stops before any request is
 * made.
 */
package app.bill.base

import app.base.BasePresenter
import app.base.BaseView
import app.bill.model.BillTransactionRequest
import app.net.model.inquiry.BillInquiryResponse
import ir.mimelin.android.R

/**
 * Pays a utility bill. [billInfo] is null until a bill was returned and chosen; then there is
 * nothing to pay.
 */
fun BasePresenter<out BaseView>.payUtilityBill(request: BillTransactionRequest, billInfo: BillInquiryResponse.BillInfo?) {
    if (billInfo == null) {
        view?.showMessage(R.string.select_bill_to_pay)
        return
    }
    call(apiService.payUtilityBill(request.mapData)) {
        // The response's success flag picks the message, so a reply with success false reports an
        // error even though the HTTP call itself succeeded.
        view?.showMessage(if (it.success) R.string.bill_paid else R.string.error_occurred)
    }
}
