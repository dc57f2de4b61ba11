/*
 * Adds a success flag and info text to BaseResponse.
 */
package app.net.model

import com.google.gson.annotations.SerializedName

class InfoResponse : BaseResponse() {

    @SerializedName("success")
    var success = false

    @SerializedName("info")
    var info: String = ""
}
