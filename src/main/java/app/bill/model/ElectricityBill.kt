/*
 * Holds one electricity bill as parsed by Gson: payment identifiers, two amounts, owner, address,
 * postal code and bill type. Every property has an empty or zero default, so a JSON key that is
 * missing leaves a blank value.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ElectricityBill(
    @SerializedName("billId")
    var billId: String = "",
    @SerializedName("paymentId")
    var paymentId: String = "",
    @SerializedName("price")
    var price: Int = 0,
    @SerializedName("priceRial")
    var priceRial: Int = 0,
    @SerializedName("ownerName")
    var ownerName: String = "",
    @SerializedName("persianDate")
    var persianDate: String = "",
    @SerializedName("address")
    var address: String = "",
    @SerializedName("postalCode")
    var postalCode: String = "",
    @SerializedName("type")
    var type: String = "",
    @SerializedName("typeId")
    var typeId: Int = 0
) : Serializable {
    /**
     * The text starts with BillElectricity rather than the class name and lists all ten properties
     * in declaration order.
     */
    override fun toString(): String =
        "BillElectricity(billId=$billId, paymentId=$paymentId, price=$price, priceRial=$priceRial, ownerName=$ownerName, persianDate=$persianDate, address=$address, postalCode=$postalCode, type=$type, typeId=$typeId)"

}
