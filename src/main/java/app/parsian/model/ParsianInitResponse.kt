/*
 * Gson fills this BaseResponse subclass's one field from the reply's success key.
 */
package app.parsian.model

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName

class ParsianInitResponse : BaseResponse() {
    @SerializedName("success")
    var success = false
}
