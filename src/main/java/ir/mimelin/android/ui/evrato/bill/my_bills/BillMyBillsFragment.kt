/*
 * Shows the user's saved bills in a pull-to-refresh list built entirely in code, with a bottom
 * add-bill bar, or an empty-state message and button when there are none. The injected presenter
 * is handed to the base activity in onCreate, attached in onViewCreated and detached in
 * onDestroyView; initViews wires the adapter and asks it to load bills. The presenter answers
 * through the view callbacks: showBills flattens the bills into sectioned rows for the adapter,
 * and the loading and empty-state methods toggle the spinner and the visible views. Tapping a row
 * opens the inquiry screen for its type, removing asks for confirmation first, and a successful
 * add triggers a reload.
 */
package ir.mimelin.android.ui.evrato.bill.my_bills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.shared.core.common.BillType
import app.layout.LayoutHelper
import app.bill.model.saved.SavedBill
import app.ui.base.view.BaseFragment
import app.shared.core.ui.components.DialogHelper
import app.ui.widget.listitem.BillItemViewModel
import app.shared.core.ui.evrato.bill.mybills.BillMyBillsAdapter
import app.shared.core.ui.evrato.bill.mybills.BillMyBillsPresenter
import app.shared.core.ui.evrato.bill.mybills.BillMyBillsView
import app.util.ViewUtils.applyPadding
import app.util.dp
import app.util.ResourceUtils.getColorCompat
import app.util.ViewUtils.getString
import app.util.ViewUtils.hide
import app.util.ViewUtils.applyRipple
import app.util.ViewUtils.show
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.utility.BillUtilityActivity
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.ListItemView
import javax.inject.Inject
import org.jetbrains.anko.intentFor

class BillMyBillsFragment : BaseFragment(), BillMyBillsView {

    /**
     * Assigned in createView; a pull gesture calls loadBills on the presenter, which later reports
     * back through showLoading and hideLoading.
     */
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var rv: RecyclerView
    private lateinit var emptyStateView: EmptyStateView
    private lateinit var btnAddBill: HSButton
    private lateinit var llButtonContainer: LinearLayout
    private lateinit var shadow: View
    private lateinit var btnAddBottom: HSButton
    /**
     * Flat row list rebuilt on every showBills call; the same instance is passed to the adapter
     * each time.
     */
    private val billItems = ArrayList<BillListItem>()
    private lateinit var mAdapter: BillMyBillsAdapter

    @Inject
    lateinit var mPresenter: BillMyBillsPresenter<BillMyBillsView>

    /**
     * Row kinds for the adapter. Only BillItem carries a SavedBill, and the click and remove
     * handlers in initViews read it from there.
     */
    sealed class BillListItem {
        class HeaderItem(val itemViewModel: BillItemViewModel) : BillListItem()
        class BillItem(val itemViewModel: BillItemViewModel, val savedBill: SavedBill) : BillListItem()
        object FooterItem : BillListItem()
        object DividerItem : BillListItem()
    }

    /**
     * Row view that wraps a ListItemView with fixed padding on a white background and forwards
     * binding and click wiring to it.
     */
    class BillItemView(context: Context) : LinearLayout(context) {
        private val listItemView: ListItemView

        init {
            orientation = VERTICAL
            applyPadding(this, 8, 8, 0, 0)
            setBackgroundColor(Color.WHITE)
            listItemView = ListItemView(context)
            addView(listItemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }

        fun bind(itemModel: BillItemViewModel) {
            listItemView.bind(itemModel)
        }

        fun setIsClickable(isClickable: Boolean) {
            listItemView.isClickable = isClickable
            if (isClickable) {
                applyRipple(listItemView)
            }
        }

        fun setOnItemClickListener(onClickListener: () -> Unit) {
            listItemView.setOnClickListener { onClickListener() }
        }

        /**
         * Bound to the ListItemView's left icon, which createBillItemViewModel sets to the remove
         * style for bill rows.
         */
        fun setOnRemoveClickListener(onClickListener: () -> Unit) {
            listItemView.setOnLeftIconClickListener { onClickListener() }
        }
    }

    companion object {
        fun newInstance() = BillMyBillsFragment()
    }

    private lateinit var constraintLayout: ConstraintLayout

