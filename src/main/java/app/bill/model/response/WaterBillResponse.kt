/*
 * Gson body of a water inquiry; data stays an empty list when the key is absent.
 */
package app.bill.model.response

import app.bill.model.BillWater
import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class WaterBillResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: ArrayList<BillWater> = arrayListOf()
}
