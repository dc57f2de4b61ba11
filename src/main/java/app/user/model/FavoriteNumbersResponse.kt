/*
 * A server reply that adds only the JSON success flag to BaseResponse, false unless sent.
 */
package app.user.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class FavoriteNumbersResponse : BaseResponse() {
    @SerializedName("success")
    var success = false
}
