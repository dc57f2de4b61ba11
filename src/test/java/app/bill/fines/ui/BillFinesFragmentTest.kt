/*
 * Robolectric tests that start a bill activity, wait for the main looper, and then drive the
 * fragment in R.id.bill_container through its views. The first test walks the inquiry flow. An
 * empty id gives a field error with no request, an unknown id gives a toast, and a known id shows
 * the plate and two fines; the test then opens the detail dialog and pays the second fine. The
 * second test checks that a barcode extra prefills the field and that a saved bill picked from a
 * dialog replaces it.
 */
package app.bill.fines.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import ir.mimelin.android.R
import ir.mimelin.android.TestSupport
import ir.mimelin.android.ui.evrato.bill.BillActivity
import ir.mimelin.android.ui.evrato.bill.all
import ir.mimelin.android.ui.evrato.bill.click
import ir.mimelin.android.ui.evrato.bill.idle
import ir.mimelin.android.ui.evrato.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.evrato.bill.string
import ir.mimelin.android.widget.BillFinesCell
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.BillsRoutes
import stubs.server.StubServer

/** Traffic fines as BillActivity (position 0) and BillFinesActivity show them. */
@RunWith(RobolectricTestRunner::class)
class BillFinesFragmentTest {

    @Before
    fun setUp() = TestSupport.setUp()

    private fun open(activity: Class<out FragmentActivity>, intent: Intent.() -> Unit): View {
        // setup() takes the activity through create, start and resume, and idle then runs queued
        // work, so the fragment's view exists before it is looked up.
        val started = Robolectric.buildActivity(activity,
            Intent(RuntimeEnvironment.getApplication(), activity).apply(intent)).setup().get()
        idle()
        // The !! makes a missing fragment fail the test right here rather than later.
        return started.supportFragmentManager.findFragmentById(R.id.bill_container)!!.requireView()
    }

    /** The cell of the [position]th fine, scrolled into view. */
    private fun cell(root: View, position: Int): BillFinesCell {
        val list = root.all(RecyclerView::class.java).single()
        // RecyclerView creates holders only for rows in view, so the list is scrolled and idled
        // first. Otherwise findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView as BillFinesCell
    }

    /**
     * Counts adapter items, not views on screen, so rows scrolled out of view still count.
     */
    private fun fines(root: View) = root.all(RecyclerView::class.java).single().adapter!!.itemCount

    @Test
    fun inquiresShowsDetailsAndPaysTheChosenFine() {
        val root = open(BillActivity::class.java) { putExtra("param_position", 0) }
        val input = root.all(HSTextInputLayout::class.java).single()
        val inquiry = root.all(HSButton::class.java).single()
        inquiry.click()
        assertEquals(string(R.string.emptyBillId), input.error.toString())
        // The validation error must stop the request, so no inquiry path may be recorded.
        assertTrue(StubServer.recorded.none { it.path.startsWith("services/bill/v2/inquiry/") })

        input.setText("1111111111")
        inquiry.click()
        // An identifier with no bill is answered by a toast, not by the field error.
        assertEquals("No bill was found for this identifier", ShadowToast.getTextOfLatestToast())

        input.setText("8070605040")
        inquiry.click()
        // The plate must be on screen, not just present in the view hierarchy.
        assertTrue(root.all(TextView::class.java).any { it.text == "12 B 345 - 67" && it.isShown })
        assertEquals(2, fines(root))

        // The detail and pay buttons are found by the ids in BillFinesCell.ViewId.
        cell(root, 0).findViewById<View>(BillFinesCell.ViewId.DETAILS.id).click()
        val details = ShadowDialog.getLatestDialog().window!!.decorView.all(TextView::class.java).map { it.text.toString() }
        assertTrue(details.containsAll(listOf(string(R.string.fine_detail), "Speeding", "Hemmat Hwy", "12 B 345 - 67", "200,000")))

        cell(root, 1).findViewById<View>(BillFinesCell.ViewId.PAY.id).click()
        // single() also asserts that exactly one payment request was sent.
        val payment = BillsRoutes.payments.single().asJsonObject
        assertEquals("15000052", payment["paymentId"].asString)
        assertEquals("8070605040", payment["carBarcode"].asString)
        assertEquals(string(R.string.bill_paid), ShadowToast.getTextOfLatestToast())
        // The paid fine leaves the list, which drops from two items to one.
        assertEquals(1, fines(root))
    }

    @Test
    fun finesActivityPrefillsTheBarcodeAndPicksSavedBills() {
        val root = open(BillFinesActivity::class.java) { putExtra("param_barcode", "123") }
        val input = root.all(HSTextInputLayout::class.java).single()
        assertEquals("123", input.text)

        // The picker icon is the ImageView that shares a parent with the input field.
        root.all(android.widget.ImageView::class.java).first { it.parent == input.parent }.click()
        ShadowDialog.getLatestDialog().window!!.decorView.all(TextView::class.java)
            .first { it.text.startsWith("8070605040") }.click()
        assertEquals("8070605040", input.text)
    }
}
