package ir.mimelin.android.ui.useful

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.net.model.markup.MarkupResponse.Markup
import ir.mimelin.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MarkupBottomSheetTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java)
        .apply { get().setTheme(R.style.AppTheme) }.setup().get()

    private fun View.all(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    private fun sheet(withButton: Boolean, onClick: () -> Unit = {}) = MarkupBottomSheet(activity).apply {
        setTitle("Guide")
        setItems(arrayListOf(Markup("Bill id", "Printed at the top"), Markup("Payment id", null)))
        if (withButton) {
            setButtonText("Continue")
            setOnButtonClick(onClick)
        }
        show()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTitleAndEveryMarkupAndTheButtonClosesAndRuns() {
        var clicks = 0
        val sheet = sheet(true) { clicks++ }
        val views = sheet.window!!.decorView.all()
        val texts = views.filterIsInstance<TextView>().filter { it !is Button }.map { it.text.toString() }
        assertEquals(listOf("Guide", "Bill id", "Printed at the top", "Payment id"), texts)
        views.filterIsInstance<Button>().single { it.text == "Continue" }.performClick()
        assertEquals(1, clicks)
        assertFalse(sheet.isShowing)
    }

    @Test
    fun noButtonWithoutAListener() {
        val sheet = sheet(false)
        assertTrue(sheet.isShowing)
        assertTrue(sheet.window!!.decorView.all().none { it is Button })
    }
}
