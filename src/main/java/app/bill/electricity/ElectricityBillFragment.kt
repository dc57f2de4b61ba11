/*
 * Shows an electricity bill inquiry screen. The user types a bill id or picks a saved one, asks
 * the presenter to look it up, picks one of up to two returned bills, and sends that bill to the
 * presenter for payment. The view tree is built in code by buildLayout, and setListeners wires its
 * clicks. The presenter feeds data back through showMarkups, showBills and addSavedBills. The
 * fields billId, paymentId, billAmount and selectedBillInfo hold the current selection: showBills
 * and the row clicks write them, and the Pay click reads them.
 */
package app.bill.electricity

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.util.LayoutDirection
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.cardview.widget.CardView

import com.google.android.material.textfield.setHelperTextRTL
import com.google.android.material.textfield.setTitleGravities

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.models.SelectBillInfoBottomSheet
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillActivity
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.ListItemView

import app.bill.model.ElectricityBill
import app.bill.model.BillTransactionRequest
import app.bill.model.saved.SavedBill
import app.net.model.markup.MarkupResponse
import app.net.model.inquiry.BillInquiryResponse

import app.layout.LayoutHelper
import app.ui.base.view.BaseFragment
import app.ui.widget.listitem.BillItemViewModel
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.ViewUtils

import org.jetbrains.anko.intentFor
import javax.inject.Inject

