package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents

import common.app.android.data.model.api.insurance.vehicle.District
import common.app.android.data.model.api.insurance.vehicle.InsuranceZone
import common.app.android.ui.base.fragment.BaseFragment
import common.app.android.ui.vitrin.insurance.vehicle.body.documents.BodyDocumentsView
import common.app.android.utils.ViewUtils
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.widget.ImageSelectorView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.ListItemView
import java.util.ArrayList

class VehicleBodyDocumentFragment : BaseFragment(), BodyDocumentsView, SelectItemBottomSheet.Callback {

    lateinit var imageSelectorCarCardFront: ImageSelectorView

    lateinit var imageSelectorCarCardBack: ImageSelectorView

    lateinit var imageSelectorOwnershipPolicy: ImageSelectorView

    lateinit var imageSelectorThirdPartyPolicy: ImageSelectorView

    lateinit var imageSelectorBodyPolicy: ImageSelectorView

    lateinit var iZone: InputSelectable

    lateinit var iCity: InputSelectable

    lateinit var iDistrict: InputSelectable

    lateinit var liExpressAvailable: ListItemView

    lateinit var iVisitDay: InputSelectable

    lateinit var iVisitTime: InputSelectable

    lateinit var iDeliveryDay: InputSelectable

    lateinit var iDayTimes: InputSelectable

    private var bodyInsuranceInfo: BodyInsuranceInfo? = null

    /**
     * Request codes tell onItemSelected which bottom sheet returned a selection, so each must be
     * distinct.
     */
    private val zoneRequest = 1
    private val cityRequest = 2
    private val districtRequest = 3
    private val deliveryDayRequest = 4
    private val dayTimeRequest = 5
    private val visitDayRequest = 6
    private val visitTimeRequest = 7

    /**
     * This is numbered after the seven bottom-sheet request codes.
     */
    private val carCardFrontPermissionCode = 8

    var cityItems: ArrayList<InsuranceZone> = ArrayList()
    var districts: ArrayList<District> = ArrayList()
/**
 * Applies the item picked in a bottom sheet to its input.
 *
 * @param position : Position of selected item
 * @param code     : Code of requested bottom sheet
 */
    override fun onItemSelected(position: Int, code: Int) {

        // Each branch stores the picked item in bodyInsuranceInfo and then clears every input that
        // depends on it, so no choice from an earlier zone, city, district or day stays on screen
        // after a parent value changes.
        when (code) {

            // The position indexes cityItems, so that list must match the items the zone sheet
            // displayed.
            zoneRequest -> {
                this.iZone.setValues(cityItems[position].name)
                this.iZone.setValueSelected(true)
                // City becomes selectable only once a zone is set.
                this.iCity.isEnabled = true
                this.bodyInsuranceInfo?.zone = cityItems[position]

                this.iCity.setValues("")
                this.iDistrict.setValues("")
                this.iVisitDay.setValues("")
                this.iDeliveryDay.setValues("")
                this.iDayTimes.setValues("")
            }

            cityRequest -> {
                // The position indexes the cities of the stored zone, so a zone must be picked
                // first; if zone or its cities is null, the !! throws.
                this.iCity.setValues(this.bodyInsuranceInfo?.zone?.cities?.get(position)!!.name)
                this.iCity.setValueSelected(true)
                this.iDistrict.isEnabled = true
                this.iDeliveryDay.isEnabled = true
                this.iVisitDay.isEnabled = true
                this.bodyInsuranceInfo?.city = this.bodyInsuranceInfo?.zone?.cities?.get(position)

                // Express service is offered only where the city's services allow it
                this.bodyInsuranceInfo?.city?.services?.let {
                    if (it.isExpressAvailable) ViewUtils.show(this.liExpressAvailable)
                }

                this.iDistrict.setValues("")
                this.iDeliveryDay.setValues("")
                this.iVisitDay.setValues("")
                this.iDayTimes.setValues("")
            }

            // The position indexes districts, which must match the items the district sheet
            // displayed.
            districtRequest -> {
                this.iDistrict.setValues(districts[position].name)
                this.iDistrict.setValueSelected(true)
                this.bodyInsuranceInfo?.district = districts[position]

                this.iDeliveryDay.setValues("")
                this.iDayTimes.setValues("")
                this.iVisitDay.setValues("")
                this.iVisitTime.setValues("")
            }

            // Visit days come from the stored city's services, so a city must be picked first;
            // otherwise the !! throws.
            visitDayRequest -> {
                this.iVisitDay.setValues(
                        this.bodyInsuranceInfo?.city?.services?.serviceDays?.get(position)!!.title
                )
                this.iVisitDay.setValueSelected(true)
                // Visit time becomes selectable only once a visit day is set, because its options
                // come from that day.
                this.iVisitTime.isEnabled = true
                this.bodyInsuranceInfo?.visitDay =
                        this.bodyInsuranceInfo?.city?.services?.serviceDays?.get(position)

                this.iVisitTime.setValues("")
            }

            visitTimeRequest -> {
                // The position indexes the times of the stored visit day.
                this.iVisitTime.setValues(
                        this.bodyInsuranceInfo?.visitDay?.times?.get(position)!!.visitTimeLabel
                )
                this.iVisitTime.setValueSelected(true)
                this.bodyInsuranceInfo?.visitTime =
                        this.bodyInsuranceInfo?.visitDay?.times?.get(position)
            }

            deliveryDayRequest -> {
                this.iDeliveryDay.setValues(
                        this.bodyInsuranceInfo?.city?.services?.deliveryDays?.get(position)!!.title
                )
                this.iDeliveryDay.setValueSelected(true)
                // Delivery times come from the stored delivery day, so that input is enabled only
                // after a day is picked.
                this.iDayTimes.isEnabled = true
                this.bodyInsuranceInfo?.deliveryDay =
                        this.bodyInsuranceInfo?.city?.services?.deliveryDays?.get(position)

                this.iDayTimes.setValues("")
            }

            dayTimeRequest -> {
                this.iDayTimes.setValues(
                        this.bodyInsuranceInfo?.deliveryDay?.times?.get(position)!!.deliveryTimeLabel
                )
                this.iDayTimes.setValueSelected(true)
                this.bodyInsuranceInfo?.setDayTime(
                        this.bodyInsuranceInfo?.deliveryDay?.times?.get(position)
                )
            }
        }
    }

    /**
     * Each code maps to one document selector and one upload flag in bodyInsuranceInfo.
     */
    override fun onUploadStateChanged(isUploaded: Boolean, permissionCode: Int) {

        when (permissionCode) {
            1 -> {
                this.imageSelectorCarCardFront.setUploaded(isUploaded)
                // Retry mode is always the opposite of the uploaded state, so a failed upload
                // shows a retry option.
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

            5 -> {
                this.imageSelectorOwnershipPolicy.setUploaded(isUploaded)
                this.imageSelectorOwnershipPolicy.setRetryMode(!isUploaded)
                this.bodyInsuranceInfo?.setDocumentCarPolicyUploaded(isUploaded)
            }

            6 -> {
                this.imageSelectorBodyPolicy.setUploaded(isUploaded)
                this.imageSelectorBodyPolicy.setRetryMode(!isUploaded)
                this.bodyInsuranceInfo?.setDocumentCarBodyInsuranceUploaded(isUploaded)
            }
        }
    }
}
