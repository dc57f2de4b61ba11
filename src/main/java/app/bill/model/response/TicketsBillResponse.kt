/*
 * Gson body of a fines inquiry; data is one BillTicketsInfo, default-built when absent.
 */
package app.bill.model.response

import app.bill.model.BillTicketsInfo
import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class TicketsBillResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: BillTicketsInfo = BillTicketsInfo()
}
