/*
 * Exercises AddBillActivity against StubServer. open builds the activity, with or without the
 * "type" extra, and drains the looper. savedBills reads the userBills array back from StubServer's
 * "bills" data, so a save is confirmed by the server's state rather than by the screen. With a
 * type, no type radio buttons are shown and the code field is validated before saving. Without
 * one, the user must first pick a type, and for the mobile type the phone number is validated.
 */
package ir.mimelin.android.ui.evrato.bill.add_bill

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import org.robolectric.RuntimeEnvironment
import ir.mimelin.android.R
import ir.mimelin.android.TestSupport
import ir.mimelin.android.ui.evrato.bill.all
import ir.mimelin.android.ui.evrato.bill.click
import ir.mimelin.android.ui.evrato.bill.idle
import ir.mimelin.android.ui.evrato.bill.string
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** Adding a bill, with and without the "type" extra. */
@RunWith(RobolectricTestRunner::class)
class AddBillActivityTest {

    @Before
    fun setUp() = TestSupport.setUp()

    private fun open(type: String?): AddBillActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AddBillActivity::class.java)
        type?.let { intent.putExtra("type", it) }
        return Robolectric.buildActivity(AddBillActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun savedBills() = StubServer.data("bills").getAsJsonArray("userBills").map { it.asJsonObject }

    @Test
    fun typeExtraAsksForItsFieldAndSaves() {
        val activity = open("gas")
        val root = activity.window.decorView
        assertTrue(root.all(RadioButton::class.java).isEmpty())
        // Destructuring takes the first two EditTexts in layout order: the title, then the type's
        // code field.
        val (title, code) = root.all(EditText::class.java)
        val save = root.all(Button::class.java).single { it.text == string(R.string.save) }
        save.click()
        assertEquals(string(R.string.field_is_empty), code.error.toString())
        // A failed validation leaves the activity open.
        assertFalse(activity.isFinishing)

        title.setText("Villa")
        code.setText("9988776655")
        save.click()
        // last() is the bill this save appended. A gas bill's id is nested under
        // detail.gasInfo.billId.
        val saved = savedBills().last()
        assertEquals("gas", saved["type"].asString)
        assertEquals("9988776655", saved["detail"].asJsonObject["gasInfo"].asJsonObject["billId"].asString)
        // RESULT_OK tells the caller that a bill was added, and the activity then finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutTypeTheUserPicksOneAndThePhoneIsChecked() {
        val activity = open(null)
        val root = activity.window.decorView
        val save = root.all(Button::class.java).single { it.text == string(R.string.save) }
        save.click()
        // Saving before any type is picked only shows a toast.
        assertEquals(string(R.string.choose_bill_type), ShadowToast.getTextOfLatestToast())

        root.all(RadioButton::class.java).single { it.text == string(R.string.mobile_bill) }.click()
        // Index 1 is taken as the mobile form's phone field, which follows the title field.
        val phone = root.all(EditText::class.java)[1]
        phone.setText("12345")
        save.click()
        assertEquals(string(R.string.invalid_phone_number), phone.error.toString())

        phone.setText("09131112233")
        save.click()
        val saved = savedBills().last()
        assertEquals("mobile", saved["type"].asString)
        // A mobile bill keeps its number under identities[0].phone rather than under detail.
        assertEquals("09131112233", saved["identities"].asJsonArray[0].asJsonObject["phone"].asString)
        assertTrue(activity.isFinishing)
    }
}
