/*
 * Reply of an insurance action: a success flag and an optional server message, null when absent.
 */
package app.insurance.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class InsuranceActionResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("message")
    var message: String? = null
}