    /**
     * Builds the whole hierarchy in code. Every view that the ConstraintSet below connects needs
     * an id, so each gets a generated one. btnAddBottom gets none because it sits inside the
     * LinearLayout bar and is never constrained.
     */
    private fun createView(context: Context) = ConstraintLayout(context).apply root@{
        id = View.generateViewId()
        setBackgroundColor(getColorCompat(context, R.color.windowBackground))

        mSwipeRefreshLayout = SwipeRefreshLayout(context).apply {
            id = View.generateViewId()
            setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.textColor)
            setOnRefreshListener { mPresenter.loadBills() }
            rv = RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                clipToPadding = false
            }
            addView(rv, LayoutHelper.create(LayoutHelper.matchParent(), LayoutHelper.matchParent()))
        }
        // MATCH_CONSTRAINT sizes come only from the connections in the ConstraintSet below.
        addView(mSwipeRefreshLayout, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT))

        // Starts INVISIBLE and is shown only by showEmptyState. With top and bottom tied to the
        // parent and wrap-content height, it sits centred vertically.
        emptyStateView = EmptyStateView(context).apply {
            id = View.generateViewId()
            setLogo(R.drawable.logo_scan_1)
            setDescription(getString(this, R.string.bills_empty_list_description))
            visibility = View.INVISIBLE
        }
        addView(emptyStateView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT))

        // Second add button for the empty state. It hangs below emptyStateView with 16dp side
        // margins and starts INVISIBLE, like emptyStateView.
        btnAddBill = HSButton(
            context, R.attr.hs_BillBtnCreateStyle,
            R.string.bills_btn_title
        ).apply {
            id = View.generateViewId()
            setOnClickListener { openAddBill() }
            visibility = View.INVISIBLE
            setTextColor(getColorCompat(context, R.color.colorPrimary))
            strokeColor = ColorStateList.valueOf(getColorCompat(context, R.color.colorPrimary))
        }
        addView(btnAddBill, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT))

        btnAddBottom = HSButton(
            context, R.attr.hs_BillBtnCreateStyle,
            R.string.bills_btn_title
        ).apply {
            setOnClickListener { openAddBill() }
            setTextColor(getColorCompat(context, R.color.colorPrimary))
            strokeColor = ColorStateList.valueOf(getColorCompat(context, R.color.colorPrimary))
        }

        // Bottom bar holding btnAddBottom at 48dp high with 16dp side and 12dp vertical margins.
        // It starts INVISIBLE and is shown by hideEmptyState.
        llButtonContainer = LinearLayout(context).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.WHITE)
            visibility = View.INVISIBLE
            orientation = LinearLayout.VERTICAL
            addView(btnAddBottom, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 48.dp).apply {
                leftMargin = 16.dp
                rightMargin = 16.dp
                topMargin = 12.dp
                bottomMargin = 12.dp
            })
        }
        // 3dp shadow strip whose bottom is pinned to the bar's top edge, so it draws just above
        // the bar.
        shadow = View(context).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.short_shadow_to_top)
        }
        addView(llButtonContainer, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        addView(shadow, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, 3.dp))
        // clone must run after every child has been added so that the set knows all of them.
        // Inside this block, id resolves to the root layout's id because ConstraintSet has no id
        // property of its own.
        ConstraintSet().apply {
            clone(this@root)
            connect(llButtonContainer.id, LEFT, id, LEFT)
            connect(llButtonContainer.id, RIGHT, id, RIGHT)
            connect(llButtonContainer.id, BOTTOM, id, BOTTOM)
            connect(mSwipeRefreshLayout.id, TOP, id, TOP)
            connect(mSwipeRefreshLayout.id, LEFT, id, LEFT)
            connect(mSwipeRefreshLayout.id, RIGHT, id, RIGHT)
            // Ends the list at the top of the bar. INVISIBLE still takes up space, so the list
            // keeps the same height whether or not the bar is showing.
            connect(mSwipeRefreshLayout.id, BOTTOM, llButtonContainer.id, TOP)
            connect(emptyStateView.id, TOP, id, TOP)
            connect(emptyStateView.id, LEFT, id, LEFT)
            connect(emptyStateView.id, RIGHT, id, RIGHT)
            connect(emptyStateView.id, BOTTOM, id, BOTTOM)
            connect(btnAddBill.id, TOP, emptyStateView.id, BOTTOM)
            connect(btnAddBill.id, LEFT, id, LEFT, 16.dp)
            connect(btnAddBill.id, RIGHT, id, RIGHT, 16.dp)
            connect(shadow.id, LEFT, id, LEFT)
            connect(shadow.id, RIGHT, id, RIGHT)
            connect(shadow.id, BOTTOM, llButtonContainer.id, TOP)
            applyTo(this@root)
        }
    }.also { constraintLayout = it }

    /**
     * Swaps the centred empty-state message and button for the bottom add bar.
     */
    override fun hideEmptyState() {
        hide(emptyStateView)
        hide(btnAddBill)
        show(llButtonContainer)
    }

    override fun showEmptyState() {
        show(btnAddBill)
        show(emptyStateView)

        hide(llButtonContainer)
    }

    /**
     * Rows come out in a fixed section order: utilities, then phones, then fines. Within a
     * section, types follow the fixed order in the code, and bills of one type keep their input
     * order. For example, [GAS a, WATER b, MOBILE c] becomes header, divider, b, a, footer,
     * header, divider, c, footer. A bill whose type matches none of the six checked values is
     * grouped but never added as a row.
     */
    override fun showBills(bills: ArrayList<SavedBill>) {
        // Bills are shown in sections grouped by their type
        val billsByType = bills.groupBy { it.type }
        // Cleared first so that repeated loads replace the rows instead of appending to them.
        billItems.clear()

        // An empty input shows the empty state and still passes an empty row list to the adapter
        // below.
        if (billsByType.isEmpty()) {
            showEmptyState()
        } else {
            hideEmptyState()
        }

        // A section is emitted only if at least one of its types is present, so an absent section
        // leaves no header or footer.
        if (billsByType.containsKey(BillType.WATER.value) ||
            billsByType.containsKey(BillType.ELECTRICITY.value) ||
            billsByType.containsKey(BillType.GAS.value)
        ) {
            billItems.add(
                BillListItem.HeaderItem(
                    createHeaderViewModel(
                        R.drawable.ic_faktor_svg,
                        getString(R.string.water_gas_and_electricity)
                    )
                )
            )

            billItems.add(BillListItem.DividerItem)
            billsByType[BillType.WATER.value]?.forEach {
                billItems.add(BillListItem.BillItem(createBillItemViewModel(it), it))
            }
            billsByType[BillType.ELECTRICITY.value]?.forEach {
                billItems.add(BillListItem.BillItem(createBillItemViewModel(it), it))
            }
            billsByType[BillType.GAS.value]?.forEach {
                billItems.add(BillListItem.BillItem(createBillItemViewModel(it), it))
            }
            billItems.add(BillListItem.FooterItem)
        }
        if (billsByType.containsKey(BillType.MOBILE.value) ||
            billsByType.containsKey(BillType.LANDLINE.value)
        ) {
            billItems.add(
                BillListItem.HeaderItem(
                    createHeaderViewModel(
                        R.drawable.ic_phone_svg,
                        getString(R.string.telephone_and_mobile)
                    )
                )
            )
            billItems.add(BillListItem.DividerItem)
            billsByType[BillType.MOBILE.value]?.forEach {
                billItems.add(BillListItem.BillItem(createBillItemViewModel(it), it))
            }
            billsByType[BillType.LANDLINE.value]?.forEach {
                billItems.add(BillListItem.BillItem(createBillItemViewModel(it), it))
            }
            billItems.add(BillListItem.FooterItem)
        }
        if (billsByType.containsKey(BillType.TICKET.value)) {
            billItems.add(
                BillListItem.HeaderItem(
                    createHeaderViewModel(
                        R.drawable.ic_polis_svg,
                        getString(R.string.fines)
                    )
                )
            )
            billItems.add(BillListItem.DividerItem)
            billsByType[BillType.TICKET.value]?.forEach {
                // Fine rows override the icon tint that createBillItemViewModel leaves unset,
                // using the same text colour as the headers.
                billItems.add(BillListItem.BillItem(createBillItemViewModel(it).apply {
                    tintColor = R.color.textColor
                }, it))
            }
            billItems.add(BillListItem.FooterItem)
        }
        mAdapter.setItems(billItems)
    }

    /**
     * Section header: no left control, icon on the right, bold title. Colours resolve only while
     * the fragment has an activity; otherwise titleTint stays null.
     */
    private fun createHeaderViewModel(
        @DrawableRes iconRes: Int,
        title: String
    ) = BillItemViewModel().apply {
        leftType = ListItemView.LEFT_NONE
        rightType = ListItemView.RIGHT_ICON
        textType = ListItemView.TEXT_TITLE_SUBTITLE

        icon = iconRes
        tintColor = R.color.textColor
        this.title = title

        titleFont = R.font.font_bold
        titleTint = activity?.run {
            getColorCompat(this, R.color.textColor)
        }
    }

    /**
     * Clickable bill row: remove icon on the left and inset icon with a circular blue background.
     * The title is the amount, and the subtitle joins the label resource text and the bill value
     * with a colon.
     */
    private fun createBillItemViewModel(bill: SavedBill) = BillItemViewModel().apply {
        leftType = ListItemView.LEFT_REMOVE
        rightType = 2
        iconType = ListItemView.ICON_INSET
        textType = ListItemView.TEXT_TITLE_SUBTITLE

        val phone = bill.identities.mobile()
        // The icon depends on the type and on the mobile identity's number, falling back to an
        // empty string when the bill has no mobile identity.
        icon = BillType.iconFor(bill.type, phone?.phone ?: "")
        iconTint =
            activity?.run { getColorCompat(this, R.color.colorSecondary) }
        iconBackground = R.drawable.circular_background_blue
        clickable = true
        title = bill.amount
        subtitle = "${getString(bill.labelRes)}: ${bill.value}"

        titleFont = R.font.font_medium
        titleTint = activity?.run { getColorCompat(this, R.color.textColorSecondary) }

        subtitleFont = R.font.font_medium
        subtitleTint = activity?.run { getColorCompat(this, R.color.textColorHint) }
    }

    /**
     * Request code 101 must match the branch in onActivityResult, or a completed add would not
     * reload the list.
     */
    private fun openAddBill() {
        startActivityForResult(
            requireActivity().intentFor<AddBillActivity>(),
            101
        )
    }

    /**
     * The adapter starts empty and is filled by showBills once the presenter responds to the
     * loadBills call at the end.
     */
    override fun initViews(view: View) {
        mAdapter =
                BillMyBillsAdapter(ArrayList(), view.context)
        rv.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, item -> openBillInquiry(item.savedBill) }
        // The adapter's position is passed through to removeBill, so the presenter receives the
        // row index in billItems, which counts headers, dividers and footers.
        mAdapter.setOnRemoveClickListener { position, item ->
            activity?.let {
                DialogHelper(it).apply {
                    setText(getString(R.string.remove_bill_description))
                    setPositiveText(R.string.btn_ok)
                    setPositiveClickListener { mPresenter.removeBill(position, item.savedBill) }
                    show()
                }
            }
        }
        mPresenter.loadBills()
    }

    /**
     * Each type picks a target activity, a param_position value and one identity extra. A missing
     * identity sends an empty string rather than skipping the extra. For example, ELECTRICITY
     * starts BillUtilityActivity with param_position 1 and bill_id taken from the electricity
     * identity. Any other type value does nothing.
     */
    private fun openBillInquiry(bill: SavedBill) {
        when (bill.type) {
            BillType.WATER.value -> {
                requireActivity().intentFor<BillUtilityActivity>().putExtra(
                    "param_position", 2
                ).also {
                    it.putExtra("bill_id", bill.identities.water()?.id ?: "")
                    startActivity(it)
                }
            }
            BillType.ELECTRICITY.value -> {
                requireActivity().intentFor<BillUtilityActivity>().putExtra(
                    "param_position", 1
                ).also {
                    it.putExtra("bill_id", bill.identities.electricity()?.id ?: "")
                    startActivity(it)
                }
            }
            BillType.GAS.value -> {
                requireActivity().intentFor<BillUtilityActivity>().putExtra(
                    "param_position", 0
                ).also {
                    it.putExtra("bill_id", bill.identities.gas()?.id ?: "")
                    startActivity(it)
                }
            }
            BillType.MOBILE.value -> {
                requireActivity().intentFor<BillPhoneActivity>().putExtra(
                    "param_position", 0
                ).also {
                    it.putExtra("param_phone", bill.identities.mobile()?.phone ?: "")
                    startActivity(it)
                }
            }
            BillType.LANDLINE.value -> {
                requireActivity().intentFor<BillPhoneActivity>().putExtra(
                    "param_position", 1
                ).also {
                    it.putExtra("param_phone", bill.identities.landline()?.phone ?: "")
                    startActivity(it)
                }
            }
            BillType.TICKET.value -> {
                requireActivity().intentFor<BillFinesActivity>().putExtra(
                    "param_position", 1
                ).also {
                    it.putExtra("param_barcode", bill.identities.ticket()?.barcode ?: "")
                    startActivity(it)
                }
            }
        }
    }

    override fun showLoading() {
        // Posted to the view's message queue, so the spinner is turned on after anything already
        // queued, such as a pending layout pass. hideLoading, by contrast, clears it at once.
        mSwipeRefreshLayout.post { mSwipeRefreshLayout.isRefreshing = true }
    }

    override fun hideLoading() {
        mSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * Only a RESULT_OK return from AddBillActivity reloads; a cancelled add leaves the current
     * list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            101 -> if (resultCode == Activity.RESULT_OK) {
                mPresenter.loadBills()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when there is no base activity.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        createView(inflater.context)

    override fun onDestroyView() {
        // Detached before the base class tears down the view, so the presenter stops before the
        // views it calls back into go away.
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before the base class runs, so the presenter already has this view when
        // super.onViewCreated proceeds.
        mPresenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }
}
