/*
 * Serializable, Gson-mapped summary of a group of tickets, with rial and toman totals, a plate
 * number and the Ticket list. Every argument has a default, so it can be built with no arguments.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BillTicketsInfo(@SerializedName("totalRial")
                           var totalRial: Int = 0,
                           @SerializedName("totalToman")
                           var totalToman: Int = 0,
                           @SerializedName("plateNumber")
                           var plateNumber: String = "",
                           @SerializedName("tickets")
                           var tickets: ArrayList<Ticket> = arrayListOf()) : Serializable
