/*
 * Holds one gas bill as parsed by Gson: identifiers, two amounts, a separate tax figure, owner,
 * subscription number and bill type. Every property has an empty or zero default, so a JSON key
 * that is missing leaves a blank value.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GasBill (
    @SerializedName("billId")
    var billId: String = "",
    @SerializedName("paymentId")
    var paymentId: String = "",
    @SerializedName("price")
    var price: Int = 0,
    @SerializedName("priceRial")
    var priceRial: Int = 0,
    @SerializedName("persianDate")
    var persianDate: String = "",
    @SerializedName("ownerName")
    var ownerName: String = "",
    @SerializedName("subscriptionNumber")
    var subscriptionNumber: String = "",
    @SerializedName("tax")
    var tax: Int = 0,
    @SerializedName("type")
    var type: String = "",
    @SerializedName("typeId")
    var typeId: Int = 0
) : Serializable {
    /**
     * The text starts with BillGas rather than the class name and lists all ten properties in
     * declaration order.
     */
    override fun toString(): String =
        "BillGas(billId=$billId, paymentId=$paymentId, price=$price, priceRial=$priceRial, persianDate=$persianDate, ownerName=$ownerName, subscriptionNumber=$subscriptionNumber, tax=$tax, type=$type, typeId=$typeId)"

}
