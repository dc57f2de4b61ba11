/*
 * Order body naming the earlier inquiry by its inquiryId string.
 */
package app.insurance.body.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BodyOrderRequest(
    @SerializedName("inquiryId")
    var inquiryId: String = ""
) : Serializable
