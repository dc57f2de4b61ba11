/*
 * Drives MainActivity under Robolectric and checks what the user would see: the fragment in
 * R.id.container, the selected bottom navigation item, toolbar title, actions and badges, dialogs,
 * toasts and started intents. Each test edits StubServer.data("core") first when it needs
 * different data, then builds the activity with open(), which idles the main looper. Later clicks
 * go through select() or performClick, each followed by idle(). Requests the app made are checked
 * afterwards through StubServer.recorded. The order matters because the activity reads the server
 * while it starts.
 */
package ir.mimelin.android.ui.main.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat
import app.shared.core.data.network.model.handshake.HandshakeResponse
import app.shared.core.data.network.model.transaction.Transaction
import com.google.gson.Gson
import com.google.gson.JsonParser
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.TestSupport
import ir.mimelin.android.imageloader.SliderImageLoader
import ir.mimelin.android.ui.evrato.view.host.HostFragment
import ir.mimelin.android.ui.messages.view.MessagesFragment
import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.profile.view.ProfileFragment
import ir.mimelin.android.ui.transactions.view.TransactionsFragment
import ir.mimelin.android.widget.bannerslider.Slider
import kotlinx.android.synthetic.main.activity_main.mBottomNavigation
import kotlinx.android.synthetic.main.activity_main.mToolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import stubs.server.StubServer

