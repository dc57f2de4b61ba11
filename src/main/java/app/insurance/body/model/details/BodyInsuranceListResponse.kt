/*
 * Gson body of the user's body insurances; data stays null when absent, so readers must handle
 * null.
 */
package app.insurance.body.model.details

import app.net.model.BaseResponse
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import com.google.gson.annotations.SerializedName

class BodyInsuranceListResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: List<BodyInsuranceInfo>? = null
}
