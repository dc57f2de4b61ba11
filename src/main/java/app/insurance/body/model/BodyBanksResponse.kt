/*
 * Gson body of the body-insurance banks; only success is mapped.
 */
package app.insurance.body.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class BodyBanksResponse : BaseResponse() {
    @SerializedName("success")
    var success = false
}
