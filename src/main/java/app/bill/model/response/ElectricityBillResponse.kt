/*
 * Gson body of an electricity inquiry; data stays an empty list when the key is absent.
 */
package app.bill.model.response

import app.bill.model.ElectricityBill
import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class ElectricityBillResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: ArrayList<ElectricityBill> = arrayListOf()
}
