package app.net.model.request

import com.google.gson.annotations.SerializedName
import app.util.HashUtils
import java.io.Serializable
import java.util.HashMap
import java.util.Locale

class SignUpRequest(
    @SerializedName("phone")
    var phone: String,
    @SerializedName("password")
    var password: String,
    @SerializedName("referid")
    var referId: String
) : Serializable {
    /**
     * An empty refer id is left out entirely rather than sent blank.
     */
    fun toMap(): Map<String, String> {

        val map = HashMap<String, String>()
        map["phone"] = phone
        map["password"] = password
        if (referId != "")
            // Lowercased first, so "AB12" and "ab12" produce the same value; case rules are the
            // locale-neutral ones, the same on every device.
            map["referid"] = HashUtils.hash(referId.lowercase(Locale.ROOT))
        return map

    }

    override fun toString(): String {
        return "ServerSignUpRequest(phone='$phone', password='$password', referID='$referId')"
    }


}
