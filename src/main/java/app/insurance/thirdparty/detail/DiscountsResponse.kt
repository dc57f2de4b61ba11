/*
 * Gson body of the discounts list; only success is mapped.
 */
package app.insurance.thirdparty.detail

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class DiscountsResponse : BaseResponse() {
    @SerializedName("success")
    var success = false
}
