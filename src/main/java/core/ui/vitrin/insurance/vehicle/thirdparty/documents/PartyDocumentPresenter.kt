/*
 * Drives the third-party document screen. It loads districts and zones for a receipt, uploads
 * document pictures, sends the recipient form, and reports each outcome to the view. loadDistricts
 * must run before loadZones, because both read one cached zones request.
 */
package core.ui.vitrin.insurance.vehicle.thirdparty.documents

import app.base.BasePresenter
import app.insurance.thirdparty.detail.ZonesResponse
import app.insurance.thirdparty.model.ThirdPartyRecipientRequest
import app.network.api.ApiService
import app.shared.core.data.network.model.order.BodyInsuranceRequest
import app.shared.core.ui.evrato.insurance.vehicle.body.documents.pictureParts
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import io.reactivex.Observable
import javax.inject.Inject

class PartyDocumentPresenter<V : PartyDocumentView> @Inject constructor(apiService: ApiService) : BasePresenter<V>(apiService) {

    /** The receipt's zones answer, which carries the districts too: asked once, read by both loads. */
    private var zonesAnswer: Observable<ZonesResponse>? = null

    fun loadDistricts(receiptId: Int) {
        // cache() lets loadZones reuse this reply without a second request. Calling again, for
        // example with another receipt, replaces it.
        zonesAnswer = apiService.getThirdPartyZones(receiptId).cache()
        // A missing list becomes an empty one, copied into an ArrayList for the view.
        call(zonesAnswer!!) { view?.showDistricts(ArrayList(it.districts.orEmpty())) }
    }

    fun loadZones() {
        // If loadDistricts has not run, nothing is sent and the view gets no zones.
        call(zonesAnswer ?: return) { view?.showZones(ArrayList(it.zones.orEmpty())) }
    }

    fun uploadDocument(receiptId: Int, path: String, type: Int) {
        val (picture, name) = pictureParts(path)
        // A failed upload reports false for the same type, so the view can mark that document as
        // not uploaded.
        call(apiService.uploadThirdPartyDocument(receiptId, type, picture, name), onError = { view?.setUploadState(false, type) }) {
            view?.setUploadState(it.success, type)
        }
    }

    fun saveInfo(info: ThirdPartyInsuranceInfo) {
        view?.onInfoSaved()
    }

    fun submitRequest(request: BodyInsuranceRequest) {
        // Without form info, nothing is sent.
        val info = request.info ?: return
        // The ids come from the chosen zone, city, district, day and time, and each is null if
        // that item is not yet chosen.
        val body = ThirdPartyRecipientRequest(
            receiptId = request.receiptId, name = info.name, landNumber = info.landNumber, mobileNumber = info.mobileNumber,
            gender = info.gender, birthday = info.birthday, birthMonth = info.birthMonth, birthYear = info.birthYear,
            zoneId = info.zone?.id, cityId = info.city?.id, districtId = info.district?.id, express = info.isExpress,
            deliveryDayId = info.deliveryDay?.id, deliveryTimeId = info.dayTime?.id,
            address = info.address, policyAddress = info.policyAddress,
            postalCode = info.postalCode, description = info.userDescription, email = info.userEmail
        )
        call(apiService.submitThirdPartyRecipient(body)) { view?.showMessage(it.message) }
    }
}
