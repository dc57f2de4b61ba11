/*
 * Wraps the user record returned under the JSON key data, together with the success flag. Equality
 * uses both fields.
 */
package app.net.model

import com.google.gson.annotations.SerializedName
import app.net.model.contract.InviteeContract

class UserInfoResponse(
    success: Boolean = false,
    user: InviteeContract? = null
) : BaseResponse() {

    @SerializedName("success")
    var success: Boolean = success

    @SerializedName("data")
    var user: InviteeContract? = user

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is UserInfoResponse -> false
        success != other.success -> false
        user != other.user -> false
        else -> true
    }

    /**
     * A null user hashes to 0, so success true with no user gives 31 and false gives 0.
     */
    override fun hashCode(): Int = 31 * (if (success) 1 else 0) + user.hashCode()

    override fun toString(): String = "UserInfoResponse(success=$success, user=$user)"

}
