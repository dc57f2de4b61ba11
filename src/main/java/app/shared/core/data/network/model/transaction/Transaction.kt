package app.shared.core.data.network.model.transaction

import com.google.gson.annotations.SerializedName

/**
 * One payment of the user, as the server lists it and as a launcher shortcut carries it (JSON).
 * seen turns true once the user has looked at it; unseen ones make the transactions badge.
 */
class Transaction(
    @SerializedName("identifier") var identifier: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("amount") var amount: Long = 0,
    @SerializedName("status") var status: String? = null,
    @SerializedName("date") var date: String? = null,
    @SerializedName("seen") var seen: Boolean = true
)
