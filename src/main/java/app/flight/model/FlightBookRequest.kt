/*
 * Booking body naming the reserve by reserveId, empty by default.
 */
package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FlightBookRequest(
    @SerializedName("reserveId")
    var reserveId: String = ""
) : Serializable
