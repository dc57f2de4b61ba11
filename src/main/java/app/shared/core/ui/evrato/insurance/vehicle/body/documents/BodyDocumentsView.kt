/*
 * What BodyDocumentsPresenter calls on its screen: upload results per document, the district and
 * province lists, and the request to assemble the form.
 */
package app.shared.core.ui.evrato.insurance.vehicle.body.documents

import app.base.BaseView
import app.shared.core.data.network.model.insurance.zone.District
import app.shared.core.data.network.model.insurance.zone.InsuranceZone

interface BodyDocumentsView : BaseView {

    /** documentType: the document number of the upload (card front 1, back 2, third party 3, body 4, ownership 5). */
    fun onUploadStateChanged(isUploaded: Boolean, documentType: Int)

    fun showDistricts(district: ArrayList<District>)

    fun showInsuranceZones(insuranceZone: ArrayList<InsuranceZone>)

    /** The form passed its checks: build the request and send it. */
    fun submitRequest()
}
