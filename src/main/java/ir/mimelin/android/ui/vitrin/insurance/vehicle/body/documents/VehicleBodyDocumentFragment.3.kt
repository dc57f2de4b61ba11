package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents

import android.Manifest
import android.content.res.ColorStateList
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import app.core.enums.Gender
import app.core.ui.base.fragment.BaseFragment
import app.core.ui.vitrin.insurance.vehicle.body.documents.BodyDocumentsView
import app.core.util.BillTypeChecker
import app.core.util.FontUtils
import app.core.util.Logger
import app.core.util.ResourceUtils
import app.ui.shape.setRadius
import app.ui.textinput.setHelperTextRtl
import app.ui.textinput.setTitleGravities
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.ImageSelectorView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.ListItemView
import ir.mimelin.android.widget.RadioThumb

/**
 * Form for a vehicle body insurance request. It collects personal details, birth date, location,
 * visit and delivery scheduling, and document images. Every edit is mirrored into
 * bodyInsuranceInfo, and submit validates the form before passing it to the presenter.
 */
class VehicleBodyDocumentFragment : BaseFragment(), BodyDocumentsView, SelectItemBottomSheet.OnItemSelectedListener {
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
    private lateinit var iZone: InputSelectable
    private lateinit var iCity: InputSelectable
    private lateinit var iDistrict: InputSelectable
    private lateinit var liExpressAvailable: ListItemView
    private lateinit var iVisitDay: InputSelectable
    private lateinit var iVisitTime: InputSelectable
    private lateinit var iDeliveryDay: InputSelectable
    private lateinit var iDayTimes: InputSelectable
    private lateinit var etVisitAddress: HSTextInputLayout
    private lateinit var etAddress: HSTextInputLayout
    private lateinit var etBimenameAddress: HSTextInputLayout
    private lateinit var etPostalCode: HSTextInputLayout
    private lateinit var btnSubmit: HSButton
    private var bodyInsuranceInfo: BodyInsuranceInfo? = null
    private var isValid = false

