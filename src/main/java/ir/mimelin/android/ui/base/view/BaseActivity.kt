/*
 * Base for the app's activities: it performs Dagger injection, implements the BaseView callbacks
 * that presenters use (loading dialog, toasts, token expiry), and offers shared dialogs, a
 * snackbar and keyboard hiding. Subclasses must call super.onCreate before using injected fields,
 * since injection happens there. Presenters and fragments then reach the activity only through
 * these methods.
 */
package ir.mimelin.android.ui.base.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.base.BaseView
import app.base.MvpPresenter
import app.shared.core.data.network.model.order.BodyInsuranceRequest
import app.shared.core.data.network.model.transaction.Transaction
import com.google.android.material.snackbar.Snackbar
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import javax.inject.Inject

/**
 * Injects itself before its subclasses touch their injected fields, and gives its fragments
 * their injector.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView, HasSupportFragmentInjector {

    @Inject
    lateinit var supportFragmentDispatchingInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Holds whichever presenter a subclass registers through setPresenter, and stays null until
     * then.
     */
    var presenter: MvpPresenter<*>? = null
        private set

    /**
     * The single progress dialog. It is non-null exactly while loading is shown, which keeps
     * repeated showLoading calls from stacking dialogs.
     */
    private var loadingDialog: Dialog? = null

    interface ActionCallback {
        fun onAction()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before super.onCreate, because super restores saved fragments, and
        // those ask supportFragmentInjector for the injected dispatcher while being restored.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = supportFragmentDispatchingInjector

    /** The insurance documents request last sent from one of this activity's forms. */
    var request: BodyInsuranceRequest? = null
        private set

    fun setRequest(request: BodyInsuranceRequest?) {
        this.request = request
    }

    fun setPresenter(presenter: MvpPresenter<*>?) {
        this.presenter = presenter
    }

    fun hideKeyboard() {
        // With nothing focused there is no window token to hide the keyboard from, so it simply
        // returns.
        val focused = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focused.windowToken, 0)
    }

    override fun onTokenExpired() {
        showMessage(R.string.session_expired)
    }

    /**
     * A launcher shortcut carries one of the user's transactions; it opens that transaction's detail.
     */
    open fun onShortcutClick(shortcut: Transaction) {
        showTransactionDetail(shortcut)
    }

    fun showTransactionDetail(transaction: Transaction) {
        // A null status, date or identifier appears as empty text in the detail string, while the
        // title and amount are passed as they are.
        AlertDialog.Builder(this).setTitle(transaction.title)
            .setMessage(getString(R.string.transaction_detail, transaction.amount, transaction.status.orEmpty(),
                transaction.date.orEmpty(), transaction.identifier.orEmpty()))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun showActionDialog(@StringRes message: Int, @StringRes action: Int, callback: ActionCallback) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(action) { _, _ -> callback.onAction() }.show()
    }

    fun showSnackbarWithResId(@StringRes message: Int, @StringRes action: Int, callback: ActionCallback) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).setAction(action) { callback.onAction() }.show()
    }

    override fun showLoading() {
        // A second call while the dialog is up does nothing. The dialog is not cancelable, so only
        // hideLoading removes it.
        if (loadingDialog == null) loadingDialog = Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
        // Cleared so that the next showLoading builds a fresh dialog.
        loadingDialog = null
    }

    override fun showMessage(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show()
    }

    override fun showMessage(message: String?) {
        // A null message, as from an error with no text, falls back to the generic error string.
        Toast.makeText(this, message ?: getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
    }
}
