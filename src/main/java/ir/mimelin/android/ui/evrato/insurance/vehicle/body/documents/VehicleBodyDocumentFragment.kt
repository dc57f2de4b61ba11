/*
 * Collects a body insurance applicant's contact details, birth date, gender and five document
 * photos into the BodyInsuranceInfo passed in the "info" argument, then builds the request from
 * it. Each photo goes through one chain: a permission result calls pickImage with a picker code,
 * onActivityResult starts a UCrop crop into a fixed cache file under a crop code, and the crop
 * result reaches applyCroppedImage, which stores the path, shows the bitmap and asks the presenter
 * to upload it. The presenter reports back through onUploadStateChanged, showInsuranceZones and
 * showDistricts. The views are built in onCreateView, the info is read in onCreate, and
 * onViewCreated needs that info's receipt id before the presenter prepares.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle.body.documents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes

import com.yalantis.ucrop.UCrop

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.ImageSelectorView
import ir.mimelin.android.widget.RadioThumb

import app.shared.core.data.network.model.insurance.zone.District
import app.shared.core.data.network.model.insurance.zone.InsuranceZone
import app.shared.core.data.network.model.order.BodyInsuranceRequest
import app.shared.core.enums.Gender
import app.ui.base.view.BaseFragment
import app.shared.core.ui.evrato.insurance.vehicle.body.documents.BodyDocumentsPresenter
import app.shared.core.ui.evrato.insurance.vehicle.body.documents.BodyDocumentsView
import app.core.base.data.model.radio.RadioItem
import app.util.FontUtils
import app.util.getColorCompat
import app.utils.Logger

import java.io.File
import javax.inject.Inject

// Form for the documents and contact details of a vehicle body insurance request.
class VehicleBodyDocumentFragment : BaseFragment(), BodyDocumentsView, SelectItemBottomSheet.OnItemSelectedListener {
    /**
     * Every view field is assigned only in createView, so reading one before onCreateView has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var etName: HSTextInputLayout
    private lateinit var etLandNumber: HSTextInputLayout
    private lateinit var etMobilePhone: HSTextInputLayout
    private lateinit var rtMen: RadioThumb
    private lateinit var rtWomen: RadioThumb
    private lateinit var tvDay: TextView
    private lateinit var tvMonth: TextView
    private lateinit var tvYear: TextView
    private lateinit var imageSelectorCarCardFront: ImageSelectorView
    private lateinit var imageSelectorCarCardBack: ImageSelectorView
    private lateinit var imageSelectorOwnershipPolicy: ImageSelectorView
    private lateinit var imageSelectorThirdPartyPolicy: ImageSelectorView
    private lateinit var imageSelectorBodyPolicy: ImageSelectorView
    private lateinit var etVisitAddress: HSTextInputLayout
    private lateinit var etAddress: HSTextInputLayout
    private lateinit var etBimenameAddress: HSTextInputLayout
    private lateinit var etPostalCode: HSTextInputLayout
    /**
     * Attached in onViewCreated; uploads, the receipt id and the final request all pass through
     * it.
     */
    @Inject
    lateinit var presenter: BodyDocumentsPresenter<BodyDocumentsView>
    /**
     * Read once in onCreate and then changed in place by onItemSelected, applyCroppedImage and
     * onUploadStateChanged. onResume copies it back into the views.
     */
    private var bodyInsuranceInfo: BodyInsuranceInfo? = null
    /**
     * The code onItemSelected compares against; a sheet result with any other code is ignored.
     */
    private val zoneRequest = 0

    /**
     * Matched in onRequestPermissionsResult, where each permission code leads to exactly one
     * picker request code.
     */
    private val carCardFrontPermissionCode = 200
    private val carCardBackPermissionCode = 210

    private val ownershipPolicyPermissionCode = 220// permission request code
    private val thirdPartyPolicyPermissionCode = 230// permission request code
    private val bodyPermissionCode = 240// permission request code

    /**
     * Picker codes: onActivityResult answers each one by cropping the picked image into that
     * slot's cache file.
     */
    private val carCardFrontRequestCode = 108
    private val carCardBackRequestCode = 109
    private val ownershipPolicyRequestCode = 110
    private val thirdPartyPolicyRequestCode = 111
    private val bodyRequestCode = 112

    /**
     * Passed to startCrop and matched again in onActivityResult. The 15 permission, picker and
     * crop codes are all different, so one when can tell every result apart.
     */
    private val carCardFrontCropCode = 130
    private val carCardBackCropCode = 140
    private val ownershipPolicyCropCode = 150
    private val thirdPartyPolicyCropCode = 160
    private val bodyCropCode = 170

    /**
     * Crop targets in the activity's cache directory. Each slot has one fixed name, so picking
     * again for the same document writes over the earlier crop.
     */
    private val IMAGE_NAME_CAR_CARD_FRONT = "img-carTypes-card-front.png"
    private val IMAGE_NAME_CAR_CARD_BACK = "img-carTypes-card-back.png"
    private val IMAGE_NAME_CAR_POLICY = "img-carTypes-policy.png"
    private val IMAGE_NAME_CAR_THIRD_PARTY_POLICY = "img-carTypes-third-party-policy.png"
    private val IMAGE_NAME_CAR_BODY_POLICY = "img-carTypes-body-policy.png"

    /**
     * Filled by showInsuranceZones and indexed by onItemSelected, so a sheet position is only
     * valid for the list as last delivered.
     */
    private var zones: ArrayList<InsuranceZone> = ArrayList()
    private var districts = ArrayList<District>()

    /**
     * Handles two kinds of result on one path. A picker code starts a crop of the chosen Uri under
     * the matching crop code. A crop code hands the UCrop result to applyCroppedImage. Results
     * other than RESULT_OK or UCrop.RESULT_ERROR fall through with no effect.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug("VehicleBodyDocumentFragment , uCrop reqCode = $requestCode , resultCode = $resultCode ${data?.data}")
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                carCardFrontRequestCode -> {
                    // A picker result without a data Uri shows the bad-image message and starts no
                    // crop.
                    if (data?.data != null) {
                        val uri = data.data!!
                        val destination = Uri.fromFile(File(activity?.cacheDir, IMAGE_NAME_CAR_CARD_FRONT))
                        startCrop(uri, destination, activity!!, this, carCardFrontCropCode)
                    } else {

                        showMessage(R.string.insurance_error_bad_image)
                    }
                }
                carCardBackRequestCode -> {
                    if (data?.data != null) {
                        val uri = data.data!!
                        val destination = Uri.fromFile(File(activity?.cacheDir, IMAGE_NAME_CAR_CARD_BACK))
                        startCrop(uri, destination, activity!!, this, carCardBackCropCode)
                    } else {
                        showMessage(R.string.insurance_error_bad_image)
                    }
                }
                ownershipPolicyRequestCode -> {
                    if (data?.data != null) {
                        val uri = data.data!!
                        val destination = Uri.fromFile(File(activity?.cacheDir, IMAGE_NAME_CAR_POLICY))
                        startCrop(uri, destination, activity!!, this, ownershipPolicyCropCode)
                    } else {
                        showMessage(R.string.insurance_error_bad_image)
                    }
                }
                thirdPartyPolicyRequestCode -> {
                    if (data?.data != null) {
                        val uri = data.data!!
                        val destination = Uri.fromFile(File(activity?.cacheDir, IMAGE_NAME_CAR_THIRD_PARTY_POLICY))
                        startCrop(uri, destination, activity!!, this, thirdPartyPolicyCropCode)
                    } else {
                        showMessage(R.string.insurance_error_bad_image)
                    }
                }
                bodyRequestCode -> {
                    if (data?.data != null) {
                        val uri = data.data!!
                        val destination = Uri.fromFile(File(activity?.cacheDir, IMAGE_NAME_CAR_BODY_POLICY))
                        startCrop(uri, destination, activity!!, this, bodyCropCode)
                    } else {
                        showMessage(R.string.insurance_error_bad_image)
                    }
                }
                // Crop results with a null Intent are dropped without any message. A missing
                // output inside a non-null Intent is reported later by applyCroppedImage.
                carCardFrontCropCode -> {
                    if (data != null) {
                        applyCroppedImage(data, carCardFrontCropCode)
                    }
                }
                carCardBackCropCode -> {
                    if (data != null) {
                        applyCroppedImage(data, carCardBackCropCode)
                    }
                }
                ownershipPolicyCropCode -> {
                    if (data != null) {
                        applyCroppedImage(data, ownershipPolicyCropCode)
                    }
                }
                thirdPartyPolicyCropCode -> {
                    if (data != null) {
                        applyCroppedImage(data, thirdPartyPolicyCropCode)
                    }
                }
                bodyCropCode -> {
                    if (data != null) {
                        applyCroppedImage(data, bodyCropCode)
                    }
                }
            }
        }
        // Checked apart from the RESULT_OK block. Both the picker and the crop results can carry
        // this code, and either one shows the crop-problem message.
        if (resultCode == UCrop.RESULT_ERROR) {
            Logger.debug("VehicleBodyDocumentFragment , uCrop result error")
            showMessage(R.string.insurance_error_uCrop_problem)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the presenter with the host activity before the arguments are read.
        getBaseActivity()?.setPresenter(presenter)

        // The safe cast gives null instead of throwing when "info" is missing or of another type.
        // Later code then skips its work, except onViewCreated, which fails on the null.
        bodyInsuranceInfo = arguments?.getSerializable("info") as? BodyInsuranceInfo
        Logger.debug("persistBody documents : $bodyInsuranceInfo")
    }

    /**
     * All lateinit views are set here. Fragment order then runs onViewCreated and onResume after
     * this, once the views exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createView(inflater.context)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            carCardFrontPermissionCode -> {
                // Only the first grant result is read. After a grant, pickImage is called
                // with the matching picker request code, and a denial does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(carCardFrontRequestCode)
                }
            }
            carCardBackPermissionCode -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(carCardBackRequestCode)
                }
            }
            ownershipPolicyPermissionCode -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(ownershipPolicyRequestCode)
                }
            }
            thirdPartyPolicyPermissionCode -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(thirdPartyPolicyRequestCode)
                }
            }
            bodyPermissionCode -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(bodyRequestCode)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and writes the info's values over whatever the views hold. A null
        // field also passes the `!= ""` checks. For the text inputs it becomes empty text.
        bodyInsuranceInfo?.let { info ->
            if (info.name != "") etName.setText(info.name ?: "")
            if (info.mobileNumber != "") etMobilePhone.setText(info.mobileNumber ?: "")
            if (info.landNumber != "") etLandNumber.setText(info.landNumber ?: "")

            if (info.visitorAddress != "") etVisitAddress.setText(info.visitorAddress ?: "")
            if (info.address != "") etAddress.setText(info.address ?: "")
            if (info.policyAddress != "") etBimenameAddress.setText(info.policyAddress ?: "")
            if (info.postalCode != "") etPostalCode.setText(info.postalCode ?: "")

            // The colour and typeface change only when a value is present, so unset date parts
            // keep their hint styling.
            if (info.birthday != "") {
                tvDay.text = info.birthday
                tvDay.setTextColor(tvDay.context.getColorCompat(R.color.colorTextTypeWhite))
                tvDay.typeface = FontUtils.getTypeface(tvDay.context)
            }
            if (info.birthMonth != "") {
                tvMonth.text = info.birthMonth
                tvMonth.setTextColor(tvMonth.context.getColorCompat(R.color.colorTextTypeWhite))
                tvMonth.typeface = FontUtils.getTypeface(tvMonth.context)
            }
            if (info.birthYear != "") {
                tvYear.text = info.birthYear
                tvYear.setTextColor(tvYear.context.getColorCompat(R.color.colorTextTypeWhite))
                tvYear.typeface = FontUtils.getTypeface(tvYear.context)
            }

            // A gender value matching neither enum value leaves both thumbs in their current
            // state.
            when (info.gender) {
                Gender.WOMAN.value -> {
                    rtWomen.setSelectedState(true)
                    rtMen.setSelectedState(false)
                }
                Gender.MAN.value -> {
                    rtWomen.setSelectedState(false)
                    rtMen.setSelectedState(true)
                }
            }

            // Stored crop paths are decoded at full size with default options each time the
            // fragment resumes.
            if (info.documentCarCardFrontPath != "") {
                imageSelectorCarCardFront.setImageBitmap(BitmapFactory.decodeFile(info.documentCarCardFrontPath, BitmapFactory.Options()))
            }
            if (info.documentCarCardBackPath != "") {
                imageSelectorCarCardBack.setImageBitmap(BitmapFactory.decodeFile(info.documentCarCardBackPath, BitmapFactory.Options()))
            }
            if (info.documentCarOwnership != "") {
                imageSelectorOwnershipPolicy.setImageBitmap(BitmapFactory.decodeFile(info.documentCarOwnership, BitmapFactory.Options()))
            }
            if (info.documentCarThirdPartyInsurance != "") {
                imageSelectorThirdPartyPolicy.setImageBitmap(BitmapFactory.decodeFile(info.documentCarThirdPartyInsurance, BitmapFactory.Options()))
            }
            if (info.documentCarBodyInsurance != "") {
                imageSelectorBodyPolicy.setImageBitmap(BitmapFactory.decodeFile(info.documentCarBodyInsurance, BitmapFactory.Options()))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.onAttach(this)
        // The `!!` throws if the fragment has no info or the info has no receipt id. The presenter
        // is attached, given the id, and only then prepared.
        presenter.setReceiptId(bodyInsuranceInfo?.receiptId!!)
        presenter.onViewPrepared()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showDistricts(district: ArrayList<District>) {
        // The list is cleared and refilled instead of replaced, so any holder of the same list
        // object sees the new contents.
        districts.clear()
        districts.addAll(district)
    }

    override fun showInsuranceZones(insuranceZone: ArrayList<InsuranceZone>) {
        zones.clear()
        zones.addAll(insuranceZone)
    }

    // Hands the filled request to the host activity and to the presenter.
    override fun submitRequest() {
        // Unlike onViewCreated and applyCroppedImage, a missing receipt id becomes 0 here instead
        // of throwing. The same request object goes to the activity first, then to the presenter.
        val request = BodyInsuranceRequest()
        request.setReceiptId(bodyInsuranceInfo?.receiptId ?: 0)
        request.setInsuranceInfo(bodyInsuranceInfo)
        getBaseActivity()?.setRequest(request)
        presenter.sendRequest(request)
    }

    // This form's only sheet is the province list (zoneRequest).
    override fun onItemSelected(position: Int, code: Int) {
        // The position indexes zones directly, so it must fall within the list that
        // showInsuranceZones last delivered. If bodyInsuranceInfo is null, nothing is stored.
        if (code == zoneRequest) bodyInsuranceInfo?.zone = zones[position]
    }

    override fun onUploadStateChanged(isUploaded: Boolean, documentType: Int) {
        // Document types 1 to 4 match the numbers that applyCroppedImage sends. Every other
        // number, including the 5 used for the ownership document, lands in the else branch. For
        // example, a result for type 5 marks the ownership selector and sets the policy-uploaded
        // flag.
        val selector = when (documentType) {
            1 -> imageSelectorCarCardFront.also { bodyInsuranceInfo?.setDocumentCarCardFrontUploaded(isUploaded) }
            2 -> imageSelectorCarCardBack.also { bodyInsuranceInfo?.setDocumentCarCardBackUploaded(isUploaded) }
            3 -> imageSelectorThirdPartyPolicy.also { bodyInsuranceInfo?.setDocumentCarThirdPartyInsuranceUploaded(isUploaded) }
            4 -> imageSelectorBodyPolicy.also { bodyInsuranceInfo?.setDocumentCarBodyInsuranceUploaded(isUploaded) }
            else -> imageSelectorOwnershipPolicy.also { bodyInsuranceInfo?.setDocumentCarPolicyUploaded(isUploaded) }
        }
        // A failed upload leaves the selector unmarked and switches it to retry mode; a success
        // does the opposite.
        selector.setUploaded(isUploaded)
        selector.setRetryMode(!isUploaded)
    }

    // Keeps the cropped file's path, shows it and uploads it under its document number.
    private fun applyCroppedImage(data: Intent, cropCode: Int) {
        // With no UCrop output, the crop-problem message is shown and nothing is stored. With no
        // info, the method returns silently.
        val path = UCrop.getOutput(data)?.path ?: return showMessage(R.string.insurance_error_uCrop_problem)
        val info = bodyInsuranceInfo ?: return
        // Each crop code stores the path in its own info field and picks a selector and a document
        // number. For example, ownershipPolicyCropCode stores documentCarOwnership and sends type
        // 5, while thirdPartyPolicyCropCode sends type 3.
        val (selector, type) = when (cropCode) {
            carCardFrontCropCode -> imageSelectorCarCardFront.also { info.documentCarCardFrontPath = path } to 1
            carCardBackCropCode -> imageSelectorCarCardBack.also { info.documentCarCardBackPath = path } to 2
            ownershipPolicyCropCode -> imageSelectorOwnershipPolicy.also { info.documentCarOwnership = path } to 5
            thirdPartyPolicyCropCode -> imageSelectorThirdPartyPolicy.also { info.documentCarThirdPartyInsurance = path } to 3
            else -> imageSelectorBodyPolicy.also { info.documentCarBodyInsurance = path } to 4
        }
        selector.setImageBitmap(BitmapFactory.decodeFile(path, BitmapFactory.Options()))
        // The upload starts only after the path is stored in the info. The `!!` throws if the info
        // has no receipt id.
        presenter.uploadDocument(info.receiptId!!, path, type)
    }

    // The fields this form fills, in one scrolling column.
    private fun createView(context: Context): View {
        // Each local helper creates a view, configures it and adds it to the column before
        // returning it, so the call order below is the top-to-bottom order on screen.
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        fun input(@StringRes hint: Int) = HSTextInputLayout(context).apply { setHintRes(hint) }.also { column.addView(it) }
        fun text(@StringRes hint: Int) = TextView(context).apply { this.hint = getString(hint) }.also { column.addView(it) }
        fun image(@StringRes title: Int) = ImageSelectorView(context, getString(title)).also { column.addView(it) }
        etName = input(R.string.driver_name)
        etLandNumber = input(R.string.driver_home_number)
        etMobilePhone = input(R.string.driver_mobile_number)
        // Each thumb is bound to a RadioItem carrying the same Gender value that onResume compares
        // against info.gender.
        rtWomen = RadioThumb(context).apply { bind(RadioItem(getString(R.string.woman), Gender.WOMAN.value, 1)) }.also { column.addView(it) }
        rtMen = RadioThumb(context).apply { bind(RadioItem(getString(R.string.man), Gender.MAN.value, 1)) }.also { column.addView(it) }
        tvDay = text(R.string.day)
        tvMonth = text(R.string.month)
        tvYear = text(R.string.year)
        imageSelectorCarCardFront = image(R.string.car_card)
        imageSelectorCarCardBack = image(R.string.car_card_2)
        imageSelectorOwnershipPolicy = image(R.string.car_ownership_policy)
        imageSelectorThirdPartyPolicy = image(R.string.car_third_party_policy)
        imageSelectorBodyPolicy = image(R.string.car_body_policy)
        etVisitAddress = input(R.string.expert_address)
        etAddress = input(R.string.address_label)
        etBimenameAddress = input(R.string.bimename_address)
        etPostalCode = input(R.string.postal_code)
        return ScrollView(context).apply { addView(column) }
    }

}
