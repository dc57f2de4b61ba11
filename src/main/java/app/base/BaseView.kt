/*
 * Callbacks BasePresenter.call drives: loading around a call, messages by resource or text, and
 * the 401 exit.
 */
package app.base

import androidx.annotation.StringRes

/**
 * What every screen offers its presenter: a loading state, messages and the expired-session exit.
 */
interface BaseView {

    fun showLoading()

    fun hideLoading()

    fun showMessage(@StringRes resId: Int)

    fun showMessage(message: String?)

    fun onTokenExpired()
}
