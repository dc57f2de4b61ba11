/*
 * Gson model of one charity type that exposes its fields through accessor functions. A missing
 * description reads as an empty string, and every type shares the same drawable icon.
 */
package app.net.model.charity

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.R

/** One charity type of `products/charity/types/available`. */
class Charity(
    @SerializedName("key") private val key: String = "",
    @SerializedName("title") private val title: String = "",
    @SerializedName("description") private val description: String? = null
) {
    fun key(): String = key

    fun title(): String = title

    fun description(): String = description ?: ""

    fun iconRes(): Int = R.drawable.ic_charity
}
