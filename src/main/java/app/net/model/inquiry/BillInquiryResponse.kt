/*
 * Gson reply to a bill inquiry: a success flag and the bill, with data staying null when absent.
 * BillInfo is Serializable, so it can travel in an Intent or Bundle extra.
 */
package app.net.model.inquiry

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply of `services/bill/inquiry/{billid}/{paymentid}`: the bill those ids name.
 */
class BillInquiryResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: BillInfo? = null

    /**
     * A bill as a payment names it: its ids, its kind and its amount in toman ([price]) and rial.
     */
    class BillInfo : Serializable {
        @SerializedName("billId")
        var billId: String? = null

        @SerializedName("paymentId")
        var paymentId: String? = null

        /**
         * type is the bill kind as text and typeId is its number; both have defaults, so a missing
         * key never leaves them null.
         */
        @SerializedName("type")
        var type: String = ""

        @SerializedName("typeId")
        var typeId: Int = 0

        /**
         * Amounts arrive as strings, toman in price and rial in priceRial (ten times as much, e.g.
         * 5000 and 50000), so any arithmetic must parse them first.
         */
        @SerializedName("price")
        var price: String = ""

        @SerializedName("priceRial")
        var priceRial: String = ""
    }
}
