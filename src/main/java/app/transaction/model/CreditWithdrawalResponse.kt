/*
 * Gson reply to a credit withdrawal request that holds only the success flag.
 */
package app.transaction.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class CreditWithdrawalResponse : BaseResponse() {
    @SerializedName("success")
    var success = false
}
