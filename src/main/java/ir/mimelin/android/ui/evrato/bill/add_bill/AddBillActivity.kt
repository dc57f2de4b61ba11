/*
 * Screen for saving a bill on the server. It builds its form in code, keeps the chosen bill type
 * in type, and sends a UserBillsRequest through AddBillPresenter. The presenter is attached in
 * onCreate and detached in onDestroy, and it reports success through onBillSaved.
 */
package ir.mimelin.android.ui.evrato.bill.add_bill

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import app.bill.model.UserBillsRequest
import app.shared.core.common.BillType
import app.util.BillTypeChecker
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import javax.inject.Inject

/**
 * Saves a bill on the server. The "type" extra (electricity, gas, water or ticket) fixes the bill
 * type; without it the user picks one, mobile and landline included. Each type asks for its own
 * identifier. The result is RESULT_OK once the server has saved the bill.
 */
class AddBillActivity : BaseActivity(), AddBillView {

    @Inject
    lateinit var mPresenter: AddBillPresenter<AddBillView>

    private lateinit var etTitle: EditText
    private lateinit var etValue: EditText
    /**
     * Empty until a type is chosen, and save refuses to send while it is empty.
     */
    private var type = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.add_bill)
        mPresenter.onAttach(this)
        // 16dp converted to pixels, for example 32 at density 2.0.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val fixedType = intent.getStringExtra("type")
        // The picker appears only when there is no fixed type. Each radio button carries its type
        // value in its tag, which the listener reads back.
        if (fixedType == null) column.addView(RadioGroup(this).apply {
            TYPES.forEach { (value, label) ->
                addView(RadioButton(context).apply {
                    id = View.generateViewId()
                    tag = value
                    setText(label)
                })
            }
            setOnCheckedChangeListener { group, checkedId -> selectType(group.findViewById<View>(checkedId).tag as String) }
        })
        etTitle = EditText(this).apply { setHint(R.string.bill_title) }
        // Hidden until a type is chosen, since its hint and keyboard depend on the type.
        etValue = EditText(this).apply { visibility = View.GONE }
        column.addView(etTitle)
        column.addView(etValue)
        column.addView(Button(this).apply {
            setText(R.string.save)
            setOnClickListener { save() }
        })
        setContentView(ScrollView(this).apply { addView(column) })
        // Called after the views exist because selectType touches etValue.
        fixedType?.let { selectType(it) }
    }

    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }

    private fun selectType(type: String) {
        this.type = type
        // The field is shown and any old error cleared on every change, so switching from mobile
        // to gas drops a stale phone-number error.
        etValue.visibility = View.VISIBLE
        etValue.error = null
        // Electricity and water share the generic bill identifier hint.
        etValue.setHint(when (type) {
            BillType.GAS.value -> R.string.gas_subscription_code
            BillType.TICKET.value -> R.string.car_card_number
            BillType.MOBILE.value -> R.string.mobile_number
            BillType.LANDLINE.value -> R.string.landline_number
            else -> R.string.bill_identifier
        })
        // Phone types get the phone keypad, and all other types get digits only.
        etValue.inputType = if (type == BillType.MOBILE.value || type == BillType.LANDLINE.value) InputType.TYPE_CLASS_PHONE else InputType.TYPE_CLASS_NUMBER
    }

    /**
     * The identifier goes in the request field of its type; an empty one, or a number that is not
     * of the chosen phone kind, shows its error instead.
     */
    private fun save() {
        // This can happen only when the radio picker is shown and nothing is checked.
        if (type.isEmpty()) return showMessage(R.string.choose_bill_type)
        val value = etValue.text.toString().trim()
        // Checks run in order: an empty value first, then the phone format, which is checked only
        // for mobile or landline. Other types accept any non-empty value.
        val error = when {
            value.isEmpty() -> R.string.field_is_empty
            type == BillType.MOBILE.value && !BillTypeChecker.isMobileNumber(value) -> R.string.invalid_phone_number
            type == BillType.LANDLINE.value && !BillTypeChecker.isTelephoneNumber(value) -> R.string.invalid_phone_number
            else -> null
        }
        if (error != null) {
            etValue.error = getString(error)
            return
        }
        val request = UserBillsRequest(billType = type, billTitle = etTitle.text.toString().trim())
        // Exactly one identifier field is set. Electricity, water and any other type go to billId.
        when (type) {
            BillType.GAS.value -> request.gasSubscriptionCode = value
            BillType.TICKET.value -> request.carCardNumber = value
            BillType.MOBILE.value, BillType.LANDLINE.value -> request.phoneNumber = value
            else -> request.billId = value
        }
        mPresenter.createBill(request)
    }

    override fun onBillSaved() {
        // The caller sees RESULT_OK only here, and leaving by back gives the default canceled
        // result.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private val TYPES = listOf(
            BillType.ELECTRICITY.value to R.string.electricity,
            BillType.GAS.value to R.string.gas,
            BillType.WATER.value to R.string.water,
            BillType.MOBILE.value to R.string.mobile_bill,
            BillType.LANDLINE.value to R.string.landline_bill,
            BillType.TICKET.value to R.string.fines
        )
    }
}
