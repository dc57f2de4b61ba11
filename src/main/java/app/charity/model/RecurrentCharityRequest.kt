/*
 * Body for a recurring charity payment; amount and period both go as strings, empty by default.
 */
package app.charity.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecurrentCharityRequest(
    @SerializedName("charityId")
    var charityId: String = "",
    @SerializedName("amountToman")
    var amountToman: String = "",
    @SerializedName("period")
    var period: String = ""
) : Serializable
