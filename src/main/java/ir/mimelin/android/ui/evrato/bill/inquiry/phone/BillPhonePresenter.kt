/*
 * Both requests go through BasePresenter.call. On a response, inquire hands its data to showBill
 * and pay calls showPaid, each on the view only if one is attached.
 */
package ir.mimelin.android.ui.evrato.bill.inquiry.phone

import app.base.BasePresenter
import app.bill.model.BillMobileInfoRequest
import app.network.api.ApiService
import javax.inject.Inject

/**
 * Inquires a mobile or landline number's bill and pays it with its hashed ids.
 */
class BillPhonePresenter<V : BillPhoneView> @Inject constructor(apiService: ApiService) : BasePresenter<V>(apiService) {

    fun inquire(phone: String) {
        call(apiService.inquirePhoneBill(phone)) { view?.showBill(it.data) }
    }

    fun pay(request: BillMobileInfoRequest) {
        call(apiService.payUtilityBill(request.mapData)) { view?.showPaid() }
    }
}
