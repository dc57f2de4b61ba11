/*
 * Pairs a phone number with a verification code and turns them into request fields.
 */
package app.net.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.HashMap

class VerificationRequest(
    @SerializedName("phone")
    var phone: String,
    @SerializedName("code")
    var code: String
) : Serializable {
    /**
     * The map keys match the SerializedName keys, phone and code.
     */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["code"] = code
        return map
    }

}
