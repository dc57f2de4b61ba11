/*
 * Holds a phone bill inquiry result as parsed by Gson: identifiers, two amounts, bill type and a
 * description text, all empty or zero by default.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PhoneBillInquiry (
    @SerializedName("billId")
    var billId: String = "",
    @SerializedName("paymentId")
    var paymentId: String = "",
    @SerializedName("price")
    var price: Int = 0,
    @SerializedName("priceRial")
    var priceRial: Int = 0,
    @SerializedName("type")
    var type: String = "",
    @SerializedName("typeId")
    var typeId: Int = 0,
    @SerializedName("persianDescription")
    var persianDescription: String = ""
) : Serializable {
    /**
     * The text is labelled BillInquiryPhone, not the class name, and lists all seven properties in
     * declaration order.
     */
    override fun toString(): String =
        "BillInquiryPhone(billId=$billId, paymentId=$paymentId, price=$price, priceRial=$priceRial, type=$type, typeId=$typeId, persianDescription=$persianDescription)"

}
