/*
 * Holds the server's answer to a pre-registration check: a success flag and, under data, flags
 * describing the user's registration state.
 */
package app.net.model.request

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PreRegistrationResponse(
    @SerializedName("success")
    var success: Boolean = false,
    @SerializedName("data")
    var data: Data? = null
) : BaseResponse(), Serializable {
    /**
     * All three flags default to false, so keys missing from the JSON read as not registered, not
     * banned and referral entry not allowed.
     */
    data class Data(
        @SerializedName("userAlreadyRegistered")
        var userAlreadyRegistered: Boolean = false,
        @SerializedName("userAlreadyRegisteredButBanned")
        var userAlreadyRegisteredButBanned: Boolean = false,
        @SerializedName("canUserEnterReferId")
        var canUserEnterReferId: Boolean = false
    ) : Serializable
}
