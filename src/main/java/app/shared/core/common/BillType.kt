/*
 * Maps saved-bill kinds to the server's type strings and picks the icon for each bill row. iconFor
 * compares the raw type string against each value, so an unknown type falls back to the
 * electricity icon. The phone number matters only for mobile bills.
 */
package app.shared.core.common

import androidx.annotation.DrawableRes
import ir.mimelin.android.R

/**
 * Kinds of saved bills; [value] is the `type` the server stores (and AddBillActivity's "type" extra).
 */
enum class BillType(val value: String) {
    WATER("water"),
    ELECTRICITY("electricity"),
    GAS("gas"),
    MOBILE("mobile"),
    LANDLINE("landline"),
    TICKET("ticket");

    companion object {
        /**
         * Icon of a bill row. A mobile bill gets its operator's icon, told by the number's prefix
         * (0921/0922 Rightel, 090x/093x Irancell, other 09 numbers MCI).
         */
        @DrawableRes
        fun iconFor(type: String, phone: String): Int = when (type) {
            WATER.value -> R.drawable.ic_bill_water
            ELECTRICITY.value -> R.drawable.ic_bill_electricity
            GAS.value -> R.drawable.ic_bill_gas
            LANDLINE.value -> R.drawable.ic_bill_landline
            TICKET.value -> R.drawable.ic_bill_ticket
            MOBILE.value -> when {
                // The four-digit prefixes are tested before the three-digit ones, so 09211234567
                // matches here first. A number matching neither branch, such as 09121234567, gets
                // the default operator icon.
                phone.startsWith("0921") || phone.startsWith("0922") -> R.drawable.ic_operator_rightel
                phone.startsWith("090") || phone.startsWith("093") -> R.drawable.ic_operator_irancell
                else -> R.drawable.ic_operator_mci
            }
            else -> R.drawable.ic_bill_electricity
        }
    }
}
