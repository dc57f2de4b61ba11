/*
 * Gson body of a ticket download; only success is mapped.
 */
package app.flight.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class TicketDownloadResponse : BaseResponse() {
    @SerializedName("success")
    var success = false
}
