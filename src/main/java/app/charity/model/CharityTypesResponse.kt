/*
 * Gson body of the charity list; charities stays null when "data" is absent, which
 * ProductsPresenter turns into an empty list.
 */
package app.charity.model

import app.net.model.BaseResponse
import app.net.model.charity.Charity
import com.google.gson.annotations.SerializedName

class CharityTypesResponse : BaseResponse() {
    @SerializedName("success")
    var success = false

    @SerializedName("data")
    var charities: List<Charity>? = null
}
