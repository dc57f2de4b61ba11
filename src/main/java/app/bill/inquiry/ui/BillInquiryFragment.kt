/*
 * Builds a water-bill inquiry screen in code: a bill-id field with two overlaid icons, an inquiry
 * button, a card with up to two selectable result rows, and a Pay button. The injected presenter
 * is attached in onViewCreated and detached in onDestroyView. The fragment asks it to load saved
 * bills on every resume, to inquire and to pay, and the presenter answers through showSavedBills,
 * showBills and showMarkups. Selecting a result row copies that bill's ids and rial amount into
 * fields, and the Pay handler turns those fields into a request. A saved bill chosen from a bottom
 * sheet fills in the id field.
 */
package app.bill.inquiry.ui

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

import app.ui.base.view.BaseFragment
import app.ui.widget.listitem.BillItemViewModel
import app.layout.LayoutHelper
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.ViewUtils.applyRipple
import app.util.dp
import app.util.formatPrice
import app.util.getColorCompat
import app.util.hide
import app.util.show
import app.bill.model.BillTransactionRequest
import app.bill.model.BillWater
import app.bill.model.saved.SavedBill
import app.net.model.inquiry.BillInquiryResponse
import app.net.model.markup.MarkupResponse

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

import org.jetbrains.anko.intentFor
import javax.inject.Inject

/**
 * The fragment is both the select listener and the callback of SelectBillInfoBottomSheet, so the
 * sheet can return a chosen saved-bill position or ask to add a new bill.
 */
class BillInquiryFragment : BaseFragment() , BillInquiryView , SelectBillInfoBottomSheet.BillSelectListener , SelectBillInfoBottomSheet.BillSheetCallback {
    /**
     * Reached from the sheet callback and from the dialog shown when no saved bills exist; it
     * always opens AddBillActivity with the "type" extra set to "water".
     */
    override fun openAddBill() {
        startActivity(requireActivity().intentFor<AddBillActivity>().putExtra("type", "water"))
    }

    companion object {
        /**
         * The id is stored under the "id" key, which onCreate reads back into initialBillId;
         * initViews then puts it in the field.
         */
        fun newInstance(billId: String): BillInquiryFragment {


            val fragment = BillInquiryFragment()
            val args = Bundle()

            //set Data
            args.putString("id", billId)
            //set Arguments
            fragment.arguments = args
            return fragment
        }


    }

    /**
     * The presenter must be injected before onCreate, because onCreate already hands it to the
     * base activity.
     */
    @Inject
    lateinit var mPresenter: BillInquiryPresenter<BillInquiryView>
    private lateinit var mScrollView : ScrollView
    private lateinit var llContainer : LinearLayout
    private lateinit var btnInquiry : HSButton
    private lateinit var etInputBillId: HSTextInputLayout
    private lateinit var cvContainer : CardView
    private lateinit var llBillContainer : LinearLayout
    private lateinit var btnPay : HSButton
    private lateinit var livBillFirst:ListItemView
    private lateinit var livBillSecond:ListItemView
    private lateinit var ibBtnInfo:ImageView
    private lateinit var ibBtnAddBillId:ImageView
    private lateinit var llInputBillIdContainer:FrameLayout
    /**
     * The last saved bill picked in the sheet; it is only written here, in onSavedBillSelected.
     */
    private var selectedSavedBill : SavedBill? = null
    /**
     * Built from the selected bill and passed to payBill with the request; it stays null until
     * showBills receives at least one bill.
     */
    private var selectedPayment : BillInquiryResponse.BillInfo? = null
    /**
     * Holds only saved entries that have a water bill; it is cleared on each resume and refilled
     * by showSavedBills.
     */
    private  var savedBills = arrayListOf<SavedBill>()
    /**
     * A copy of the latest inquiry result; only indexes 0 and 1 are ever shown or selected.
     */
    private var bills = arrayListOf<BillWater>()
    /**
     * billId, paymentId and billAmount start empty and are set by showBills or a row tap; Pay
     * sends whatever they hold at that moment.
     */
    private var billId = ""
    private var paymentId = ""
    private var billAmount = ""
    /**
     * Items for the help sheet, filled by showMarkups; the sheet shows nothing until the presenter
     * has supplied them.
     */
    private var markups = arrayListOf<MarkupResponse.Markup>()

