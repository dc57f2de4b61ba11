/*
 * Tests BillPhoneActivity, opened with a position and a prefilled "param_phone", through inquiry
 * and payment against StubServer. button finds a Button by its exact resource text. The first test
 * goes from inquiry to the amount line and from pay to the paid state. It checks that the phone is
 * sent hashed and that PhoneRoutes records a single payment. The second test checks the empty and
 * malformed number errors, which stop before any services/bill request, and checks that the
 * server's own error text appears as a toast.
 */
package ir.mimelin.android.ui.evrato.bill.inquiry.phone

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.util.HashUtils
import ir.mimelin.android.R
import ir.mimelin.android.TestSupport
import ir.mimelin.android.ui.evrato.bill.all
import ir.mimelin.android.ui.evrato.bill.click
import ir.mimelin.android.ui.evrato.bill.idle
import ir.mimelin.android.ui.evrato.bill.string
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.PhoneRoutes
import stubs.server.StubServer

/** The phone bill: inquiry of a number and paying its bill. */
@RunWith(RobolectricTestRunner::class)
class BillPhoneActivityTest {

    @Before
    fun setUp() = TestSupport.setUp()

    private fun open(phone: String): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), BillPhoneActivity::class.java)
            .putExtra("param_position", 0).putExtra("param_phone", phone)
        return Robolectric.buildActivity(BillPhoneActivity::class.java, intent).setup().get().window.decorView.also { idle() }
    }

    private fun button(root: View, text: Int) = root.all(Button::class.java).single { it.text == string(text) }

    @Test
    fun inquiresAndPaysTheMobileBill() {
        val root = open("09121234567")
        // The prefilled number shows in the screen's only EditText.
        assertEquals("09121234567", root.all(EditText::class.java).single().text.toString())
        button(root, R.string.bill_inquiry).click()
        // The expected text is the phone_bill_amount resource, filled with the bill title and the
        // amount with a thousands separator.
        assertTrue(root.all(TextView::class.java).any { it.text == string(R.string.phone_bill_amount, "Mobile bill, 1402/08", "54,000") })

        button(root, R.string.pay).click()
        val form = StubServer.recorded.last().form
        // The pay request's phone field holds HashUtils.hash of the number, not the number itself.
        assertEquals(HashUtils.hash("09121234567"), form["phone"])
        assertEquals("9121234567015", PhoneRoutes.payments.single().asJsonObject["billId"].asString)
        assertTrue(root.all(TextView::class.java).any { it.text == string(R.string.bill_paid) })
        // After payment the Pay button is GONE.
        assertEquals(View.GONE, button(root, R.string.pay).visibility)
    }

    @Test
    fun checksTheNumberAndShowsTheServersError() {
        val root = open("")
        val input = root.all(EditText::class.java).single()
        button(root, R.string.bill_inquiry).click()
        assertEquals(string(R.string.enter_phone_number), input.error.toString())
        input.setText("12345")
        button(root, R.string.bill_inquiry).click()
        assertEquals(string(R.string.invalid_phone_number), input.error.toString())
        // Neither validation error lets a request reach the server.
        assertTrue(StubServer.recorded.none { it.path.startsWith("services/bill") })

        input.setText("09350000000")
        button(root, R.string.bill_inquiry).click()
        // 09350000000 passes the local checks, but the server has no bill for it. Its message is
        // shown in a toast exactly as sent.
        assertEquals("No bill is due for this phone number", ShadowToast.getTextOfLatestToast())
    }
}
