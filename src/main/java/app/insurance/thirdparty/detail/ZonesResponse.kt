/*
 * Gson reply with the provinces, each holding its cities and schedules, and the districts beside
 * them. Both lists stay null when their keys are missing, so a caller has to turn null into an
 * empty list before use.
 */
package app.insurance.thirdparty.detail

import app.net.model.BaseResponse
import app.shared.core.data.network.model.insurance.zone.District
import app.shared.core.data.network.model.insurance.zone.InsuranceZone
import com.google.gson.annotations.SerializedName

class ZonesResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("zones")
    var zones: List<InsuranceZone>? = null

    @SerializedName("districts")
    var districts: List<District>? = null
}
