/*
 * Tests BillMyBillsFragment as BillActivity shows it in the tab at index 3, with the activity
 * opened at "param_position" 2. open drains the looper after setup and again after selecting the
 * tab, so the fragment and its list loaded from StubServer are in place before list and rows look
 * in bill_container. rows returns the BillItemView rows bound in the single RecyclerView. One test
 * follows a row's tap to BillUtilityActivity with its position and bill id. The other test checks
 * that a delete happens only after the dialog's positive button and that it updates both the
 * server data and the adapter.
 */
package ir.mimelin.android.ui.evrato.bill.my_bills

import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import ir.mimelin.android.R
import ir.mimelin.android.TestSupport
import ir.mimelin.android.ui.evrato.bill.BillActivity
import ir.mimelin.android.ui.evrato.bill.all
import ir.mimelin.android.ui.evrato.bill.click
import ir.mimelin.android.ui.evrato.bill.idle
import ir.mimelin.android.ui.evrato.bill.inquiry.utility.BillUtilityActivity
import ir.mimelin.android.widget.ListItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** My bills, reached from BillActivity's last tab. */
@RunWith(RobolectricTestRunner::class)
class BillMyBillsFragmentTest {

    @Before
    fun setUp() = TestSupport.setUp()

    private fun open(): BillActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BillActivity::class.java).putExtra("param_position", 2)
        val activity = Robolectric.buildActivity(BillActivity::class.java, intent).setup().get()
        idle()
        activity.tabLayout.getTabAt(3)!!.select()
        idle()
        return activity
    }

    private fun list(activity: BillActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.bill_container) as BillMyBillsFragment).requireView()
            .all(RecyclerView::class.java).single()

    private fun rows(activity: BillActivity) = list(activity).all(BillMyBillsFragment.BillItemView::class.java)

    @Test
    fun listsBillsBySectionAndOpensTheirInquiry() {
        val activity = open()
        // 3 sections of header, divider and footer around the 6 saved bills
        assertEquals(15, list(activity).adapter!!.itemCount)

        // The first row is the saved water bill, so tapping it starts BillUtilityActivity at
        // position 2 with that bill's id.
        rows(activity).first().all(ListItemView::class.java).single().click()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BillUtilityActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("param_position", -1))
        assertEquals("5556667778889", started.getStringExtra("bill_id"))
    }

    @Test
    fun deletesABillAfterConfirmation() {
        val activity = open()
        // The last ImageView inside the first row is taken as its delete icon. rows is read again
        // on each call, because the list rebinds.
        val remove = { rows(activity).first().all(ImageView::class.java).last().click() }

        remove()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).click()
        // Cancelling sends no DELETE request.
        assertTrue(StubServer.recorded.none { it.method == "DELETE" })

        remove()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).click()
        // single() requires exactly one DELETE, and its path ends with the first row's bill id.
        assertEquals("user/bills/b-water-1", StubServer.recorded.single { it.method == "DELETE" }.path)
        assertEquals(5, StubServer.data("bills").getAsJsonArray("userBills").size())
        // 14 is 15 minus the removed row alone; that section's header, divider and footer stay.
        assertEquals(14, list(activity).adapter!!.itemCount)
    }
}
