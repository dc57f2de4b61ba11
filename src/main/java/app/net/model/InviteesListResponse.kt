/*
 * Gson model of the invitees list: a success flag and the invitees, which default to an empty
 * list. Its nested item type is also used by the paged invitee callback.
 */
package app.net.model

import com.google.gson.annotations.SerializedName

/**
 * The people the user invited (user/invitees). count is how many people each of them invited in
 * turn, income what the user earned through them.
 */
class InviteesListResponse(
    @SerializedName("success") var success: Boolean = false,
    @SerializedName("data") var data: ArrayList<InviteeItem> = ArrayList()
) : BaseResponse() {

    /**
     * Each field has a default, so Gson can build an item even when keys are missing; income is a
     * Long so large amounts fit.
     */
    class InviteeItem(
        @SerializedName("id") var id: String = "",
        @SerializedName("name") var name: String? = null,
        @SerializedName("count") var count: Int = 0,
        @SerializedName("income") var income: Long = 0
    )
}
