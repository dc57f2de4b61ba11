/*
 * Main screen presenter built on BasePresenter.call. On start it fires four independent requests
 * (the version handshake, user info, unread messages and unseen transactions), whose answers may
 * arrive in any order. Only the user info answer writes state. The cached user decides whether the
 * profile tab opens at once or waits for a fresh user/info answer, and logout clears it.
 */
package app.shared.core.ui.main.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import app.base.BasePresenter
import app.network.api.ApiService
import app.net.model.contract.InviteeContract
import app.shared.core.ui.main.view.MainView
import app.utils.Logger
import ir.mimelin.android.R
import javax.inject.Inject

class MainPresenterImpl<V : MainView> @Inject constructor(apiService: ApiService, private val context: Context) :
    BasePresenter<V>(apiService), MainPresenter<V> {

    /** The signed-in user, null until user/info answers with one. */
    private var user: InviteeContract? = null

    override fun onViewPrepared() {
        // Flags 0 read only the basic package info, which is enough for the version code.
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // getLongVersionCode joins the major and minor version codes into one Long, which is sent
        // as text, e.g. version code 42 sends "42".
        val form = mapOf("version" to PackageInfoCompat.getLongVersionCode(info).toString(), "platform" to "android")
        call(apiService.handshake(form), showLoading = false) { result ->
            val data = result.data
            // A missing update object means no prompt, whatever forceUpdate says.
            if (data?.update != null) {
                if (data.forceUpdate) view?.showForceUpdate(result) else view?.showUpdateDialog(result)
            }
        }
        loadUserInfo()
        // Counts messages not marked read, e.g. 3 unread out of 10 shows 3; zero shows no badge.
        call(apiService.getMessages(), showLoading = false) { result ->
            val unread = result.data.count { !it.read }
            if (unread > 0) view?.showMessageBadge(unread)
        }
        // The badge shows the size of the returned data list, e.g. 4 entries show 4; an empty list
        // leaves the badge untouched.
        call(apiService.getTransactions(mapOf("seen" to false), 1), showLoading = false) { result ->
            if (result.data.isNotEmpty()) view?.showTransactionsBadge(result.data.size)
        }
    }

    override fun onProfileTabSelected() {
        // A cached user opens the profile without any request.
        if (user != null) {
            view?.showProfile()
        } else {
            // Otherwise user info is fetched again; a failed call and an answer without a user
            // both restore the previous tab selection.
            loadUserInfo({ view?.restoreNavigationSelection() }) { signedIn ->
                if (signedIn) view?.showProfile() else view?.restoreNavigationSelection()
            }
        }
    }

    override fun onLogoutRequested() {
        // The logout call carries the device's ANDROID_ID. The cached user is cleared only on a
        // successful reply, so after a failed logout the profile tab still opens without a
        // request.
        call(apiService.logout(deviceUid())) { response ->
            if (response.isSuccessful) {
                user = null
                view?.onForceLogout()
            } else {
                view?.showMessage(R.string.error_occurred)
            }
        }
    }

    override fun showTransactionDetail(transactionId: String) {
        // Only the first entry of data is used; an empty list shows the not-found message.
        call(apiService.getTransaction(transactionId)) { result ->
            val transaction = result.data.firstOrNull()
            if (transaction != null) view?.showTransactionDetail(transaction) else view?.showMessage(R.string.transaction_not_found)
        }
    }

    override fun onProfileUpdated() {
        // Reloads so that both the cached user and the names shown in the view reflect the edit.
        loadUserInfo()
    }

    override fun updateFcmToken(token: String) {
        val form = mapOf("token" to token, "deviceUID" to deviceUid(), "platform" to "android")
        // The result is only logged, so a failed registration changes nothing on screen.
        call(apiService.registerNotificationId(form), showLoading = false) { response ->
            Logger.log("MainPresenter push token registered: ${response.isSuccessful}")
        }
    }

    /** Stores the user and passes their names to the view; then tells whether one is signed in. */
    private fun loadUserInfo(onError: ((Throwable) -> Unit)? = null, then: ((Boolean) -> Unit)? = null) {
        // then is called only from the success callback, so a failure reaches callers only through
        // onError and leaves user unchanged. A reply without a user resets the cache to null, so
        // the next profile tap fetches again.
        call(apiService.getUserInfo(), showLoading = false, onError = onError) { result ->
            user = result.user
            view?.setUserInfo(user?.username, user?.fullName)
            then?.invoke(user != null)
        }
    }

    @SuppressLint("HardwareIds")
    private fun deviceUid(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
