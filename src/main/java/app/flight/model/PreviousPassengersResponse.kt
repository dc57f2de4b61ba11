/*
 * Gson body of previous passengers; only success is mapped.
 */
package app.flight.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class PreviousPassengersResponse : BaseResponse() {
    @SerializedName("success")
    var success = false
}
