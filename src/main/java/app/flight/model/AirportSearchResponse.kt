/*
 * Gson body of an airport search; only success is mapped.
 */
package app.flight.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class AirportSearchResponse : BaseResponse() {
    @SerializedName("success")
    var success = false
}
