/*
 * A request body carrying phone numbers under the JSON key phoneNumbers, empty by default.
 */
package app.user.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FavoriteNumberRequest(
    @SerializedName("phoneNumbers")
    var phoneNumbers: ArrayList<String> = arrayListOf()
) : Serializable
