/*
 * Gson reply that lists third-party insurance records as a success flag and a data list. The list
 * stays null when the key is absent, so readers must treat null as empty.
 */
package app.insurance.thirdparty.detail

import app.net.model.BaseResponse
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import com.google.gson.annotations.SerializedName

class ThirdPartyInsuranceListResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: List<ThirdPartyInsuranceInfo>? = null
}
