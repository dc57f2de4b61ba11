/*
 * Serializable body of a third-party inquiry that names the car and the company, with both ids
 * defaulting to 0.
 */
package app.insurance.thirdparty.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ThirdPartyInquiryRequest(
    @SerializedName("carId")
    var carId: Int = 0,
    @SerializedName("companyId")
    var companyId: Int = 0
) : Serializable
