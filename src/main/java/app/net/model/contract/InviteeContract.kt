package app.net.model.contract

import app.net.model.InviteesListResponse
import com.google.gson.annotations.SerializedName

/**
 * A user record: the signed-in user (user/info) or one of the people they invited.
 */
data class InviteeContract(
    @SerializedName("id") val id: String? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("fullName") val fullName: String? = null,
    @SerializedName("phone") val phone: String? = null
) {

    /**
     * A page of invitees (user/invitees/{id}, user/invitees/deleted/all): whose invitees they
     * are (null for the deleted ones) and the invitees themselves.
     */
    data class InviteeContractCallback(
        @SerializedName("user") val user: InviteeContract? = null,
        @SerializedName("invitees") val invitees: ArrayList<InviteesListResponse.InviteeItem> = ArrayList()
    )
}
