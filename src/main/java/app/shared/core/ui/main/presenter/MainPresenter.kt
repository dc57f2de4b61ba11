/*
 * Contract of the main screen presenter, implemented by MainPresenterImpl: startup checks, profile
 * and logout handling, transaction lookup, and push token registration.
 */
package app.shared.core.ui.main.presenter

import app.base.MvpPresenter
import app.shared.core.ui.main.view.MainView

interface MainPresenter<V : MainView> : MvpPresenter<V> {

    /** Checks the app version, then loads the user info and the unread counts. */
    fun onViewPrepared()

    /** Answers showProfile for a signed-in user, else restoreNavigationSelection. */
    fun onProfileTabSelected()

    fun onLogoutRequested()

    fun showTransactionDetail(transactionId: String)

    fun onProfileUpdated()

    /**
     * The token is sent together with the device's ANDROID_ID and the platform name.
     */
    fun updateFcmToken(token: String)
}
