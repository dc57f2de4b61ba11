/*
 * Drives the body insurance documents screen. It loads zones and districts for the stored receipt,
 * uploads each document image as multipart parts, reports success per document, and turns the
 * filled BodyInsuranceInfo into a BodyRecipientRequest. setReceiptId must be called before
 * onViewPrepared, because the zone request reads the stored id. Submitting takes two steps:
 * submitDocuments asks the view to build the request, and the view passes it back through
 * sendRequest.
 */
package app.shared.core.ui.evrato.insurance.vehicle.body.documents

import app.base.BasePresenter
import app.insurance.body.model.BodyRecipientRequest
import app.network.api.ApiService
import app.shared.core.data.network.model.order.BodyInsuranceRequest
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import javax.inject.Inject

/**
 * The multipart parts of a document upload: the image file, and its file name under "picture".
 */
fun pictureParts(path: String): Pair<MultipartBody.Part, RequestBody> {
    // The File is only wrapped here, not read; OkHttp reads it when the request is written, so the
    // path must still exist at that point.
    val file = File(path)
    // The part is named picture and carries the file name as its filename; the second value sends
    // the same name again as plain text, e.g. /x/card.jpg sends card.jpg twice.
    return MultipartBody.Part.createFormData("picture", file.name, file.asRequestBody("image/*".toMediaType())) to
            file.name.toRequestBody("text/plain".toMediaType())
}

class BodyDocumentsPresenter<V : BodyDocumentsView> @Inject constructor(apiService: ApiService) : BasePresenter<V>(apiService) {

    /**
     * Stays 0 until setReceiptId runs, and onViewPrepared sends whatever value it holds.
     */
    private var receiptId = 0

    fun setReceiptId(receiptId: Int) {
        this.receiptId = receiptId
    }

    /** Loads the provinces (with their cities and schedules) and the districts of the receipt. */
    fun onViewPrepared() {
        call(apiService.getBodyInsuranceZones(receiptId)) {
            // Null lists from the server become empty ones, and the ArrayList copies give the view
            // lists it can change.
            view?.showInsuranceZones(ArrayList(it.zones.orEmpty()))
            view?.showDistricts(ArrayList(it.districts.orEmpty()))
        }
    }

    /** A failed upload is reported as not uploaded, which puts the tile into retry mode. */
    fun uploadDocument(receiptId: Int, path: String, type: Int) {
        // This receiptId comes from the caller, not from the stored field.
        val (picture, name) = pictureParts(path)
        // The type is passed back in both outcomes, so the view can tell which tile the answer
        // belongs to; a reply with success false also shows as not uploaded.
        call(apiService.uploadBodyDocument(receiptId, type, picture, name), onError = { view?.onUploadStateChanged(false, type) }) {
            view?.onUploadStateChanged(it.success, type)
        }
    }

    fun submitDocuments(info: BodyInsuranceInfo) {
        view?.submitRequest()
    }

    fun sendRequest(request: BodyInsuranceRequest) {
        // Third-party forms set info rather than insuranceInfo, so they return here without
        // sending anything.
        val info = request.insuranceInfo ?: return
        // Each nested pick becomes its id, or null when nothing was picked; isExpress maps to
        // express, dayTime to deliveryTimeId, and userDescription and userEmail to description and
        // email.
        val body = BodyRecipientRequest(
            receiptId = request.receiptId, name = info.name, landNumber = info.landNumber, mobileNumber = info.mobileNumber,
            gender = info.gender, birthday = info.birthday, birthMonth = info.birthMonth, birthYear = info.birthYear,
            zoneId = info.zone?.id, cityId = info.city?.id, districtId = info.district?.id,
            visitDayId = info.visitDay?.id, visitTimeId = info.visitTime?.id, express = info.isExpress,
            deliveryDayId = info.deliveryDay?.id, deliveryTimeId = info.dayTime?.id,
            visitorAddress = info.visitorAddress, address = info.address, policyAddress = info.policyAddress,
            postalCode = info.postalCode, description = info.userDescription, email = info.userEmail
        )
        // The server's message is shown exactly as returned.
        call(apiService.submitBodyRecipient(body)) { view?.showMessage(it.message) }
    }
}
