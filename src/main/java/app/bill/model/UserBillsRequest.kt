/*
 * Serializable, Gson-mapped description of a user bill: a type and title plus identifier fields
 * for several bill kinds, such as a bill id, gas subscription code, phone number, provider or car
 * card number. Every field is mutable and defaults to an empty string, so identifiers not set stay
 * empty.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserBillsRequest(@SerializedName("billType")
                            var billType: String = "",
                            @SerializedName("billTitle")
                            var billTitle: String = "",
                            @SerializedName("billId")
                            var billId: String = "",
                            @SerializedName("gasSubscriptionCode")
                            var gasSubscriptionCode: String = "",
                            @SerializedName("phoneNumber")
                            var phoneNumber: String = "",
                            @SerializedName("provider")
                            var provider: String = "",
                            @SerializedName("carCardNumber")
                            var carCardNumber: String = "") : Serializable
