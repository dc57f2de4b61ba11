/*
 * Gson model of one saved bill with two computed getters for the My bills row: labelRes picks a
 * string resource from type, and value reads the identity of that type. Identities subclasses
 * ArrayList, so it reads as a JSON array while offering one lookup per bill type. Every field has
 * a default, so a missing key leaves an empty string, an empty list or an empty Detail.
 */
package app.bill.model.saved

import app.shared.core.common.BillType
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.R
import java.io.Serializable

/**
 * A bill the user saved on the server (`user/bills`). [identities] says how the bill is identified
 * (ids, phone, barcode); [detail] carries the per-type bill info the inquiry screens fill their
 * field from. [identifier] is the key `user/bills/{identifier}` deletes by.
 */
class SavedBill(
    @SerializedName("identifier") val identifier: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("amount") val amount: String = "",
    @SerializedName("identities") val identities: Identities = Identities(),
    @SerializedName("detail") val detail: Detail = Detail()
) : Serializable {

    /** Label of [value] in the My bills row. */
    val labelRes: Int
        get() = when (type) {
            BillType.GAS.value -> R.string.gas_subscription_code
            // Mobile and landline share the phone-number label; every type not listed here falls
            // to the generic identifier label.
            BillType.MOBILE.value, BillType.LANDLINE.value -> R.string.phone_number
            BillType.TICKET.value -> R.string.car_barcode
            else -> R.string.bill_identifier
        }

    /** The id, phone number or barcode of the identity of this bill's type. */
    val value: String
        get() = identities.firstOrNull { it.type == type }?.run { id ?: phone ?: barcode } ?: ""

    class Identities : ArrayList<Identity>() {
        /**
         * Each helper returns the first identity of its type or null, so later duplicates of a
         * type are ignored.
         */
        fun water() = firstOrNull { it.type == BillType.WATER.value }
        fun electricity() = firstOrNull { it.type == BillType.ELECTRICITY.value }
        fun gas() = firstOrNull { it.type == BillType.GAS.value }
        fun mobile() = firstOrNull { it.type == BillType.MOBILE.value }
        fun landline() = firstOrNull { it.type == BillType.LANDLINE.value }
        fun ticket() = firstOrNull { it.type == BillType.TICKET.value }
    }

    /**
     * value takes the first non-null of id, phone and barcode, so an identity holding only barcode
     * "B1" yields "B1", and a bill with no identity of its own type yields an empty string.
     */
    class Identity(
        @SerializedName("type") val type: String = "",
        @SerializedName("id") val id: String? = null,
        @SerializedName("phone") val phone: String? = null,
        @SerializedName("barcode") val barcode: String? = null
    ) : Serializable

    /** One member per bill kind; only the one of the bill's type is set. */
    class Detail(
        @SerializedName("bill") val bill: ElectricityInfo? = null,
        @SerializedName("gasInfo") val gasInfo: Info? = null,
        @SerializedName("waterBill") val waterBill: Info? = null,
        @SerializedName("ticketInfo") val ticketInfo: Info? = null
    ) : Serializable

    /**
     * Electricity detail keys its id as "id", the other kinds as "billId".
     */
    class ElectricityInfo(@SerializedName("id") val id: String = "") : Serializable

    class Info(@SerializedName("billId") val billId: String = "") : Serializable
}
