/*
 * Gson body of the provinces list; only success is mapped.
 */
package app.insurance.dana.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class ProvincesResponse : BaseResponse() {
    @SerializedName("success")
    var success = false
}
