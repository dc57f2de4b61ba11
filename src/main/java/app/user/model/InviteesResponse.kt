/*
 * A server reply with a success flag and, under data, an InviteeContract.InviteeContractCallback
 * that stays null when the key is missing.
 */
package app.user.model

import app.net.model.BaseResponse
import app.net.model.contract.InviteeContract
import com.google.gson.annotations.SerializedName

class InviteesResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: InviteeContract.InviteeContractCallback? = null
}
