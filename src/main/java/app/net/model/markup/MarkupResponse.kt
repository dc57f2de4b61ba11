package app.net.model.markup

import com.google.gson.annotations.SerializedName

/** The answer of `services/markup/{key}`: the guide entries (markups) stored under one key. */
class MarkupResponse(
    @SerializedName("success")
    var success: Boolean = false,
    @SerializedName("data")
    var markups: ArrayList<Markup> = ArrayList()
) {
    /** One guide entry, shown by MarkupBottomSheet as a heading and its text. */
    class Markup(
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("description")
        var description: String? = null
    )
}
