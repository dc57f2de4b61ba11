/*
 * Screen contract that MainPresenterImpl drives: user names, message and transaction badges,
 * update prompts, profile navigation and forced logout.
 */
package app.shared.core.ui.main.view

import app.base.BaseView
import app.shared.core.data.network.model.handshake.HandshakeResponse
import app.shared.core.data.network.model.transaction.Transaction

interface MainView : BaseView {

    fun setUserInfo(username: String?, fullName: String?)

    fun onForceLogout()

    fun showMessageBadge(count: Int)

    /**
     * Both update calls receive the whole response; the presenter has already chosen forced or
     * optional from forceUpdate.
     */
    fun showForceUpdate(result: HandshakeResponse)

    fun showTransactionsBadge(count: Int)

    fun showUpdateDialog(result: HandshakeResponse)

    fun showProfile()

    fun restoreNavigationSelection()

    /** BaseActivity shows it. */
    fun showTransactionDetail(transaction: Transaction)
}
