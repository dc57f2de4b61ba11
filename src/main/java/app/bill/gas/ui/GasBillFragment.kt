/*
 * Builds, in code, a screen for looking up and paying gas bills: the user types or picks a saved
 * subscription code, asks the presenter to inquire, then chooses one of the returned bills and
 * pays it. createLayout builds the whole view tree in onCreateView and stores each widget in a
 * lateinit field, so it has to run before initViews wires the listeners that use those fields. The
 * presenter sends data back through showMarkups, showBills and showSavedBills, which fill the
 * fragment's own lists. The bill the user picked is held in billId, paymentId, billAmount and
 * selectedInfo, and the pay button reads these when it builds the transaction request.
 */
package app.bill.gas.ui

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
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.cardview.widget.CardView
import app.bill.model.BillTransactionRequest
import app.bill.model.GasBill
import app.bill.model.saved.SavedBill
import app.net.model.inquiry.BillInquiryResponse
import app.net.model.markup.MarkupResponse.Markup
import app.layout.LayoutHelper
import app.ui.base.view.BaseFragment
import app.ui.widget.listitem.BillItemViewModel
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.ViewUtils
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
import javax.inject.Inject
import org.jetbrains.anko.intentFor

/**
 * Acts as the view for GasBillPresenter and also as the listener and callback for
 * SelectBillInfoBottomSheet, so picking a saved bill and the sheet's own actions come back to this
 * fragment.
 */
class GasBillFragment : BaseFragment(), GasBillView, SelectBillInfoBottomSheet.BillSelectListener, SelectBillInfoBottomSheet.BillSheetCallback {

