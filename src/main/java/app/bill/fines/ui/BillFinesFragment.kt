/*
 * Builds, in code, a screen for looking up and paying fines by a bill identifier, and wires it to
 * a presenter that does the loading and network work. Control starts in buildLayout, which creates
 * every view, then initViews attaches listeners, the list adapter and any barcode passed in, and
 * starts the presenter. The presenter reports back through the view callbacks: showSavedBills and
 * showMarkups fill local lists, and showBillTicketsInfo reveals the result area and fills the fine
 * list. Tapping a fine's pay action reaches payFine, which builds a payment request and hands it
 * back to the presenter, while showFineDetails opens a sheet describing one fine.
 */
package app.bill.fines.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.base.view.BaseFragment
import app.ui.widget.listitem.BillItemViewModel
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.dp
import app.util.ViewUtils.applyRipple
import app.util.ViewUtils.formatPrice
import app.util.ViewUtils.getString
import app.util.ViewUtils.show

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.InfoItemBottomSheet
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.models.SelectBillInfoBottomSheet
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillActivity
import ir.mimelin.android.widget.ListItemView
import ir.mimelin.android.widget.BillFinesCell
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.HSTextView

import app.bill.model.Ticket
import app.bill.model.BillTicketsInfo
import app.bill.model.BillTransactionRequest
import app.bill.model.saved.SavedBill
import app.net.model.inquiry.BillInquiryResponse.BillInfo
import app.net.model.markup.MarkupResponse.Markup

import java.util.ArrayList
import javax.inject.Inject

import com.google.android.material.textfield.setHelperTextRTL
import com.google.android.material.textfield.setTitleGravities

import org.jetbrains.anko.intentFor

