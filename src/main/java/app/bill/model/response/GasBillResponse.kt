/*
 * Gson body of a gas inquiry; data stays an empty list when the key is absent.
 */
package app.bill.model.response

import app.bill.model.GasBill
import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class GasBillResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: ArrayList<GasBill> = arrayListOf()
}
