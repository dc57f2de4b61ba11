/*
 * Drives VehicleActivity's car-insurance documents forms from start to finish: personal fields,
 * date parts in popup menus, pickers in dialog sheets, image tiles, and the final submit. Each
 * tile goes through an image picker, a UCrop crop and an upload. Results are checked through
 * StubServer's "vehicle" data and VehicleRoutes' uploads. The first "general" entry decides the
 * form: open sets its status to documents_received before building the activity to get the
 * third-party form, and otherwise the body form opens. fill enters the fields both forms share in
 * a fixed order, and each test then adds that form's pickers, addresses and documents and inspects
 * the recipient record that submit stores.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yalantis.ucrop.UCrop
import ir.mimelin.android.TestSupport
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.ImageSelectorView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.ListItemView
import ir.mimelin.android.widget.RadioThumb
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import stubs.server.VehicleRoutes
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The car-insurance documents forms (body and third party) as VehicleActivity opens them. */
@RunWith(RobolectricTestRunner::class)
class VehicleActivityTest {

    private lateinit var controller: ActivityController<VehicleActivity>
    private lateinit var activity: VehicleActivity
    /**
     * The view is looked up on every read, so it follows whichever activity the last open built.
     */
    private val root: View get() = activity.findViewById(android.R.id.content)

    @Before
    fun setUp() {
        TestSupport.setUp()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * This is a depth-first walk in layout order, limited to View types. It starts from root
     * unless another view, such as a dialog's decor view, is given.
     */
    private fun <T : View> all(type: Class<T>, from: View = root): List<T> =
        (if (type.isInstance(from)) listOf(type.cast(from)!!) else emptyList()) +
                ((from as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(type, group.getChildAt(it)) } } ?: emptyList())

