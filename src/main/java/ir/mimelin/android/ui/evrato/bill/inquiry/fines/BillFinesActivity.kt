/*
 * Bare host that places one traffic fines fragment in a full-screen container.
 */
package ir.mimelin.android.ui.evrato.bill.inquiry.fines

import android.os.Bundle
import android.widget.FrameLayout
import app.bill.fines.ui.BillFinesFragment
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Hosts the traffic fines inquiry, prefilled with param_barcode.
 */
class BillFinesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.fines)
        setContentView(FrameLayout(this).apply { id = R.id.bill_container })
        // Added only on a fresh start. On recreation the fragment manager restores the fragment,
        // and adding another would stack two. A missing barcode prefills nothing.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.bill_container, BillFinesFragment.newInstance(intent.getStringExtra("param_barcode") ?: ""))
            .commit()
    }
}
