/*
 * Holds login credentials and builds the key-value fields for a password login. grantType starts
 * as password.
 */
package app.net.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.HashMap

class LoginRequest(
    @SerializedName("username")
    var username: String,
    @SerializedName("password")
    var password: String
) : Serializable {

    @SerializedName("grant_type")
    var grantType: String = "password"

    /**
     * Adds fixed client_id and client_secret entries beside the three properties, so the map
     * always holds five keys.
     */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["username"] = username
        map["password"] = password
        map["grant_type"] = grantType
        map["client_id"] = "YOUR_CLIENT_ID"
        map["client_secret"] = "YOUR_CLIENT_SECRET"
        return map
    }
}
