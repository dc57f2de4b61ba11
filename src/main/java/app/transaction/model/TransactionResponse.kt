/*
 * Gson reply of a payment route: a success flag and a Data with the new transaction's identifier
 * and status, both defaulting to empty strings. data itself stays null when missing.
 */
package app.transaction.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Reply of the payment routes: the transaction the payment created.
 */
class TransactionResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("identifier")
        var identifier: String = ""

        @SerializedName("status")
        var status: String = ""
    }
}
