/*
 * Callbacks the document presenter uses to show districts and zones, report each upload's outcome
 * by document type, and confirm a saved form.
 */
package core.ui.vitrin.insurance.vehicle.thirdparty.documents

import app.base.BaseView
import app.shared.core.data.network.model.insurance.zone.District
import app.shared.core.data.network.model.insurance.zone.InsuranceZone

interface PartyDocumentView : BaseView {

    /** type: the document number of the upload (card front 1, back 2, policy 3). */
    fun setUploadState(isUploaded: Boolean, type: Int)

    fun showDistricts(districts: ArrayList<District>)

    fun showZones(zones: ArrayList<InsuranceZone>)

    fun onInfoSaved()
}
