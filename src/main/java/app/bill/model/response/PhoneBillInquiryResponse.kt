/*
 * Gson body of a phone bill inquiry; data is a single PhoneBillInquiry, default-built when absent.
 */
package app.bill.model.response

import app.bill.model.PhoneBillInquiry
import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class PhoneBillInquiryResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: PhoneBillInquiry = PhoneBillInquiry()
}
