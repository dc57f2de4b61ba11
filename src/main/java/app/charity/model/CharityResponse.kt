/*
 * Gson body of a charity action; only success is mapped.
 */
package app.charity.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class CharityResponse : BaseResponse() {
    @SerializedName("success")
    var success = false
}
