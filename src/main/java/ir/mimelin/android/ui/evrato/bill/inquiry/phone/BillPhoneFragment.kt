/*
 * Phone bill fragment built in code. inquire validates the number and asks BillPhonePresenter for
 * the bill, showBill displays it and reveals the pay button, and pay sends the shown bill's ids
 * for payment, after which showPaid resets the form. The inquired bill and number are kept in
 * fields between these steps.
 */
package ir.mimelin.android.ui.evrato.bill.inquiry.phone

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.bill.model.BillMobileInfoRequest
import app.bill.model.PhoneBillInquiry
import app.net.model.inquiry.BillInquiryResponse.BillInfo
import app.ui.base.view.BaseFragment
import app.util.BillTypeChecker
import app.util.formatPrice
import ir.mimelin.android.R
import javax.inject.Inject

/**
 * Phone bill: the user enters a mobile (position 0) or landline (position 1) number, inquires its
 * bill and pays it.
 */
class BillPhoneFragment : BaseFragment(), BillPhoneView {

    @Inject
    lateinit var mPresenter: BillPhonePresenter<BillPhoneView>

    private lateinit var etPhone: EditText
    private lateinit var tvBill: TextView
    private lateinit var btnPay: Button
    /**
     * The last bill shown. It is null before any inquiry and after payment, which makes pay do
     * nothing.
     */
    private var bill: PhoneBillInquiry? = null
    /**
     * The number the shown bill belongs to, kept apart from the field so that editing the field
     * afterwards does not change what is paid.
     */
    private var inquiredPhone = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * resources.displayMetrics.density).toInt()
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            etPhone = EditText(context).apply {
                // Without a position, or with any value other than 1, the hint asks for a mobile
                // number.
                setHint(if (arguments?.getInt("position") == 1) R.string.landline_number else R.string.mobile_number)
                inputType = InputType.TYPE_CLASS_PHONE
                setText(arguments?.getString("phone") ?: "")
            }
            addView(etPhone)
            addView(Button(context).apply {
                setText(R.string.bill_inquiry)
                setOnClickListener { inquire() }
            })
            tvBill = TextView(context).apply {
                visibility = View.GONE
                textSize = 16f
                setPadding(0, padding, 0, padding)
            }
            addView(tvBill)
            btnPay = Button(context).apply {
                setText(R.string.pay)
                visibility = View.GONE
                setOnClickListener { pay() }
            }
            addView(btnPay)
        }
        return ScrollView(context).apply { addView(column) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attachment follows the view's lifetime, matching the views that the presenter callbacks
        // update.
        mPresenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        mPresenter.onDetach()
        super.onDestroyView()
    }

    /**
     * Accepts a mobile or a landline number; anything else shows its error on the field.
     */
    private fun inquire() {
        val phone = etPhone.text.toString().trim()
        when {
            phone.isEmpty() -> etPhone.error = getString(R.string.enter_phone_number)
            // A number passes if it is either a mobile or a landline number, whatever the
            // position.
            !BillTypeChecker.isMobileNumber(phone) && !BillTypeChecker.isTelephoneNumber(phone) ->
                etPhone.error = getString(R.string.invalid_phone_number)
            else -> {
                hideKeyboard()
                inquiredPhone = phone
                mPresenter.inquire(phone)
            }
        }
    }

    override fun showBill(bill: PhoneBillInquiry) {
        this.bill = bill
        // Shows the bill's description with its price formatted by formatPrice.
        tvBill.text = getString(R.string.phone_bill_amount, bill.persianDescription, bill.price.toString().formatPrice())
        tvBill.visibility = View.VISIBLE
        btnPay.visibility = View.VISIBLE
    }

    /**
     * Pays the bill shown, for the number it was inquired with.
     */
    private fun pay() {
        val bill = bill ?: return
        // Builds the payment from the inquired number, the bill's billId and paymentId, and its
        // priceRial as a string.
        mPresenter.pay(BillMobileInfoRequest(inquiredPhone, BillInfo().apply {
            billId = bill.billId
            paymentId = bill.paymentId
        }, bill.priceRial.toString()))
    }

    override fun showPaid() {
        // Clearing the bill and hiding the button keeps the same bill from being paid twice from
        // this screen.
        bill = null
        btnPay.visibility = View.GONE
        tvBill.setText(R.string.bill_paid)
    }

    companion object {
        /**
         * Both arguments are read in onCreateView to choose the hint and prefill the number field.
         */
        fun newInstance(position: Int, phone: String) = BillPhoneFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putString("phone", phone)
            }
        }
    }
}
