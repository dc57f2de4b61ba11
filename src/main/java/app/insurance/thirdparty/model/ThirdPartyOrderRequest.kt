/*
 * Serializable body that orders third-party insurance by naming an earlier inquiry's id.
 */
package app.insurance.thirdparty.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ThirdPartyOrderRequest(
    @SerializedName("inquiryId")
    var inquiryId: String = ""
) : Serializable
