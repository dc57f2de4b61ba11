/*
 * Callbacks that BillPhonePresenter uses to show an inquired bill and confirm its payment.
 */
package ir.mimelin.android.ui.evrato.bill.inquiry.phone

import app.base.BaseView
import app.bill.model.PhoneBillInquiry

interface BillPhoneView : BaseView {

    fun showBill(bill: PhoneBillInquiry)

    fun showPaid()
}