class BillFinesFragment : BaseFragment(),
        BillFinesView,
        BillFinesAdapter.Listener,
        SelectBillInfoBottomSheet.BillSelectListener,
        SelectBillInfoBottomSheet.BillSheetCallback {

    /**
     * Injected presenter; it is attached in onViewCreated, detached in onDestroyView, and handed
     * to the hosting activity in onCreate.
     */
    @Inject
    lateinit var mPresenter: BillFinesPresenter<BillFinesView>
    private lateinit var mScrollView: ScrollView
    private lateinit var llContainer: LinearLayout

    private lateinit var llInputBillIdContainer: FrameLayout
    private lateinit var ibBtnAddBillId: ImageView
    private lateinit var ibBtnInfo: ImageView
    private lateinit var etInputBillId: HSTextInputLayout
    private lateinit var btnInquiry: HSButton

    private lateinit var llMainInfoContainer: LinearLayout
    private lateinit var tvPlateNumber: HSTextView
    private lateinit var tvPlateNumberTitle: HSTextView
    private lateinit var ivMainInfoIcon: ImageView

    private lateinit var vDivider: View
    private lateinit var llBillContainer: LinearLayout
    private lateinit var rvBills: RecyclerView

    /**
     * Set only when the user picks an entry from the saved-bill sheet; nothing else in this class
     * reads it.
     */
    private var selectedBill: SavedBill? = null
    private var adapter: BillFinesAdapter? = null
    /**
     * Last inquiry result, kept so showFineDetails can show its plate number; it stays null until
     * the first result arrives, and then the plate row's value is null.
     */
    private var billTicketsInfo: BillTicketsInfo? = null
    /**
     * Built by payFine for each payment and passed to the presenter with the request.
     */
    private var paymentInfo: BillInfo? = null

    /**
     * Row type shared by every fine-detail row and by the InfoItemBottomSheet that shows them, so
     * the two must stay equal.
     */
    private val itemType = 1
    /**
     * Saved bills that carry ticket info, emptied on each onResume and refilled by showSavedBills;
     * onSavedBillSelected indexes into this list.
     */
    private val savedBills: ArrayList<SavedBill> = ArrayList()
    private val fineItems: ArrayList<BillItemViewModel> = ArrayList()
    private val markups: ArrayList<Markup> = ArrayList()
    /**
     * Barcode read from the arguments in onCreate and used to prefill the input.
     */
    private var barcode: String = ""

    /**
     * Assigns every lateinit view field, so it must run before setupListeners or any view callback
     * touches them. Views are nested as scroll view, vertical container, then input row, inquiry
     * button, plate row, divider and list.
     */
    fun buildLayout(context: Context): View {
        mScrollView = ScrollView(context)
        llContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // A FrameLayout lets the two icons sit on top of the input's left side instead of
            // taking their own space.
            llInputBillIdContainer = FrameLayout(context).apply {
                etInputBillId = HSTextInputLayout(context).apply {
                    setHintRes(2131886324)
                    styleBillIdInput(this)
                    setImeOption(EditorInfo.IME_ACTION_DONE)
                    setInputType(InputType.TYPE_CLASS_NUMBER)
                    // Caps the input at 13 characters; the number input type keeps the soft
                    // keyboard numeric.
                    setFilters(arrayOf(InputFilter.LengthFilter(13)))
                }
                addView(etInputBillId, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = 16.dp
                    leftMargin = 16.dp
                })
                ibBtnAddBillId = ImageView(context).apply {
                    setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_add))
                    scaleType = ImageView.ScaleType.CENTER
                    setColorFilter(ResourceUtils.getColorCompat(context, R.color.White))
                    applyRipple(this)
                }
                // Both icons are 36dp and aligned left, so the margins set them side by side: add
                // starts at 16dp and ends at 52dp, and info starts at 58dp, leaving a 6dp gap.
                addView(ibBtnAddBillId, FrameLayout.LayoutParams(36.dp, 36.dp, Gravity.LEFT or Gravity.CENTER_VERTICAL).apply {
                    leftMargin = 16.dp
                })
                ibBtnInfo = ImageView(context).apply {
                    setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_information))
                    scaleType = ImageView.ScaleType.CENTER
                    applyRipple(this)
                    setColorFilter(ResourceUtils.getColorCompat(context, R.color.White))
                }
                addView(ibBtnInfo, FrameLayout.LayoutParams(36.dp, 36.dp, Gravity.LEFT or Gravity.CENTER_VERTICAL).apply {
                    leftMargin = 58.dp
                })
            }
            addView(llInputBillIdContainer, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = 8.dp
            })
            btnInquiry = HSButton(context, 2130968815, R.string.billHorizontalInquiry).apply {
                setBackColor(R.color.Primary)
                setTextColor(Color.WHITE)
            }
            addView(btnInquiry, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                48.dp).apply {
                leftMargin = 16.dp
                rightMargin = 16.dp
                topMargin = 24.dp
            })
            // Plate row stays hidden until showBillTicketsInfo has a result to show.
            llMainInfoContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                visibility = View.GONE
                tvPlateNumber = HSTextView(context,
                    2131296257, 16f, R.color.Primary).apply {
                    gravity = Gravity.LEFT
                }
                addView(tvPlateNumber, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = 16.dp
                    // Weight 1 lets the plate value take all spare width, pushing the title and
                    // car icon to the right edge.
                    weight = 1f
                })
                tvPlateNumberTitle = HSTextView(context,
                    2131296257, 16f, R.color.Primary).apply {
                    text = getString(this, R.string.plateNumber)
                }
                addView(tvPlateNumberTitle, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = 24.dp
                })
                ivMainInfoIcon = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_car3))
                }
                addView(ivMainInfoIcon, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = 16.dp
                })
            }
            addView(llMainInfoContainer, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                56.dp).apply { topMargin = 16.dp })

            // Hidden along with the plate row and shown together with it in showBillTicketsInfo.
            vDivider = View(context).apply {
                id = BillFinesCell.ViewId.DIVIDER.id
                background = ResourceUtils.getDrawable(context, R.color.Separator)
                visibility = View.GONE
            }
            addView(vDivider, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1.dp))
            llBillContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                rvBills = RecyclerView(context)
                addView(rvBills, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT))
            }
            addView(llBillContainer, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        mScrollView.addView(llContainer, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
        return mScrollView
    }

    /**
     * Gives the bill input right-to-left layout, centered text, error and helper colors, the app
     * font and an 8dp corner radius.
     */
    fun styleBillIdInput(layout: HSTextInputLayout) {
        layout.run {
            setSingleLine()
            setHintTextColor(2131099714)
            setTextSize(16f)
            setTextTypeface(FontUtils.getTypeface(context))
            setTextGravity(Gravity.CENTER)
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            setErrorTextColor(ColorStateList.valueOf(ResourceUtils.getColorCompat(context, R.color.Error)))
            setHelperTextColor(ColorStateList.valueOf(ResourceUtils.getColorCompat(context, 2131099714)))
            applyStyle()
            setHelperTextRTL()
            setTitleGravities(Gravity.TOP or Gravity.RIGHT, Gravity.CENTER)
            requestLayout()
            setRadius(8.dp)
        }
    }

    /**
     * Needs buildLayout to have run first, because every view it touches is a lateinit field set
     * there.
     */
    fun setupListeners(contentView: View) {
        // The sheet receives the markups list as it stands at tap time, so before showMarkups has
        // run it gets an empty list.
        ibBtnInfo.setOnClickListener {
            activity!!.run {
                MarkupBottomSheet(this).apply {
                    setTitle(getString(R.string.guide_to_find_car_card_number))
                    setItems(markups)
                    show()
                }
            }
        }
        ibBtnAddBillId.setOnClickListener {
            hideKeyboard()
            // With no usable saved bill, a snackbar offers to add one instead of opening an empty
            // selection sheet.
            if (savedBills.isEmpty())
                showSnackbarWithResId(R.string.noBillAdded, R.string.add_bill, object : BaseActivity.ActionCallback {
                    override fun onAction() {
                        openAddBill()
                    }
                })
            else it.context.run {
                // This fragment acts as both selection listener and callback, so a pick comes back
                // through onSavedBillSelected.
                SelectBillInfoBottomSheet(this).apply {
                    setTitle(getString(R.string.billInquiries))
                    setSelectListener(this@BillFinesFragment)
                    setCallback(this@BillFinesFragment)
                    setItems(savedBills)
                    show()
                }
            }
        }
        // The adapter is created only once listeners are set up in initViews. Until then adapter
        // is null, and showBillTicketsInfo skips the list update.
        rvBills.layoutManager = LinearLayoutManager(contentView.context, LinearLayoutManager.VERTICAL, false)
        adapter = BillFinesAdapter(contentView.context).also { adapter ->
            adapter.setListener(this)
            rvBills.adapter = adapter
        }
        btnInquiry.setOnClickListener {
            // An empty input shows an error and scrolls to the field; posting the scroll runs it
            // on a later pass of the UI thread. Any other text goes to the presenter as it is.
            if (etInputBillId.text == "") {
                etInputBillId.error = getString(R.string.emptyBillId)
                mScrollView.post { mScrollView.smoothScrollTo(0, etInputBillId.top) }
            } else mPresenter.inquireBill(etInputBillId.text)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes "", and initViews then skips the prefill.
        barcode = arguments?.getString("barcode") ?: ""
        // The safe call skips this step when the fragment has no base activity.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return buildLayout(inflater.context)
    }

    /**
     * Detaches the presenter before the view is torn down, so its later results are not delivered
     * to views that no longer exist.
     */
    override fun onDestroyView() {
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // showSavedBills only appends, so the list is emptied first; without this, each return to
        // the screen would duplicate every saved bill.
        savedBills.clear()
        mPresenter.loadSavedBills()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaching before the super call gives the presenter its view before the base class's own
        // view setup runs.
        mPresenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Listeners and the adapter come first, and the presenter starts last, so its first results
     * find the list ready.
     */
    override fun initViews(contentView: View) {
        setupListeners(contentView)
        etInputBillId.requestFocus()
        if (barcode.isNotEmpty())
            etInputBillId.setText(barcode)
        mPresenter.start()
    }

    /**
     * Stores the result for later detail views, hides the keyboard, reveals the divider and plate
     * row, then swaps the list contents; clearing first keeps an earlier result's fines from
     * staying in the list.
     */
    override fun showBillTicketsInfo(billTicketsInfo: BillTicketsInfo) {
        this.billTicketsInfo = billTicketsInfo
        hideKeyboard()
        show(vDivider)
        show(llMainInfoContainer)

        tvPlateNumber.text = billTicketsInfo.plateNumber
        adapter?.run {
            clear()
            setItems(billTicketsInfo.tickets)
        }
    }



    /**
     * Payment uses the rial price as a string, with the barcode taken from whatever text the input
     * holds at tap time rather than from the inquired bill.
     */
    override fun payFine(fine: Ticket) {
        val request = BillTransactionRequest(fine.billId, fine.paymentId, fine.priceRial.toString())
        request.barcode = etInputBillId.text
        paymentInfo = BillInfo().also { info ->
            info.type = fine.type
            info.typeId = fine.typeId
            info.price = fine.price.toString()
            info.priceRial = fine.priceRial.toString()
        }
        mPresenter.submitBillPayment(request, paymentInfo!!)
    }

    /**
     * The "type" extra with value "ticket" tells the add screen which kind of bill to create.
     */
    override fun openAddBill() {

        startActivity(requireActivity().intentFor<AddBillActivity>()
            .putExtra("type", "ticket"))
    }

    /**
     * Position refers to savedBills, the same list given to the selection sheet, and the chosen
     * bill's id is written into the input.
     */
    override fun onSavedBillSelected(position: Int) {
        selectedBill = savedBills[position]
        etInputBillId.setText(selectedBill?.detail?.ticketInfo?.billId.toString())

    }

    /**
     * Copies into this fragment's own list, so later changes to the caller's list do not reach the
     * info sheet.
     */
    override fun showMarkups(markups: ArrayList<Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    override fun showSavedBills(savedBills: List<SavedBill>) {
        // Only saved bills that carry ticket info can be used for a fine inquiry
        savedBills.forEach { bill ->
            if (bill.detail.ticketInfo != null) this.savedBills.add(bill)
        }
    }

    /**
     * Rebuilds eight rows, in order plate number, reason, date, city, location, fine type, bill id
     * and amount, each with gray titles and the text color for values. Clearing first keeps rows
     * from earlier fines from piling up across opens.
     */
    override fun showFineDetails(fine: Ticket) {
        fineItems.clear()
        val plateNumberItem = BillItemViewModel()
        plateNumberItem.title = getString(R.string.plateNumber)
        plateNumberItem.value = billTicketsInfo?.plateNumber
        plateNumberItem.itemType = itemType
        plateNumberItem.leftType = ListItemView.LEFT_TEXT
        plateNumberItem.titleColor = R.color.Gray
        plateNumberItem.valueColor = R.color.textColor
        fineItems.add(plateNumberItem)

        val description = BillItemViewModel()
        description.title = getString(R.string.reaseon)
        description.value = fine.description
        description.itemType = itemType
        description.leftType = ListItemView.LEFT_TEXT
        description.titleColor = R.color.Gray
        description.valueColor = R.color.textColor
        fineItems.add(description)


        val date = BillItemViewModel()
        date.title = getString(R.string.date)
        date.value = fine.persianDate
        date.itemType = itemType
        date.leftType = ListItemView.LEFT_TEXT
        date.titleColor = R.color.Gray
        date.valueColor = R.color.textColor
        fineItems.add(date)

        val city = BillItemViewModel()
        city.title = getString(R.string.city)
        city.value = fine.city
        city.itemType = itemType
        city.leftType = ListItemView.LEFT_TEXT
        city.titleColor = R.color.Gray
        city.valueColor = R.color.textColor
        fineItems.add(city)


        val location = BillItemViewModel()
        location.title = getString(R.string.location)
        location.value = fine.location
        location.itemType = itemType
        location.leftType = ListItemView.LEFT_TEXT
        location.titleColor = R.color.Gray
        location.valueColor = R.color.textColor
        fineItems.add(location)


        val fineType = BillItemViewModel()
        fineType.title = getString(R.string.fineType)
        fineType.value = fine.deliveryType
        fineType.itemType = itemType
        fineType.leftType = ListItemView.LEFT_TEXT
        fineType.titleColor = R.color.Gray
        fineType.valueColor = R.color.textColor
        fineItems.add(fineType)


        val billId = BillItemViewModel()
        billId.title = getString(R.string.billId)
        billId.value = fine.billId
        billId.itemType = itemType
        billId.leftType = ListItemView.LEFT_TEXT
        billId.titleColor = R.color.Gray
        billId.valueColor = R.color.textColor
        fineItems.add(billId)


        val amount = BillItemViewModel()
        amount.title = getString(R.string.amount)
        // Amount shows the formatted price field, while payFine charges priceRial, so the two can
        // differ.
        amount.value = formatPrice(fine.price.toString())
        amount.itemType = itemType
        amount.leftType = ListItemView.LEFT_TEXT
        amount.titleColor = R.color.Gray
        amount.valueColor = R.color.textColor
        fineItems.add(amount)

        // Throws if the fragment is no longer attached to an activity when a fine's details are
        // requested.
        activity!!.run {
            InfoItemBottomSheet(this, itemType).apply {
                setTitle(getString(R.string.fine_detail))
                setItems(fineItems)
                show()
            }
        }
    }


    companion object {
        /**
         * Stores the barcode under the same "barcode" key that onCreate reads back.
         */
        fun newInstance(barcode: String): BillFinesFragment {
            return BillFinesFragment().also {
                val args = Bundle()
                args.putString("barcode", barcode)
                it.arguments = args
            }
        }
    }


}
