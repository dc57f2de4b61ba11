package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.yalantis.ucrop.UCrop
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.ImageSelectorView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.ListItemView
import ir.mimelin.android.widget.RadioThumb
import shared.app.core.data.model.api.insurance.vehicle.District
import shared.app.core.data.model.api.insurance.vehicle.InsuranceZone
import shared.app.core.ui.base.fragment.BaseFragment
import shared.app.core.ui.vitrin.insurance.vehicle.body.documents.BodyDocumentsPresenter
import shared.app.core.ui.vitrin.insurance.vehicle.body.documents.BodyDocumentsView

class VehicleBodyDocumentFragment : BaseFragment(), BodyDocumentsView, SelectItemBottomSheet.OnSelectBottomSheetItemSelected {

    /**
     * Request ids for the selection bottom sheets, so a chosen item can be routed to the right
     * field.
     */
    private val zoneRequest = 1
    private val cityRequest = 2
    private val districtRequest = 3
    private val visitDayRequest = 4
    private val visitTimeRequest = 5
    private val deliveryDayRequest = 6
    private val dayTimesRequest = 7

    lateinit var svRootLayout: ScrollView
    lateinit var containerLayout: LinearLayout
    lateinit var etName: HSTextInputLayout
    lateinit var etLandNumber: HSTextInputLayout
    lateinit var etMobilePhone: HSTextInputLayout

    lateinit var genderText: HSTextView
    lateinit var rtMen: RadioThumb
    lateinit var rtWomen: RadioThumb
    lateinit var birthdayText: HSTextView
    lateinit var tvDay: TextView
    lateinit var tvMonth: TextView
    lateinit var tvYear: TextView

    lateinit var containerTop: LinearLayout
    lateinit var birthdayLayout: LinearLayout

    lateinit var documentsGrid: GridLayout
    lateinit var imageSelectorCarCardFront: ImageSelectorView
    lateinit var imageSelectorCarCardBack: ImageSelectorView
    lateinit var imageSelectorOwnershipPolicy: ImageSelectorView
    lateinit var imageSelectorThirdPartyPolicy: ImageSelectorView
    lateinit var imageSelectorBodyPolicy: ImageSelectorView


    lateinit var addressHeaderText: HSTextView
    lateinit var iZone: InputSelectable
    lateinit var iCity: InputSelectable
    lateinit var iDistrict: InputSelectable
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
    lateinit var presenter: BodyDocumentsPresenter<BodyDocumentsView>

    private var bodyInsuranceInfo: BodyInsuranceInfo? = null
    private var hasBodyDiscount = false
    private var bodyDiscountChecked = false
    private var hasThirdPartyDiscount = false
    private var isRulesAccepted = false
    private var hasZeroKilometerDiscount = false
    private var isValid = false


    /**
     * The permission codes (200–240), picker request codes (108–112) and crop codes (130–170) use
     * separate ranges, so one result callback can tell them apart.
     */
    private val carCardFrontPermissionCode: Int = 200
    private val carCardBackPermissionCode: Int = 210
    private val ownershipPolicyPermissionCode = 220
    private val thirdPartyPolicyPermissionCode = 230
    private val bodyPermissionCode: Int = 240


    private val carCardFrontRequestCode: Int = 108
    private val carCardBackRequestCode: Int = 109
    private val ownershipPolicyRequestCode: Int = 110
    private val thirdPartyPolicyRequestCode: Int = 111
    private val bodyRequestCode: Int = 112


    private val carCardFrontCropCode: Int = 130
    private val carCardBackCropCode: Int = 140
    private val ownershipPolicyCropCode: Int = 150
    private val requestCodeThirdParty: Int = 160
    private val bodyCropCode: Int = 170


    /**
     * Asset file names for the sample images of each required document.
     */
    private val assetCarCardFront = "img-carTypes-card-front.png"
    private val assetCarCardBack = "img-carTypes-card-back.png"
    private val assetPolicy = "img-carTypes-policy.png"
    private val assetThirdPartyPolicy = "img-carTypes-third-party-policy.png"
    private val assetBodyPolicy = "img-carTypes-body-policy.png"

    private var gridRow = 1
    private var gridColumn = 1

    /**
     * The cities and districts available in the current selection step.
     */
    private var cityItems = arrayListOf<InsuranceZone>()
    private var districts = arrayListOf<District>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result with non-null data reaches applyCroppedImage. A cancelled or failed
        // result, whatever its request code, reports the same error and stops.
        if (data != null && resultCode == Activity.RESULT_OK) {
            applyCroppedImage(data, requestCode)
        } else {
            onError(2131887343)
            return
        }
    }

    // Shows the cropped image in the matching selector and uploads it for the current receipt.
    fun applyCroppedImage(data: Intent, requestCode: Int) {

        // UCrop.getOutput gives null when the intent carries no crop output, and that case falls
        // through to the same error as a failed result.
        UCrop.getOutput(data)?.also {

            // A request code matching no crop code falls through the when without an else, so
            // nothing is stored, shown or uploaded.
            when (requestCode) {

                carCardFrontCropCode -> {
                    // The Uri path may be null, which stores an empty string. The bitmap below is
                    // decoded from this stored path, so the assignment must come first.
                    bodyInsuranceInfo?.documentCarCardFrontPath = it.path ?: ""
                    imageSelectorCarCardFront.setImageBitmap(
                        BitmapFactory.decodeFile(bodyInsuranceInfo?.documentCarCardFrontPath, BitmapFactory.Options())
                    )
                    // Requires bodyInsuranceInfo and its receiptId to be set before any crop
                    // result arrives, because the !! throws otherwise. The last argument is the
                    // document type sent with the upload: card front 1, card back 2, third-party
                    // 3, body 4, ownership 5.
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
                    // Ownership uploads as type 5, not the next number after the card back, so the
                    // type ids do not follow the order of the selectors.
                    presenter.uploadDocument(bodyInsuranceInfo?.receiptId!!, bodyInsuranceInfo?.documentCarOwnership ?: "", 5)
                }

                requestCodeThirdParty -> {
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
        } ?: onError(2131887343)

    }
}
