/*
 * Gson reply that carries transactions. data defaults to an empty list when the key is absent, so
 * MainPresenterImpl can count it or take firstOrNull directly.
 */
package app.transaction.model

import app.net.model.BaseResponse
import app.shared.core.data.network.model.transaction.Transaction
import com.google.gson.annotations.SerializedName

class TransactionDetailsResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    /** The transactions asked for: a page of the list, or the one looked up by its identifier. */
    @SerializedName("data")
    var data: ArrayList<Transaction> = ArrayList()
}
