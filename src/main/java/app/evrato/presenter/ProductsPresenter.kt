/*
 * Sends every home-screen request at once without the loading indicator; each is answered on its
 * own on the main thread, in whatever order the server replies, and goes to its own view method.
 * If the server is unreachable, each of the eight requests shows its own error message.
 */
package app.evrato.presenter

import android.content.Intent
import app.base.BasePresenter
import app.evrato.products.ProductsView
import app.net.model.markup.MarkupResponse.Markup
import app.network.api.ApiService
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import javax.inject.Inject

/**
 * Loads the home screen's data: the user's phone number (for the special top-ups), one markup list
 * per promo page and the available charities.
 */
class ProductsPresenter<V : ProductsView> @Inject constructor(apiService: ApiService) :
    BasePresenter<V>(apiService) {

    fun loadData() {
        // A reply without a user or phone leaves the special top-up list unset.
        call(apiService.getUserInfo(), showLoading = false) { response ->
            response.user?.phone?.let { view?.setListOfSpecialRequest(it) }
        }
        loadMarkups(KEY_SECOND_SPECIAL_BUY) { view?.showSecondSpecialBuyMarkups(it) }
        loadMarkups(KEY_FIRST_SPECIAL_BUY) { view?.showFirstSpecialBuyMarkups(it) }
        loadMarkups(KEY_BILL) { view?.showBillMarkups(it) }
        loadMarkups(KEY_CREDIT) { view?.showCreditMarkups(it) }
        loadMarkups(KEY_WELCOME) { view?.showWelcomeMarkups(it) }
        loadMarkups(KEY_INTERNET) { view?.showInternetMarkups(it) }
        call(apiService.getCharityTypes(), showLoading = false) { response ->
            view?.showCharities(ArrayList(response.charities.orEmpty()))
        }
    }

    private fun loadMarkups(key: String, show: (ArrayList<Markup>) -> Unit) {
        // The only thing that differs between markup requests is the key and the view method that
        // gets the new ArrayList.
        call(apiService.getMarkup(key), showLoading = false) { show(ArrayList(it.markups)) }
    }

    /** Hands the top-up screen's intent back to the view, which adds the request and starts it. */
    fun openMobileActivity(request: MobileTopUpTransactionRequest, intent: Intent, titleRes: Int) {
        // Nothing is sent to the server here; the request reaches the view as a BaseRequest.
        view?.startMobileActivity(request, intent, titleRes)
    }

    /**
     * Markup keys for getMarkup, each tied to one view method in loadData.
     */
    companion object {
        const val KEY_SECOND_SPECIAL_BUY = "special_buy_second"
        const val KEY_FIRST_SPECIAL_BUY = "special_buy_first"
        const val KEY_BILL = "bill_help"
        const val KEY_CREDIT = "add_credit_guide"
        const val KEY_WELCOME = "welcome"
        const val KEY_INTERNET = "internet"
    }
}
