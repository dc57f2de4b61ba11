/*
 * A server reply listing messages under data, which starts empty, so a missing key gives no
 * messages. A Message keeps its date as text and counts as unread unless the server sends read
 * true.
 */
package app.user.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class MessageResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var data: ArrayList<Message> = ArrayList()

    class Message(
        @SerializedName("id") var id: String? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("body") var body: String? = null,
        @SerializedName("date") var date: String? = null,
        @SerializedName("read") var read: Boolean = false
    )
}
