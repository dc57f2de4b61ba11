/*
 * Fills a ListView from getTransactions through a BasePresenter attached in initViews. It keeps
 * the last answer in transactions, so a tap at a position opens that entry's detail through the
 * base activity. initViews also asks for the wallet without a loading indicator and reports
 * enabled to the listener a caller sets. onWalletSelected asks again and shows the balance and
 * entries in a dialog. onDestroyView detaches the presenter and drops the list view.
 */
package ir.mimelin.android.ui.transactions.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import app.base.BasePresenter
import app.base.BaseView
import app.network.api.ApiService
import app.shared.core.data.network.model.transaction.Transaction
import app.ui.base.view.BaseFragment
import ir.mimelin.android.R
import javax.inject.Inject

/**
 * The transactions tab: the user's transactions from the server; tapping one shows its detail.
 * It also tells its listener whether the user's wallet is enabled.
 */
class TransactionsFragment : BaseFragment() {

    @Inject
    lateinit var apiService: ApiService

    private val presenter by lazy { BasePresenter<BaseView>(apiService) }

    private var walletEnabledListener: ((Boolean) -> Unit)? = null
    private var listView: ListView? = null
    /**
     * Holds the same list the adapter's rows were built from, so a click position indexes the
     * matching entry; it stays empty until the first answer.
     */
    private var transactions: List<Transaction> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context)

    override fun initViews(view: View) {
        presenter.onAttach(this)
        listView = (view as ListView).apply {
            setOnItemClickListener { _, _, position, _ -> getBaseActivity()?.showTransactionDetail(transactions[position]) }
        }
        update()
        // A missing data object or a null enabled both count as disabled.
        presenter.call(apiService.getWalletDetails(1), showLoading = false) { result ->
            val enabled = result.data?.enabled == true
            // Posted, so the activity has set this tab's toolbar before it adds the wallet action.
            view.post { walletEnabledListener?.invoke(enabled) }
        }
    }

    override fun onDestroyView() {
        presenter.onDetach()
        listView = null
        super.onDestroyView()
    }

    /** Reloads the list from the server. */
    fun update() {
        presenter.call(apiService.getTransactions(emptyMap(), 1)) { result ->
            transactions = result.data
            // Null once the view is destroyed, so an answer that arrives after that updates only
            // transactions.
            listView?.let { list ->
                list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1,
                    result.data.map { getString(R.string.transaction_row, it.title, it.amount, it.status.orEmpty()) })
            }
        }
    }

    /** Shows the wallet: its balance and its entries. */
    fun onWalletSelected() {
        presenter.call(apiService.getWalletDetails(1)) { result ->
            val wallet = result.data
            val context = listView?.context
            // The dialog needs a live view's context, so nothing shows when the wallet is missing
            // or the view is gone.
            if (wallet != null && context != null) {
                AlertDialog.Builder(context)
                    .setTitle(getString(R.string.wallet_balance, wallet.balance))
                    .setItems(wallet.items.map { getString(R.string.wallet_entry, it.title, it.amount) }.toTypedArray(), null)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    /**
     * Must be set before the posted wallet answer runs; a listener set later misses that answer
     * until initViews asks again.
     */
    fun setWalletEnabledListener(listener: (Boolean) -> Unit) {
        walletEnabledListener = listener
    }

    companion object {
        fun newInstance() = TransactionsFragment()
    }
}
