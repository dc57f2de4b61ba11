/*
 * Builds and runs a scrolling form for a vehicle body insurance order: a driver's contact details,
 * gender, birth date, vehicle document photos, address, and visit and delivery choices, all stored
 * in one BodyInsuranceInfo taken from the fragment's "info" argument. onCreate reads that model,
 * onCreateView builds every view in code through createView and binds the lateinit fields, and
 * onViewCreated hands the receipt id to BodyDocumentsPresenter, while initViews wires listeners
 * that copy each edit into the model. A document photo goes from a selector click through the
 * storage permission, pickImage and a UCrop step back into onActivityResult; applyCroppedImage
 * then uploads it and onUploadStateChanged records the outcome. Bottom-sheet picks come back
 * through onItemSelected, where choosing a province, city or day clears every choice that depends
 * on it. The submit button checks the form field by field and passes the model to the presenter
 * only when every check passes.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.TextView
import app.core.base.data.model.radio.RadioItem
import app.layout.LayoutHelper
import app.shared.core.data.network.model.insurance.zone.District
import app.shared.core.data.network.model.insurance.zone.InsuranceZone
import app.shared.core.data.network.model.order.BodyInsuranceRequest
import app.shared.core.enums.Gender
import app.shared.core.ui.evrato.insurance.vehicle.body.documents.BodyDocumentsPresenter
import app.shared.core.ui.evrato.insurance.vehicle.body.documents.BodyDocumentsView
import app.ui.base.view.BaseFragment
import app.ui.widget.listitem.BillItemViewModel
import app.util.BillTypeChecker
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.ResourceUtils.dp
import app.util.ViewUtils
import app.util.getColorCompat
import app.util.getString
import app.utils.Logger
import com.google.android.material.textfield.setHelperTextRTL
import com.google.android.material.textfield.setTitleGravities
import com.yalantis.ucrop.UCrop
import core.common.DigitsWatcher
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.ImageSelectorView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.ListItemView
import ir.mimelin.android.widget.RadioThumb
import java.io.File
import javax.inject.Inject

/**
 * Serves as the BodyDocumentsView that onViewCreated attaches to the presenter. It also serves as
 * the item listener of every SelectItemBottomSheet opened in initViews, so each pick comes back
 * through onItemSelected, tagged with the request code the sheet was built with.
 */
class VehicleBodyDocumentFragment : BaseFragment(), BodyDocumentsView, SelectItemBottomSheet.OnItemSelectedListener {

    /**
     * Request codes for the seven selection sheets. Each sheet is constructed with one of them and
     * onItemSelected switches on it, so the seven values must stay distinct.
     */
    private val zoneRequest = 1
    private val cityRequest = 2
    private val districtRequest = 3
    private val visitDayRequest = 4
    private val visitTimeRequest = 5
    private val deliveryDayRequest = 6
    private val dayTimesRequest = 7

    /**
     * Handed to the host activity in onCreate and attached to this view in onViewCreated. It
     * receives the receipt id, each document upload and the final submit.
     */
    @Inject
    lateinit var presenter: BodyDocumentsPresenter<BodyDocumentsView>
    /**
     * Every view field below is assigned inside createView. Reading one before onCreateView has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var svRootLayout: ScrollView
    lateinit var llContainer: LinearLayout
    lateinit var etName: HSTextInputLayout
    lateinit var etLandNumber: HSTextInputLayout
    lateinit var etMobilePhone: HSTextInputLayout
    lateinit var tvGender: HSTextView
    lateinit var rtMen: RadioThumb
    lateinit var rtWomen: RadioThumb
    lateinit var tvBirthday: HSTextView
    lateinit var tvDay: TextView
    lateinit var tvMonth: TextView
    lateinit var tvYear: TextView
    lateinit var llSex: LinearLayout
    lateinit var llBirthday: LinearLayout
    lateinit var glDocuments: GridLayout
    lateinit var imageSelectorCarCardFront: ImageSelectorView
    lateinit var imageSelectorCarCardBack: ImageSelectorView
    lateinit var imageSelectorOwnershipPolicy: ImageSelectorView
    lateinit var imageSelectorThirdPartyPolicy: ImageSelectorView
    lateinit var imageSelectorBodyPolicy: ImageSelectorView
    lateinit var tvAddressHeader: HSTextView
    lateinit var iZone: InputSelectable
    lateinit var iCity: InputSelectable
    lateinit var iDistrict: InputSelectable
    /**
     * Starts hidden. The city branch of onItemSelected shows it only when the chosen city's
     * services allow express.
     */
    lateinit var liExpressAvailable: ListItemView
    lateinit var iVisitDay: InputSelectable
    lateinit var iVisitTime: InputSelectable
    lateinit var iDeliveryDay: InputSelectable
    lateinit var iDayTimes: InputSelectable
    lateinit var etVisitAddress: HSTextInputLayout
    lateinit var etAddress: HSTextInputLayout
    lateinit var etBimenameAddress: HSTextInputLayout
    lateinit var etPostalCode: HSTextInputLayout
    lateinit var etDescription: HSTextInputLayout
    lateinit var etEmail: HSTextInputLayout
    lateinit var btnSubmit: HSButton
    /**
     * The form's model, from the "info" argument (onCreate). createView reads its discounts to
     * decide which policy images go into the grid.
     */
    var bodyInsuranceInfo: BodyInsuranceInfo? = null
    /**
     * The has flags drive grid placement and are cleared at the end of createView. The matching
     * checked flags, and thirdPartyDiscountChecked, stay set afterwards.
     */
    var hasBodyDiscount = false
    var bodyDiscountChecked = false
    var hasThirdPartyDiscount = false
    var thirdPartyDiscountChecked = false
    var hasZeroKilometerDiscount = false
    var zeroKilometerChecked = false
    /**
     * Grid cursor for the optional policy images. Row 0 holds the two car-card images, so
     * placement starts at row 1, column 1 and moves as createView adds each selected policy image.
     */
    private var gridRow = 1
    private var gridColumn = 1
    private var isValid = false


    /**
     * Permission request codes. onRequestPermissionsResult maps each one to the pick code of the
     * same document, for example 210 to 109 for the card back.
     */
    private val carCardFrontPermissionCode: Int = 200
    private val carCardBackPermissionCode: Int = 210
    private val ownershipPolicyPermissionCode = 220
    private val thirdPartyPolicyPermissionCode = 230
    private val bodyPermissionCode: Int = 240


    /**
     * Image-pick request codes. onActivityResult turns a picked image into a crop started with the
     * matching crop code, for example 110 into 150 for the ownership document.
     */
    private val carCardFrontRequestCode: Int = 108
    private val carCardBackRequestCode: Int = 109
    private val ownershipPolicyRequestCode: Int = 110
    private val thirdPartyPolicyRequestCode: Int = 111
    private val bodyRequestCode: Int = 112


    /**
     * Crop request codes. They are kept apart from the pick codes 108 to 112 and the permission
     * codes 200 to 240 because onActivityResult tells the pick stage from the crop stage only by
     * this number.
     */
    private val carCardFrontCropCode: Int = 130
    private val carCardBackCropCode: Int = 140
    private val ownershipPolicyCropCode: Int = 150
    private val thirdPartyPolicyCropCode: Int = 160
    private val bodyCropCode: Int = 170


    /**
     * Cache file names of the cropped images, one per document (the crop destinations).
     */
    private val assetCarCardFront = "img-carTypes-card-front.png"
    private val assetCarCardBack = "img-carTypes-card-back.png"
    private val assetPolicy = "img-carTypes-policy.png"
    private val assetThirdPartyPolicy = "img-carTypes-third-party-policy.png"
    private val assetBodyPolicy = "img-carTypes-body-policy.png"

    /**
     * The provinces and districts available in the current selection step.
     */
    private var zones = arrayListOf<InsuranceZone>()
    /**
     * Filled by showDistricts. The district sheet shows this list and onItemSelected reads
     * districts[position] from it, so its contents have to match what the open sheet displayed.
     */
    private var districts = arrayListOf<District>()

