/*
 * A server reply whose data holds the wallet and is null when missing: an enabled flag, a
 * whole-number Long balance, and Transaction entries that start as an empty list.
 */
package app.user.model

import app.net.model.BaseResponse
import app.shared.core.data.network.model.transaction.Transaction
import com.google.gson.annotations.SerializedName

class WalletDetailsResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: Wallet? = null

    /** items are the wallet's entries (credits and payments), newest first. */
    class Wallet(
        @SerializedName("enabled") var enabled: Boolean = false,
        @SerializedName("balance") var balance: Long = 0,
        @SerializedName("items") var items: ArrayList<Transaction> = ArrayList()
    )
}
