/*
 * Tabbed bills screen: a TabLayout sits above a container, and one fragment at a time is swapped
 * in for the selected tab. On recreation the starting tab comes from the saved state, otherwise
 * from the launching intent.
 */
package ir.mimelin.android.ui.evrato.bill

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.bill.electricity.ElectricityBillFragment
import app.bill.fines.ui.BillFinesFragment
import com.google.android.material.tabs.TabLayout
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.phone.BillPhoneFragment
import ir.mimelin.android.ui.evrato.bill.my_bills.BillMyBillsFragment

/**
 * The bills screen: one tab each for traffic fines, electricity, the phone bill and My bills.
 * param_position (0 fines, 1 electricity, 2 phone bill) picks the tab it opens on.
 */
class BillActivity : BaseActivity() {

    lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.bills)
        tabLayout = TabLayout(this).apply {
            for (title in arrayOf(R.string.fines, R.string.electricity, R.string.phone_bill, R.string.my_bills))
                // Tabs are added unselected, so no tab is active until the chosen one is selected
                // below.
                addTab(newTab().setText(title), false)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabLayout)
            addView(FrameLayout(context).apply { id = R.id.bill_container },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        val position = savedInstanceState?.getInt("tab") ?: intent.getIntExtra("param_position", 0)
        // Out-of-range positions are clamped: for example, 7 becomes 3 (My bills) and -1 becomes
        // 0. The listener is added only after this selection, so it does not fire here.
        tabLayout.getTabAt(position.coerceIn(0, 3))?.select()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // After recreation the fragment manager restores the last tab's fragment, so only a fresh
        // start loads one.
        if (savedInstanceState == null) showTab(tabLayout.selectedTabPosition)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("tab", tabLayout.selectedTabPosition)
    }

    private fun showTab(position: Int) {
        val fragment: Fragment = when (position) {
            // Empty arguments open each inquiry with nothing prefilled. Using replace without a
            // back stack keeps just one fragment in the container.
            0 -> BillFinesFragment.newInstance("")
            1 -> ElectricityBillFragment.newInstance("")
            2 -> BillPhoneFragment.newInstance(0, "")
            else -> BillMyBillsFragment.newInstance()
        }
        supportFragmentManager.beginTransaction().replace(R.id.bill_container, fragment).commit()
    }
}
