/*
 * Home screen callbacks ProductsPresenter.loadData fills, each markup list from its own request
 * and in no fixed order, plus the top-up start the presenter hands back.
 */
package app.evrato.products

import android.content.Intent
import app.base.BaseView
import app.bill.base.BaseRequest
import app.net.model.charity.Charity
import app.net.model.markup.MarkupResponse.Markup

interface ProductsView : BaseView {

    /**
     * Called only when the user info reply carries a phone number.
     */
    fun setListOfSpecialRequest(phoneNumber: String)

    fun showCreditMarkups(markups: ArrayList<Markup>)

    fun showWelcomeMarkups(markups: ArrayList<Markup>)

    fun showSecondSpecialBuyMarkups(markups: ArrayList<Markup>)

    fun showFirstSpecialBuyMarkups(markups: ArrayList<Markup>)

    fun showInternetMarkups(markups: ArrayList<Markup>)

    fun showBillMarkups(markups: ArrayList<Markup>)

    fun showCharities(charities: ArrayList<Charity>)

    /** Puts the request on [intent] and starts it; [titleRes] is the title's string res. */
    fun startMobileActivity(request: BaseRequest, intent: Intent, titleRes: Int?)
}
