/*
 * Recipient and delivery form of a third-party policy, sent with its receipt id under the key
 * receiptId. The other fields have no SerializedName, so their JSON keys follow Gson's field
 * naming. The zone, city, district and delivery day and time ids are nullable and stay null when
 * nothing was picked.
 */
package app.insurance.thirdparty.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ThirdPartyRecipientRequest(
    @SerializedName("receiptId")
    var receiptId: Int = 0,
    var name: String? = null,
    var landNumber: String? = null,
    var mobileNumber: String? = null,
    var gender: String? = null,
    var birthday: String? = null,
    var birthMonth: String? = null,
    var birthYear: String? = null,
    var zoneId: Int? = null,
    var cityId: Int? = null,
    var districtId: Int? = null,
    var express: Boolean = false,
    var deliveryDayId: Int? = null,
    var deliveryTimeId: Int? = null,
    var address: String? = null,
    var policyAddress: String? = null,
    var postalCode: String? = null,
    var description: String? = null,
    var email: String? = null
) : Serializable