class ElectricityBillFragment : BaseFragment(), BillView,
    SelectBillInfoBottomSheet.BillSelectListener, SelectBillInfoBottomSheet.BillSheetCallback {

    override fun onSavedBillSelected(position: Int) {
        // The position indexes savedBills. That list holds only entries whose detail.bill is
        // non-null, because addSavedBills filters them, and it is the same list handed to the
        // sheet through setItems.
        selectedBill = savedBills[position]
        // Because toString is called on a nullable chain, a null anywhere in it puts the literal
        // text "null" into the field rather than leaving it empty.
        etInputBillId.setText(selectedBill?.detail?.bill?.id.toString())
    }

    private lateinit var mScrollView: ScrollView
    lateinit var llContainer: LinearLayout
    lateinit var llInputBillIdContainer: FrameLayout
    lateinit var ibBtnAddBillId: ImageView
    private lateinit var ibBtnInfo: ImageView
    private lateinit var etInputBillId: HSTextInputLayout
    lateinit var btnInquiry: HSButton
    private lateinit var cvContainer: CardView
    lateinit var llBillContainer: LinearLayout
    private lateinit var livBillFirst: ListItemView
    private lateinit var livBillSecond: ListItemView
    lateinit var btnPay: HSButton
    /**
     * Set only when a saved bill is picked from the bottom sheet.
     */
    private var selectedBill: SavedBill? = null
    /**
     * Filled by addSavedBills and cleared in onResume before each reload, so the list reflects the
     * latest presenter load.
     */
    private var savedBills = ArrayList<SavedBill>()
    /**
     * Holds the last inquiry result; only indexes 0 and 1 are ever shown or selectable.
     */
    private var bills = ArrayList<ElectricityBill>()
    /**
     * These three start empty and are overwritten by showBills or a row click; Pay sends whatever
     * they hold at click time.
     */
    private var billId: String = ""
    private var paymentId: String = ""
    private var billAmount: String = ""
    @Inject
    lateinit var mPresenter: Presenter<BillView>
    /**
     * Built from the selected bill's type, typeId and prices; it stays null until a bill has been
     * selected.
     */
    private var selectedBillInfo: BillInquiryResponse.BillInfo? = null
    /**
     * A val list, so the guide sheet built on each info click sees whatever showMarkups last
     * copied into it.
     */
    private val markups = ArrayList<MarkupResponse.Markup>()
    /**
     * Read from the "id" argument; empty means no id was passed in.
     */
    private var initialBillId: String = ""

    override fun openAddBill() {
        // The "type" extra is set to "electricity" for AddBillActivity.
        startActivity(requireActivity().intentFor<AddBillActivity>().putExtra("type", "electricity"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both end up as an empty string, which initViews
        // treats as nothing to prefill.
        initialBillId = arguments?.getString("id") ?: ""
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The whole hierarchy comes from buildLayout; no layout resource is inflated.
        return buildLayout(inflater.context)
    }

    /**
     * Applies shared styling to an input: the typed text is centred and right to left, the error
     * text is red, the helper text is gray, and the title sits top-right. applyStyle runs after
     * the colours are set.
     */
    private fun styleInputLayout(inputLayout: HSTextInputLayout) {
        inputLayout.setSingleLine()
        inputLayout.setHintTextColor(R.color.textColorGray)
        inputLayout.setTextSize(16f)
        inputLayout.setTextTypeface(FontUtils.getTypeface(inputLayout.context))
        inputLayout.setTextGravity(Gravity.CENTER)
        inputLayout.setLayoutDirection(LayoutDirection.RTL)
        inputLayout.setErrorTextColor(
            ColorStateList.valueOf(
                ResourceUtils.getColorCompat(
                    inputLayout.context,
                    R.color.textColorRed
                )
            )
        )
        inputLayout.setHelperTextColor(
            ColorStateList.valueOf(ResourceUtils.getColorCompat(inputLayout.context, R.color.textColorGray))
        )
        inputLayout.applyStyle()
        inputLayout.setHelperTextRTL()
        inputLayout.setTitleGravities(
            Gravity.TOP or Gravity.RIGHT,
            Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        )
        inputLayout.requestLayout()
        inputLayout.setRadius(ResourceUtils.dp(8))
    }

    /**
     * Builds a root FrameLayout with a bill image pinned near the bottom and a ScrollView drawn
     * over it. The scroll view holds one vertical column: the bill id row, the Inquiry button, a
     * card with two bill rows, and the Pay button. The card and Pay start GONE and are revealed by
     * showBills.
     */
    private fun buildLayout(context: Context): View {
        val rootLayout = FrameLayout(context)

        val backdrop = ImageView(context)
        backdrop.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_bill_electricity))
        rootLayout.addView(
            backdrop,
            LayoutHelper.createFrame(LayoutHelper.matchParent(), 24f, Gravity.CENTER or Gravity.BOTTOM, 0f, 0f, 0f, 56f)
        )

        mScrollView = ScrollView(context)
        llContainer = LinearLayout(context)
        llContainer.orientation = LinearLayout.VERTICAL

        // Input Bill Id
        llInputBillIdContainer = FrameLayout(context)
        etInputBillId = HSTextInputLayout(context)
        etInputBillId.setHintRes(R.string.bill_identifier)
        styleInputLayout(etInputBillId)
        etInputBillId.setImeOption(EditorInfo.IME_ACTION_DONE)
        etInputBillId.setInputType(InputType.TYPE_CLASS_NUMBER)
        // Numeric keyboard, and LengthFilter caps the id at 13 characters; longer pasted text is
        // cut to that length.
        etInputBillId.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(13)))
        llInputBillIdContainer.addView(etInputBillId, FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            rightMargin = ResourceUtils.dp(16)
            leftMargin = ResourceUtils.dp(16)
        })

        // The add and info icons are both gravity-left and drawn over the left part of the input,
        // which itself has 16dp side margins.
        ibBtnAddBillId = ImageView(context).apply {
            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_plus))
            scaleType = ImageView.ScaleType.CENTER
            setColorFilter(ResourceUtils.getColorCompat(context, R.color.colorAccent))
            ViewUtils.applyRipple(this)
        }
        llInputBillIdContainer.addView(ibBtnAddBillId, FrameLayout.LayoutParams(
            ResourceUtils.dp(36),
            ResourceUtils.dp(36),
            Gravity.CENTER_VERTICAL or Gravity.LEFT
        ).apply {
            leftMargin = ResourceUtils.dp(16)
        })
        ibBtnInfo = ImageView(context).apply {
            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_info))
            scaleType = ImageView.ScaleType.CENTER
            ViewUtils.applyRipple(this)
            setColorFilter(ResourceUtils.getColorCompat(context, R.color.colorAccent))
        }

        llInputBillIdContainer.addView(
            ibBtnInfo, FrameLayout.LayoutParams(
                ResourceUtils.dp(36),
                ResourceUtils.dp(36),
                Gravity.CENTER_VERTICAL or Gravity.LEFT
            ).apply {
                // The add icon spans 16dp to 52dp (16 + 36), so a 58dp margin leaves a 6dp gap
                // before the info icon.
                leftMargin = ResourceUtils.dp(58)
            })
        llContainer.addView(llInputBillIdContainer, LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = ResourceUtils.dp(16)
        })

        btnInquiry = HSButton(context, R.attr.buttonStyle, R.string.bill_inquiry).apply {
            setTextColor(Color.WHITE)
            setBackColor(R.color.colorPrimary)
        }
        llContainer.addView(
            btnInquiry, LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ResourceUtils.dp(48)
            ).apply {
                leftMargin = ResourceUtils.dp(16)
                rightMargin = ResourceUtils.dp(16)
                topMargin = ResourceUtils.dp(24)
                bottomMargin = ResourceUtils.dp(16)
            })

        // Card Views
        cvContainer = CardView(context)
        cvContainer.cardElevation = ResourceUtils.dpFloat(2)
        // Hidden until an inquiry response arrives through showBills.
        cvContainer.visibility = View.GONE
        llBillContainer = LinearLayout(context)
        llBillContainer.orientation = LinearLayout.VERTICAL

        // Both rows use a text on the left for the price and a radio on the right for selection.
        livBillFirst = ListItemView(context)
        val firstItemModel = BillItemViewModel()
        firstItemModel.leftType = ListItemView.LEFT_TEXT
        firstItemModel.rightType = ListItemView.RIGHT_RADIO
        firstItemModel.textType = ListItemView.TEXT_TITLE
        livBillFirst.bind(firstItemModel)

        llBillContainer.addView(
            livBillFirst, LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = ResourceUtils.dp(16)
            })
        livBillSecond = ListItemView(context)
        val secondItemModel = BillItemViewModel()
        secondItemModel.leftType = ListItemView.LEFT_TEXT
        secondItemModel.rightType = ListItemView.RIGHT_RADIO
        secondItemModel.textType = ListItemView.TEXT_TITLE
        livBillSecond.bind(secondItemModel)
        llBillContainer.addView(
            livBillSecond,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
        cvContainer.addView(
            llBillContainer,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        llContainer.addView(
            cvContainer,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )

        btnPay = HSButton(context, R.attr.buttonStyle, R.string.pay).apply {
            setBackColor(R.color.colorAccent)
            setTextColor(Color.WHITE)
            // Stays hidden until showBills receives at least one bill.
            visibility = View.GONE
        }

        llContainer.addView(
            btnPay, LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ResourceUtils.dp(48)
            ).apply {
                leftMargin = ResourceUtils.dp(16)
                rightMargin = ResourceUtils.dp(16)
                topMargin = ResourceUtils.dp(24)
            })

        mScrollView.addView(
            llContainer, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        rootLayout.addView(
            mScrollView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        return rootLayout
    }

    private fun setListeners() {
        ibBtnInfo.setOnClickListener {
            // activity!! throws if the fragment is no longer attached when the icon is clicked.
            MarkupBottomSheet(activity!!).apply {
                setTitle(getString(R.string.guide_to_find_bill_id))
                setItems(markups)
                show()
            }
        }
        ibBtnAddBillId.setOnClickListener {
            hideKeyboard()
            // With no saved bills, the user is offered a dialog whose action opens
            // AddBillActivity; otherwise the sheet lists savedBills and reports a pick through
            // onSavedBillSelected.
            if (savedBills.isEmpty()) {
                showActionDialog(R.string.you_have_not_a_bill_saved, R.string.add_bill, object :
                    BaseActivity.ActionCallback {
                    override fun onAction() {
                        openAddBill()
                    }
                })
            } else {
                SelectBillInfoBottomSheet(it.context).apply {
                    setTitle(getString(R.string.please_choice_a_bill))
                    setSelectListener(this@ElectricityBillFragment)
                    setCallback(this@ElectricityBillFragment)
                    setItems(savedBills)
                    show()
                }
            }
        }
        btnInquiry.setOnClickListener {
            // Only an exactly empty text blocks the inquiry.
            if (etInputBillId.text == "") {
                etInputBillId.setError(getString(R.string.please_enter_your_bill_id))
                // Posting delays the scroll until pending layout has run, so the field's top
                // position is current when the scroll starts.
                mScrollView.post {
                    mScrollView.smoothScrollTo(
                        0,
                        etInputBillId.top
                    )
                }
                return@setOnClickListener
            }

            // Clears the previous result before a new inquiry. showBills makes the card visible
            // again when a response arrives, and Pay only when it lists a bill.
            ViewUtils.hide(livBillFirst)
            ViewUtils.hide(livBillSecond)
            ViewUtils.hide(cvContainer)
            ViewUtils.hide(btnPay)

            mPresenter.inquire(etInputBillId.text)
        }
        // The two rows act as a radio group by hand: each click checks its own row and unchecks
        // the other.
        livBillFirst.setOnClickListener {
            livBillFirst.setChecked(true)
            livBillSecond.setChecked(false)

            // If bills has no entry at this index, only the check marks change and the payment
            // fields keep their previous values.
            if (bills.size > 0) {
                billId = bills[0].billId
                paymentId = bills[0].paymentId
                billAmount = bills[0].priceRial.toString()
                selectedBillInfo =
                    BillInquiryResponse.BillInfo().apply {
                        type = bills[0].type
                        typeId = bills[0].typeId
                        price = bills[0].price.toString()
                        priceRial = bills[0].priceRial.toString()
                    }
            }
        }
        livBillSecond.setOnClickListener {
            livBillFirst.setChecked(false)
            livBillSecond.setChecked(true)

            // Same as the first row, but for index 1, guarded by size > 1.
            if (bills.size > 1) {
                billId = bills[1].billId
                paymentId = bills[1].paymentId
                billAmount = bills[1].priceRial.toString()
                selectedBillInfo =
                    BillInquiryResponse.BillInfo().apply {
                        type = bills[1].type
                        typeId = bills[1].typeId
                        price = bills[1].price.toString()
                        priceRial = bills[1].priceRial.toString()
                    }
            }
        }
        btnPay.setOnClickListener {
            // Uses the current selection fields; before any bill is selected they are empty
            // strings and selectedBillInfo is null.
            val billTransactionRequest = BillTransactionRequest(billId, paymentId, billAmount)
            mPresenter.pay(billTransactionRequest, selectedBillInfo)
        }
    }

    override fun initViews(view: View) {
        // Listeners are attached before the initial id is prefilled. Setting the text does not
        // start an inquiry; the user still has to press Inquiry.
        setListeners()

        if(initialBillId.length > 0) {
            etInputBillId.setText(initialBillId)
        }

        mPresenter.onViewReady()
    }

    override fun onDestroyView() {
        // The presenter is detached before the base class tears the view down.
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // addSavedBills only appends, so clearing first stops duplicates each time the screen
        // resumes, for example after returning from AddBillActivity.
        savedBills.clear()
        mPresenter.loadSavedBills()
    }

    override fun showMarkups(markups: ArrayList<MarkupResponse.Markup>) {
        // Replaces rather than appends, so repeated deliveries leave one copy of each item.
        this.markups.clear()
        this.markups.addAll(markups)
    }

    /**
     * Copies the result and shows the card even for an empty list, in which case no row or Pay
     * button is shown. With three bills, rows show bills[0] and bills[1], and bills[2] is stored
     * but has no row.
     */
    override fun showBills(bills: ArrayList<ElectricityBill>) {
        this.bills.clear()
        this.bills.addAll(bills)

        cvContainer.visibility = View.VISIBLE
        if (bills.size > 0) {
            ViewUtils.show(livBillFirst)
            btnPay.visibility = View.VISIBLE
            // The title string resource is formatted with a fixed string argument.
            livBillFirst.setTitle(getString(R.string.bill_electricity_title, "برق"))
            livBillFirst.setLeftText(ViewUtils.formatPrice(bills[0].price.toString()))
            // The first bill is preselected, and its ids, amount and BillInfo are copied just as a
            // click on the first row would copy them.
            livBillFirst.setChecked(true)
            livBillFirst.setLeftTextColor(context?.let { ResourceUtils.getColorCompat(it, R.color.bill_item_selected) })
            billId = this.bills[0].billId
            paymentId = this.bills[0].paymentId
            billAmount = this.bills[0].priceRial.toString()
            selectedBillInfo =
                BillInquiryResponse.BillInfo().apply {
                    type = this@ElectricityBillFragment.bills[0].type
                    typeId = this@ElectricityBillFragment.bills[0].typeId
                    price = this@ElectricityBillFragment.bills[0].price.toString()
                    priceRial = this@ElectricityBillFragment.bills[0].priceRial.toString()
                }
        }
        if (bills.size > 1) {
            ViewUtils.show(livBillSecond)
            livBillSecond.setTitle(getString(R.string.bill_electricity_title, "برق"))
            livBillSecond.setLeftText(ViewUtils.formatPrice(bills[1].price.toString()))
            // The second row is shown unchecked, so the preselection stays on the first bill.
            livBillSecond.setChecked(false)
            livBillSecond.setLeftTextColor(context?.let { ResourceUtils.getColorCompat(it, R.color.bill_item_selected) })
        }
    }

    /**
     * Keeps only saved bills whose detail.bill is non-null, appending to the existing list.
     */
    override fun addSavedBills(savedBills: List<SavedBill>) {
        for (savedBill in savedBills) {
            if(savedBill.detail.bill != null) {
                this.savedBills.add(savedBill)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter gets this view before super.onViewCreated runs.
        mPresenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {

        /**
         * Stores the id under "id", the key onCreate reads into initialBillId.
         */
        fun newInstance(billId: String): ElectricityBillFragment {
            val args = Bundle()
            args.putString("id", billId)
            val fragment = ElectricityBillFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