    /**
     * Hands the presenter to the host activity when getBaseActivity() returns one, then loads the
     * model before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBaseActivity()?.setPresenter(presenter)

        // createView reads the discounts of this info, so it is read before the view is built.
        bodyInsuranceInfo = arguments?.getSerializable("info") as? BodyInsuranceInfo
        Logger.log("persistBody documents : $bodyInsuranceInfo")
    }

    /**
     * The inflater is used only for its context, and container is not used. The whole tree comes
     * from createView, which returns the ScrollView root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createView(inflater.context)
    }

    /**
     * The presenter is attached before setReceiptId and onViewPrepared, so both calls run against
     * a presenter that already holds this view. super runs last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.onAttach(this)
        // receiptId!! throws when the "info" argument is missing or holds a null receiptId.
        presenter.setReceiptId(bodyInsuranceInfo?.receiptId!!)
        presenter.onViewPrepared()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result is read. After a grant the matching picker opens; a denial
        // does nothing.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) return
        // Each permission code opens the picker of its own document, for example 200 opens
        // pickImage(108) for the card front.
        when (requestCode) {
            carCardFrontPermissionCode -> pickImage(carCardFrontRequestCode)
            carCardBackPermissionCode -> pickImage(carCardBackRequestCode)
            ownershipPolicyPermissionCode -> pickImage(ownershipPolicyRequestCode)
            thirdPartyPolicyPermissionCode -> pickImage(thirdPartyPolicyRequestCode)
            bodyPermissionCode -> pickImage(bodyRequestCode)
        }
    }

    /**
     * Runs on every resume, including the return from the picker and crop activities, and copies
     * model values back into the views. A field is skipped only when its value is exactly "". A
     * null value passes the check and then sets empty text through ?: "".
     */
    override fun onResume() {
        super.onResume()
        bodyInsuranceInfo?.let { info ->
            if (info.name != "") etName.setText(info.name ?: "")
            if (info.mobileNumber != "") etMobilePhone.setText(info.mobileNumber ?: "")
            if (info.landNumber != "") etLandNumber.setText(info.landNumber ?: "")
            if (info.visitorAddress != "") etVisitAddress.setText(info.visitorAddress ?: "")
            if (info.address != "") etAddress.setText(info.address ?: "")
            if (info.policyAddress != "") etBimenameAddress.setText(info.policyAddress ?: "")
            if (info.postalCode != "") etPostalCode.setText(info.postalCode ?: "")

            // The month is stored as its 1-based number, so its name is looked up to show it.
            if (info.birthday != "") tvDay.text = info.birthday
            // Worked example: birthMonth "3" gives index 2 and the third month name. A value that
            // is not a number becomes 0 and then index -1, so getOrNull yields null and the month
            // text is cleared.
            if (info.birthMonth != "") tvMonth.text = resources.getStringArray(R.array.months).getOrNull((info.birthMonth.toIntOrNull() ?: 0) - 1)
            if (info.birthYear != "") tvYear.text = info.birthYear
            // Only the date parts that now hold text switch to the selected colour and typeface,
            // so unset parts keep their hint look.
            for (date in listOf(tvDay, tvMonth, tvYear)) if (date.text.isNotEmpty()) {
                date.setTextColor(ResourceUtils.getColorCompat(date.context, R.color.day_text))
                date.typeface = FontUtils.getSelectedTypeface(date.context)
            }

            // Any other gender value, including "", leaves both radio thumbs as they are.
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

            // Each stored path is decoded again at full size on every resume.
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null
            // is passed to setImageBitmap.
            if (info.documentCarCardFrontPath != "") imageSelectorCarCardFront.setImageBitmap(BitmapFactory.decodeFile(info.documentCarCardFrontPath, BitmapFactory.Options()))
            if (info.documentCarCardBackPath != "") imageSelectorCarCardBack.setImageBitmap(BitmapFactory.decodeFile(info.documentCarCardBackPath, BitmapFactory.Options()))
            if (info.documentCarOwnership != "") imageSelectorOwnershipPolicy.setImageBitmap(BitmapFactory.decodeFile(info.documentCarOwnership, BitmapFactory.Options()))
            if (info.documentCarThirdPartyInsurance != "") imageSelectorThirdPartyPolicy.setImageBitmap(BitmapFactory.decodeFile(info.documentCarThirdPartyInsurance, BitmapFactory.Options()))
            if (info.documentCarBodyInsurance != "") imageSelectorBodyPolicy.setImageBitmap(BitmapFactory.decodeFile(info.documentCarBodyInsurance, BitmapFactory.Options()))
        }
    }

    /**
     * Handles both stages of the photo flow: a pick code starts a crop, and a crop code applies
     * the cropped file. Every result is logged first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("VehicleBodyDocumentFragment , uCrop reqCode = $requestCode , resultCode = $resultCode ${data?.data}")
        // Results other than RESULT_OK, such as a cancelled pick, skip both stages.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                carCardFrontRequestCode, carCardBackRequestCode, ownershipPolicyRequestCode, thirdPartyPolicyRequestCode, bodyRequestCode -> {
                    val uri = data?.data
                    if (uri == null) {
                        showMessage(R.string.insurance_error_bad_image)
                    } else {
                        // Worked example: requestCode 110 yields assetPolicy with crop code 150.
                        // The else arm can be reached only by 112, because the enclosing branch
                        // admits just the five pick codes.
                        val (fileName, cropCode) = when (requestCode) {
                            carCardFrontRequestCode -> assetCarCardFront to carCardFrontCropCode
                            carCardBackRequestCode -> assetCarCardBack to carCardBackCropCode
                            ownershipPolicyRequestCode -> assetPolicy to ownershipPolicyCropCode
                            thirdPartyPolicyRequestCode -> assetThirdPartyPolicy to thirdPartyPolicyCropCode
                            else -> assetBodyPolicy to bodyCropCode
                        }
                        // The crop output is a fixed file name in the activity's cache directory,
                        // so cropping the same document again writes over the previous file.
                        // activity!! throws if the fragment is detached. The crop code passed last
                        // is what lets the result come back through the crop branch below.
                        startCrop(uri, Uri.fromFile(File(activity?.cacheDir, fileName)), activity!!, this, cropCode)
                    }
                }
                // A crop result that carries no intent is dropped without a message.
                carCardFrontCropCode, carCardBackCropCode, ownershipPolicyCropCode, thirdPartyPolicyCropCode, bodyCropCode ->
                    if (data != null) applyCroppedImage(data, requestCode)
            }
        }
        // A failed crop returns UCrop.RESULT_ERROR rather than RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR) {
            // This check sits outside the RESULT_OK block and ignores requestCode, so any result
            // carrying UCrop.RESULT_ERROR shows the crop error.
            Logger.log("VehicleBodyDocumentFragment , uCrop result error")
            showMessage(R.string.insurance_error_uCrop_problem)
        }
    }

    // Shows the cropped image in the matching selector and uploads it for the current receipt.
    fun applyCroppedImage(data: Intent, requestCode: Int) {

        // UCrop.getOutput gives null when the intent carries no crop output, and that case falls
        // through to an error message.
        UCrop.getOutput(data)?.also {

            // onActivityResult calls this with one of the five crop codes. The branch stores the
            // new path, shows it, and starts the upload with a type number: 1 for the card front,
            // 2 for the card back, 3 for the third-party policy, 4 for the body policy and 5 for
            // ownership. The retry clicks and onUploadStateChanged use the same numbers. Any other
            // code does nothing.
            when (requestCode) {

                carCardFrontCropCode -> {
                    // For the file Uri built in onActivityResult, path is the absolute cache file
                    // path, and a null path is stored as "". The stored path is what a retry click
                    // uploads again later.
                    bodyInsuranceInfo?.documentCarCardFrontPath = it.path ?: ""
                    imageSelectorCarCardFront.setImageBitmap(
                        BitmapFactory.decodeFile(bodyInsuranceInfo?.documentCarCardFrontPath, BitmapFactory.Options())
                    )
                    presenter.uploadDocument(bodyInsuranceInfo?.receiptId!!, bodyInsuranceInfo?.documentCarCardFrontPath ?: "", 1)
                }

                carCardBackCropCode -> {
                    bodyInsuranceInfo?.documentCarCardBackPath = it.path ?: ""
                    imageSelectorCarCardBack.setImageBitmap(
                        BitmapFactory.decodeFile(bodyInsuranceInfo?.documentCarCardBackPath, BitmapFactory.Options())
                    )
                    presenter.uploadDocument(bodyInsuranceInfo?.receiptId!!, bodyInsuranceInfo?.documentCarCardBackPath ?: "", 2)
                }

                ownershipPolicyCropCode -> {
                    bodyInsuranceInfo?.documentCarOwnership = it.path ?: ""
                    imageSelectorOwnershipPolicy.setImageBitmap(
                        BitmapFactory.decodeFile(bodyInsuranceInfo?.documentCarOwnership, BitmapFactory.Options())
                    )
                    presenter.uploadDocument(bodyInsuranceInfo?.receiptId!!, bodyInsuranceInfo?.documentCarOwnership ?: "", 5)
                }

                thirdPartyPolicyCropCode -> {
                    bodyInsuranceInfo?.documentCarThirdPartyInsurance = it.path ?: ""
                    imageSelectorThirdPartyPolicy.setImageBitmap(
                        BitmapFactory.decodeFile(bodyInsuranceInfo?.documentCarThirdPartyInsurance, BitmapFactory.Options())
                    )
                    presenter.uploadDocument(bodyInsuranceInfo?.receiptId!!, bodyInsuranceInfo?.documentCarThirdPartyInsurance ?: "", 3)
                }

                bodyCropCode -> {
                    bodyInsuranceInfo?.documentCarBodyInsurance = it.path ?: ""
                    imageSelectorBodyPolicy.setImageBitmap(
                        BitmapFactory.decodeFile(bodyInsuranceInfo?.documentCarBodyInsurance, BitmapFactory.Options())
                    )
                    presenter.uploadDocument(bodyInsuranceInfo?.receiptId!!, bodyInsuranceInfo?.documentCarBodyInsurance ?: "", 4)

                }
            }
        } ?: showMessage(2131887343)

    }

    override fun showDistricts(district: ArrayList<District>) {
        // The lists are refilled in place; the sheets index them by position.
        districts.clear()
        districts.addAll(district)
    }

    /**
     * The zone list is replaced in place. The model's current zone is left unchanged, and the zone
     * sheet marks it by id through setSelectedItemId.
     */
    override fun showInsuranceZones(insuranceZone: ArrayList<InsuranceZone>) {
        zones.clear()
        zones.addAll(insuranceZone)
    }

