/*
 * Gson body of the user's insurances; data stays null when absent. Each GeneralInsurance takes
 * receiptId, type and status from matching JSON keys, and type and status may be null.
 */
package app.insurance.thirdparty.detail

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class GeneralInsurancesResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: List<GeneralInsurance>? = null

    /** One of the user's insurances: type "body" or "thirdparty"; status "awaiting_documents" until its documents are sent. */
    class GeneralInsurance(val receiptId: Int, val type: String?, val status: String?)
}
