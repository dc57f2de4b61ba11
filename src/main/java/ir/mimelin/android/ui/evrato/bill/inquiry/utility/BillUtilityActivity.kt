/*
 * Full-screen host for one utility bill fragment under a colored toolbar. The fragment is chosen
 * by param_position and prefilled with bill_id.
 */
package ir.mimelin.android.ui.evrato.bill.inquiry.utility

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import app.bill.electricity.ElectricityBillFragment
import app.bill.gas.ui.GasBillFragment
import app.bill.inquiry.ui.BillInquiryFragment
import app.util.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Hosts one utility bill screen: "param_position" 0 gas, 1 electricity, 2 water; "bill_id" fills
 * its input.
 */
class BillUtilityActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to electricity. The value must lie in 0..2 because it indexes the title array
        // directly.
        val position = intent.getIntExtra("param_position", 1)
        val billId = intent.getStringExtra("bill_id") ?: ""
        val toolbar = Toolbar(this).apply {
            title = getString(arrayOf(R.string.bill_gas, R.string.bill_electricity, R.string.bill_water)[position])
            setTitleTextColor(Color.WHITE)
            setBackgroundColor(ResourceUtils.getColorCompat(context, R.color.colorPrimary))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The toolbar is fixed at 56dp, and the container takes the remaining height.
            addView(toolbar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dp(56)))
            addView(FrameLayout(context).apply { id = R.id.bill_utility_container }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        })
        // Only on a fresh start, since after recreation the fragment manager restores the
        // fragment.
        if (savedInstanceState == null) {
            // Every position other than 0 and 2 gives electricity, matching the title chosen for
            // 1.
            val fragment = when (position) {
                0 -> GasBillFragment.create(billId)
                2 -> BillInquiryFragment.newInstance(billId)
                else -> ElectricityBillFragment.newInstance(billId)
            }
            supportFragmentManager.beginTransaction().replace(R.id.bill_utility_container, fragment).commit()
        }
    }
}
