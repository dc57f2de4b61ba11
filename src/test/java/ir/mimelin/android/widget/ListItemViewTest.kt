package ir.mimelin.android.widget

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.widget.listitem.BillItemViewModel
import app.util.ViewUtils
import ir.mimelin.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The shared row and text field as the bill and insurance screens set them up. */
@RunWith(RobolectricTestRunner::class)
class ListItemViewTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java)
        .apply { get().setTheme(R.style.AppTheme) }.setup().get()

    private fun View.find(test: (View) -> Boolean): List<View> = if (this is android.view.ViewGroup)
        (0 until childCount).flatMap { getChildAt(it).find(test) } + listOf(this).filter(test) else listOf(this).filter(test)

    @Test
    fun billRowShowsPriceAndRadioThatFollowsTheCheckedState() {
        val row = ListItemView(activity).apply {
            bind(BillItemViewModel().apply { leftType = 4; rightType = 6; textType = 1 })
            setTitle("Electricity")
            setLeftText(ViewUtils.formatPrice("1250000"))
        }
        val texts = row.find { it is TextView && it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() }
        assertTrue(texts.containsAll(listOf("Electricity", "1,250,000")))
        val radio = row.find { it is RadioButton }.single() as RadioButton
        row.setChecked(true)
        assertTrue(radio.isChecked)
        row.toggle()
        assertFalse(row.isChecked() || radio.isChecked)
    }

    @Test
    fun removeIconRunsItsListenerOnlyOnRowsWithIt() {
        var removed = 0
        val row = ListItemView(activity).apply {
            bind(BillItemViewModel(title = "Gas").apply { leftType = 2; textType = 2; subtitle = "id: 22" })
            setMLeftIconClickListener { removed++ }
        }
        row.find { it.hasOnClickListeners() }.single().performClick()
        assertEquals(1, removed)
        assertTrue(row.find { it is TextView && it.visibility == View.VISIBLE && it.text == "id: 22" }.isNotEmpty())
    }

    @Test
    fun textInputReportsEveryChangeAndKeepsItsFilters() {
        val seen = ArrayList<String>()
        val input = HSTextInputLayout(activity).apply {
            filters = arrayOf(android.text.InputFilter.LengthFilter(3))
            onTextChanged { seen.add(it) }
        }
        input.setText("12345")
        assertEquals("123", input.text)
        assertEquals(listOf("123"), seen)
        assertEquals("123", input.mEditText.text.toString())
    }
}
