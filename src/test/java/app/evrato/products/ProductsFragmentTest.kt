/*
 * Robolectric tests of the products fragment nested in the main activity's HostFragment. Each test
 * sets up server data through StubServer, opens the activity, and runs the main looper. It then
 * taps pager pages or tiles and checks either the sheet dialog shown or the Intent of the next
 * started activity. The markup list for each page's key decides whether that page first shows a
 * sheet or goes straight to its screen. The charity types decide which charity tiles are shown.
 */
package app.evrato.products

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.mimelin.android.R
import ir.mimelin.android.TestSupport
import ir.mimelin.android.ui.evrato.bill.BillActivity
import ir.mimelin.android.ui.evrato.cards.CardsListActivity
import ir.mimelin.android.ui.evrato.charity.view.CharityActivity
import ir.mimelin.android.ui.evrato.flight.FlightActivity
import ir.mimelin.android.ui.evrato.phone.MobileNetAndChargeActivity
import ir.mimelin.android.ui.evrato.view.host.HostFragment
import ir.mimelin.android.ui.main.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The home tab as MainActivity shows it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ProductsFragmentTest {

    /**
     * Set by open, then used by the helpers to read started activities and strings.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() = TestSupport.setUp()

    private fun open(): ProductsFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // single() fails the test if the activity holds no HostFragment or more than one.
        val host = activity.supportFragmentManager.fragments.filterIsInstance<HostFragment>().single()
        return host.childFragmentManager.fragments.filterIsInstance<ProductsFragment>().single()
    }

    /**
     * Runs everything queued on the main looper, so posted work and callbacks finish before the
     * next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Stores under key an array of objects that each hold only a title, so no titles gives an
     * empty array. For example, markups("bill_help") sets bill_help to []. It must run before open
     * so the fragment loads the data.
     */
    private fun markups(key: String, vararg titles: String) = StubServer.data("markup_products").add(key,
        JsonArray().apply { titles.forEach { add(JsonObject().apply { addProperty("title", it) }) } })

    /**
     * A depth-first walk that collects every TextView, buttons included, in child order.
     */
    private fun View.texts(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Taps the tile that holds the label (the label's parent) and returns the next started Intent,
     * or null when nothing started.
     */
    private fun tapTile(fragment: ProductsFragment, label: String): Intent? {
        (fragment.requireView().texts().single { it.text == label }.parent as View).performClick()
        idle()
        return shadowOf(activity).nextStartedActivity
    }

    private fun tapPage(fragment: ProductsFragment, page: Int) {
        val pager = fragment.requireView().findViewById<ViewPager2>(R.id.viewPager)
        // Jumping without a smooth scroll lets the page's holder exist after a single idle.
        pager.setCurrentItem(page, false)
        idle()
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)!!.itemView.performClick()
        idle()
    }

    /**
     * Texts of the most recent dialog, in tree order.
     */
    private fun sheetTexts() = ShadowDialog.getLatestDialog().window!!.decorView.texts().map { it.text.toString() }

    private fun assertTopUp(intent: Intent, price: String, theme: Int, title: Int) {
        assertEquals(MobileNetAndChargeActivity::class.java.name, intent.component!!.className)
        // A default of -1 makes a missing extra fail against the expected position 2.
        assertEquals(2, intent.getIntExtra("param_position", -1))
        assertEquals(theme, intent.getIntExtra("param_theme", 0))
        assertEquals(activity.getString(title), intent.getStringExtra("param_title"))
        // The request extra is a JSON string. The price, the direct flag and the user's phone from
        // the core data are checked inside it.
        val request = JsonParser.parseString(intent.getStringExtra("param_request")).asJsonObject
        assertEquals(price, request["priceRial"].asString)
        assertEquals(true, request["isDirect"].asBoolean)
        assertEquals(userPhone(), request["phone"].asString)
    }

    private fun userPhone() = StubServer.data("core").getAsJsonObject("user")["phone"].asString

    @Test
    fun loadsMarkupsUserAndCharitiesFromServer() {
        val fragment = open()
        val paths = StubServer.recorded.map { it.path }
        listOf("user/info", "services/markup/special_buy_second", "services/markup/add_credit_guide",
            "products/charity/types/available").forEach { assertTrue("$it not requested", it in paths) }
        // A type counts as available unless its available flag is explicitly false, so a missing
        // flag counts as available.
        val (available, unavailable) = StubServer.data("products").getAsJsonArray("charityTypes").map { it.asJsonObject }
            .partition { it["available"]?.asBoolean != false }.let { (availableTypes, unavailableTypes) -> availableTypes.map { it["title"].asString } to unavailableTypes.map { it["title"].asString } }
        val shown = fragment.requireView().texts().filter { it.isShown }.map { it.text.toString() }
        assertTrue(shown.toString(), shown.containsAll(available + activity.getString(R.string.purchase_charity)))
        // No unavailable charity title may appear among the shown texts.
        assertTrue(unavailable.none { it in shown })
    }

    @Test
    fun charityRowStaysHiddenWithoutCharities() {
        StubServer.data("products").add("charityTypes", JsonArray())
        val fragment = open()
        val header = fragment.requireView().texts().single { it.text == activity.getString(R.string.purchase_charity) }
        // The header stays in the view tree but is not shown when the charity list is empty.
        assertTrue(!header.isShown)
    }

    @Test
    fun pageWithMarkupsShowsSheetThenStartsTopUp() {
        markups("special_buy_second", "One million")
        val fragment = open()
        tapPage(fragment, 0)
        // With markups for the page, the tap opens a sheet and starts nothing yet.
        assertNull(shadowOf(activity).nextStartedActivity)
        val texts = sheetTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf(activity.getString(R.string.special_buy), "One million")))
        // Only the continuation button in the sheet moves on to the top-up screen.
        ShadowDialog.getLatestDialog().window!!.decorView.texts().single { it.text == activity.getString(R.string.continuation) }.performClick()
        idle()
        assertTopUp(shadowOf(activity).nextStartedActivity, "1000000", R.style.AppTheme_Purchase_Credit, R.string.title_purchase)
    }

    @Test
    fun pagesWithoutMarkupsGoStraightOn() {
        // Empty arrays for these keys make pages 1 to 3 skip their sheets.
        markups("special_buy_first")
        markups("bill_help")
        markups("add_credit_guide")
        val fragment = open()
        tapPage(fragment, 1)
        assertTopUp(shadowOf(activity).nextStartedActivity, "500000", R.style.AppTheme_Purchase, R.string.title_purchase)
        tapPage(fragment, 2)
        val bill = shadowOf(activity).nextStartedActivity
        assertEquals(BillActivity::class.java.name, bill.component!!.className)
        // Page 2 opens BillActivity at position 2 instead of a top-up.
        assertEquals(2, bill.getIntExtra("param_position", -1))
        tapPage(fragment, 3)
        assertTopUp(shadowOf(activity).nextStartedActivity, "50000", R.style.AppTheme_Credit, R.string.title_purchase_credit)
    }

    @Test
    fun creditPageWithMarkupsShowsItsSheetFirst() {
        markups("add_credit_guide", "Adding credit")
        val fragment = open()
        tapPage(fragment, 3)
        // Page 3 also waits behind a sheet when its markup list is not empty.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue("Adding credit" in sheetTexts())
    }

    @Test
    fun tilesOpenTheirScreens() {
        val fragment = open()
        val charge = tapTile(fragment, activity.getString(R.string.charge_child))!!
        assertEquals(MobileNetAndChargeActivity::class.java.name, charge.component!!.className)
        assertEquals(activity.getString(R.string.charge_page_title), charge.getStringExtra("param_title"))
        listOf(R.string.internet_child, R.string.nationwide_landline_child).forEach {
            assertEquals(activity.getString(it), tapTile(fragment, activity.getString(it))!!.getStringExtra("param_title"))
        }
        val fines = tapTile(fragment, activity.getString(R.string.electricity_fines_child))!!
        assertEquals(BillActivity::class.java.name, fines.component!!.className)
        assertEquals(0, fines.getIntExtra("param_position", -1))
        val cards = tapTile(fragment, activity.getString(R.string.card_to_card_child))!!
        assertEquals(CardsListActivity::class.java.name, cards.component!!.className)
        // Card-to-card passes its title as a string resource id, not as text like the other tiles.
        assertEquals(R.string.card_to_card_child, cards.getIntExtra("param_title", 0))
        val flight = tapTile(fragment, activity.getString(R.string.flight_title_child))!!
        assertEquals(FlightActivity::class.java.name, flight.component!!.className)
        assertEquals(2, flight.getIntExtra("extra_page_action", 0))
        val charity = StubServer.data("products").getAsJsonArray("charityTypes").map { it.asJsonObject }
            .first { it["available"]?.asBoolean != false }
        val charityIntent = tapTile(fragment, charity["title"].asString)!!
        assertEquals(CharityActivity::class.java.name, charityIntent.component!!.className)
        assertEquals(charity["title"].asString, charityIntent.getStringExtra("param_title"))
        assertEquals(charity["key"].asString, charityIntent.getStringExtra("param_key"))
        // Starts the charity screen with the tapped intent to check that it shows the title it was
        // passed.
        val screen = Robolectric.buildActivity(CharityActivity::class.java, charityIntent).setup().get()
        assertTrue(screen.window.decorView.texts().any { it.text == charity["title"].asString })
    }

    @Test
    fun disabledTileSaysComingSoon() {
        val fragment = open()
        // A disabled tile starts nothing and shows the coming-soon toast instead.
        assertNull(tapTile(fragment, activity.getString(R.string.bus_title_child)))
        assertEquals(activity.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast())
        // This tile starts nothing either; only the null intent is checked here.
        assertNull(tapTile(fragment, activity.getString(R.string.home_child)))
    }
}
