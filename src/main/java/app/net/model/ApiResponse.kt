/*
 * Holds a server reply's success flag, numeric error code and optional description, read from JSON
 * keys of the same names.
 */
package app.net.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ApiResponse : Serializable {
    @SerializedName("success")
    var success = false

    @SerializedName("error")
    var error: Int = 0

    @SerializedName("description")
    var description: String? = null


}