    private var initialBillId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, which makes initViews leave the field
        // untouched.
        initialBillId = arguments?.getString("id") ?: ""
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // No XML is inflated; buildLayout creates the whole tree and assigns every lateinit view
        // field, so those fields can be used only after this call.
        return buildLayout(inflater.context)
    }



    override fun onDestroyView() {
        // Detached before the base teardown, matching the attach in onViewCreated, so the
        // presenter holds the view only while it exists.
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Cleared before reloading because showSavedBills only appends; without this, each resume
        // would add the same bills again.
        savedBills.clear()
        mPresenter.loadSavedBills()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Listeners are registered before the field is prefilled, and onViewPrepared runs last, once
     * the views are wired.
     */
    override fun initViews(view: View) {
        setupListeners()
        if (initialBillId.isNotEmpty()){
            etInputBillId.text = initialBillId
        }
        mPresenter.onViewPrepared()

    }

    /**
     * Sets single-line, centered, RTL text with custom error and helper colors; the title
     * gravities are set after applyStyle and setHelperTextRTL, and requestLayout asks for a new
     * measure afterward.
     */
    private fun styleBillIdInput(layoutBillId: HSTextInputLayout) {
        layoutBillId.setSingleLine()
        layoutBillId.setHintTextColor(2131099714)
        layoutBillId.setTextSize(16.0f)
        layoutBillId.textTypeface = FontUtils.getTypeface(layoutBillId.context)
        layoutBillId.setTextGravity(Gravity.CENTER)
        layoutBillId.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        layoutBillId.setErrorTextColor(ColorStateList.valueOf(layoutBillId.context.getColorCompat(2131099725)))
        layoutBillId.setHelperTextColor(ColorStateList.valueOf(layoutBillId.context.getColorCompat(2131099714)))
        layoutBillId.applyStyle()
        layoutBillId.setHelperTextRTL()


        layoutBillId.setTitleGravities(
            Gravity.TOP or Gravity.RIGHT,
            Gravity.CENTER
        )
        layoutBillId.requestLayout()
        layoutBillId.setRadius(8.dp)
    }



    /**
     * The root FrameLayout draws a 24dp-high background image pinned to the bottom with a 56dp
     * bottom margin. A full-size ScrollView is added after it, so the image sits behind the
     * scrolling column.
     */
    private fun buildLayout(context:Context): View {
        return FrameLayout(context).apply {


            addView(
                ImageView(context).apply {
                    setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.bg_bill))
                }, LayoutHelper.createFrame(LayoutHelper.matchParent(), 24f, Gravity.CENTER or Gravity.BOTTOM, 0f, 0f, 0f, 56f))

            mScrollView = ScrollView(context).apply {
                llContainer = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL


                    // Both icons are 36dp squares aligned left and centered vertically, at 16dp
                    // and 58dp from the left edge, so the help icon starts 6dp after the add icon
                    // ends (16 + 36 = 52).
                    llInputBillIdContainer = FrameLayout(context).apply {

                        etInputBillId = HSTextInputLayout(context).apply {
                            setHintRes(R.string.bill_id)
                            styleBillIdInput(this)
                            setImeOption(EditorInfo.IME_ACTION_DONE)
                            setInputType(InputType.TYPE_CLASS_NUMBER)
                            // Input is limited to a numeric keyboard and at most 13 characters.
                            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(13))

                        }
                        // The 16dp side margins make room for the icons overlaid on the left.
                        addView(etInputBillId,FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                            rightMargin = 16.dp
                            leftMargin = 16.dp
                        })
                        ibBtnAddBillId = ImageView(context).apply {
                            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_circle_add))
                            scaleType = ImageView.ScaleType.CENTER
                            setColorFilter(context.getColorCompat(R.color.javaherAccent))
                            applyRipple( this)
                        }
                        addView(ibBtnAddBillId,FrameLayout.LayoutParams(36.dp, 36.dp, Gravity.LEFT or Gravity.CENTER_VERTICAL).apply {
                            leftMargin = 16.dp
                        })
                        ibBtnInfo = ImageView(context).apply {
                            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_round_help_outline_24))
                            scaleType = ImageView.ScaleType.CENTER
                            applyRipple( this)
                            setColorFilter(context.getColorCompat(R.color.javaherAccent))
                        }
                        addView(ibBtnInfo,FrameLayout.LayoutParams(36.dp, 36.dp, Gravity.LEFT or Gravity.CENTER_VERTICAL).apply {
                            leftMargin = 58.dp
                        })

                    }
                    addView(llInputBillIdContainer,LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        topMargin = 16.dp
                    })
                    btnInquiry = HSButton(context, R.attr.buttonRaised, R.string.get_info).apply {
                        setTextColor(Color.WHITE)
                        setBackColor(R.color.javaherBlue)
                    }
                    addView(
                        btnInquiry,
                        LinearLayout.LayoutParams(MATCH_PARENT, 48.dp).apply {
                            leftMargin = 16.dp
                            rightMargin = 16.dp
                            topMargin = 24.dp
                            bottomMargin = 16.dp
                        }
                    )

                    // The card starts gone and is revealed only by showBills; the inquiry click
                    // hides it again.
                    cvContainer = CardView(context).apply {
                        cardElevation = ResourceUtils.dpFloat(2)
                        visibility = View.GONE
                        llBillContainer = LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            // Both rows are bound with the same setup: text on the left and a
                            // radio on the right. Only the first row gets a top margin.
                            livBillFirst = ListItemView(context).apply {
                                bind( BillItemViewModel().apply {
                                    leftType = ListItemView.LEFT_TEXT
                                    rightType = ListItemView.RIGHT_RADIO
                                    textType = ListItemView.TEXT_TITLE
                                })
                            }
                            addView(livBillFirst, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = 16.dp })

                            livBillSecond = ListItemView(context).apply {
                                bind( BillItemViewModel().apply {
                                    leftType = ListItemView.LEFT_TEXT
                                    rightType = ListItemView.RIGHT_RADIO
                                    textType = ListItemView.TEXT_TITLE
                                })
                            }


                            addView(livBillSecond, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

                        }
                        addView(llBillContainer,ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

                    }
                    addView(cvContainer, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                    // Hidden until showBills receives at least one bill.
                    btnPay = HSButton(context, R.attr.buttonRaised, R.string.pay).apply {
                        setBackColor(R.color.javaherAccent)
                        setTextColor(Color.WHITE)
                        visibility = View.GONE
                    }
                    addView(
                        btnPay,
                        LinearLayout.LayoutParams(MATCH_PARENT, 48.dp).apply {
                            leftMargin = 16.dp
                            rightMargin = 16.dp
                            topMargin = 24.dp
                        }
                    )


                }
                addView(llContainer,ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))


            }
            addView(mScrollView,ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }



    private fun setupListeners() {
        // Opens a sheet listing the markups delivered by showMarkups, under the bill-id guide
        // title.
        ibBtnInfo.setOnClickListener {
            MarkupBottomSheet(activity!!).apply {
                setTitle( getString(R.string.guide_to_find_bill_id))
                setItems(this@BillInquiryFragment.markups)
                show()
            }
        }
        // The keyboard is hidden first. With no saved water bills, a dialog offers to add one;
        // otherwise a sheet lists them, with this fragment receiving both the selection and the
        // add request.
        ibBtnAddBillId.setOnClickListener {
            hideKeyboard()
            if (savedBills.isEmpty()) {
                showActionDialog(R.string.you_have_not_a_bill_saved, R.string.add_bill, object :BaseActivity.ActionCallback{
                    override fun onAction() {
                        openAddBill()
                    }

                })

            } else {
                SelectBillInfoBottomSheet(it.context).apply {
                    setTitle(getString(R.string.select_bill_info))
                    setSelectListener(this@BillInquiryFragment)
                    setCallback(this@BillInquiryFragment)
                    setItems(this@BillInquiryFragment.savedBills)
                    show()
                }
            }
        }
        // An empty field is stopped here with an inline error instead of a request. Otherwise the
        // previous result card, both rows and Pay are hidden first, so old figures are not shown
        // or paid while the new inquiry runs.
        btnInquiry.setOnClickListener {
            if ( etInputBillId.text==""){
                etInputBillId.error = getString(R.string.na_msg_field_is_empty)
                // The scroll is posted so it runs after the current message, once the error text
                // has been applied to the field.
                mScrollView.post{
                    mScrollView.smoothScrollTo(0, etInputBillId.top)
                }
                return@setOnClickListener
            }else{
                livBillFirst.hide()
                livBillSecond.hide()
                cvContainer.hide()
                btnPay.hide()
                mPresenter.inquireBill(etInputBillId.text)
            }

        }
        // Each row tap checks its own radio and clears the other one by hand, because the two rows
        // are not in a radio group. The payment fields change only when the matching bill exists;
        // for example, if bills[0].priceRial is 125000, billAmount becomes "125000".
        livBillFirst.setOnClickListener {
            livBillFirst.setChecked(true)
            livBillSecond.setChecked(false)
            if (bills.size>0){
                this.billId = bills[0].billId
                this.paymentId = bills[0].paymentId
                this.billAmount = bills[0].priceRial.toString()
                val billData = BillInquiryResponse.BillInfo()
                billData.type = bills[0].type
                billData.typeId = bills[0].typeId
                billData.price = bills[0].price.toString()
                billData.priceRial = bills[0].priceRial.toString()
                selectedPayment = billData
            }
        }
        // This mirrors the first row for index 1, guarded by size > 1.
        livBillSecond.setOnClickListener {
            livBillFirst.setChecked(false)
            livBillSecond.setChecked(true)
            if (bills.size>1){
                this.billId = bills[1].billId
                this.paymentId = bills[1].paymentId
                this.billAmount = bills[1].priceRial.toString()
                val billData = BillInquiryResponse.BillInfo()
                billData.type = bills[1].type
                billData.typeId = bills[1].typeId
                billData.price = bills[1].price.toString()
                billData.priceRial = bills[1].priceRial.toString()
                selectedPayment = billData
            }
        }
        // The request is built from the most recent selection, and the selected BillInfo is passed
        // next to it.
        btnPay.setOnClickListener {
            val request = BillTransactionRequest(billId, paymentId, billAmount)
            mPresenter.payBill(request,selectedPayment)
        }
    }



    /**
     * position indexes the filtered savedBills passed to setItems, so it matches what the sheet
     * showed.
     */
    override fun onSavedBillSelected(position: Int) {
        selectedSavedBill = savedBills[position]
        // The id is read through null-safe calls into the saved bill's water details, and the
        // result is written into the field as text.
        etInputBillId.text = selectedSavedBill?.detail?.waterBill?.billId .toString()
    }

    override fun showMarkups(markups: ArrayList<MarkupResponse.Markup>) {
        // The list's contents are replaced in place, so the fragment keeps its own copy and the
        // same list instance.
        this.markups.clear()
        this.markups.addAll(markups)
    }

    /**
     * The card becomes visible even when the list is empty; in that case both rows and Pay stay
     * hidden from the inquiry click. With two bills, both rows show, the first is checked, and the
     * payment fields come from bills[0]. With one bill, the second row stays hidden.
     */
    override fun showBills(bills: ArrayList<BillWater>) {
        this.bills.clear()
        this.bills.addAll(bills)
        cvContainer.visibility = View.VISIBLE
        // The first bill is checked and loaded into billId, paymentId, billAmount and
        // selectedPayment here, so pay works without a row tap. billAmount and priceRial come from
        // priceRial, while the row displays price.
        if (bills.size > 0) {
            livBillFirst.show()
            btnPay.visibility = View.VISIBLE
            livBillFirst.setTitle(getString(R.string.total_payment, "آب"))
            livBillFirst.setLeftText(bills[0].price.toString().formatPrice())
            livBillFirst.setChecked(true)
            livBillFirst.setLeftTextColor(context?.getColorCompat(R.color.blue_accent_a700))
            this.billId = bills[0].billId
            this.paymentId = bills[0].paymentId
            this.billAmount = bills[0].priceRial.toString()
            val billData = BillInquiryResponse.BillInfo()
            billData.type = bills[0].type
            billData.typeId = bills[0].typeId
            billData.price = bills[0].price.toString()
            billData.priceRial = bills[0].priceRial.toString()
            selectedPayment = billData
        }

        // The second row is shown unchecked, and the payment fields are untouched until it is
        // tapped.
        if (bills.size > 1) {
            livBillSecond.show()
            livBillSecond.setTitle(getString(R.string.total_payment, "آب"))
            livBillSecond.setLeftText(bills[1].price.toString().formatPrice())
            livBillSecond.setChecked(false)
            livBillSecond.setLeftTextColor(context?.getColorCompat(R.color.blue_accent_a700))
        }
    }

    /**
     * Only entries whose detail has a non-null waterBill are appended. This method does not clear
     * the list, because onResume clears it before each load.
     */
    override fun showSavedBills(savedBills: MutableList<SavedBill>) {
        for (item in savedBills){
            if ( item.detail.waterBill!=null )
            this.savedBills.add(item)
        }

    }

}
