/*
 * Holds a top-up's operator type, phone, rial amount, direct flag and screen theme. It also
 * supplies the charge page title from resources.
 */
package ir.mimelin.android.data.model.api.transaction

import androidx.annotation.StyleRes
import app.bill.base.BaseRequest
import app.enums.Province
import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * A mobile top-up the top-up screen receives as JSON (param_request). The phone defaults to the
 * number saved by Province.saveNumber, so requests built after it carry the user's own number.
 */
class MobileTopUpTransactionRequest : BaseRequest() {
    /** A Province.TopUpType value; null when the screen is to choose it. */
    var type: String? = null
    /**
     * Read once when the request is built, so later changes to the saved number leave existing
     * requests as they are.
     */
    var phone: String? = Province.savedNumber
    var priceRial: String = ""
    /** The amount is fixed, so the screen goes straight to payment. */
    var isDirect: Boolean = false
    @StyleRes
    var themeId: Int = R.style.AppTheme_Default

    override val title: String
        get() = Base.appContext.getString(R.string.charge_page_title)
}
