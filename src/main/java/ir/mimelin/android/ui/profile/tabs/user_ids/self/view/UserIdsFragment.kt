/*
 * Shows a list of Row values through UserIdsAdapter, with UserIdsPresenter as the data source and
 * this fragment as its view. initViews builds the adapter over the rows list and asks for the
 * invitees. showIncomeAndInvitees then rebuilds the whole row list and hands it to the adapter.
 * Clicks come back through ItemActionListener and become presenter loads. Their answers arrive in
 * showContacts, showInvitees or showInviteeDetails as a sheet or a dialog. onDestroyView detaches
 * the presenter and drops the adapter, so a late answer leaves the list alone.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.self.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.model.InviteesListResponse
import app.net.model.contract.InviteeContract
import app.net.model.markup.MarkupResponse.Markup
import app.ui.base.view.BaseFragment
import app.userids.presenter.UserIdsPresenter
import app.userids.view.UserIdsAdapter
import app.userids.view.UserIdsView
import app.util.dp
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import javax.inject.Inject

/**
 * The user's ids in the profile: a banner, the income from invitees, the invitees and the deleted
 * ones, and a guide entry. Rows open an invitee's details; the banner and the buttons open guides.
 */
class UserIdsFragment : BaseFragment(), UserIdsView, UserIdsAdapter.ItemActionListener {

    @Inject
    lateinit var presenter: UserIdsPresenter<UserIdsView>

    private val rows = ArrayList<Row>()
    private var adapter: UserIdsAdapter? = null

    /**
     * The row kinds, which showIncomeAndInvitees lays out in a fixed order; the objects carry no
     * data, and each class carries what its row needs.
     */
    sealed class Row {
        object BannerRow : Row()
        object GuideEntryRow : Row()
        object DividerRow : Row()
        object SpacerRow : Row()
        class AllIncome(val income: Long) : Row()
        class Header(val text: CharSequence?) : Row()
        class Invitees(val item: InviteesListResponse.InviteeItem) : Row()
        class Deleted(val item: InviteesListResponse.InviteeItem) : Row()
    }

    /** A row of text with a button beside it. */
    open class ButtonRow(context: Context, @StringRes buttonText: Int) : LinearLayout(context) {
        /**
         * Protected so that subclasses can set the text; the button stays private and is reached
         * only through setButtonClickListener.
         */
        protected val titleView = TextView(context)
        private val button = MaterialButton(context)

        init {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(16.dp, 8.dp, 16.dp, 8.dp)
            setBackgroundColor(Color.WHITE)
            // RecyclerView params, so that the row sits directly in the list at full width.
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            titleView.textSize = 15f
            titleView.setTextColor(Color.parseColor("#212121"))
            button.setText(buttonText)
            // Zero width with weight 1 gives the title all the room the button leaves.
            addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(button)
        }

        fun setButtonClickListener(listener: () -> Unit) {
            button.setOnClickListener { listener() }
        }
    }

    class IncomeView(context: Context) : ButtonRow(context, R.string.user_ids_income_button) {
        fun setTitle(income: Long) {
            titleView.text = context.getString(R.string.user_ids_income, income)
        }
    }

    class GuideRow(context: Context) : ButtonRow(context, R.string.user_ids_guide_button) {
        init {
            titleView.setText(R.string.user_ids_guide)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun initViews(view: View) {
        presenter.onAttach(this)
        adapter = UserIdsAdapter(rows, view.context).also {
            it.setListener(this)
            (view as RecyclerView).adapter = it
        }
        presenter.loadInvitees()
    }

    override fun onDestroyView() {
        presenter.onDetach()
        adapter = null
        super.onDestroyView()
    }

    override fun showIncomeAndInvitees(invitees: ArrayList<InviteesListResponse.InviteeItem>,
                                       deletedInvitees: ArrayList<InviteesListResponse.InviteeItem>) {
        // Banner, income and divider head the list even when there are no invitees. The income
        // sums live invitees only, so deleted ones add nothing. For example, incomes 100 and 250
        // give AllIncome(350).
        val list = arrayListOf<Row>(Row.BannerRow, Row.AllIncome(invitees.sumOf { it.income }), Row.DividerRow)
        // A section and its header appear only when the section has entries, so an empty section
        // leaves no bare header.
        if (invitees.isNotEmpty()) {
            list.add(Row.Header(getString(R.string.user_ids_invitees)))
            invitees.mapTo(list) { Row.Invitees(it) }
        }
        if (deletedInvitees.isNotEmpty()) {
            list.add(Row.Header(getString(R.string.user_ids_deleted)))
            deletedInvitees.mapTo(list) { Row.Deleted(it) }
        }
        list.add(Row.SpacerRow)
        list.add(Row.GuideEntryRow)
        adapter?.replaceItems(list)
    }

    override fun showContacts(contacts: ArrayList<Markup>) = showGuide(R.string.user_ids_contacts_guide, contacts)

    override fun showInvitees(invitees: ArrayList<Markup>) = showGuide(R.string.user_ids_invitees_guide, invitees)

    /**
     * Both guide answers share this sheet and differ only in the title string.
     */
    private fun showGuide(@StringRes title: Int, markups: ArrayList<Markup>) {
        MarkupBottomSheet(requireActivity()).apply {
            setTitle(getString(title))
            setItems(markups)
            show()
        }
    }

    /** The invitee's name and phone, then the people they invited. */
    override fun showInviteeDetails(data: InviteeContract.InviteeContractCallback) {
        // Each person the invitee invited becomes one line with a name and a count; with none, a
        // single no-invitees line stands in. A missing name becomes empty text.
        val invitees = data.invitees.map { getString(R.string.user_ids_invitee_line, it.name.orEmpty(), getString(R.string.sth_invitee, it.count)) }
            .ifEmpty { listOf(getString(R.string.user_ids_no_invitees)) }
        // The title falls back to users_ids_text5 when there is no full name. A null phone is left
        // out, so the message then starts with the invitee lines.
        AlertDialog.Builder(requireContext())
            .setTitle(data.user?.fullName ?: getString(R.string.users_ids_text5))
            .setMessage((listOfNotNull(data.user?.phone) + invitees).joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun onBannerClicked() = presenter.loadContactsGuide()

    /**
     * Live and deleted rows both load details by the item's id; clicks on any other row are
     * ignored.
     */
    override fun onRowClicked(row: Row) {
        when (row) {
            is Row.Invitees -> presenter.loadInviteeDetails(row.item.id)
            is Row.Deleted -> presenter.loadInviteeDetails(row.item.id)
            else -> Unit
        }
    }

    override fun onInviteeActionClicked(invitee: InviteesListResponse.InviteeItem) = presenter.loadInviteeDetails(invitee.id)

    /**
     * The income button and the guide entry both open the same invitees guide.
     */
    override fun onIncomeClicked() = presenter.loadInviteesGuide()

    override fun onGuideClicked() = presenter.loadInviteesGuide()

    companion object {
        fun newInstance() = UserIdsFragment()
    }
}