    // Hands the filled request to the host activity and to the presenter.
    override fun submitRequest() {
        // A null receipt id is sent as 0. The same request object goes to the host activity
        // through setRequest and to the presenter through sendRequest.
        val request = BodyInsuranceRequest()
        request.setReceiptId(bodyInsuranceInfo?.receiptId ?: 0)
        request.setInsuranceInfo(bodyInsuranceInfo)
        getBaseActivity()?.setRequest(request)
        presenter.sendRequest(request)
    }

    /**
     * Wires every listener, and because it touches the lateinit views it can only run after
     * createView. The three titles set first replace the ones createView gave iZone, iCity and
     * iDistrict.
     */
    override fun initViews(view: View) {
        Logger.log("VehicleBodyDocumentFragment , model = $bodyInsuranceInfo")
        iZone.setTitle(getString(R.string.province))
        iCity.setTitle(getString(R.string.city))
        iDistrict.setTitle(getString(R.string.district_of_municipality))

        // Each text field follows the same pattern: typing clears its error and writes the text
        // into the model at once, so the model is current when onResume copies it back. The submit
        // branch writes these fields again.
        etName.onTextChanged {
            etName.setErrorEnabled(false)
            bodyInsuranceInfo?.setName(it)
        }

        etLandNumber.onTextChanged {
            etLandNumber.setErrorEnabled(false)
            bodyInsuranceInfo?.setLandNumber(it)
            // The field accepts at most 11 digits. Once BillTypeChecker accepts the text as a
            // telephone number, focus moves on to the mobile field.
            if (BillTypeChecker.isTelephoneNumber(it)) etMobilePhone.requestFocus()
        }

        etMobilePhone.onTextChanged {
            etMobilePhone.setErrorEnabled(false)
            bodyInsuranceInfo?.setMobileNumber(it)
            // When BillTypeChecker accepts the text as a mobile number, the keyboard is hidden.
            if (BillTypeChecker.isMobileNumber(it)) {
                hideKeyboard()
            }
        }

        etVisitAddress.onTextChanged {
            etVisitAddress.setErrorEnabled(false)
            bodyInsuranceInfo?.setVisitorAddress(it)
        }

        etAddress.onTextChanged {
            etAddress.setErrorEnabled(false)
            bodyInsuranceInfo?.setAddress(it)
        }

        etBimenameAddress.onTextChanged {
            etBimenameAddress.setErrorEnabled(false)
            bodyInsuranceInfo?.setPolicyAddress(it)
        }

        etPostalCode.onTextChanged {
            etPostalCode.setErrorEnabled(false)
            bodyInsuranceInfo?.setPostalCode(it)
        }

        // The two radio thumbs are kept exclusive by hand: each click selects itself, deselects
        // the other, and stores the Gender value that the submit check compares with "".
        rtWomen.setOnClickListener {
            hideKeyboard()
            bodyInsuranceInfo?.setGender(Gender.WOMAN.value)
            rtWomen.setSelectedState(true)
            rtMen.setSelectedState(false)
        }

        rtMen.setOnClickListener {
            hideKeyboard()
            bodyInsuranceInfo?.setGender(Gender.MAN.value)
            rtWomen.setSelectedState(false)
            rtMen.setSelectedState(true)
        }

        // Day choices come from R.array.days. The menu item's title is stored as the birthday
        // text, unchanged.
        tvDay.setOnClickListener {
            hideKeyboard()
            val popup = PopupMenu(it.context, it)

            // PopupMenu.setGravity exists only from API 23, so older devices keep the default
            // placement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                popup.setGravity(Gravity.BOTTOM)

            val days = it.context.resources.getStringArray(R.array.days)
            for (i in days.indices)
                popup.menu.add(days[i])

            popup.setOnMenuItemClickListener { day ->
                tvDay.text = day.title
                bodyInsuranceInfo?.setBirthday(day.title.toString())
                tvDay.setTextColor(ResourceUtils.getColorCompat(it.context, R.color.day_text))
                tvDay.typeface = FontUtils.getSelectedTypeface(it.context)
                true
            }

            popup.show()
        }

        tvMonth.setOnClickListener {
            hideKeyboard()
            val popup = PopupMenu(it.context, it)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                popup.setGravity(Gravity.BOTTOM)

            val months = it.context.resources.getStringArray(R.array.months)
            for (i in months.indices)
                popup.menu.add(months[i])

            // The month is stored as its 1-based position: the third entry of R.array.months gives
            // index 2 and so "3". A title not found in the array falls back to "1". onResume turns
            // the number back into a name.
            popup.setOnMenuItemClickListener { month ->
                tvMonth.text = month.title
                tvMonth.setTextColor(ResourceUtils.getColorCompat(it.context, R.color.day_text))
                tvMonth.typeface = FontUtils.getSelectedTypeface(it.context)
                bodyInsuranceInfo?.let { info ->
                    val monthIndex = months.indexOf(month.title.toString())
                    info.setBirthMonth(if (monthIndex < 0) "1" else (monthIndex + 1).toString())
                }
                true
            }

            popup.show()
        }

        tvYear.setOnClickListener {
            hideKeyboard()
            val popup = PopupMenu(it.context, it)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                popup.setGravity(Gravity.BOTTOM)

            // 1400 down to 1300 inclusive gives 101 items, largest first. The chosen title is
            // stored as birthYear.
            for (i in (1400 downTo 1300))
                popup.menu.add(i.toString())

            popup.setOnMenuItemClickListener { year ->
                tvYear.text = year.title
                tvYear.setTextColor(ResourceUtils.getColorCompat(it.context, R.color.day_text))
                tvYear.typeface = FontUtils.getSelectedTypeface(it.context)
                bodyInsuranceInfo?.setBirthYear(year.title.toString())
                true
            }

            popup.show()
        }

        // In retry mode a document that was already picked is uploaded again; the last argument is the document type.
        imageSelectorCarCardFront.setOnClickListener { view ->
            if (imageSelectorCarCardFront.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarCardFrontPath.isNullOrBlank()
            )
                presenter.uploadDocument(
                    bodyInsuranceInfo?.receiptId!!,
                    bodyInsuranceInfo?.documentCarCardFrontPath ?: "",
                    1
                )
            else {
                // Outside retry mode, a click picks a new image. Without WRITE_EXTERNAL_STORAGE
                // the permission is requested under code 200, and onRequestPermissionsResult opens
                // the picker after a grant.
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pickImage(carCardFrontRequestCode)
                } else {
                    askPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), carCardFrontPermissionCode)
                }
            }
        }

        // A long press in retry mode drops the failed image: retry mode ends, the preview clears,
        // and the stored path becomes "", so the next click picks a new image. Otherwise the press
        // is consumed with no effect.
        imageSelectorCarCardFront.setOnLongClickListener {
            if (imageSelectorCarCardFront.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarCardFrontPath.isNullOrBlank()
            ) {
                imageSelectorCarCardFront.setRetryMode(false)
                imageSelectorCarCardFront.setImageBitmap(null)
                bodyInsuranceInfo?.setDocumentCarCardFrontPath("")
            }
            true
        }

        // Same flow as the front card, with upload type 2, permission code 210, pick code 109 and
        // crop code 140.
        imageSelectorCarCardBack.setOnClickListener { view ->
            if (imageSelectorCarCardBack.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarCardBackPath.isNullOrBlank()
            )
                presenter.uploadDocument(
                    bodyInsuranceInfo?.receiptId!!,
                    bodyInsuranceInfo?.documentCarCardBackPath ?: "",
                    2
                )
            else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pickImage(carCardBackRequestCode)
                } else {
                    askPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), carCardBackPermissionCode)
                }
            }
        }

        // Same discard as the front card, clearing documentCarCardBackPath instead.
        imageSelectorCarCardBack.setOnLongClickListener {
            if (imageSelectorCarCardBack.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarCardBackPath.isNullOrBlank()
            ) {
                imageSelectorCarCardBack.setRetryMode(false)
                imageSelectorCarCardBack.setImageBitmap(null)
                bodyInsuranceInfo?.setDocumentCarCardBackPath("")
            }
            true
        }

        // Ownership document: upload type 5, permission 220, pick 110, crop 150. createView puts
        // it in the grid only when the zero_kilometers discount is selected.
        imageSelectorOwnershipPolicy.setOnClickListener { view ->
            if (imageSelectorOwnershipPolicy.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarOwnership.isNullOrBlank()
            )
                presenter.uploadDocument(
                    bodyInsuranceInfo?.receiptId!!,
                    bodyInsuranceInfo?.documentCarOwnership ?: "",
                    5
                )
            else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pickImage(ownershipPolicyRequestCode)
                } else {
                    askPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), ownershipPolicyPermissionCode)
                }
            }
        }

        // Discards a failed ownership image the same way the front card's long press does.
        imageSelectorOwnershipPolicy.setOnLongClickListener {
            if (imageSelectorOwnershipPolicy.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarOwnership.isNullOrBlank()
            ) {
                imageSelectorOwnershipPolicy.setRetryMode(false)
                imageSelectorOwnershipPolicy.setImageBitmap(null)
                bodyInsuranceInfo?.setDocumentCarOwnership("")
            }
            true
        }

        // Third-party policy: upload type 3, permission 230, pick 111, crop 160. It is placed in
        // the grid only for a selected third_party_discount.
        imageSelectorThirdPartyPolicy.setOnClickListener { view ->
            if (imageSelectorThirdPartyPolicy.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarThirdPartyInsurance.isNullOrBlank()
            )
                presenter.uploadDocument(
                    bodyInsuranceInfo?.receiptId!!,
                    bodyInsuranceInfo?.documentCarThirdPartyInsurance ?: "",
                    3
                )
            else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pickImage(thirdPartyPolicyRequestCode)
                } else {
                    askPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        thirdPartyPolicyPermissionCode
                    )
                }
            }
        }

        imageSelectorThirdPartyPolicy.setOnLongClickListener {
            if (imageSelectorThirdPartyPolicy.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarThirdPartyInsurance.isNullOrBlank()
            ) {
                imageSelectorThirdPartyPolicy.setRetryMode(false)
                imageSelectorThirdPartyPolicy.setImageBitmap(null)
                bodyInsuranceInfo?.setDocumentCarThirdPartyInsurance("")
            }
            true
        }

        // Body policy: upload type 4, permission 240, pick 112, crop 170. It is placed in the grid
        // only for a selected have_body_discount.
        imageSelectorBodyPolicy.setOnClickListener { view ->
            if (imageSelectorBodyPolicy.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarBodyInsurance.isNullOrBlank()
            )
                presenter.uploadDocument(
                    bodyInsuranceInfo?.receiptId!!,
                    bodyInsuranceInfo?.documentCarBodyInsurance ?: "",
                    4
                )
            else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pickImage(bodyRequestCode)
                } else {
                    askPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        bodyPermissionCode
                    )
                }
            }
        }

        imageSelectorBodyPolicy.setOnLongClickListener {
            if (imageSelectorBodyPolicy.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarBodyInsurance.isNullOrBlank()
            ) {
                imageSelectorBodyPolicy.setRetryMode(false)
                imageSelectorBodyPolicy.setImageBitmap(null)
                bodyInsuranceInfo?.setDocumentCarBodyInsurance("")
            }
            true
        }

        // Opening a sheet first clears the input's error state. The sheet lists zones, marks the
        // current zone by id, and reports the pick to onItemSelected under zoneRequest.
        iZone.setOnClickListener {
            if (iZone.isErrorMode()) iZone.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, zoneRequest)
            sb.setTitle(getString(R.string.select_province))
            sb.setSelectedItemId(bodyInsuranceInfo?.zone?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            sb.setItems(zones)
            sb.show()
        }

        iCity.setOnClickListener {
            if (iCity.isErrorMode()) iCity.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, cityRequest)
            sb.setTitle(getString(R.string.select_city))
            sb.setSelectedItemId(bodyInsuranceInfo?.city?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            // The city list comes from the selected zone, and !! throws when no zone is set. iCity
            // starts disabled, and onItemSelected enables it only in the zone branch.
            sb.setItems(bodyInsuranceInfo?.zone?.cities!!)
            sb.show()
        }

        // Lists the districts last filled by showDistricts. The position returned through
        // onItemSelected indexes that same list.
        iDistrict.setOnClickListener {
            if (iDistrict.isErrorMode()) iDistrict.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, districtRequest)
            sb.setTitle(getString(R.string.select_district))
            sb.setSelectedItemId(bodyInsuranceInfo?.district?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            sb.setItems(districts)
            sb.show()
        }

        // Checking express hides the delivery day and time inputs and sets isExpress, which lets
        // submit skip both delivery checks; unchecking shows them again. The city branch of
        // onItemSelected also calls performClick here to uncheck it.
        liExpressAvailable.setOnClickListener {
            liExpressAvailable.toggle()
            if (liExpressAvailable.isChecked()) {
                bodyInsuranceInfo?.setExpress(true)
                iDeliveryDay.visibility = View.GONE
                iDayTimes.visibility = View.GONE
            } else {
                bodyInsuranceInfo?.setExpress(false)
                iDeliveryDay.visibility = View.VISIBLE
                iDayTimes.visibility = View.VISIBLE
            }
        }

        iVisitDay.setOnClickListener {
            if (iVisitDay.isErrorMode()) iVisitDay.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, visitDayRequest)
            sb.setTitle(getString(R.string.select_car_visit_day))
            sb.setSelectedItemId(bodyInsuranceInfo?.visitDay?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            // Visit days come from the chosen city's services. A missing list shows an empty sheet
            // instead of throwing.
            sb.setItems(bodyInsuranceInfo?.city?.services?.visitDays ?: ArrayList())
            sb.show()
        }

        iVisitTime.setOnClickListener {
            if (iVisitTime.isErrorMode()) iVisitTime.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, visitTimeRequest)
            sb.setTitle(getString(R.string.select_car_visit_time))
            sb.setSelectedItemId(bodyInsuranceInfo?.visitTime?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            sb.setItems(bodyInsuranceInfo?.visitDay?.times ?: ArrayList())
            sb.show()
        }

        iDeliveryDay.setOnClickListener {
            if (iDeliveryDay.isErrorMode()) iDeliveryDay.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, deliveryDayRequest)
            sb.setTitle(getString(R.string.select_delivery_day))
            sb.setSelectedItemId(bodyInsuranceInfo?.deliveryDay?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            // Unlike visit days, delivery days use !!, so a city whose services or deliveryDays
            // are null throws here.
            sb.setItems(bodyInsuranceInfo?.city?.services?.deliveryDays!!)
            sb.show()
        }

        iDayTimes.setOnClickListener {
            if (iDayTimes.isErrorMode()) iDayTimes.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, dayTimesRequest)
            sb.setTitle(getString(R.string.select_delivery_day_time))
            sb.setSelectedItemId(bodyInsuranceInfo?.dayTime?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            // Lists the times of the chosen delivery day, and !! throws when none is set.
            // iDayTimes is enabled only in the delivery-day branch of onItemSelected.
            sb.setItems(bodyInsuranceInfo?.deliveryDay?.times!!)
            sb.show()
        }

        // Checks run top to bottom and stop at the first failure, which shows an error and scrolls
        // to that field. The scroll is posted to the ScrollView's queue, so it runs after the
        // current click handling instead of inside it.
        btnSubmit.setOnClickListener {
            // Text fields are compared with "" exactly, so text made only of spaces passes.
            if (etName.text == "") {
                etName.setError(getString(R.string.please_enter_name))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etName.top) }
            } else if (etLandNumber.text == "") {
                etLandNumber.setError(getString(R.string.please_enter_phone))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etLandNumber.top) }
            } else if (etMobilePhone.text == "") {
                etMobilePhone.setError(getString(R.string.please_enter_mobile))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etMobilePhone.top) }
            } else if (bodyInsuranceInfo?.gender == "") {
                // Gender and the three birth-date parts are checked on the model against "", not
                // on the views.
                showMessage(R.string.please_enter_gender)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, rtMen.top) }
                rtMen.showError()
                rtWomen.showError()
                // The error state on both thumbs is cleared after 1000 ms. Handler() takes the
                // looper of the current thread, which inside a click listener is the main thread.
                Handler().postDelayed({
                    rtMen.hideError()
                    rtWomen.hideError()
                }, 1000)
            } else if (bodyInsuranceInfo?.birthday == "") {
                showMessage(R.string.please_enter_broth_day)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, tvDay.top) }
            } else if (bodyInsuranceInfo?.birthMonth == "") {
                showMessage(R.string.please_enter_broth_month)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, tvMonth.top) }
            } else if (bodyInsuranceInfo?.birthYear == "") {
                showMessage(R.string.please_enter_broth_year)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, tvYear.top) }
            } else if (bodyInsuranceInfo?.zone == null) {
                // The selection checks follow the cascade order of onItemSelected: zone, city,
                // district, visit day, then visit time.
                iZone.setError(R.string.select_province)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iZone.top) }
            } else if (bodyInsuranceInfo?.city == null) {
                iCity.setError(R.string.select_city)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iCity.top) }
            } else if (bodyInsuranceInfo?.district == null) {
                iDistrict.setError(R.string.select_district_of_municipality)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iDistrict.top) }
            } else if (bodyInsuranceInfo?.visitDay == null) {
                iVisitDay.setError(R.string.select_car_visit_day)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iVisitDay.top) }
            } else if (bodyInsuranceInfo?.visitTime == null) {
                iVisitTime.setError(R.string.select_car_visit_time)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iVisitTime.top) }
            } else if (bodyInsuranceInfo?.deliveryDay == null && bodyInsuranceInfo?.isExpress != true) {
                // Delivery day and time are required only while isExpress is not true, and a null
                // isExpress counts as not express.
                iDeliveryDay.setError(R.string.select_delivery_day)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iDeliveryDay.top) }
            } else if (bodyInsuranceInfo?.dayTime == null && bodyInsuranceInfo?.isExpress != true) {
                iDayTimes.setError(R.string.select_delivery_day_time)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iDayTimes.top) }
            } else if (etVisitAddress.text == "") {
                etVisitAddress.setError(getString(R.string.visitor_address))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etVisitAddress.top) }
            } else if (etAddress.text == "") {
                etAddress.setError(getString(R.string.home_address))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etAddress.top) }
            } else if (etBimenameAddress.text == "") {
                etBimenameAddress.setError(getString(R.string.bimename_address))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etBimenameAddress.top) }
            } else if (bodyInsuranceInfo?.isDocumentCarCardBackUploaded == false) {
                showMessage(R.string.documents_not_uploaded)
            } else if (bodyInsuranceInfo?.isDocumentCarCardFrontUploaded == false) {
                showMessage(R.string.documents_not_uploaded)
            } else if (bodyDiscountChecked && bodyInsuranceInfo?.isDocumentCarBodyInsuranceUploaded == false) {
                showMessage(R.string.documents_not_uploaded)
            } else if (thirdPartyDiscountChecked && bodyInsuranceInfo?.isDocumentCarThirdPartyInsuranceUploaded == false) {
                showMessage(R.string.documents_not_uploaded)
            } else if (zeroKilometerChecked && bodyInsuranceInfo?.isDocumentCarPolicyUploaded == false) {
                showMessage(R.string.documents_not_uploaded)
            } else {
                // The final text of each field is written to the model, including description and
                // email, which have no text listeners. The postal code is not among them and
                // reaches the model only through its listener. submitDocuments then receives the
                // non-null model.
                bodyInsuranceInfo?.setName(etName.text)
                bodyInsuranceInfo?.setLandNumber(etLandNumber.text)
                bodyInsuranceInfo?.setMobileNumber(etMobilePhone.text)
                bodyInsuranceInfo?.setVisitorAddress(etVisitAddress.text)
                bodyInsuranceInfo?.setAddress(etAddress.text)
                bodyInsuranceInfo?.setPolicyAddress(etBimenameAddress.text)
                bodyInsuranceInfo?.setUserDescription(etDescription.text)
                bodyInsuranceInfo?.setUserEmail(etEmail.text)
                presenter.submitDocuments(bodyInsuranceInfo!!)
            }
        }
    }

    /**
     * Shared styling for the text inputs built in createView: single line, text size 16, centred
     * text, right-to-left layout, error and helper colours, right-aligned titles and an 8 dp
     * corner radius.
     */
    fun styleTextInput(layout: HSTextInputLayout) {
        layout.setSingleLine()
        layout.setHintTextColor(R.color.day_gray_color)
        layout.setTextSize(16f)
        layout.setTextTypeface(FontUtils.getTypeface(layout.context))
        layout.setTextGravity(Gravity.CENTER)
        layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        layout.setErrorTextColor(ColorStateList.valueOf(ResourceUtils.getColorCompat(layout.context, R.color.day_error_text)))
        layout.setHelperTextColor(ColorStateList.valueOf(ResourceUtils.getColorCompat(layout.context, R.color.day_gray_color)))
        layout.applyStyle()
        layout.setHelperTextRTL()
        layout.setTitleGravities(Gravity.TOP or Gravity.RIGHT, Gravity.CENTER)
        layout.requestLayout()
        layout.setRadius(ResourceUtils.dp(8))
    }

