/*
 * Gson body of the saved-bills list; the no-arg constructor keeps an empty list when "data" is
 * absent.
 */
package app.bill.model.response

import app.bill.model.saved.SavedBill
import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class BillListResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: ArrayList<SavedBill> = arrayListOf()
}
