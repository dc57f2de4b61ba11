/*
 * Serializable, Gson-mapped entry for one ticket, the element type of the tickets list in
 * BillTicketsInfo. It holds prices, bill and payment ids, and descriptive text such as city, date,
 * delivery type and location. Every field is read-only and defaults to empty or zero.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Ticket(@SerializedName("price") val price: Int = 0,
                  @SerializedName("priceRial") val priceRial: Int = 0,
                  @SerializedName("billId") val billId: String = "",
                  @SerializedName("paymentId") val paymentId: String = "",
                  @SerializedName("city") val city: String = "",
                  @SerializedName("persianDate") val persianDate: String = "",
                  @SerializedName("deliveryType") val deliveryType: String = "",
                  @SerializedName("location") val location: String = "",
                  @SerializedName("description") val description: String = "",
                  @SerializedName("type") val type: String = "",
                  @SerializedName("typeId") val typeId: Int = 0) : Serializable