    private fun open(thirdParty: Boolean = false) {
        // The status is changed in StubServer's data before the activity is built, so the activity
        // loads the changed entry.
        if (thirdParty) StubServer.data("vehicle").getAsJsonArray("general")[0].asJsonObject.addProperty("status", "documents_received")
        controller = Robolectric.buildActivity(VehicleActivity::class.java).setup()
        activity = controller.get()
        idle()
    }

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /** Taps the text view showing hint (a date part) and picks entry in its popup menu. */
    private fun date(hint: String, entry: String) {
        // Date parts are TextViews found by their hint, and the first match is tapped to open its
        // PopupMenu.
        click(all(TextView::class.java).first { it.hint == hint })
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == entry }
        // The menu's listener is called directly with the item whose title matches, as a tap on
        // that entry would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)
    }

    /** Opens a picker field's sheet and taps the entry named name. */
    private fun pick(field: InputSelectable, name: String) {
        click(field)
        // The entry is searched for in the newest dialog's views, so the sheet that the click
        // above opened must be the latest dialog.
        click(all(TextView::class.java, ShadowDialog.getLatestDialog().window!!.decorView).first { it.text.toString() == name })
    }

    /** Picks, crops and uploads an image for the tile; returns the cropped file. */
    private fun document(tile: ImageSelectorView, cropResult: Int = Activity.RESULT_OK): File {
        click(tile)
        val shadow = shadowOf(activity)
        // The tile's click starts the image picker for a result. Answering it with one image's
        // content URI makes the activity start the crop.
        val picker = shadow.nextStartedActivityForResult.intent
        shadow.receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/7")))
        val crop = shadow.nextStartedActivityForResult.intent
        val output = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        val file = File(output.path!!)
        // A 40×30 PNG is written to the crop's output path, so the activity finds a real file to
        // upload.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
        // cropResult decides the outcome: RESULT_OK leads to an upload, and UCrop.RESULT_ERROR
        // leads to the error toast with no upload.
        shadow.receiveResult(crop, cropResult, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        idle()
        return file
    }

    private fun fill(skipName: Boolean = false) {
        val inputs = all(HSTextInputLayout::class.java)
        // skipName leaves the name empty so that its validation can be tested.
        if (!skipName) inputs[0].setText("Sara Ahmadi")
        inputs[1].setText("02188776655")
        inputs[2].setText("09121234567")
        // The first RadioThumb is the choice sent as gender "female".
        click(all(RadioThumb::class.java)[0])
        date("Day", "14")
        date("Month", "Mehr")
        date("Year", "1370")
        // The pickers are collected again after the dates. Index 0 is the province, 1 the city and
        // 2 the district, and the indices after that depend on the form.
        val fields = all(InputSelectable::class.java)
        pick(fields[0], "Tehran")
        pick(fields[1], "Karaj")
        pick(fields[2], "District 6")
    }

    /**
     * Each form has exactly one HSButton, its submit button, or single() fails.
     */
    private fun submit() = click(all(HSButton::class.java).single())

    /**
     * submit stores each accepted form as an entry in this array.
     */
    private fun recipients() = StubServer.data("vehicle").getAsJsonArray("recipients")

    @Test
    fun bodyFormUploadsItsDocumentsAndSubmits() {
        open()
        fill()
        val fields = all(InputSelectable::class.java)
        pick(fields[3], "Tuesday")
        pick(fields[4], "9 to 12")
        pick(fields[5], "Wednesday")
        pick(fields[6], "10 to 13")
        val inputs = all(HSTextInputLayout::class.java)
        inputs[3].setText("Azadi St. 12")
        inputs[4].setText("Enghelab St. 4")
        inputs[5].setText("Enghelab St. 4")
        inputs[6].setText("1234567890")
        // The card back, the card front and (body discount) the previous body policy.
        val tiles = all(ImageSelectorView::class.java)
        assertEquals(3, tiles.size)
        tiles.forEach { document(it) }
        // The body form uploads into slots 1, 2 and 4 under receipt 501.
        assertEquals(setOf("body/501/1", "body/501/2", "body/501/4"), VehicleRoutes.uploads.keys)
        assertTrue(all(TextView::class.java).count { it.text.toString() == "Uploaded" } == 3)

        submit()
        val sent = recipients().single().asJsonObject
        assertEquals("body", sent["kind"].asString)
        assertEquals(501, sent["receiptId"].asInt)
        assertEquals("Sara Ahmadi", sent["name"].asString)
        assertEquals("female", sent["gender"].asString)
        // Month "Mehr", picked in the popup, is sent as birthMonth "7". The city, district and
        // time ids likewise come from the entries that were picked.
        assertEquals("7", sent["birthMonth"].asString)
        assertEquals(82, sent["cityId"].asInt)
        assertEquals(6, sent["districtId"].asInt)
        assertEquals(41, sent["visitTimeId"].asInt)
        assertEquals(51, sent["deliveryTimeId"].asInt)
        // The activity keeps the submitted request, with the receipt id it was given.
        assertEquals(501, activity.request?.receiptId)
        assertEquals("Your documents were received", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bodyFormRefusesAMissingNameAndAChangedZoneDropsItsCity() {
        open()
        fill(skipName = true)
        submit()
        assertEquals("Please enter the name", all(HSTextInputLayout::class.java)[0].error.toString())
        // Another province: the city and district chosen for Tehran no longer count.
        all(HSTextInputLayout::class.java)[0].setText("Sara Ahmadi")
        pick(all(InputSelectable::class.java)[0], "Isfahan")
        submit()
        val city = all(InputSelectable::class.java)[1]
        assertTrue(city.isErrorMode())
        // The error text is the picker's second TextView.
        assertEquals("Select the city", all(TextView::class.java, city)[1].text.toString())
        // Neither failed submit made a request whose path ends in recipient.
        assertTrue(StubServer.recorded.none { it.path.endsWith("recipient") })
    }

    @Test
    fun thirdPartyFormUploadsItsDocumentsAndSubmits() {
        open(thirdParty = true)
        fill()
        val fields = all(InputSelectable::class.java)
        pick(fields[3], "Wednesday")
        pick(fields[4], "10 to 13")
        val inputs = all(HSTextInputLayout::class.java)
        inputs[3].setText("Enghelab St. 4")
        inputs[4].setText("Enghelab St. 4")
        val tiles = all(ImageSelectorView::class.java)
        assertEquals(3, tiles.size)
        document(tiles[0])
        document(tiles[1])
        // The previous insurer is known (id 12), so its policy is required.
        submit()
        // Two of the three documents are not enough: the toast appears and no recipient is stored.
        assertEquals("Please upload the documents", ShadowToast.getTextOfLatestToast())
        assertEquals(0, recipients().size())

        document(tiles[2])
        submit()
        val sent = recipients().single().asJsonObject
        assertEquals("thirdparty", sent["kind"].asString)
        assertEquals(601, sent["receiptId"].asInt)
        assertEquals("02188776655", sent["landNumber"].asString)
        assertEquals(5, sent["deliveryDayId"].asInt)
        // The third-party form uploads into slots 1 to 3 under receipt 601.
        assertEquals(setOf("thirdparty/601/1", "thirdparty/601/2", "thirdparty/601/3"), VehicleRoutes.uploads.keys)
    }

    @Test
    fun thirdPartyFormKeepsItsChoicesInStepAndNeedsNoPolicyWithoutAnOldInsurer() {
        // Removing carOldInsureCompany from the first thirdparty entry leaves this form with two
        // tiles instead of three.
        StubServer.data("vehicle").getAsJsonArray("thirdparty")[0].asJsonObject.remove("carOldInsureCompany")
        open(thirdParty = true)
        fill()
        // The chosen date parts must survive a pause and resume; the month is the part checked.
        controller.pause().resume()
        assertEquals("Mehr", all(TextView::class.java).first { it.hint == "Month" }.text.toString())
        // Express on in a city that has it, then a city without: the row goes, day and time come back.
        val fields = all(InputSelectable::class.java)
        pick(fields[1], "Tehran")
        // In Tehran a single ListItemView, the express row, is shown.
        val express = all(ListItemView::class.java).single()
        click(express)
        // With express chosen, the picker at index 3 is hidden.
        assertEquals(View.GONE, fields[3].visibility)
        pick(fields[1], "Karaj")
        assertEquals(View.GONE to false, express.visibility to express.isChecked)
        assertEquals(View.VISIBLE, fields[3].visibility)
        // Another province: its city, district and delivery are asked again.
        pick(fields[0], "Isfahan")
        submit()
        assertTrue(fields[1].isErrorMode())
        pick(fields[1], "Isfahan")
        pick(fields[2], "District 6")
        pick(fields[3], "Sunday")
        pick(fields[4], "12 to 15")
        val inputs = all(HSTextInputLayout::class.java)
        inputs[3].setText("Enghelab St. 4")
        inputs[4].setText("Enghelab St. 4")
        val tiles = all(ImageSelectorView::class.java)
        assertEquals(2, tiles.size)
        tiles.forEach { document(it) }
        submit()
        // cityId 31 comes from the Isfahan city picked after the province change, replacing
        // Tehran's.
        assertEquals(31, recipients().single().asJsonObject["cityId"].asInt)
    }

    @Test
    fun cropResultIsUploadedAndAFailedCropIsReported() {
        open()
        val front = all(ImageSelectorView::class.java)[1]
        val file = document(front)
        // The cropped file is named for the card-front tile and written to the activity's cache
        // directory.
        assertEquals("img-carTypes-card-front.png", file.name)
        assertEquals(activity.cacheDir, file.parentFile)
        // The uploaded bytes equal the cropped file's bytes, stored under body/501/1 for the front
        // tile.
        assertArrayEquals(file.readBytes(), VehicleRoutes.uploads["body/501/1"])

        document(all(ImageSelectorView::class.java)[0], UCrop.RESULT_ERROR)
        assertEquals("The image could not be cropped", ShadowToast.getTextOfLatestToast())
        // The failed crop adds no upload, so only the front tile's key remains.
        assertEquals(setOf("body/501/1"), VehicleRoutes.uploads.keys)
    }
}