    companion object Factory {
        /**
         * Stores the code under the "id" key, which onCreate reads back; an empty code leaves the
         * input blank, because initViews only fills it when the code is not empty.
         */
        fun create(gasSubscriptionCode: String): GasBillFragment {
            val args = Bundle()
            args.putString("id", gasSubscriptionCode)
            val fragment = GasBillFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Injected, then handed to the base activity in onCreate and attached to this view in
     * onViewCreated.
     */
    @Inject
    lateinit var presenter: GasBillPresenter<GasBillView>
    private lateinit var addBillIdButton: ImageView
    private lateinit var infoButton: ImageView
    private lateinit var billIdInput: HSTextInputLayout
    private lateinit var inputBillIdContainer: FrameLayout
    private lateinit var inquiryButton: HSButton
    private lateinit var payButton: HSButton
    private lateinit var cardContainer: CardView
    private lateinit var container: LinearLayout
    private lateinit var scrollView: ScrollView
    private lateinit var firstBillItem: ListItemView
    private lateinit var secondBillItem: ListItemView
    private lateinit var billContainer: LinearLayout
    /**
     * The saved bill last picked from the sheet; only its gas bill id is used, to fill the input.
     */
    private var selectedBill: SavedBill? = null
    private var selectedInfo: BillInquiryResponse.BillInfo? = null
    /**
     * Holds only saved bills that have gas details. It is emptied on every resume and filled again
     * by showSavedBills.
     */
    private val savedBills = arrayListOf<SavedBill>()
    /**
     * Results of the latest inquiry. Index 0 backs firstBillItem and index 1 backs secondBillItem;
     * any later entries are kept but never shown.
     */
    private val bills = arrayListOf<GasBill>()
    private var gasSubscriptionCode = ""
    private val markups = arrayListOf<Markup>()
    /**
     * billId, paymentId and billAmount stay empty until showBills gets at least one bill; the pay
     * button is hidden until then, so it cannot send empty values from the screen.
     */
    private var billId = ""
    private var paymentId = ""
    private var billAmount = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty string when there are no arguments or the key is missing.
        gasSubscriptionCode = arguments?.getString("id") ?: ""
        getBaseActivity()?.setPresenter(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createLayout(inflater.context)
    }

    override fun onResume() {
        super.onResume()
        // showSavedBills only appends, so without this clear each resume would add the same saved
        // bills again, for example after coming back from AddBillActivity.
        savedBills.clear()
        presenter.loadSavedBills()
    }

    override fun onDestroyView() {
        // Detaches the presenter before the view goes away, so later presenter callbacks have no
        // view to touch.
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaches the presenter before the base class handles view creation.
        presenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        bindListeners()

        if (gasSubscriptionCode.isNotEmpty()) {
            // Prefills the field with the code passed to create, so the user can inquire at once.
            billIdInput.setText(gasSubscriptionCode)
        }

        presenter.onViewInitialized()
    }

    /**
     * Runs inside with(layout), so each call without a receiver goes to the given input layout; it
     * sets centred, right-to-left single-line text with error and helper colours.
     */
    private fun styleBillIdInput(layout: HSTextInputLayout) = with(layout) {
        setSingleLine()
        setHintTextColor(R.color.color_text_title)
        setTextSize(16f)
        setTextTypeface(FontUtils.getTypeface(context))
        setTextGravity(Gravity.CENTER)
        setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        setErrorTextColor(ColorStateList.valueOf(ResourceUtils.getColorCompat(context, R.color.error)))
        setHelperTextColor(ColorStateList.valueOf(ResourceUtils.getColorCompat(context, R.color.color_text_title)))
        applyStyle()
        layout.setHelperTextRTL()
        layout.setTitleGravities(Gravity.TOP or Gravity.RIGHT, Gravity.CENTER)
        requestLayout()
        layout.setRadius(ResourceUtils.dp(8))
    }

    private fun createLayout(context: Context): View {

        // The watermark image is added first, so it is drawn under the scroll view that holds the
        // form.
        return FrameLayout(context).apply {
            addView(ImageView(context).apply {
                setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.watermark_gas))
            }, LayoutHelper.createFrame(LayoutHelper.matchParent(), 24f, Gravity.BOTTOM or Gravity.CENTER, 0f, 0f, 0f, 56f))

            addView(ScrollView(context).apply {
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL

                    addView(FrameLayout(context).apply {
                        addView(HSTextInputLayout(context).apply {
                            setHintRes(R.string.hint_edit_text_gas_id)
                            styleBillIdInput(layout = this)
                            setImeOption(EditorInfo.IME_ACTION_DONE)
                            setInputType(InputType.TYPE_CLASS_NUMBER)
                            // Limits the numeric field to at most 13 characters.
                            filters = arrayOf(InputFilter.LengthFilter(13))
                        }.also { billIdInput = it }, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                            leftMargin = ResourceUtils.dp(16)
                            rightMargin = ResourceUtils.dp(16)
                        })

                        addView(ImageView(context).apply {
                            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_plus))
                            scaleType = ImageView.ScaleType.CENTER
                            setColorFilter(ResourceUtils.getColorCompat(context, R.color.colorPrimary))
                            ViewUtils.applyRipple(this)
                        }.also { addBillIdButton = it }, FrameLayout.LayoutParams(ResourceUtils.dp(36), ResourceUtils.dp(36), Gravity.LEFT or Gravity.CENTER).apply {
                            leftMargin = ResourceUtils.dp(16)
                        })

                        addView(ImageView(context).apply {
                            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_info))
                            scaleType = ImageView.ScaleType.CENTER
                            ViewUtils.applyRipple(this)
                            setColorFilter(ResourceUtils.getColorCompat(context, R.color.colorPrimary))
                        }.also { infoButton = it }, FrameLayout.LayoutParams(ResourceUtils.dp(36), ResourceUtils.dp(36), Gravity.LEFT or Gravity.CENTER).apply {
                            leftMargin = ResourceUtils.dp(58)
                        })

                    }.also { inputBillIdContainer = it }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        topMargin = ResourceUtils.dp(16)
                    })

                    inquiryButton = HSButton(context, R.attr.hsButtonStyle, R.string.btn_inquiry)
                    inquiryButton.setTextColor(Color.WHITE)
                    inquiryButton.setBackColor(R.color.color_info)
                    addView(inquiryButton, LinearLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dp(48)).apply {
                        leftMargin = ResourceUtils.dp(16)
                        rightMargin = ResourceUtils.dp(16)
                        topMargin = ResourceUtils.dp(24)
                        bottomMargin = ResourceUtils.dp(16)
                    })

                    // The results card starts hidden and only showBills makes it visible.
                    addView(CardView(context).apply {
                        cardElevation = ResourceUtils.dpFloat(2)
                        visibility = View.GONE
                        addView(LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL

                            // Both rows use radio buttons on the right and price text on the left;
                            // the click handlers below make them act as one two-way choice.
                            addView(ListItemView(context).apply {
                                bind(BillItemViewModel().apply {
                                    leftType = ListItemView.LEFT_TEXT
                                    rightType = ListItemView.RIGHT_RADIO
                                    textType = ListItemView.TEXT_TITLE
                                })
                            }.also { firstBillItem = it }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                                topMargin = ResourceUtils.dp(16)
                            })

                            addView(ListItemView(context).apply {
                                bind(BillItemViewModel().apply {
                                    leftType = ListItemView.LEFT_TEXT
                                    rightType = ListItemView.RIGHT_RADIO
                                    textType = ListItemView.TEXT_TITLE
                                })
                            }.also { secondBillItem = it }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

                        }.also { billContainer = it }, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

                    }.also { cardContainer = it }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

                    // Hidden until showBills gets at least one bill.
                    payButton = HSButton(context, R.attr.hsButtonStyle, R.string.btn_pay)
                    payButton.setBackColor(R.color.colorPrimary)
                    payButton.setTextColor(Color.WHITE)
                    payButton.visibility = View.GONE
                    addView(payButton, LinearLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dp(48)).apply {
                        leftMargin = ResourceUtils.dp(16)
                        rightMargin = ResourceUtils.dp(16)
                        topMargin = ResourceUtils.dp(24)
                    })

                }.also { this@GasBillFragment.container = it }, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

            }.also { scrollView = it }, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        }
    }

    private fun bindListeners() {
        infoButton.setOnClickListener {
            // Shows whatever markups the presenter has sent so far; before showMarkups runs the
            // list is empty.
            MarkupBottomSheet(activity!!).apply {
                setTitle(getString(R.string.str_info_bills_need_description))
                setItems(markups)
            }.show()
        }

        addBillIdButton.setOnClickListener {
            hideKeyboard()
            // With no saved gas bills, a snackbar offers to add one instead of opening an empty
            // picker.
            if (savedBills.isEmpty()) {
                showSnackbarWithResId(
                    R.string.alert_bill_is_null,
                    R.string.btn_add_new_bill,
                    object : BaseActivity.ActionCallback {
                        override fun onAction() {
                            openAddBill()
                        }
                    })
            } else {
                // The sheet gets the same savedBills list, so the position it returns to
                // onSavedBillSelected indexes this list.
                SelectBillInfoBottomSheet(it.context).apply {
                    setTitle(getString(R.string.title_select_bill))
                    setSelectListener(this@GasBillFragment)
                    setCallback(this@GasBillFragment)
                    setItems(savedBills)
                }.show()
            }
        }

        inquiryButton.setOnClickListener {
            // Only an empty field is rejected; the scroll is posted so it runs after layout, when
            // the input's top position is known.
            if (billIdInput.text == "") {
                billIdInput.error = getString(R.string.alert_gas_subscription_code)
                scrollView.post {
                    scrollView.smoothScrollTo(0, billIdInput.top)
                }
                return@setOnClickListener
            }
            // Results from the last inquiry are hidden first, Pay with them. showBills shows them
            // again for the new response.
            ViewUtils.hide(firstBillItem)
            ViewUtils.hide(secondBillItem)
            ViewUtils.hide(cardContainer)
            ViewUtils.hide(payButton)
            // Sends the raw text of the field; the presenter answers through showBills.
            presenter.inquire(billIdInput.text)
        }

        // Checks this row and unchecks the other by hand, then copies bill 0 into the selection
        // fields. When the list has no such entry, only the radio state changes.
        firstBillItem.setOnClickListener {
            firstBillItem.setChecked(true)
            secondBillItem.setChecked(false)
            if (bills.size > 0) {
                billId = bills[0].billId
                paymentId = bills[0].paymentId
                billAmount = bills[0].priceRial.toString()
                selectedInfo = BillInquiryResponse.BillInfo().apply {
                    type = bills[0].type
                    typeId = bills[0].typeId
                    price = bills[0].price.toString()
                    priceRial = bills[0].priceRial.toString()
                }
            }
        }

        // Same as the first row but for bill 1, guarded by a size check of more than one.
        secondBillItem.setOnClickListener {
            firstBillItem.setChecked(false)
            secondBillItem.setChecked(true)
            if (bills.size > 1) {
                billId = bills[1].billId
                paymentId = bills[1].paymentId
                billAmount = bills[1].priceRial.toString()
                selectedInfo = BillInquiryResponse.BillInfo().apply {
                    type = bills[1].type
                    typeId = bills[1].typeId
                    price = bills[1].price.toString()
                    priceRial = bills[1].priceRial.toString()
                }
            }
        }

        // Builds the request from the current selection; selectedInfo carries the bill type and
        // both prices for the presenter.
        payButton.setOnClickListener {
            val request = BillTransactionRequest(
                billId,
                paymentId,
                billAmount
            )
            presenter.payBill(request, selectedInfo)
        }

    }

    override fun onSavedBillSelected(position: Int) {
        // The position comes from the sheet, which was given this same list in setItems.
        selectedBill = savedBills[position]
        // Fills the input with the gas bill id of the picked saved bill; the user still has to
        // press inquiry.
        billIdInput.setText(selectedBill?.detail?.gasInfo?.billId.toString())
    }

    /**
     * Replaces the list rather than appending, so the info sheet always shows the latest set.
     */
    override fun showMarkups(markups: ArrayList<Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    /**
     * Shows the card even for an empty result. Rows hidden by the inquiry click stay hidden when
     * fewer bills arrive: one bill shows only the first row, none shows neither row and no pay
     * button.
     */
    override fun showBills(bills: ArrayList<GasBill>) {
        this.bills.clear()
        this.bills.addAll(bills)
        cardContainer.visibility = View.VISIBLE
        if (bills.size > 0) {
            ViewUtils.show(firstBillItem)
            payButton.visibility = View.VISIBLE
            firstBillItem.setTitle(getString(R.string.description_gas_bill_pay, "گاز"))
            firstBillItem.setLeftText(ViewUtils.formatPrice(bills[0].price.toString()))
            // The first bill is checked by default, and the selection fields are filled here with
            // the same values a click on the first row would set, so Pay works without any click.
            firstBillItem.setChecked(true)
            firstBillItem.setLeftTextColor(context?.let { ResourceUtils.getColorCompat(it, R.color.color_text) })
            billId = bills[0].billId
            paymentId = bills[0].paymentId
            billAmount = bills[0].priceRial.toString()
            selectedInfo = BillInquiryResponse.BillInfo().apply {
                type = bills[0].type
                typeId = bills[0].typeId
                price = bills[0].price.toString()
                priceRial = bills[0].priceRial.toString()
            }
        }
        if (bills.size > 1) {
            ViewUtils.show(secondBillItem)
            secondBillItem.setTitle(getString(R.string.description_gas_bill_pay, "گاز"))
            secondBillItem.setLeftText(ViewUtils.formatPrice(bills[1].price.toString()))
            // The second row is shown unchecked, so the selection stays on bill 0 until the user
            // taps it.
            secondBillItem.setChecked(false)
            secondBillItem.setLeftTextColor(context?.let { ResourceUtils.getColorCompat(it, R.color.color_text) })
        }
    }

    /**
     * Appends without clearing and depends on onResume having cleared the list before
     * loadSavedBills.
     */
    override fun showSavedBills(savedBills: List<SavedBill>) {
        // Only saved bills that carry gas details can be picked here
        savedBills.forEach {
            if (it.detail.gasInfo != null) {
                this.savedBills.add(it)
            }
        }
    }

    override fun openAddBill() {
        // Opens the add-bill screen with "gas" as the type extra; when the user returns, onResume
        // reloads the saved bills.
        startActivity(requireActivity().intentFor<AddBillActivity>().putExtra("type", "gas"))
    }
}
