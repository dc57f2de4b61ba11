/*
 * Gson reply for mobile internet requests that carries only the success flag.
 */
package app.mobile.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class MobileInternetResponse : BaseResponse() {
    @SerializedName("success")
    var success = false
}
