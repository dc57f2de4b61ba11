/*
 * Tests the gas, electricity and water inquiry screens hosted by BillUtilityActivity. The
 * "param_position" extra selects the screen, and an optional "bill_id" prefills the field. open
 * builds the activity, drains the looper and returns the view of the fragment in
 * bill_utility_container, so the tests work on the fragment's views. inquireAndPay runs one
 * scenario per position, with that screen's empty-field error, a known id, the list row to pay and
 * the expected payment id, and checks payments through BillsRoutes. The other tests cover the
 * server's error for an unknown id and the water screen's saved-bill sheet.
 */
package ir.mimelin.android.ui.evrato.bill.inquiry.utility

import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.internal.CollapsingTextHelper
import com.google.android.material.textfield.TextInputLayout
import ir.mimelin.android.R
import ir.mimelin.android.TestSupport
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.ListItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.BillsRoutes
import stubs.server.StubServer

/** The gas (0), electricity (1) and water (2) screens as BillUtilityActivity shows them. */
@RunWith(RobolectricTestRunner::class)
class BillUtilityActivityTest {

    @Before
    fun setUp() = TestSupport.setUp()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun <T> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList())

    private fun open(position: Int, billId: String = ""): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), BillUtilityActivity::class.java)
            .putExtra("param_position", position).putExtra("bill_id", billId)
        val activity = Robolectric.buildActivity(BillUtilityActivity::class.java, intent).setup().get()
        idle()
        // requireView is the fragment's own root, so lookups do not include the activity's toolbar
        // or other views.
        return activity.supportFragmentManager.findFragmentById(R.id.bill_utility_container)!!.requireView()
    }

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /** Empty field -> its error and no request; a known id -> the bills; Pay -> the chosen one is paid; an unknown id -> no Pay. */
    private fun inquireAndPay(position: Int, id: String, emptyError: Int, row: Int, paidPaymentId: String) {
        val root = open(position)
        val input = root.all(HSTextInputLayout::class.java).single()
        // The first two HSButtons in layout order are taken as inquiry and pay.
        val (inquiry, pay) = root.all(HSButton::class.java)
        assertEquals(Gravity.CENTER, inquiry.gravity)
        // The hint gravities live in TextInputLayout's private collapsingTextHelper field, so the
        // helper is read by reflection. If that field is renamed, getDeclaredField throws
        // NoSuchFieldException.
        val hint = TextInputLayout::class.java.getDeclaredField("collapsingTextHelper").apply { isAccessible = true }[input] as CollapsingTextHelper
        // The expanded hint sits at the top right and the collapsed hint is centred, matching the
        // centred inquiry text checked above.
        assertEquals(Gravity.TOP or Gravity.RIGHT to Gravity.CENTER, hint.expandedTextGravity to hint.collapsedTextGravity)
        click(inquiry)
        assertEquals(string(emptyError), input.error.toString())
        // An empty id is rejected on the device, so no request under services/bill/v2/inquiry/ is
        // made.
        assertTrue(StubServer.recorded.none { it.path.startsWith("services/bill/v2/inquiry/") })

        input.setText(id)
        click(inquiry)
        assertEquals(View.VISIBLE, pay.visibility)
        // row picks which listed bill gets paid. The electricity test picks row 1 of two, and gas
        // and water pick row 0.
        click(root.all(ListItemView::class.java)[row])
        click(pay)
        // single() also proves that only one payment was made across the whole flow.
        assertEquals(paidPaymentId, BillsRoutes.payments.single().asJsonObject["paymentId"].asString)
        assertEquals(string(R.string.bill_paid), ShadowToast.getTextOfLatestToast())

        // After a successful inquiry had shown Pay, an id the server does not know hides it again.
        input.setText("9999999999999")
        click(inquiry)
        assertEquals(View.GONE, pay.visibility)
    }

    @Test
    fun electricityPaysTheChosenOfTwoBills() =
        inquireAndPay(1, "1234567890123", R.string.please_enter_your_bill_id, 1, "7200061")

    @Test
    fun gasInquiresAndPays() = inquireAndPay(0, "2233445566", R.string.alert_gas_subscription_code, 0, "9650035")

    @Test
    fun waterInquiresAndPays() = inquireAndPay(2, "5556667778889", R.string.na_msg_field_is_empty, 0, "4200042")

    @Test
    fun unknownIdShowsTheServersError() {
        // With bill_id given, the field starts filled, so inquiry can be tapped at once.
        val root = open(1, "9999999999999")
        val (inquiry, pay) = root.all(HSButton::class.java)
        click(inquiry)
        assertEquals("No bill was found for this identifier", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, pay.visibility)
    }

    @Test
    fun waterPicksASavedBillOrOffersToAddOne() {
        val root = open(2)
        val input = root.all(HSTextInputLayout::class.java).single()
        // The add icon is the ImageView that shares the input's parent.
        val add = root.all(ImageView::class.java).first { it.parent == input.parent }
        click(add)
        val sheet = ShadowDialog.getLatestDialog()
        // Tapping the sheet entry that starts with the saved water id copies that id into the
        // field.
        click(sheet.window!!.decorView.all(TextView::class.java).first { it.text.startsWith("5556667778889") })
        assertEquals("5556667778889", input.text)

        // userBills is emptied in place, one element at a time, so the screen opened next finds no
        // saved bills.
        StubServer.data("bills").getAsJsonArray("userBills").apply { while (size() > 0) remove(0) }
        val empty = open(2, "1")
        // bill_id "1" still fills the field even though no saved bill matches it.
        assertEquals("1", empty.all(HSTextInputLayout::class.java).single().text)
        click(empty.all(ImageView::class.java).first { it.parent == empty.all(HSTextInputLayout::class.java).single().parent })
        val dialogTexts = ShadowDialog.getLatestDialog().window!!.decorView.all(TextView::class.java).map { it.text.toString() }
        // With no saved bills, the sheet shows the empty message and an add action instead of a
        // list.
        assertTrue(dialogTexts.containsAll(listOf(string(R.string.you_have_not_a_bill_saved), string(R.string.add_bill))))
    }
}
