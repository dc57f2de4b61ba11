/*
 * Tests the user-ids list in the profile tab. Each test starts MainActivity, clicks the profile
 * item, and takes the RecyclerView from the child fragment in ProfileFragment's profile_container.
 * Rows are compared by the adapter's view type numbers. Server data is edited through
 * StubServer.data("userids") before the list opens. Clicks are followed by idle(), and then
 * StubServer.recorded and the dialogs shown are checked.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.self.view

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.userids.view.UserIdsAdapter
import ir.mimelin.android.R
import ir.mimelin.android.TestSupport
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.profile.view.ProfileFragment
import ir.mimelin.android.ui.useful.MarkupBottomSheet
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

/** The user-ids list in the profile tab, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class UserIdsFragmentTest {

    @Before
    fun setUp() = TestSupport.setUp()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the profile tab and lays the list out. */
    private fun openList(): RecyclerView {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.findViewById<View>(R.id.nav_profile).performClick()
        idle()
        val profile = activity.supportFragmentManager.findFragmentById(R.id.container) as ProfileFragment
        val list = profile.childFragmentManager.findFragmentById(R.id.profile_container)!!.view as RecyclerView
        // A tall exact size makes the RecyclerView bind every row;
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return list
    }

    /**
     * The view type of every adapter position, in order.
     */
    private fun RecyclerView.types() = (0 until adapter!!.itemCount).map { adapter!!.getItemViewType(it) }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun listIsBuiltFromTheServersInvitees() {
        val list = openList()
        // banner, income, divider, header, 2 invitees, header, 1 deleted, spacer, guide
        assertEquals(listOf(1, 2, 3, 5, 6, 6, 5, 7, 4, 8), list.types())
        assertTrue("Your income from invitees: 20000 Rials" in list.findViewHolderForAdapterPosition(1)!!.itemView.texts())
        // Invitee rows (type 6) and deleted rows (type 7) share InviteeViewHolder; a deleted row's
        // subtitle gives how many invitees it had.
        val invitee = list.findViewHolderForAdapterPosition(4) as UserIdsAdapter.InviteeViewHolder
        assertEquals("Ali Rezaei", invitee.titleView!!.text.toString())
        assertEquals("2 invitees", invitee.subtitleView!!.text.toString())
        val deleted = list.findViewHolderForAdapterPosition(7) as UserIdsAdapter.InviteeViewHolder
        assertEquals("Had 3 invitees", deleted.subtitleView!!.text.toString())
    }

    @Test
    fun listWithoutInviteesKeepsItsFixedRows() {
        // With both arrays empty, each section header goes along with its rows, leaving banner,
        // income, divider, spacer and guide.
        StubServer.data("userids").getAsJsonArray("invitees").removeAll { true }
        StubServer.data("userids").getAsJsonArray("deleted").removeAll { true }
        assertEquals(listOf(1, 2, 3, 4, 8), openList().types())
    }

    @Test
    fun rowClickShowsThatInviteesDetails() {
        val list = openList()
        (list.findViewHolderForAdapterPosition(4) as UserIdsAdapter.InviteeViewHolder).rowView!!.performClick()
        // The row click must request user/invitees/ with that invitee's id. The reply is then
        // shown as an alert whose later lines give one name and count each.
        idle()
        assertTrue(StubServer.recorded.any { it.path == "user/invitees/i1" })
        val details: Dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        val message = details.findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals("09123333333\nMaryam Karimi: 0 invitees\nReza Hosseini: 1 invitees", message)
    }

    @Test
    fun bannerClickShowsTheContactsGuide() {
        val list = openList()
        (list.findViewHolderForAdapterPosition(0) as UserIdsAdapter.ContentViewHolder).contentView
            .findViewById<View>(R.id.image1).performClick()
        // The banner's image1 opens a MarkupBottomSheet; its text is searched through the whole
        // window view tree.
        idle()
        val sheet = ShadowDialog.getShownDialogs().filterIsInstance<MarkupBottomSheet>().last()
        assertTrue("Share your refer id" in sheet.window!!.decorView.texts())
    }
}
