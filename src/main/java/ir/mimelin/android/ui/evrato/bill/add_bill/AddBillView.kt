/*
 * Callback through which AddBillPresenter reports that the server saved the bill.
 */
package ir.mimelin.android.ui.evrato.bill.add_bill

import app.base.BaseView

interface AddBillView : BaseView {

    fun onBillSaved()
}