/**
 * Applies the item picked in a bottom sheet to its input.
 *
 * @param position : Position of selected item
 * @param code     : Code of requested bottom sheet
 */
    override fun onItemSelected(position: Int, code: Int) {

        // Each level clears the model fields and inputs that depend on it, so a stale city,
        // district, day or time cannot survive a change above it. Example: a new zone nulls city,
        // district, visit day, visit time, delivery day and day time, and blanks the six matching
        // inputs.
        when (code) {

            // The position indexes zones, so that list must match the items the zone sheet
            // displayed.
            zoneRequest -> {
                this.iZone.setValues(zones[position].name)
                this.iZone.setValueSelected(true)
                // Only iCity is enabled here. The inputs further down keep whatever enabled state
                // they had, though their values are cleared below.
                this.iCity.isEnabled = true
                this.bodyInsuranceInfo?.zone = zones[position]
                this.bodyInsuranceInfo?.apply { city = null; district = null; visitDay = null; visitTime = null; deliveryDay = null; setDayTime(null) }

                this.iCity.setValues("")
                this.iVisitTime.setValues("")
                this.iDistrict.setValues("")
                this.iVisitDay.setValues("")
                this.iDeliveryDay.setValues("")
                this.iDayTimes.setValues("")
            }

            cityRequest -> {
                // The position indexes the selected zone's cities, the same list the city sheet
                // showed. Picking a city enables district, delivery day and visit day.
                this.iCity.setValues(this.bodyInsuranceInfo?.zone?.cities?.get(position)!!.name)
                this.iCity.setValueSelected(true)
                this.iDistrict.isEnabled = true
                this.iDeliveryDay.isEnabled = true
                this.iVisitDay.isEnabled = true
                this.bodyInsuranceInfo?.city = this.bodyInsuranceInfo?.zone?.cities?.get(position)

                // Express service is offered only where the city's services allow it
                if (this.bodyInsuranceInfo?.city?.services?.isExpressAvailable == true) {
                    ViewUtils.show(this.liExpressAvailable)
                } else {
                    // If express was checked, performClick runs the express listener, which
                    // unchecks it, sets isExpress to false and shows the delivery inputs again
                    // before the item is hidden.
                    if (this.liExpressAvailable.isChecked()) this.liExpressAvailable.performClick()
                    ViewUtils.hide(this.liExpressAvailable)
                }

                this.bodyInsuranceInfo?.apply { district = null; visitDay = null; visitTime = null; deliveryDay = null; setDayTime(null) }
                this.iDistrict.setValues("")
                this.iDeliveryDay.setValues("")
                this.iVisitDay.setValues("")
                this.iVisitTime.setValues("")
                this.iDayTimes.setValues("")
            }

            districtRequest -> {
                // A district choice enables nothing. It clears both day choices and their times.
                this.iDistrict.setValues(districts[position].name)
                this.iDistrict.setValueSelected(true)
                this.bodyInsuranceInfo?.district = districts[position]
                this.bodyInsuranceInfo?.apply { visitDay = null; visitTime = null; deliveryDay = null; setDayTime(null) }

                this.iDeliveryDay.setValues("")
                this.iDayTimes.setValues("")
                this.iVisitDay.setValues("")
                this.iVisitTime.setValues("")
            }

            // A visit day clears only the visit time; the delivery choices stay.
            visitDayRequest -> {
                this.iVisitDay.setValues(
                        this.bodyInsuranceInfo?.city?.services?.visitDays?.get(position)!!.name
                )
                this.iVisitDay.setValueSelected(true)
                this.iVisitTime.isEnabled = true
                this.bodyInsuranceInfo?.visitDay =
                        this.bodyInsuranceInfo?.city?.services?.visitDays?.get(position)
                this.bodyInsuranceInfo?.visitTime = null

                this.iVisitTime.setValues("")
            }

            visitTimeRequest -> {
                this.iVisitTime.setValues(
                        this.bodyInsuranceInfo?.visitDay?.times?.get(position)!!.name
                )
                this.iVisitTime.setValueSelected(true)
                this.bodyInsuranceInfo?.visitTime =
                        this.bodyInsuranceInfo?.visitDay?.times?.get(position)
            }

            // A delivery day enables the time input and clears only the previous delivery time.
            deliveryDayRequest -> {
                this.iDeliveryDay.setValues(
                        this.bodyInsuranceInfo?.city?.services?.deliveryDays?.get(position)!!.name
                )
                this.iDeliveryDay.setValueSelected(true)
                this.iDayTimes.isEnabled = true
                this.bodyInsuranceInfo?.deliveryDay =
                        this.bodyInsuranceInfo?.city?.services?.deliveryDays?.get(position)
                this.bodyInsuranceInfo?.setDayTime(null)

                this.iDayTimes.setValues("")
            }

            dayTimesRequest -> {
                this.iDayTimes.setValues(
                        this.bodyInsuranceInfo?.deliveryDay?.times?.get(position)!!.name
                )
                this.iDayTimes.setValueSelected(true)
                this.bodyInsuranceInfo?.setDayTime(
                        this.bodyInsuranceInfo?.deliveryDay?.times?.get(position)
                )
            }
        }
    }

    /**
     * The type numbers match those sent by uploadDocument. A failed upload puts the selector into
     * retry mode, so its next click uploads the stored path again instead of picking; a success
     * ends retry mode. The stored flag feeds the document checks in the submit listener.
     */
    override fun onUploadStateChanged(isUploaded: Boolean, documentType: Int) {

        when (documentType) {
            1 -> {
                this.imageSelectorCarCardFront.setUploaded(isUploaded)
                this.imageSelectorCarCardFront.setRetryMode(!isUploaded)
                this.bodyInsuranceInfo?.setDocumentCarCardFrontUploaded(isUploaded)
            }

            2 -> {
                this.imageSelectorCarCardBack.setUploaded(isUploaded)
                this.imageSelectorCarCardBack.setRetryMode(!isUploaded)
                this.bodyInsuranceInfo?.setDocumentCarCardBackUploaded(isUploaded)
            }

            3 -> {
                this.imageSelectorThirdPartyPolicy.setUploaded(isUploaded)
                this.imageSelectorThirdPartyPolicy.setRetryMode(!isUploaded)
                this.bodyInsuranceInfo?.setDocumentCarThirdPartyInsuranceUploaded(isUploaded)
            }

            // Type 5 is the ownership image. Its flag is the policy flag that submit checks when
            // zeroKilometerChecked is set.
            5 -> {
                this.imageSelectorOwnershipPolicy.setUploaded(isUploaded)
                this.imageSelectorOwnershipPolicy.setRetryMode(!isUploaded)
                this.bodyInsuranceInfo?.setDocumentCarPolicyUploaded(isUploaded)
            }

            4 -> {
                this.imageSelectorBodyPolicy.setUploaded(isUploaded)
                this.imageSelectorBodyPolicy.setRetryMode(!isUploaded)
                this.bodyInsuranceInfo?.setDocumentCarBodyInsuranceUploaded(isUploaded)
            }
        }
    }

    /**
     * Builds the whole form, top to bottom, in one LinearLayout inside a ScrollView and assigns
     * every lateinit view field along the way. The document grid reads bodyInsuranceInfo, so the
     * model has to be loaded before this runs, as onCreate does.
     */
    fun createView(context: Context): View {
        svRootLayout = ScrollView(context)
            svRootLayout.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            svRootLayout.isClickable = true
            svRootLayout.setBackgroundColor(context.getColorCompat(R.color.gray_100))
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                HSTextInputLayout(context).apply {
                    // Each input assigns its field inside apply, is styled there, and is then
                    // added to the column in also with 16 dp side and top margins.
                    etName = this
                    setHintRes(R.string.driver_name)
                    setHelperText(getString(R.string.person_name_hint))
                    ViewUtils.setupEditText(mEditText)
                    setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                    setImeOption(EditorInfo.IME_ACTION_NEXT)
                    styleTextInput(this)
                }.also {
                    this.addView(
                        it,
                        LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
                            .apply {
                                topMargin = dp(16)
                                leftMargin = dp(16)
                                rightMargin = dp(16)
                            })
                }
                HSTextInputLayout(context).apply {
                    etLandNumber = this
                    setHintRes(R.string.driver_home_number)
                    // Only the digits 0 to 9 are accepted, and the length is capped at 11.
                    setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                    setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
                    addTextWatcher(DigitsWatcher(mEditText, 1f))
                    setHelperText(getString(R.string.home_number_hint))
                    styleTextInput(this)
                }.also {
                    this.addView(
                        it,
                        LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
                            .apply {
                                topMargin = dp(16)
                                leftMargin = dp(16)
                                rightMargin = dp(16)
                            })
                }
                HSTextInputLayout(context).apply {
                    etMobilePhone = this
                    setHintRes(R.string.driver_mobile_number)
                    setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                    setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
                    addTextWatcher(DigitsWatcher(mEditText, 1f))
                    setHelperText(getString(R.string.mobile_number_hint))
                    // Same digit rules as the landline field: 0 to 9 only, at most 11 characters.
                    styleTextInput(this)
                }.also {
                    this.addView(
                        it,
                        LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
                            .apply {
                                topMargin = dp(16)
                                leftMargin = dp(16)
                                rightMargin = dp(16)
                            })
                }
                // Children are added in the order women, men, then label, so in a left-to-right
                // layout the label sits at the right end, next to the right gravity.
                LinearLayout(context).apply {
                    llSex = this
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    setPadding(0, dp(8), 0, dp(8))
                    clipToPadding = false
                    tvGender = HSTextView(context, R.font.shabnam_medium, 15f, R.color.text_primary)
                    tvGender.setText(getString(R.string.driver_gender))
                    RadioThumb(context).apply {
                        rtWomen = this
                        bind(
                            RadioItem(
                                label = getString(R.string.woman),
                                value = Gender.WOMAN.value,
                                type = 1
                            )
                        )
                    }
                    RadioThumb(context).apply {
                        rtMen = this
                        bind(
                            RadioItem(
                                label = getString(R.string.man),
                                value = Gender.MAN.value,
                                type = 1
                            )
                        )
                    }
                    this.addView(
                        rtWomen,
                        LayoutHelper.createLinear(96, LayoutHelper.wrapContent()).apply {
                            rightMargin = dp(16)
                        })
                    this.addView(
                        rtMen,
                        LayoutHelper.createLinear(96, LayoutHelper.wrapContent()).apply {
                            rightMargin = dp(16)
                        })
                    val layoutParams =
                        LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent())
                    layoutParams.rightMargin = dp(16)
                    this.addView(
                        tvGender,
                        layoutParams
                    )
                }.also {
                    this.addView(
                        it,
                        LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                            topMargin = dp(16)
                        })
                }

                LinearLayout(context).apply {
                    llBirthday = this
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    setPadding(dp(16), 0, 0, dp(16))
                    clipToPadding = false
                    tvBirthday = HSTextView(context, R.font.shabnam_medium, 15f, R.color.text_primary)
                    tvBirthday.setText(getString(R.string.contractor_birthday))
                    tvDay = HSTextView(context, R.font.shabnam_medium, 12f, R.color.text_dark_medium)
                    tvMonth = HSTextView(context, R.font.shabnam_medium, 12f, R.color.text_dark_medium)
                    tvYear = HSTextView(context, R.font.shabnam_medium, 12f, R.color.text_dark_medium)
                    tvDay.hint = getString(R.string.day); tvMonth.hint = getString(R.string.month); tvYear.hint = getString(R.string.year)
                    // The birth-date row adds year, month, day and then the label, following the
                    // same ordering as the gender row. The hints show until a popup or onResume
                    // sets text.
                    this.addView(
                        tvYear,
                        LayoutHelper.createLinear(68, 40).apply {
                            rightMargin = dp(16)
                        }
                    )
                    this.addView(
                        tvMonth,
                        LayoutHelper.createLinear(100, 40).apply {
                            rightMargin = dp(16)
                        }
                    )
                    this.addView(
                        tvDay,
                        LayoutHelper.createLinear(40, 40).apply {
                            rightMargin = dp(16)
                        }
                    )
                    this.addView(
                        tvBirthday,
                        LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()).apply {
                            rightMargin = dp(16)
                        }
                    )
                }.also {
                    this.addView(
                        it,
                        LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                            topMargin = dp(16)
                        }
                    )
                }
                // Two columns by three rows. Row 0 holds the car cards, and rows 1 and 2 hold up
                // to three policy images.
                GridLayout(context).apply {
                    glDocuments = this
                    orientation = GridLayout.HORIZONTAL
                    this.columnCount = 2
                    rowCount = 3
                    // GridLayout has no gravity, so this centers the outer container
                    gravity = Gravity.CENTER
                }.also {
                    this.addView(
                        it,
                        LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()).apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                        })
                }
                // All five selectors are created here, but only the two card images and the images
                // whose discount is selected are added to the grid. initViews still sets listeners
                // on all five.
                imageSelectorCarCardFront = ImageSelectorView(context, getString(R.string.car_card))
                imageSelectorCarCardBack = ImageSelectorView(context, getString(R.string.car_card_2))
                imageSelectorOwnershipPolicy = ImageSelectorView(context, getString(R.string.car_ownership_policy))
                imageSelectorThirdPartyPolicy = ImageSelectorView(context, getString(R.string.car_third_party_policy))
                imageSelectorBodyPolicy = ImageSelectorView(context, getString(R.string.car_body_policy))
                // A flag is set only when the key exists and maps to true. A key mapped to false,
                // or a null map, leaves both flags for that discount false, so its image is
                // neither shown nor required.
                bodyInsuranceInfo?.let {
                    if (it.mSelectedDiscounts?.containsKey("have_body_discount") == true) {
                        if (bodyInsuranceInfo?.mSelectedDiscounts?.get("have_body_discount") == true) {
                            hasBodyDiscount = true
                            bodyDiscountChecked = true
                            Logger.log("discounts list: bodyInsurance = true")
                        }
                    }
                }
                bodyInsuranceInfo?.let {
                    if (it.mSelectedDiscounts?.containsKey("third_party_discount") == true) {
                        if (bodyInsuranceInfo?.mSelectedDiscounts?.get("third_party_discount") == true) {
                            hasThirdPartyDiscount = true
                            // A selected third-party discount also sets thirdPartyDiscountChecked, not only
                            // hasThirdPartyDiscount.
                            thirdPartyDiscountChecked = true
                            Logger.log("discounts list: partyDiscounts = true")
                        }
                    }
                }
                bodyInsuranceInfo?.let {
                    if (it.mSelectedDiscounts?.containsKey("zero_kilometers") == true) {
                        if (bodyInsuranceInfo?.mSelectedDiscounts?.get("zero_kilometers") == true) {
                            hasZeroKilometerDiscount = true
                            zeroKilometerChecked = true
                            Logger.log("discounts list: zeroKilometer = true")
                        }
                    }
                }
                GridLayout.LayoutParams(
                    GridLayout.spec(0, GridLayout.CENTER),
                    GridLayout.spec(0, GridLayout.CENTER)
                ).apply {
                    gravity = Gravity.CENTER
                    setMargins(dp(8), dp(8), dp(8), dp(8))
                }.also {
                    // The card back goes in column 0 of row 0, and the front in column 1.
                    glDocuments.addView(imageSelectorCarCardBack, it)
                }
                GridLayout.LayoutParams(
                    GridLayout.spec(0, GridLayout.CENTER),
                    GridLayout.spec(1, GridLayout.CENTER)
                ).apply {
                    gravity = Gravity.CENTER
                    setMargins(dp(8), dp(8), dp(8), dp(8))
                }.also {
                    glDocuments.addView(imageSelectorCarCardFront, it)
                }
                // Policy images take the next free grid cells, depending on the selected discounts
                if (hasBodyDiscount) {
                    GridLayout.LayoutParams(
                        GridLayout.spec(gridRow, GridLayout.CENTER),
                        GridLayout.spec(gridColumn, GridLayout.CENTER)
                    ).apply {
                        gravity = Gravity.CENTER
                        setMargins(dp(8), dp(8), dp(8), dp(8))
                    }.also {
                        glDocuments.addView(imageSelectorBodyPolicy, it)
                    }
                    gridColumn = 0
                }
                if (hasThirdPartyDiscount) {
                    GridLayout.LayoutParams(
                        GridLayout.spec(gridRow, GridLayout.CENTER),
                        GridLayout.spec(gridColumn, GridLayout.CENTER)
                    ).apply {
                        gravity = Gravity.CENTER
                        setMargins(dp(8), dp(8), dp(8), dp(8))
                    }.also {
                        glDocuments.addView(imageSelectorThirdPartyPolicy, it)
                    }
                    // Worked example: with body and third-party both selected, body takes (1,1),
                    // third-party takes (1,0), and the cursor moves to (2,1). With only
                    // third-party selected, it takes (1,1) and the cursor moves to (1,0).
                    if (hasBodyDiscount) {
                        gridRow = 2
                        gridColumn = 1
                    } else {
                        gridRow = 1
                        gridColumn = 0
                    }
                }

                // Worked example: ownership alone lands at (1,1). With one other policy image it
                // lands at (1,0), and with both others at (2,1), which is still inside the three
                // rows.
                if (hasZeroKilometerDiscount) {
                    GridLayout.LayoutParams(
                        GridLayout.spec(gridRow, GridLayout.CENTER),
                        GridLayout.spec(gridColumn, GridLayout.CENTER)
                    ).apply {
                        gravity = Gravity.CENTER
                        setMargins(dp(8), dp(8), dp(8), dp(8))
                    }.also {
                        glDocuments.addView(imageSelectorOwnershipPolicy, it)
                    }
                }
                // The has flags only steer this one grid build and are cleared here.
                // bodyDiscountChecked, thirdPartyDiscountChecked and zeroKilometerChecked keep the values
                // set above.
                hasBodyDiscount=false
                hasThirdPartyDiscount=false
                hasZeroKilometerDiscount=false
                // The cursor returns to (1,1) along with the flags, so a later createView, for
                // example when the view is recreated, places images from the same starting cell.
                gridRow = 1
                gridColumn = 1
                HSTextView(context, R.font.shabnam_medium, 15f, R.color.text_primary).apply {
                    tvAddressHeader = this
                    setText(getString(R.string.owner_address))
                }.also {
                    addView(
                        it,
                        LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                            topMargin = dp(16)
                            rightMargin = dp(16)
                            leftMargin = dp(16)
                        }
                    )
                }
                // The nested chain first creates all eight selection views, then its innermost
                // block adds them in this order: zone, city, district, express, visit day, visit
                // time, delivery day, delivery time.
                InputSelectable(context).apply {
                    iZone = this
                    setTitle(getString(R.string.area))
                }.also {
                    InputSelectable(context).apply {
                        iCity = this
                        setTitle(getString(R.string.city))
                        // Every input below zone starts disabled, and onItemSelected enables each
                        // one once its parent is chosen: city after a zone; district, visit day
                        // and delivery day after a city; visit time after a visit day; delivery
                        // time after a delivery day.
                        isEnabled = false
                    }.also { city ->
                        InputSelectable(context).apply {
                            iDistrict = this
                            setTitle(getString(R.string.city))
                            isEnabled = false
                        }.also { district ->
                            ListItemView(context, ListItemView.LEFT_NONE, ListItemView.RIGHT_ICON, ListItemView.TEXT_TITLE).apply {
                                liExpressAvailable = this
                                // Hidden until the city branch of onItemSelected shows it.
                                setVisibility(View.GONE)
                                bind(BillItemViewModel().apply {
                                    titleRes = R.string.express_supplier
                                    itemType = ListItemView.ITEM_CHECK
                                    titleStyle = Typeface.BOLD
                                    valueStyle = Typeface.BOLD
                                })
                            }.also { express ->
                                InputSelectable(context).apply {
                                    iVisitDay = this
                                    setTitle(getString(R.string.expert_visit_day))
                                    isEnabled = false
                                }.also { visitDay ->
                                    InputSelectable(context).apply {
                                        iVisitTime = this
                                        setTitle(getString(R.string.expert_visit_time))
                                        isEnabled = false
                                    }.also { visitTime ->
                                        InputSelectable(context).apply {
                                            iDeliveryDay = this
                                            setTitle(getString(R.string.delivery_day))
                                            isEnabled = false
                                        }.also { deliveryDay ->
                                            InputSelectable(context).apply {
                                                iDayTimes = this
                                                setTitle(getString(R.string.delivery_time))
                                                isEnabled = false
                                            }.also { dayTimes ->
                                                addView(
                                                    iZone,
                                                    LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(16), dp(16), dp(8))
                                                    })
                                                addView(
                                                    iCity,
                                                    LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(8), dp(16), dp(8))
                                                    })
                                                addView(
                                                    iDistrict,
                                                    LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(8), dp(16), dp(8))
                                                    })
                                                addView(
                                                    liExpressAvailable,
                                                    LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                                    ).apply {
                                                        leftMargin = dp(16)
                                                        rightMargin = dp(16)
                                                    })
                                                addView(
                                                    iVisitDay,
                                                    LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(8), dp(16), dp(8))
                                                    })
                                                addView(
                                                    iVisitTime,
                                                    LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(8), dp(16), dp(8))
                                                    })
                                                addView(
                                                    iDeliveryDay,
                                                    LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(8), dp(16), dp(8))
                                                    })
                                                addView(
                                                    iDayTimes,
                                                    LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(8), dp(16), dp(8))
                                                    })
                                                HSTextInputLayout(context).apply {
                                                    etVisitAddress = this
                                                    setHintRes(R.string.expert_address)
                                                    setImeOption(EditorInfo.IME_ACTION_NEXT)
                                                    styleTextInput(this)
                                                }.also { visitAddress ->
                                                    HSTextInputLayout(context).apply {
                                                        etAddress = this
                                                        setHintRes(R.string.address_label)
                                                        setImeOption(EditorInfo.IME_ACTION_NEXT)
                                                        styleTextInput(this)
                                                    }.also { address ->
                                                        addView(
                                                            etVisitAddress, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                                topMargin = dp(16)
                                                                leftMargin = dp(16)
                                                                rightMargin = dp(16)
                                                            }
                                                        )
                                                        addView(
                                                            etAddress, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                                topMargin = dp(16)
                                                                leftMargin = dp(16)
                                                                rightMargin = dp(16)
                                                            })
                                                        HSTextInputLayout(context).apply {
                                                            etBimenameAddress = this
                                                            setHintRes(R.string.bimename_address)
                                                            setImeOption(EditorInfo.IME_ACTION_NEXT)
                                                            styleTextInput(this)
                                                        }.also {
                                                            addView(
                                                                etBimenameAddress,
                                                                LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                                    topMargin = dp(16)
                                                                    leftMargin = dp(16)
                                                                    rightMargin = dp(16)
                                                                })
                                                            // The postal code takes numbers, at most 10
                                                            // characters, and ends input with the Done action.
                                                            // No submit check requires it.
                                                            HSTextInputLayout(context).apply {
                                                                etPostalCode = this
                                                                setHintRes(R.string.postal_code)
                                                                styleTextInput(this)
                                                                setImeOption(EditorInfo.IME_ACTION_DONE)
                                                                setInputType(InputType.TYPE_CLASS_NUMBER)
                                                                setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
                                                                addTextWatcher(DigitsWatcher(mEditText, 2f))
                                                            }.also {
                                                                addView(
                                                                    it,
                                                                    LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                                        topMargin = dp(16)
                                                                        leftMargin = dp(16)
                                                                        rightMargin = dp(16)
                                                                        bottomMargin = dp(32)
                                                                    })
                                                                // Description and email are written to the model
                                                                // only in the submit branch of initViews.
                                                                HSTextInputLayout(context).apply {
                                                                    etDescription = this
                                                                    setHintRes(R.string.description)
                                                                    setImeOption(EditorInfo.IME_ACTION_NEXT)
                                                                    styleTextInput(this)
                                                                }.also {
                                                                    addView(
                                                                        it,
                                                                        LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                                            topMargin = dp(16)
                                                                            leftMargin = dp(16)
                                                                            rightMargin = dp(16)
                                                                        }
                                                                    )
                                                                }
                                                                HSTextInputLayout(context).apply {
                                                                    etEmail = this
                                                                    setHintRes(R.string.email)
                                                                    setImeOption(EditorInfo.IME_ACTION_NEXT)
                                                                    styleTextInput(this)
                                                                }.also {
                                                                    addView(
                                                                        it,
                                                                        LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                                            topMargin = dp(16)
                                                                            leftMargin = dp(16)
                                                                            rightMargin = dp(16)
                                                                        }
                                                                    )
                                                                }
                                                                // The listener that validates and submits the form
                                                                // is attached in initViews.
                                                                HSButton(context, R.attr.roundBackgroundAttr, R.string.register_policy).apply {
                                                                    btnSubmit = this
                                                                    this.setTextColor(context.getColorCompat(R.color.text_white))
                                                                    this.setBackColor(R.color.primary)
                                                                }.also {
                                                                    addView(
                                                                        it,
                                                                        LinearLayout.LayoutParams(
                                                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                                                            dp(56)
                                                                        ).apply {
                                                                            leftMargin = dp(16)
                                                                            rightMargin = dp(16)
                                                                            topMargin = dp(16)
                                                                            bottomMargin = dp(16)
                                                                        }
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }.also {
                // llContainer keeps the column, which is the single child the ScrollView holds.
                llContainer = it
                svRootLayout.addView(
                    it,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }

        return svRootLayout
    }
    /**
     * Adds nothing to the base class. The lateinit view fields keep the old views until createView
     * assigns new ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