/** The main screen as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = TestSupport.setUp()

    /**
     * A getter, so every use calls StubServer.data again; tests change the returned JSON in place,
     * and they do it before open() so the activity sees the changed values when it starts and
     * loads.
     */
    private val core get() = StubServer.data("core")

    /**
     * Runs every task queued on the main looper, so work the activity or its fragments posted has
     * finished before an assertion looks at the screen.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start, post-create, resume and visible; a null
     * intent gives Robolectric's default launch intent for MainActivity.
     */
    private fun open(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    /**
     * The fragment now shown in R.id.container; the tests use it to tell which tab is active.
     */
    private fun MainActivity.top() = supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Clicks the item's view rather than setting selectedItemId, so the app's own click handling
     * decides whether the tab changes; signedOutUserStaysOnTheCurrentTab relies on this.
     */
    private fun MainActivity.select(id: Int) {
        mBottomNavigation.findViewById<View>(id).performClick()
        idle()
    }

    private fun MainActivity.title() = findViewById<TextView>(R.id.toolbar_title).text.toString()

    /**
     * The BottomNavigationView's first child is its menu view, whose children are the items in
     * menu order. Null means no tv_badge was added to that item at all. Index 1 is the messages
     * item, as noBadgeWithoutUnreadItems shows.
     */
    private fun MainActivity.badge(index: Int): TextView? =
        (mBottomNavigation.getChildAt(0) as ViewGroup).getChildAt(index).findViewById(R.id.tv_badge)

    /**
     * Finds an action by a tag equal to its drawable resource id, so this works only while
     * MainToolbar tags action views that way; null means the action is not shown.
     */
    private fun MainActivity.action(drawable: Int): View? = mToolbar.findViewWithTag(drawable)

    /**
     * Collects the text of every TextView in the tree, depth first; views that are neither a
     * TextView nor a ViewGroup add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The last alert shown (the fragments' loading dialogs come and go around it). */
    private fun alert(): Dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()

    private fun dialogMessage(): String = alert().findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * The installed versionCode as a long. Update tests set versions relative to it so they don't
     * depend on the build's number; with version v, the optional case sets latestVersion v+1, and
     * the forced case sets latest v+2 and minimum v+1.
     */
    private fun appVersion(): Long {
        val app = RuntimeEnvironment.getApplication()
        return PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0))
    }

    @Test
    fun appStartsAndOpensOnTheHomeTab() {
        // Application must be Base, with its injectors, main handler and slider image loader all
        // in place before any activity opens.
        val app = RuntimeEnvironment.getApplication() as Base
        assertNotNull(app.activityInjector())
        assertNotNull(app.serviceInjector())
        assertNotNull(Base.mainHandler)
        assertTrue(Slider.imageLoadingService is SliderImageLoader)
        // The home tab is nav_evrato, shown as HostFragment.
        val activity = open()
        assertEquals(R.id.nav_evrato, activity.mBottomNavigation.selectedItemId)
        assertTrue(activity.top() is HostFragment)
    }

    @Test
    fun tabsKeepToolbarSelectionAndBackStackInStep() {
        val activity = open()
        activity.select(R.id.nav_messages)
        assertTrue(activity.top() is MessagesFragment)
        assertEquals("Messages", activity.title())
        activity.select(R.id.nav_transactions)
        assertTrue(activity.top() is TransactionsFragment)
        assertEquals(R.id.nav_transactions, activity.mBottomNavigation.selectedItemId)

        // Back pops the transactions entry; the selected item and the toolbar title must follow
        // the fragment left on top rather than stay on transactions.
        activity.onBackPressed()
        idle()
        assertTrue(activity.top() is MessagesFragment)
        assertEquals(R.id.nav_messages, activity.mBottomNavigation.selectedItemId)
        assertEquals("Messages", activity.title())

        // Going back home leaves a single back stack entry instead of adding another, so the next
        // back finishes the activity and does not revisit messages.
        activity.select(R.id.nav_evrato)
        assertTrue(activity.top() is HostFragment)
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recreatedActivityKeepsItsBackStack() {
        // recreate() destroys the activity and builds it again from saved state; the restored
        // stack must still hold just the home entry, so one back finishes it.
        val recreated = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }.recreate().get()
        idle()
        assertEquals(1, recreated.supportFragmentManager.backStackEntryCount)
        assertTrue(recreated.top() is HostFragment)
        recreated.onBackPressed()
        assertTrue(recreated.isFinishing)
    }

    @Test
    fun unreadCountsShowAsBadgesUntilTheirTabOpens() {
        val activity = open()
        // Both badges start at 2; opening a tab must hide only that tab's badge and leave the
        // other shown.
        assertEquals("2", activity.badge(1)!!.text.toString())
        assertEquals("2", activity.badge(0)!!.text.toString())
        activity.select(R.id.nav_messages)
        assertTrue(activity.isMessagesBadgeHidden())
        assertFalse(activity.isTransactionsBadgeHidden())
        activity.select(R.id.nav_transactions)
        assertTrue(activity.isTransactionsBadgeHidden())
    }

    @Test
    fun noBadgeWithoutUnreadItems() {
        // With every message read, item 1 gets no badge view at all, not a hidden or zero one.
        core.getAsJsonArray("messages").forEach { it.asJsonObject.addProperty("read", true) }
        assertNull(open().badge(1))
    }

    @Test
    fun optionalUpdateOffersItsLinkOrNotNow() {
        // One above the installed version is an optional update: a dialog is shown and no other
        // screen starts on its own.
        core.getAsJsonObject("app").addProperty("latestVersion", appVersion() + 1)
        val activity = open()
        // The handshake form must carry the installed version under "version".
        assertEquals(appVersion().toString(), StubServer.recorded.single { it.path == "handshake" }.form["version"])
        var dialog = alert()
        assertEquals("A new version with faster bill payments is ready.", dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        dialog.findViewById<View>(R.id.btnUpdate).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("market://details?id=ir.mimelin.android", shadowOf(activity).nextStartedActivity.dataString)

        // A second activity shows the dialog again; Not now only dismisses it and starts nothing.
        val second = open()
        dialog = alert()
        dialog.findViewById<View>(R.id.btnNotNow).performClick()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(second).nextStartedActivity)
    }

    @Test
    fun forcedUpdateOpensTheUpdateScreen() {
        // A minimumVersion above the installed one makes the update forced: instead of a dialog,
        // ForceUpdateActivity starts, with the HandshakeResponse.Update in the param_object extra.
        core.getAsJsonObject("app").addProperty("latestVersion", appVersion() + 2)
        core.getAsJsonObject("app").addProperty("minimumVersion", appVersion() + 1)
        val started = shadowOf(open()).nextStartedActivity
        assertEquals(ForceUpdateActivity::class.java.name, started.component!!.className)
        val update = started.getSerializableExtra("param_object") as HandshakeResponse.Update
        assertEquals("https://example.com/app/download", update.fallbackUrl)

        // The update screen is built from that same started intent, so it shows the message it was
        // passed, and its button opens update.url.
        val screen = Robolectric.buildActivity(ForceUpdateActivity::class.java, started).setup().get()
        assertEquals(update.message, screen.findViewById<TextView>(R.id.tvMessage).text.toString())
        screen.findViewById<View>(R.id.btnUpdate).performClick()
        assertEquals(update.url, shadowOf(screen).nextStartedActivity.dataString)
    }

    @Test
    fun profileShowsTheUserReloadsAfterEditingAndLogsOut() {
        val activity = open()
        activity.select(R.id.nav_profile)
        assertTrue(activity.top() is ProfileFragment)
        assertEquals(R.id.nav_profile, activity.mBottomNavigation.selectedItemId)
        assertEquals("Sara Ahmadi", activity.title())
        assertTrue("09121111111" in activity.mToolbar.texts())

        // Tapping the toolbar title starts EditUserInfoActivity for a result.
        activity.findViewById<View>(R.id.toolbar_title).performClick()
        val edit = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EditUserInfoActivity::class.java.name, edit.intent.component!!.className)
        // The server-side name changes before RESULT_OK is delivered, so the new title can only
        // come from reloading the user after the edit.
        core.getAsJsonObject("user").addProperty("fullName", "Sara Karimi")
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals("Sara Karimi", activity.title())
        // Drops the queued intents so the next check sees only what the support action starts.
        shadowOf(activity).clearNextStartedActivities()

        activity.action(R.drawable.ic_contact_support)!!.performClick()
        assertEquals(CrispActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The overflow action opens a popup list. Its content view is either the ListView itself
        // or a group whose first child is the ListView. Clicking item 0 logs out.
        activity.action(R.drawable.ic_action_overflow_vertical)!!.performClick()
        idle()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let {
            it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView
        }
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        idle()
        // Logout must send exactly one POST to auth/logout. The server must end up with signedIn
        // false, and the activity must finish.
        assertEquals("POST", StubServer.recorded.single { it.path == "auth/logout" }.method)
        assertFalse(core.getAsJsonObject("session")["signedIn"].asBoolean)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signedOutUserStaysOnTheCurrentTab() {
        // With signedIn false, the profile click changes nothing: HostFragment stays on top and
        // nav_evrato stays selected.
        core.getAsJsonObject("session").addProperty("signedIn", false)
        val activity = open()
        activity.select(R.id.nav_profile)
        assertTrue(activity.top() is HostFragment)
        assertEquals(R.id.nav_evrato, activity.mBottomNavigation.selectedItemId)
    }

    @Test
    fun refreshReloadsTheListAndTheWalletActionShowsTheWallet() {
        val activity = open()
        activity.select(R.id.nav_transactions)
        // The fragment's root view is the ListView itself; its 3 rows come from core's
        // transactions.
        val list = (activity.top() as TransactionsFragment).view as ListView
        assertEquals(3, list.adapter.count)
        // The added transaction has only identifier, title and amount, so its row text ends with
        // an empty part after the separator. Only the refresh action's reload can make it the
        // fourth row.
        core.getAsJsonArray("transactions").add(JsonParser.parseString("""{"identifier":"t9","title":"Gas bill","amount":1000}"""))
        activity.action(R.drawable.ic_update_white)!!.performClick()
        idle()
        assertEquals(4, list.adapter.count)
        assertEquals("Gas bill\n1000 Rials · ", list.adapter.getItem(3))

        // The wallet action shows an AlertDialog list whose first row is the cashback balance.
        activity.action(R.drawable.ic_wallet)!!.performClick()
        idle()
        val wallet = alert() as AlertDialog
        assertEquals("Cashback: 20000 Rials", wallet.listView.adapter.getItem(0))
    }

    @Test
    fun noWalletActionWhenTheWalletIsDisabled() {
        // With the wallet disabled, refresh is still offered but no wallet action is added.
        core.getAsJsonObject("wallet").addProperty("enabled", false)
        val activity = open()
        activity.select(R.id.nav_transactions)
        assertNotNull(activity.action(R.drawable.ic_update_white))
        assertNull(activity.action(R.drawable.ic_wallet))
    }

    @Test
    fun deepLinkOpensTheTransactionAndItsDetail() {
        // An ACTION_VIEW intent with transaction_id opens the transactions tab and shows that
        // transaction's detail. It also marks the transaction seen on the server; here that is the
        // second entry in core's transactions.
        val activity = open(Intent(Intent.ACTION_VIEW).putExtra("transaction_id", "t1002"))
        assertTrue(activity.top() is TransactionsFragment)
        assertTrue(dialogMessage().startsWith("Amount: 184000 Rials"))
        assertTrue(core.getAsJsonArray("transactions")[1].asJsonObject["seen"].asBoolean)

        // An unknown id gives a toast naming that id instead of a detail dialog.
        open(Intent(Intent.ACTION_VIEW).putExtra("transaction_id", "t404"))
        assertEquals("Transaction t404 was not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shortcutShowsItsTransaction() {
        // The shortcut extra carries the Transaction as Gson JSON. The detail lists amount,
        // status, date and number, one per line, in that order.
        val shortcut = Gson().toJson(Transaction("t5", "Water bill", 70000, "paid", "2024-03-01"))
        open(Intent("action_shortcut_click").putExtra("shortcut", shortcut))
        assertEquals("Amount: 70000 Rials\nStatus: paid\nDate: 2024-03-01\nNumber: t5", dialogMessage())
    }

    @Test
    fun pushTokenReachesTheServer() {
        open()
        // Startup must send the push token to notification/id exactly once, in a non-empty token
        // field.
        val sent = StubServer.recorded.filter { it.path == "notification/id" }.map { it.form["token"] }
        assertEquals(1, sent.size)
        assertTrue(sent[0]!!.isNotEmpty())
    }
}
