/*
 * Bare host that titles itself by bill kind and places one phone bill fragment in a full-screen
 * container.
 */
package ir.mimelin.android.ui.evrato.bill.inquiry.phone

import android.os.Bundle
import android.widget.FrameLayout
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Hosts the phone bill for param_position (0 mobile, 1 landline) and the number in param_phone.
 */
class BillPhoneActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val position = intent.getIntExtra("param_position", 0)
        // Any position other than 1, including a missing extra, counts as mobile.
        setTitle(if (position == 1) R.string.landline_bill else R.string.mobile_bill)
        setContentView(FrameLayout(this).apply { id = R.id.bill_container })
        // Added only on a fresh start, since the fragment manager restores it after recreation.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.bill_container, BillPhoneFragment.newInstance(position, intent.getStringExtra("param_phone") ?: ""))
            .commit()
    }
}
