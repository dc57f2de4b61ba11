/*
 * Serializable, Gson-mapped record of a water bill with its ids, two price fields, owner and
 * location details, and a type given both as text and as a numeric id. All fields are read-only
 * and default to an empty string or zero.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BillWater(@SerializedName("billId") val billId: String = "",
                     @SerializedName("paymentId") val paymentId: String = "",
                     @SerializedName("price") val price: Int = 0,
                     @SerializedName("priceRial") val priceRial: Int = 0,
                     @SerializedName("ownerName") val ownerName: String = "",
                     @SerializedName("province") val province: String = "",
                     @SerializedName("address") val address: String = "",
                     @SerializedName("postalCode") val postalCode: String = "",
                     @SerializedName("type") val type: String = "",
                     @SerializedName("typeId") val typeId: Int = 0) : Serializable
