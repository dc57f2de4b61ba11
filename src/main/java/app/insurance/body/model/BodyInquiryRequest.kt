/*
 * Body-insurance quote body: a car id and company id, both 0 until set.
 */
package app.insurance.body.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BodyInquiryRequest(
    @SerializedName("carId")
    var carId: Int = 0,
    @SerializedName("companyId")
    var companyId: Int = 0
) : Serializable
