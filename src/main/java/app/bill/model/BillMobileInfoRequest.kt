/*
 * Request model for paying a phone bill, serialized by Gson under its SerializedName keys, that
 * derives a display title, a hashed parameter map and a transfer-status line from its fields. The
 * title and status getters read string resources through Base.appContext on every access, so the
 * text is rebuilt each time instead of being stored in the object.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.net.model.inquiry.BillInquiryResponse.BillInfo
import app.bill.base.BaseRequest
import app.enums.Province
import app.util.BillTypeChecker
import app.util.HashUtils.hash

data class BillMobileInfoRequest(@SerializedName("phone")
                                 var phone: String,
                                 @SerializedName("mBillInfo")
                                 var billInfo: BillInfo? = null,
                                 @SerializedName("priceRial")
                                 var priceRial: String,
                                 @SerializedName("transferredTo")
                                 var transferredTo: String = "") : BaseRequest() {
    /**
     * Mobile is checked before telephone, so a number passing both checks gets the mobile title,
     * and one passing neither gets the generic bill title.
     */
    override val title: String
        get() =
            if (BillTypeChecker.isMobileNumber(phone)) {
                Base.appContext.getString(R.string.paying_mobile_bill)
            } else if (BillTypeChecker.isTelephoneNumber(phone)) {
                Base.appContext.getString(R.string.paying_telephone_bill)
            } else {
                Base.appContext.getString(R.string.paying_the_bill)
            }
    val mapData: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            // A null billInfo or a null id yields an empty string rather than a hash, so the map
            // always holds all four keys.
            map["billid"] = billInfo?.billId?.let { hash(it) } ?: ""
            map["paymentid"] = billInfo?.paymentId?.let { hash(it) } ?: ""
            // Unlike BillTransactionRequest, the amount and phone here are hashed as well.
            map["priceRial"] = hash(priceRial)
            map["phone"] = hash(phone)
            return map
        }

    fun transportStatus(): String {
        // An empty transferredTo gives the placeholder "-"; otherwise the name from
        // Province.persianName is formatted into the transport-status string.
        return if (transferredTo == "") "-" else Base.appContext.getString(
            R.string.phone_transport_status,
            Province.persianName(transferredTo))
    }
}