    /**
     * Sets up every listener. Handlers write to bodyInsuranceInfo through ?., so changes made
     * before a model exists are lost.
     */
    override fun onViewCreated2(view: View) {
        Logger.log("VehicleBodyDocumentFragment , model = $bodyInsuranceInfo")
        iZone.setTitle(getString(R.string.province))
        iCity.setTitle(getString(R.string.city))
        iDistrict.setTitle(getString(R.string.district_of_municipality))

        // Each change clears the field's error and writes the text into the model right away.
        // Listeners use ?. so edits are ignored while there is no model.
        etName.onTextChanged {
            etName.setErrorEnabled(false)
            bodyInsuranceInfo?.setName(it)
        }

        etLandNumber.onTextChanged {
            etLandNumber.setErrorEnabled(false)
            bodyInsuranceInfo?.setLandNumber(it)
            // Once the landline number is valid, focus moves on to the mobile field.
            if (BillTypeChecker.isValidLandNumber(it)) etMobilePhone.requestFocus()
        }

        etMobilePhone.onTextChanged {
            etMobilePhone.setErrorEnabled(false)
            bodyInsuranceInfo?.setMobileNumber(it)
            // The keyboard is hidden as soon as a valid mobile number has been typed.
            if (BillTypeChecker.isValidMobile(it)) {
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

        // The two gender thumbs act as one radio group: each click selects one and deselects the
        // other by hand.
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

        // Builds a fresh menu on every tap from the days string array. Picking an item also
        // switches the label to the bold, selected style.
        tvDay.setOnClickListener {
            hideKeyboard()
            val popup = PopupMenu(it.context, it)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                popup.setGravity(Gravity.BOTTOM)

            val days = it.context.resources.getStringArray(R.array.days)
            for (i in days.indices)
                popup.menu.add(days[i])

            popup.setOnMenuItemClickListener { day ->
                tvDay.text = day.title
                // The day is saved as the menu title text itself. The month, by contrast, is saved
                // as a number.
                bodyInsuranceInfo?.setBirthday(day.title.toString())
                tvDay.setTextColor(ResourceUtils.getColorCompat(it.context, R.color.day_text))
                tvDay.typeface = FontUtils.getBoldTypeface(it.context)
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

            popup.setOnMenuItemClickListener { month ->
                tvMonth.text = month.title
                tvMonth.setTextColor(ResourceUtils.getColorCompat(it.context, R.color.day_text))
                tvMonth.typeface = FontUtils.getBoldTypeface(it.context)
                bodyInsuranceInfo?.let { info ->
                    val indexOf = months.indexOf(month.title.toString())
                    // Stores the month as its 1-based position in the months array, not its name:
                    // the third entry is saved as "3". A title not found in the array falls back
                    // to "1".
                    info.setBirthMonth(if (indexOf < 0) "1" else (indexOf + 1).toString())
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

            // Offers 101 years, from 1400 down to 1300, newest first. The chosen title is stored
            // as text.
            for (i in (1400 downTo 1300))
                popup.menu.add(i.toString())

            popup.setOnMenuItemClickListener { year ->
                tvYear.text = year.title
                tvYear.setTextColor(ResourceUtils.getColorCompat(it.context, R.color.day_text))
                tvYear.typeface = FontUtils.getBoldTypeface(it.context)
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
                presenter.retryUpload(
                    bodyInsuranceInfo?.receiptId!!,
                    bodyInsuranceInfo?.documentCarCardFrontPath ?: "",
                    1
                )
            else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pickImage(pickCarCardFrontCode)
                } else {
                    // Each document has its own permission request code and pick code, so the
                    // result shows which selector started the request.
                    askPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), carCardFrontPermissionCode)
                }
            }
        }

        // A long press clears a document that is in retry mode: the view leaves retry mode, the
        // preview is removed and the stored path becomes empty. The next tap then picks a new
        // image instead of retrying the old one. Returning true consumes the press, so a click
        // does not follow it.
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

        imageSelectorCarCardBack.setOnClickListener { view ->
            if (imageSelectorCarCardBack.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarCardBackPath.isNullOrBlank()
            )
                presenter.retryUpload(
                    bodyInsuranceInfo?.receiptId!!,
                    bodyInsuranceInfo?.documentCarCardBackPath ?: "",
                    2
                )
            else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pickImage(pickCarCardBackCode)
                } else {
                    askPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), carCardBackPermissionCode)
                }
            }
        }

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

        imageSelectorOwnershipPolicy.setOnClickListener { view ->
            if (imageSelectorOwnershipPolicy.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarOwnership.isNullOrBlank()
            )
                presenter.retryUpload(
                    bodyInsuranceInfo?.receiptId!!,
                    bodyInsuranceInfo?.documentCarOwnership ?: "",
                    5
                )
            else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pickImage(pickOwnershipPolicyCode)
                } else {
                    askPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), ownershipPolicyPermissionCode)
                }
            }
        }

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

        imageSelectorThirdPartyPolicy.setOnClickListener { view ->
            if (imageSelectorThirdPartyPolicy.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarThirdPartyInsurance.isNullOrBlank()
            )
                presenter.retryUpload(
                    bodyInsuranceInfo?.receiptId!!,
                    bodyInsuranceInfo?.documentCarThirdPartyInsurance ?: "",
                    3
                )
            else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pickImage(pickThirdPartyPolicyCode)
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

        imageSelectorBodyPolicy.setOnClickListener { view ->
            if (imageSelectorBodyPolicy.isRetryMode() &&
                !bodyInsuranceInfo?.documentCarBodyInsurance.isNullOrBlank()
            )
                presenter.retryUpload(
                    bodyInsuranceInfo?.receiptId!!,
                    bodyInsuranceInfo?.documentCarBodyInsurance ?: "",
                    6
                )
            else {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pickImage(pickBodyPolicyCode)
                } else {
                    askPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        bodyPolicyPermissionCode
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

        // An error state left over from a failed submit is cleared when the picker is opened
        // again. The sheet starts with the current province highlighted, and the selection comes
        // back through onItemSelected using the request code.
        iZone.setOnClickListener {
            if (iZone.isErrorMode()) iZone.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, zoneRequestCode)
            sb.setSheetTitle(getString(R.string.select_province))
            sb.setSelectedItemId(bodyInsuranceInfo?.zone?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            sb.setItems(cityItems)
            sb.showSheet()
        }

        // The city list comes from the chosen province, so a province must be selected before this
        // sheet can be filled.
        iCity.setOnClickListener {
            if (iCity.isErrorMode()) iCity.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, cityRequestCode)
            sb.setSheetTitle(getString(R.string.select_city))
            sb.setSelectedItemId(bodyInsuranceInfo?.city?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            sb.setItems(bodyInsuranceInfo?.zone?.cities!!)
            sb.showSheet()
        }

        iDistrict.setOnClickListener {
            if (iDistrict.isErrorMode()) iDistrict.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, districtRequestCode)
            sb.setSheetTitle(getString(R.string.select_district))
            sb.setSelectedItemId(bodyInsuranceInfo?.district?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            sb.setItems(districtItems)
            sb.showSheet()
        }

        // Express delivery hides the delivery day and delivery time pickers. Turning it off shows
        // them again. The choice is stored in the model each time.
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

        // Visit days come from the chosen city's services. If no city or services exist, an empty
        // list is shown.
        iVisitDay.setOnClickListener {
            if (iVisitDay.isErrorMode()) iVisitDay.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, visitDayRequestCode)
            sb.setSheetTitle(getString(R.string.select_car_visit_day))
            sb.setSelectedItemId(bodyInsuranceInfo?.visitDay?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            sb.setItems(bodyInsuranceInfo?.city?.services?.visitDays ?: ArrayList())
            sb.showSheet()
        }

        // Visit times depend on the chosen visit day. With no day chosen, the list is empty.
        iVisitTime.setOnClickListener {
            if (iVisitTime.isErrorMode()) iVisitTime.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, visitTimeRequestCode)
            sb.setSheetTitle(getString(R.string.select_car_visit_time))
            sb.setSelectedItemId(bodyInsuranceInfo?.visitTime?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            sb.setItems(bodyInsuranceInfo?.visitDay?.times ?: ArrayList())
            sb.showSheet()
        }

        // Delivery days come from the chosen city's services. A city with services must already be
        // selected.
        iDeliveryDay.setOnClickListener {
            if (iDeliveryDay.isErrorMode()) iDeliveryDay.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, deliveryDayRequestCode)
            sb.setSheetTitle(getString(R.string.select_delivery_day))
            sb.setSelectedItemId(bodyInsuranceInfo?.deliveryDay?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            sb.setItems(bodyInsuranceInfo?.city?.services?.deliveryDays!!)
            sb.showSheet()
        }

        // Delivery times come from the chosen delivery day, which must already be set.
        iDayTimes.setOnClickListener {
            if (iDayTimes.isErrorMode()) iDayTimes.setNormalMode()
            val sb = SelectItemBottomSheet(activity!!, dayTimesRequestCode)
            sb.setSheetTitle(getString(R.string.select_delivery_day_time))
            sb.setSelectedItemId(bodyInsuranceInfo?.dayTime?.id)
            sb.setItemSelectedListener(this@VehicleBodyDocumentFragment)
            sb.setItems(bodyInsuranceInfo?.deliveryDay?.times!!)
            sb.showSheet()
        }

        // Checks run in this fixed order and stop at the first failure. Only that one field is
        // marked and scrolled into view. Moving a branch changes which error the user sees first.
        // Empty text fields are caught, but a value made only of spaces passes.
        btnSubmit.setOnClickListener {
            if (etName.text == "") {
                etName.setError(getString(R.string.please_enter_name))
                // The scroll is posted rather than run at once, so it happens after the current UI
                // pass has shown the error.
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etName.top) }
            } else if (etLandNumber.text == "") {
                etLandNumber.setError(getString(R.string.please_enter_phone))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etLandNumber.top) }
            } else if (etMobilePhone.text == "") {
                etMobilePhone.setError(getString(R.string.please_enter_mobile))
                svRootLayout.post { svRootLayout.smoothScrollTo(0, etMobilePhone.top) }
            } else if (bodyInsuranceInfo?.gender == "") {
                showMessage(R.string.please_enter_gender)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, rtMen.top) }
                rtMen.showError()
                rtWomen.showError()
                // The error highlight on both gender options is removed again after 1000 ms.
                Handler().postDelayed({
                    rtMen.clearError()
                    rtWomen.clearError()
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
            } else if (bodyInsuranceInfo?.deliveryDay == null) {
                iDeliveryDay.setError(R.string.select_delivery_day)
                svRootLayout.post { svRootLayout.smoothScrollTo(0, iDeliveryDay.top) }
            } else if (bodyInsuranceInfo?.dayTime == null) {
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
            } else if (bodyInsuranceRequired && bodyInsuranceInfo?.isDocumentCarBodyInsuranceUploaded == false) {
                showMessage(R.string.documents_not_uploaded)
            } else if (thirdPartyInsuranceRequired && bodyInsuranceInfo?.isDocumentCarThirdPartyInsuranceUploaded == false) {
                showMessage(R.string.documents_not_uploaded)
            } else if (carPolicyRequired && bodyInsuranceInfo?.isDocumentCarPolicyUploaded == false) {
                showMessage(R.string.documents_not_uploaded)
            } else {
                // Text fields are copied into the model once more just before submitting.
                // Description and email are set only here, not on each keystroke.
                bodyInsuranceInfo?.setName(etName.text)
                bodyInsuranceInfo?.setLandNumber(etLandNumber.text)
                bodyInsuranceInfo?.setMobileNumber(etMobilePhone.text)
                bodyInsuranceInfo?.setVisitorAddress(etVisitAddress.text)
                bodyInsuranceInfo?.setAddress(etAddress.text)
                bodyInsuranceInfo?.setPolicyAddress(etBimenameAddress.text)
                bodyInsuranceInfo?.setUserDescription(etDescription.text)
                bodyInsuranceInfo?.setUserEmail(etEmail.text)
                // Reached only when every check above has passed.
                presenter.submitDocuments(bodyInsuranceInfo!!)
            }
        }
    }

    /**
     * Gives a text input the shared look: single line, centered, right-to-left, with theme colors
     * for error and helper text. Gravities are set after applyStyle, and the corner radius of 8 dp
     * is converted to pixels.
     */
    fun styleTextInput(layout: HSTextInputLayout) {
        layout.setSingleLine()
        layout.setHintTextColor(R.color.day_gray_color)
        layout.setTextSize(16f)
        layout.setTextTypeface(FontUtils.getRegularTypeface(layout.context))
        layout.setTextGravity(Gravity.CENTER)
        layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        layout.setErrorTextColor(ColorStateList.valueOf(ResourceUtils.getColorCompat(layout.context, R.color.day_error_text)))
        layout.setHelperTextColor(ColorStateList.valueOf(ResourceUtils.getColorCompat(layout.context, R.color.day_gray_color)))
        layout.applyStyle()
        layout.setHelperTextRtl()
        // Titles sit at the top right and the text stays centered, to match the right-to-left
        // direction set above.
        layout.setTitleGravities(Gravity.TOP or Gravity.RIGHT, Gravity.CENTER)
        layout.requestLayout()
        layout.setRadius(ResourceUtils.dpToPx(8))
    }
}
