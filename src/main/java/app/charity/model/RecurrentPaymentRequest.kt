/*
 * Body with a recurring payment's amount as a string in toman, and its active flag, true unless
 * set.
 */
package app.charity.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecurrentPaymentRequest(
    @SerializedName("amountToman")
    var amountToman: String = "",
    @SerializedName("active")
    var active: Boolean = true
) : Serializable
