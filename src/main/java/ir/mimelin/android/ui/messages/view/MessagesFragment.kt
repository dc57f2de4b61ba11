/*
 * Shows a plain ListView that the server's messages fill. initViews attaches a BasePresenter to
 * this fragment and has it run getMessages, and the callback turns each message into one
 * message_row string. onDestroyView detaches the presenter again.
 */
package ir.mimelin.android.ui.messages.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import app.base.BasePresenter
import app.base.BaseView
import app.network.api.ApiService
import app.ui.base.view.BaseFragment
import ir.mimelin.android.R
import javax.inject.Inject

/**
 * The messages tab: the user's messages from the server.
 */
class MessagesFragment : BaseFragment() {

    @Inject
    lateinit var apiService: ApiService

    /**
     * Lazy, so apiService is first read in initViews, after injection has set it, and not at
     * construction.
     */
    private val presenter by lazy { BasePresenter<BaseView>(apiService) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context)

    override fun initViews(view: View) {
        presenter.onAttach(this)
        presenter.call(apiService.getMessages()) { result ->
            (view as ListView).adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1,
                result.data.map { getString(R.string.message_row, it.title, it.body) })
        }
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = MessagesFragment()
    }
}
