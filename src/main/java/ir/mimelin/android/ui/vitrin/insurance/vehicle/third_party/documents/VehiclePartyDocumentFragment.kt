/*
 * Collects contact details, gender, birthday, a delivery address and three document images for an
 * insurance order, writing each entry into the ThirdPartyInsuranceInfo passed in the fragment
 * arguments. createView builds the whole view tree in code, initViews wires the listeners, and
 * onResume copies values already held in that info back onto the views. Each image goes through a
 * permission check, picking, uCrop cropping and an upload, and setUploadState reports each
 * upload's result. Submit checks the fields in a fixed order and stops at the first gap, then
 * calls presenter.saveInfo; sending continues only from onInfoSaved, through submitInfo.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.documents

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

import com.yalantis.ucrop.UCrop

import com.google.android.material.textfield.setHelperTextRTL
import com.google.android.material.textfield.setTitleGravities

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.ImageSelectorView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.ListItemView
import ir.mimelin.android.widget.RadioThumb

import app.shared.core.data.network.model.insurance.zone.District
import app.shared.core.data.network.model.insurance.zone.InsuranceZone
import app.shared.core.data.network.model.order.BodyInsuranceRequest
import app.core.base.data.model.radio.RadioItem
import core.common.DigitsWatcher
import app.shared.core.enums.Gender
import app.layout.LayoutHelper
import app.ui.base.view.BaseFragment
import app.ui.widget.listitem.BillItemViewModel
import core.ui.vitrin.insurance.vehicle.thirdparty.documents.PartyDocumentPresenter
import core.ui.vitrin.insurance.vehicle.thirdparty.documents.PartyDocumentView
import app.util.BillTypeChecker
import app.util.FontUtils
import app.utils.Logger
import app.util.ResourceUtils
import app.util.ViewUtils

import java.io.File
import javax.inject.Inject

/**
 * Serves as the PartyDocumentView for the injected presenter and as the listener for every
 * SelectItemBottomSheet it opens. The sheet's request code tells onItemSelected which of the five
 * selectors answered.
 */
class VehiclePartyDocumentFragment : BaseFragment(), PartyDocumentView, SelectItemBottomSheet.OnItemSelectedListener {

    /**
     * All views below are created in createView. initViews, onResume and the callbacks use them,
     * so those must run after onCreateView, or the lateinit access throws.
     */
    private lateinit var nameLayout: HSTextInputLayout
    private lateinit var phoneLayout: HSTextInputLayout
    private lateinit var mobilePhoneLayout: HSTextInputLayout
    private lateinit var genderLabel: HSTextView
    private lateinit var menThumb: RadioThumb
    private lateinit var womenThumb: RadioThumb
    private lateinit var birthdayLabel: HSTextView
    private lateinit var dayView: TextView
    private lateinit var monthView: TextView
    private lateinit var yearView: TextView
    private lateinit var sexLayout: LinearLayout
    private lateinit var birthdayLayout: LinearLayout
    private lateinit var documentsGrid: GridLayout
    private lateinit var carCardFrontSelector: ImageSelectorView
    private lateinit var carCardBackSelector: ImageSelectorView
    private lateinit var carPolicySelector: ImageSelectorView
    private lateinit var addressHeader: HSTextView
    private lateinit var zoneSelector: InputSelectable
    private lateinit var citySelector: InputSelectable
    private lateinit var districtSelector: InputSelectable
    private lateinit var expressAvailable: ListItemView
    private lateinit var deliveryDaySelector: InputSelectable
    private lateinit var dayTimeSelector: InputSelectable
    private lateinit var addressLayout: HSTextInputLayout
    private lateinit var policyAddressLayout: HSTextInputLayout
    private lateinit var postalCodeLayout: HSTextInputLayout
    private lateinit var descriptionLayout: HSTextInputLayout
    private lateinit var emailLayout: HSTextInputLayout
    private lateinit var submitButton: HSButton

    private lateinit var rootScrollView: ScrollView
    private lateinit var containerLayout: LinearLayout

    /**
     * Sheet codes 1 to 5, permission codes 200, 210 and 220, picker codes 108 to 110 and crop
     * codes 130, 140 and 150 are all distinct. onActivityResult and onRequestPermissionsResult
     * choose their branch by code alone.
     */
    private val zoneRequestCode = 1
    private val cityRequestCode = 2
    private val districtRequestCode = 3
    private val deliveryDayRequestCode = 4
    private val dayTimeRequestCode = 5
    private val frontPermissionRequestCode = 200
    private val backPermissionRequestCode = 210
    private val policyPermissionRequestCode = 220
    private val frontImageRequestCode = 108
    private val backImageRequestCode = 109
    private val policyImageRequestCode = 110
    private val frontCropRequestCode = 130
    private val backCropRequestCode = 140
    private val policyCropRequestCode = 150
    /**
     * Each document has one fixed cache file name, so cropping the same document again reuses that
     * file instead of creating another.
     */
    private val frontImageName = "img-carTypes-card-front.png"
    private val backImageName = "img-carTypes-card-back.png"
    private val policyImageName = "img-carTypes-policy.png"

    /**
     * showZones and showDistricts fill these lists in place. The zone and district sheets are
     * given these same list objects, and onItemSelected indexes them by position.
     */
    private val zoneList = arrayListOf<InsuranceZone>()
    private val districtList = arrayListOf<District>()

    /**
     * Shared form state, set once in onCreate from the arguments. Listeners write into it as the
     * user types or picks, onResume reads it back, and submit sends it. It stays null when the
     * arguments hold no matching object, and because every access goes through ?. most writes are
     * then skipped.
     */
    private var insuranceInfo: ThirdPartyInsuranceInfo? = null
    @Inject
    lateinit var presenter: PartyDocumentPresenter<PartyDocumentView>


    /**
     * Applies the look shared by every text input: single line, centred right-to-left text, grey
     * hint and helper text, red error text and an 8 dp corner radius. Each input's apply block in
     * createView calls it after that input's hint is set.
     */
    fun styleInputLayout(layout: HSTextInputLayout) {
        with(layout) {
            setSingleLine()
            setHintTextColor(R.color.grey50)
            setTextSize(16f)
            setTextTypeface(FontUtils.getTypeface(context))
            setTextGravity(Gravity.CENTER)
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            setErrorTextColor(ColorStateList.valueOf(ResourceUtils.getColorCompat(context, R.color.red70)))
            setHelperTextColor(ColorStateList.valueOf(ResourceUtils.getColorCompat(context, R.color.grey50)))
            applyStyle()
            setHelperTextRTL()
            setTitleGravities(Gravity.TOP or Gravity.RIGHT, Gravity.CENTER)
            requestLayout()
        }
        layout.setRadius(ResourceUtils.dp(8))
    }

    /**
     * Builds the scrollable form from top to bottom: name, phone, mobile, gender row, birthday
     * row, document grid, address selectors, express row, delivery selectors, address, policy
     * address, postal code, description, email and submit. It reads insuranceInfo to title and
     * place the policy image, so onCreate must have set that field first. onCreateView calls it
     * with the inflater's context.
     */
    fun createView(context: Context): View {

        rootScrollView = ScrollView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A clickable root consumes touches on empty areas, so they do not fall through to
            // views behind this fragment.
            isClickable = true
            setBackgroundColor(ResourceUtils.getColorCompat(context, R.color.white0))
        }

        containerLayout = LinearLayout(context).apply container@{
            orientation = LinearLayout.VERTICAL

            // Name input with the person-name input type and Next on the keyboard. setupEditText
            // prepares the inner edit text before the shared styling is applied.
            nameLayout = HSTextInputLayout(context).apply {
                setHintRes(R.string.hint_name)
                setHelperText(ViewUtils.getString(this, R.string.help1_name))
                ViewUtils.setupEditText(getMEditText())
                setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
                styleInputLayout(this)
            }
            // p is reused for every child. Each block replaces it with fresh params before
            // addView, so margins set for one view never carry over into the next.
            var p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.topMargin = ResourceUtils.dp(16)
            p.leftMargin = ResourceUtils.dp(16)
            p.rightMargin = ResourceUtils.dp(16)
            addView(nameLayout, p)


            phoneLayout = HSTextInputLayout(context).apply {
                setHintRes(R.string.hint_phone)
                // Only digits can be typed, and at most 11 characters are kept. Whether the number
                // is valid is left to BillTypeChecker, in the text listener and on submit.
                setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
                addTextWatcher(DigitsWatcher(getMEditText(), 1f))
                setHelperText(ViewUtils.getString(this, R.string.noti_error_phone))
                styleInputLayout(this)
            }
            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.topMargin = ResourceUtils.dp(16)
            p.leftMargin = ResourceUtils.dp(16)
            p.rightMargin = ResourceUtils.dp(16)
            addView(phoneLayout, p)

            mobilePhoneLayout = HSTextInputLayout(context).apply {
                setHintRes(R.string.hint_mobile_phone)
                setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
                addTextWatcher(DigitsWatcher(getMEditText(), 1f))
                setHelperText(ViewUtils.getString(this, R.string.noti_error_mobile_phone))
                styleInputLayout(this)
            }
            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.topMargin = ResourceUtils.dp(16)
            p.leftMargin = ResourceUtils.dp(16)
            p.rightMargin = ResourceUtils.dp(16)
            addView(mobilePhoneLayout, p)

            // The children are added as women, men, then the label. With left-to-right placement
            // and right gravity, the label ends up at the right edge.
            sexLayout = LinearLayout(context).apply sex@{
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                setPadding(0, ResourceUtils.dp(8), 0, ResourceUtils.dp(8))
                clipToPadding = false

                genderLabel = HSTextView(context, R.font.regular, 15f, R.color.grey90).apply {
                    text = ViewUtils.getString(this@sex, R.string.gender)
                }

                womenThumb = RadioThumb(context).apply {
                    // Each thumb is bound with its label and a Gender value. initViews and
                    // onResume select the thumbs by these same Gender values.
                    bind(RadioItem(ViewUtils.getString(this, R.string.women), value = Gender.WOMAN.value, type = 1))
                }

                menThumb = RadioThumb(context).apply {
                    bind(RadioItem(ViewUtils.getString(this, R.string.men), value = Gender.MAN.value, type = 1))
                }

                p = LayoutHelper.createLinear(96, LayoutHelper.wrapContent())
                p.rightMargin = ResourceUtils.dp(16)
                addView(womenThumb, p)

                p = LayoutHelper.createLinear(96, LayoutHelper.wrapContent())
                p.rightMargin = ResourceUtils.dp(16)
                addView(menThumb, p)

                p = LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent())
                p.rightMargin = ResourceUtils.dp(16)
                addView(genderLabel, p)
            }
            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.topMargin = ResourceUtils.dp(16)
            addView(sexLayout, p)


            birthdayLayout = LinearLayout(context).apply birthday@{
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                setPadding(ResourceUtils.dp(16), 0, 0, ResourceUtils.dp(16))
                clipToPadding = false

                birthdayLabel = HSTextView(context, R.font.regular, 15f, R.color.grey90).apply {
                    text = ViewUtils.getString(this@birthday, R.string.contractor_birthday)
                }

                // These anonymous subclasses exist only to centre the text in an init block. They
                // show a grey hint until the popup menus in initViews or onResume set their text.
                dayView = object : HSTextView(context, R.font.regular, 12f, R.color.grey50) {
                    init {
                        gravity = Gravity.CENTER
                    }
                }
                monthView = object : HSTextView(context, R.font.regular, 12f, R.color.grey50) {
                    init {
                        gravity = Gravity.CENTER
                    }
                }
                yearView = object : HSTextView(context, R.font.regular, 12f, R.color.grey50) {
                    init {
                        gravity = Gravity.CENTER
                    }
                }

                dayView.hint = ViewUtils.getString(this, R.string.day)
                monthView.hint = ViewUtils.getString(this, R.string.month)
                yearView.hint = ViewUtils.getString(this, R.string.year)

                // The views are added as year, month, day, then the label, so read from right to
                // left the row shows label, day, month, year. The widths 68, 100 and 40 are passed
                // to LayoutHelper as given.
                p = LayoutHelper.createLinear(68, 40)
                p.rightMargin = ResourceUtils.dp(8)
                addView(yearView, p)

                p = LayoutHelper.createLinear(100, 40)
                p.rightMargin = ResourceUtils.dp(8)
                addView(monthView, p)

                p = LayoutHelper.createLinear(40, 40)
                p.rightMargin = ResourceUtils.dp(8)
                addView(dayView, p)

                p = LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent())
                p.rightMargin = ResourceUtils.dp(16)
                addView(birthdayLabel, p)
            }
            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.topMargin = ResourceUtils.dp(16)
            addView(birthdayLayout, p)

            // A two-by-two grid. Back is in row 0 column 0, front in row 0 column 1, and the
            // policy image, when added, in row 1 column 1, which leaves row 1 column 0 empty.
            documentsGrid = GridLayout(context).apply {
                orientation = GridLayout.HORIZONTAL
                columnCount = 2
                rowCount = 2
                // this@container is the vertical form LinearLayout, so this line and the same line
                // in each cell's params block set that container's gravity, not the grid's or the
                // cell's. The cells are centred by their GridLayout.CENTER specs.
                this@container.gravity = Gravity.CENTER
            }
            p = LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent())
            p.gravity = Gravity.CENTER_HORIZONTAL
            this.addView(documentsGrid, p)

            carCardFrontSelector = ImageSelectorView(context, ViewUtils.getString(this, R.string.insurance_car_card_front))
            carCardBackSelector = ImageSelectorView(context, ViewUtils.getString(this, R.string.insurance_car_card_back))
            // The title depends on the old company id. An id of -1 gives the description text; any
            // other id, or no company at all, gives the plain policy text.
            carPolicySelector = ImageSelectorView(context, ViewUtils.getString(this, if (insuranceInfo?.getCarOldInsureCompany()?.id == -1) R.string.insurance_car_policy_description else R.string.insurance_car_policy))

            documentsGrid.addView(carCardBackSelector, GridLayout.LayoutParams(GridLayout.spec(0, GridLayout.CENTER), GridLayout.spec(0, GridLayout.CENTER)).apply {
                this@container.gravity = Gravity.CENTER
                val margin = ResourceUtils.dp(8)
                setMargins(margin, margin, margin, margin)
            })

            documentsGrid.addView(carCardFrontSelector, GridLayout.LayoutParams(GridLayout.spec(0, GridLayout.CENTER), GridLayout.spec(1, GridLayout.CENTER)).apply {
                this@container.gravity = Gravity.CENTER
                val margin = ResourceUtils.dp(8)
                setMargins(margin, margin, margin, margin)
            })

            // The policy selector joins the grid only when an old company id exists and is not -2.
            // It is still created above so that initViews can attach its listeners either way.
            if (insuranceInfo?.getCarOldInsureCompany()?.id != null && (insuranceInfo?.getCarOldInsureCompany()?.id != -2)) {
                documentsGrid.addView(carPolicySelector, GridLayout.LayoutParams(GridLayout.spec(1, GridLayout.CENTER), GridLayout.spec(1, GridLayout.CENTER)).apply {
                    this@container.gravity = Gravity.CENTER
                    val margin = ResourceUtils.dp(8)
                    setMargins(margin, margin, margin, margin)
                })
            }


            addressHeader = HSTextView(context, R.font.regular, 15f, R.color.grey90).apply {
                text = ViewUtils.getString(this, R.string.address)
            }
            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.topMargin = ResourceUtils.dp(16)
            p.rightMargin = ResourceUtils.dp(16)
            p.leftMargin = ResourceUtils.dp(16)
            this.addView(addressHeader, p)

            // The selectors form a chain in which only zone starts enabled. Picking a zone enables
            // city, picking a city enables district and delivery day, and picking a delivery day
            // enables time. initViews later replaces the zone title with the province string.
            zoneSelector = InputSelectable(context).apply {
                setTitle(ViewUtils.getString(this, R.string.insurance_activity_region_title))
            }
            citySelector = InputSelectable(context).apply {
                setTitle(ViewUtils.getString(this, R.string.city))
                isEnabled = false
            }
            districtSelector = InputSelectable(context).apply {
                setTitle(ViewUtils.getString(this, R.string.district_of_municipality))
                isEnabled = false
            }
            // The express delivery row stays hidden until a city whose services allow express is
            // chosen. Its click handler hides or shows the delivery day and time selectors.
            expressAvailable = ListItemView(context, ListItemView.LEFT_NONE, ListItemView.RIGHT_ICON, ListItemView.TEXT_TITLE).apply {
                val item = BillItemViewModel()
                item.titleRes = R.string.insurance_activity_delivery_method
                item.itemType = ListItemView.ITEM_CHECK
                item.titleStyle = Typeface.BOLD
                item.valueStyle = Typeface.BOLD
                visibility = View.GONE
                bind(item)
            }

            deliveryDaySelector = InputSelectable(context).apply {
                setTitle(ViewUtils.getString(this, R.string.insurance_activity_delivery_day))
                isEnabled = false
            }
            dayTimeSelector = InputSelectable(context).apply {
                setTitle(ViewUtils.getString(this, R.string.insurance_activity_delivery_time))
                isEnabled = false
            }
            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.setMargins(ResourceUtils.dp(16), ResourceUtils.dp(16), ResourceUtils.dp(16), ResourceUtils.dp(8))
            this.addView(zoneSelector, p)

            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8))
            this.addView(citySelector, p)

            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8))
            this.addView(districtSelector, p)

            p = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            p.leftMargin = ResourceUtils.dp(16)
            p.rightMargin = ResourceUtils.dp(16)
            this.addView(expressAvailable, p)

            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8))
            this.addView(deliveryDaySelector, p)

            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.setMargins(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8))
            this.addView(dayTimeSelector, p)


            addressLayout = HSTextInputLayout(context).apply {
                setHintRes(R.string.insurance_activity_address_hint)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
                styleInputLayout(this)
            }
            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.topMargin = ResourceUtils.dp(16)
            p.leftMargin = ResourceUtils.dp(16)
            p.rightMargin = ResourceUtils.dp(16)
            this.addView(addressLayout, p)

            // The second address field, stored as the policy address. Submit requires both address
            // fields to be non-empty.
            policyAddressLayout = HSTextInputLayout(context).apply {
                setHintRes(R.string.insurance_activity_policy_address_hint)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
                styleInputLayout(this)
            }
            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.topMargin = ResourceUtils.dp(16)
            p.leftMargin = ResourceUtils.dp(16)
            p.rightMargin = ResourceUtils.dp(16)
            this.addView(policyAddressLayout, p)

            // A digit-only field of at most 10 characters; IME_ACTION_DONE ends the keyboard's
            // Next chain here. Submit never checks it, and it reaches insuranceInfo only through
            // its text listener.
            postalCodeLayout = HSTextInputLayout(context).apply {
                setHintRes(R.string.enter_postal_code)
                styleInputLayout(this)
                setImeOption(EditorInfo.IME_ACTION_DONE)
                setInputType(InputType.TYPE_CLASS_NUMBER)
                setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
                addTextWatcher(DigitsWatcher(getMEditText(), 2f))
            }
            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.topMargin = ResourceUtils.dp(16)
            p.leftMargin = ResourceUtils.dp(16)
            p.rightMargin = ResourceUtils.dp(16)
            p.bottomMargin = ResourceUtils.dp(32)
            this.addView(postalCodeLayout, p)



            // Description and email are optional. Submit never checks them and copies their text
            // only at save time.
            descriptionLayout = HSTextInputLayout(context).apply {
                setHintRes(R.string.description)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
                styleInputLayout(this)
            }
            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.topMargin = ResourceUtils.dp(16)
            p.leftMargin = ResourceUtils.dp(16)
            p.rightMargin = ResourceUtils.dp(16)
            this.addView(descriptionLayout, p)

            emailLayout = HSTextInputLayout(context).apply {
                setHintRes(R.string.hint_email)
                setImeOption(EditorInfo.IME_ACTION_NEXT)
                styleInputLayout(this)
                this.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            }
            p = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
            p.topMargin = ResourceUtils.dp(16)
            p.leftMargin = ResourceUtils.dp(16)
            p.rightMargin = ResourceUtils.dp(16)
            this.addView(emailLayout, p)

            // The button's click listener, set in initViews, runs the full validation and the
            // save.
            submitButton = HSButton(context, R.attr.materialButtonStyle, R.string.confrim).apply {
                setTextColor(ResourceUtils.getColorCompat(context, R.color.white100))
                setBackColor(R.color.green30)
            }
            p = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dp(56))
            p.setMargins(ResourceUtils.dp(16), ResourceUtils.dp(16), ResourceUtils.dp(16), ResourceUtils.dp(16))
            this.addView(submitButton, p)
        }
        // The scroll view holds only this one column, and returning it makes it the fragment's
        // root view.
        rootScrollView.addView(containerLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return rootScrollView
    }

    // Each selection clears the selectors that depend on it.
    override fun onItemSelected(position: Int, requestCode: Int) {
        // The position is that of the chosen entry in the list given to setItems, not an entity
        // id. Each branch looks it up again by index, so the list must not change between opening
        // the sheet and selecting.
        when (requestCode) {
            zoneRequestCode -> {
                zoneSelector.setValues(zoneList[position].name)
                zoneSelector.setValueSelected(true)
                citySelector.isEnabled = true
                // The zone stored here supplies the city sheet's list (zone.cities), and submit
                // checks it for null.
                insuranceInfo?.setZone(zoneList[position])

                // The dependent selectors are cleared on screen and in insuranceInfo; they stay
                // enabled.
                insuranceInfo?.apply { city = null; district = null; deliveryDay = null; dayTime = null }
                citySelector.setValues("")
                districtSelector.setValues("")
                deliveryDaySelector.setValues("")
                dayTimeSelector.setValues("")
            }
            cityRequestCode -> {
                // The !! requires the current zone's cities list and the entry at this position to
                // be non-null. The zone branch sets the zone before it enables this selector.
                citySelector.setValues(insuranceInfo?.zone?.cities?.get(position)!!.name)
                citySelector.setValueSelected(true)
                districtSelector.isEnabled = true
                // Delivery day is enabled here rather than after a district, because its list
                // comes from the city's services. The district stays optional.
                deliveryDaySelector.isEnabled = true
                insuranceInfo?.setCity(insuranceInfo?.zone?.cities?.get(position))
                insuranceInfo?.apply { district = null; deliveryDay = null; dayTime = null }

                // The express row is shown only for a city with express. Choosing a city without
                // express afterwards unchecks it and hides it again.
                if (insuranceInfo?.city?.services?.isExpressAvailable == true) {
                    ViewUtils.show(expressAvailable)
                } else {
                    // performClick runs expressAvailable's own listener, which unchecks it, sets
                    // express to false and shows the delivery day and time selectors again before
                    // the row is hidden.
                    if (expressAvailable.isChecked()) expressAvailable.performClick()
                    ViewUtils.hide(expressAvailable)
                }
                districtSelector.setValues("")
                deliveryDaySelector.setValues("")
                dayTimeSelector.setValues("")
            }
            districtRequestCode -> {
                // The district list comes from loadDistricts by receipt id, not from the chosen
                // city, so here only the delivery choices that follow are cleared.
                districtSelector.setValues(districtList[position].name)
                districtSelector.setValueSelected(true)
                insuranceInfo?.setDistrict(districtList[position])
                insuranceInfo?.apply { deliveryDay = null; dayTime = null }

                deliveryDaySelector.setValues("")
                dayTimeSelector.setValues("")
            }
            deliveryDayRequestCode -> {
                // Delivery days come from the chosen city's services. Picking one clears the time
                // on screen and in insuranceInfo, because the time list belongs to a day.
                deliveryDaySelector.setValues(insuranceInfo?.city?.services?.deliveryDays?.get(position)!!.name)
                deliveryDaySelector.setValueSelected(true)
                dayTimeSelector.isEnabled = true
                insuranceInfo?.setDeliveryDay(insuranceInfo?.city?.services?.deliveryDays?.get(position))
                insuranceInfo?.setDayTime(null)

                dayTimeSelector.setValues("")
            }
            dayTimeRequestCode -> {
                // Times are read from the stored delivery day, the same list the time sheet was
                // given, so the position lines up.
                dayTimeSelector.setValues(insuranceInfo?.deliveryDay?.times?.get(position)!!.name)
                dayTimeSelector.setValueSelected(true)
                insuranceInfo?.setDayTime(insuranceInfo?.deliveryDay?.times?.get(position))
            }
        }
    }

    /**
     * Takes uCrop's result intent for one of the three crop codes. It stores the cropped file's
     * path, shows it decoded as a bitmap, and starts its upload with type 1 for front, 2 for back
     * and 3 for policy, the same types setUploadState receives. A missing output Uri shows a
     * generic error and stores nothing; an unknown code does nothing.
     */
    fun handleCropResult(data: Intent, requestCode: Int) {
        val resultUri = UCrop.getOutput(data)
        if (resultUri != null) {
            when (requestCode) {
                frontCropRequestCode -> {
                    insuranceInfo?.setDocumentCarCardFrontPath(resultUri.path ?: "")
                    carCardFrontSelector.setImageBitmap(BitmapFactory.decodeFile(insuranceInfo?.getDocumentCarCardFrontPath(), BitmapFactory.Options()))

                    // The !! requires a receipt id, which the upload sends along with the path and
                    // type.
                    presenter.uploadDocument(insuranceInfo?.getReceiptId()!!, insuranceInfo?.getDocumentCarCardFrontPath() ?: "", 1)
                }
                backCropRequestCode -> {
                    insuranceInfo?.setDocumentCarCardBackPath(resultUri.path ?: "")
                    carCardBackSelector.setImageBitmap(BitmapFactory.decodeFile(insuranceInfo?.getDocumentCarCardBackPath(), BitmapFactory.Options()))

                    presenter.uploadDocument(insuranceInfo?.getReceiptId()!!, insuranceInfo?.getDocumentCarCardBackPath() ?: "", 2)
                }
                policyCropRequestCode -> {
                    insuranceInfo?.setDocumentCarPolicyPath(resultUri.path ?: "")
                    carPolicySelector.setImageBitmap(BitmapFactory.decodeFile(insuranceInfo?.getDocumentCarPolicyPath(), BitmapFactory.Options()))

                    presenter.uploadDocument(insuranceInfo?.getReceiptId()!!, insuranceInfo?.getDocumentCarPolicyPath() ?: "", 3)
                }
            }
        } else {
            showMessage(R.string.error_occurred)
        }
    }

    /**
     * Reports one upload's outcome by type: 1 front, 2 back, 3 policy. Success marks the selector
     * as uploaded. Failure turns on retry mode, so the next tap uploads the stored path again
     * instead of picking. Submit checks the flag saved in insuranceInfo, and onResume restores it.
     * Any other type is ignored.
     */
    override fun setUploadState(isUploaded: Boolean, type: Int) {
        when (type) {
            1 -> {
                carCardFrontSelector.setUploaded(isUploaded)
                carCardFrontSelector.setRetryMode(!isUploaded)
                insuranceInfo?.setDocumentCarCardFrontUploaded(isUploaded)
            }
            2 -> {
                carCardBackSelector.setUploaded(isUploaded)
                carCardBackSelector.setRetryMode(!isUploaded)
                insuranceInfo?.setDocumentCarCardBackUploaded(isUploaded)
            }
            3 -> {
                carPolicySelector.setUploaded(isUploaded)
                carPolicySelector.setRetryMode(!isUploaded)
                insuranceInfo?.setDocumentCarPolicyUploaded(isUploaded)
            }
        }
    }

    /**
     * Each document takes two rounds through here. The picker result, under the image code, starts
     * a crop into a cache file under the matching crop code. The crop result, under that crop
     * code, goes to handleCropResult. Example: a front pick returns with 108, is cropped to the
     * front file under 130, and then reaches handleCropResult with 130.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log("VehiclePartyDocumentFragment , uCrop reqCode = $requestCode , resultCode = $resultCode ${data?.data}")
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                frontImageRequestCode -> {
                    // A successful pick that carries no data Uri shows the retrieval error and
                    // starts no crop.
                    if (data != null && data.data != null) {
                        val imageUri = data.data!!
                        val destinationUri = Uri.fromFile(File(activity?.cacheDir, frontImageName))
                        // activity!! requires the fragment to be attached when the pick result
                        // arrives.
                        startCrop(imageUri, destinationUri, activity!!, this@VehiclePartyDocumentFragment, frontCropRequestCode)
                    } else {
                        showMessage(R.string.user_avatar_image_retrieve_error)
                    }
                }
                backImageRequestCode -> {
                    if (data != null && data.data != null) {
                        val imageUri = data.data!!
                        val destinationUri = Uri.fromFile(File(activity?.cacheDir, backImageName))
                        startCrop(imageUri, destinationUri, activity!!, this@VehiclePartyDocumentFragment, backCropRequestCode)
                    } else {
                        showMessage(R.string.user_avatar_image_retrieve_error)
                    }
                }
                policyImageRequestCode -> {
                    if (data != null && data.data != null) {
                        val imageUri = data.data!!
                        val destinationUri = Uri.fromFile(File(activity?.cacheDir, policyImageName))
                        startCrop(imageUri, destinationUri, activity!!, this@VehiclePartyDocumentFragment, policyCropRequestCode)
                    } else {
                        showMessage(R.string.user_avatar_image_retrieve_error)
                    }
                }
                frontCropRequestCode -> {
                    // A null intent on a successful crop is dropped without a message.
                    if (data != null) {
                        handleCropResult(data, frontCropRequestCode)
                    }
                }
                backCropRequestCode -> {
                    if (data != null) {
                        handleCropResult(data, backCropRequestCode)
                    }
                }
                policyCropRequestCode -> {
                    if (data != null){
                        handleCropResult(data, policyCropRequestCode)
                    }
                }
            }
        }
        // This is checked apart from RESULT_OK, so a uCrop error under any request code shows the
        // generic error.
        if (resultCode == UCrop.RESULT_ERROR) {
            Logger.log("VehiclePartyDocumentFragment , uCrop result error")
            showMessage(R.string.error_occurred)
        }
    }

    /**
     * Runs before onCreateView, so insuranceInfo is ready when createView reads the old company
     * id. The safe cast gives null when the "info" argument is missing or has another type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBaseActivity()?.setPresenter(presenter)
        insuranceInfo = arguments?.getSerializable("info") as? ThirdPartyInsuranceInfo
        Logger.log("documents : $insuranceInfo")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater.context)
    }

    /**
     * Maps each permission code back to the picker for the same document. Only the first result is
     * checked, which matches the single permission requested. A denial, or an empty result as on a
     * cancelled request, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            frontPermissionRequestCode -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(frontImageRequestCode)
                }
            }
            backPermissionRequestCode -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(backImageRequestCode)
                }
            }
            policyPermissionRequestCode -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(policyImageRequestCode)
                }
            }
        }
    }

    /**
     * Runs on every resume and copies what insuranceInfo holds back onto the views. A null value
     * passes the != "" test and is written as empty text; an empty string leaves the view as it
     * is.
     */
    override fun onResume() {
        super.onResume()
        // Copied into a local val so the non-null smart cast holds inside let; the var property
        // itself cannot be smart cast.
        val info = insuranceInfo
        info?.let {
            if (info.getName() != "") nameLayout.setText(info.getName() ?: "")
            if (info.getMobileNumber() != "") mobilePhoneLayout.setText(info.getMobileNumber() ?: "")
            if (info.getLandNumber() != "") phoneLayout.setText(info.getLandNumber() ?: "")
            if (info.getAddress() != "") addressLayout.setText(info.getAddress() ?: "")
            if (info.getPolicyAddress() != "") policyAddressLayout.setText(info.getPolicyAddress() ?: "")
            if (info.getPostalCode() != "") postalCodeLayout.setText(info.getPostalCode() ?: "")
            if (info.getBirthday() != "") {
                // Day and year are shown as stored. The month is stored as its 1-based number,
                // so its name is looked up.
                dayView.text = info.getBirthday()
                dayView.setTextColor(ResourceUtils.getColorCompat(dayView.context, R.color.grey90))
                dayView.typeface = FontUtils.getSelectedTypeface(dayView.context)
            }
            if (info.getBirthMonth() != "") {
                // Example: a stored "3" gives index 2, the third name in R.array.months. A
                // non-numeric value becomes 0, giving index -1, and getOrNull then yields null
                // text.
                monthView.text = resources.getStringArray(R.array.months).getOrNull((info.getBirthMonth().toIntOrNull() ?: 0) - 1)
                monthView.setTextColor(ResourceUtils.getColorCompat(monthView.context, R.color.grey90))
                monthView.typeface = FontUtils.getSelectedTypeface(monthView.context)
            }
            if (info.getBirthYear() != "") {
                yearView.text = info.getBirthYear()
                yearView.setTextColor(ResourceUtils.getColorCompat(yearView.context, R.color.grey90))
                yearView.typeface = FontUtils.getSelectedTypeface(yearView.context)
            }
            // A gender other than the two values leaves both thumbs as they are.
            when (info.getGender()) {
                Gender.WOMAN.value -> {
                    womenThumb.setSelectedState(true)
                    menThumb.setSelectedState(false)
                }
                Gender.MAN.value -> {
                    womenThumb.setSelectedState(false)
                    menThumb.setSelectedState(true)
                }
            }
            // For each stored image the bitmap is decoded again from its path and given the saved
            // upload flag, so an image whose upload failed comes back in retry mode.
            if (info.getDocumentCarCardFrontPath() != "") {
                carCardFrontSelector.setImageBitmap(BitmapFactory.decodeFile(info.getDocumentCarCardFrontPath(), BitmapFactory.Options()))
                carCardFrontSelector.setUploaded(info.isDocumentCarCardFrontUploaded())
                carCardFrontSelector.setRetryMode(!info.isDocumentCarCardFrontUploaded())
            }
            if (info.getDocumentCarCardBackPath() != "") {
                carCardBackSelector.setImageBitmap(BitmapFactory.decodeFile(info.getDocumentCarCardBackPath(), BitmapFactory.Options()))
                carCardBackSelector.setUploaded(info.isDocumentCarCardBackUploaded())
                carCardBackSelector.setRetryMode(!info.isDocumentCarCardBackUploaded())
            }
            if (info.getDocumentCarPolicyPath() != "") {
                carPolicySelector.setImageBitmap(BitmapFactory.decodeFile(info.getDocumentCarPolicyPath(), BitmapFactory.Options()))
                carPolicySelector.setUploaded(info.isDocumentCarPolicyUploaded())
                carPolicySelector.setRetryMode(!info.isDocumentCarPolicyUploaded())
            }
        }
    }

    /**
     * Attaches this view to the presenter before both loads start. Districts are loaded by receipt
     * id, so the !! requires that id to be present.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.onAttach(this)
        presenter.loadDistricts(insuranceInfo?.getReceiptId()!!)
        presenter.loadZones()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The contents are replaced rather than the list reference, because the sheets and
     * onItemSelected read these same list objects.
     */
    override fun showDistricts(districts: ArrayList<District>) {
        districtList.clear()
        districtList.addAll(districts)
    }

    /**
     * The zone sheet shows zoneList as it stands when opened, so zones that arrive later appear
     * the next time it opens.
     */
    override fun showZones(zones: ArrayList<InsuranceZone>) {
        zoneList.clear()
        zoneList.addAll(zones)
    }

    /**
     * The second half of submit, reached only from onInfoSaved. It wraps insuranceInfo and its
     * receipt id, or 0 when that is null, into a BodyInsuranceRequest, hands the request to the
     * host activity, then sends it through the presenter.
     */
    private fun submitInfo(){
        val bodyInsuranceRequest = BodyInsuranceRequest()
        bodyInsuranceRequest.setReceiptId(insuranceInfo?.getReceiptId() ?: 0)
        bodyInsuranceRequest.setInfo(insuranceInfo)

        getBaseActivity()?.setRequest(bodyInsuranceRequest)

        presenter.submitRequest(bodyInsuranceRequest)
    }

    /**
     * Wires every listener. The text listeners clear their field's error and copy the text into
     * insuranceInfo, so the model follows the screen as the user types.
     */
    override fun initViews(view: View) {
        Logger.log("VehiclePartyDocumentFragment , model = $insuranceInfo")

        // The zone title is replaced with the province string here; city and district get the same
        // titles createView already gave them.
        zoneSelector.setTitle(getString(R.string.province))
        citySelector.setTitle(getString(R.string.city))
        districtSelector.setTitle(getString(R.string.district_of_municipality))

        nameLayout.onTextChanged {
            nameLayout.setErrorEnabled(false)
            insuranceInfo?.setName(it)
        }

        phoneLayout.onTextChanged {
            phoneLayout.setErrorEnabled(false)
            insuranceInfo?.setLandNumber(it)
            // Once the checker accepts the landline, focus moves to the mobile field. The mobile
            // listener below hides the keyboard once its number is accepted.
            if (BillTypeChecker.isTelephoneNumber(it)) {
                mobilePhoneLayout.requestFocus()
            }
        }

        mobilePhoneLayout.onTextChanged {
            mobilePhoneLayout.setErrorEnabled(false)
            insuranceInfo?.setMobileNumber(it)
            if (BillTypeChecker.isMobileNumber(it)) {
                hideKeyboard()
            }
        }

        addressLayout.onTextChanged {
            addressLayout.setErrorEnabled(false)
            insuranceInfo?.setAddress(it)
        }

        policyAddressLayout.onTextChanged {
            policyAddressLayout.setErrorEnabled(false)
            insuranceInfo?.setPolicyAddress(it)
        }

        // No error is cleared here, because submit never sets one on this field.
        postalCodeLayout.onTextChanged {
            insuranceInfo?.setPostalCode(it)
        }

        // Gender is written to insuranceInfo on tap, and the two thumbs are kept mutually
        // exclusive by setting both states each time.
        womenThumb.setOnClickListener {
            hideKeyboard()
            insuranceInfo?.setGender(Gender.WOMAN.value)
            womenThumb.setSelectedState(true)
            menThumb.setSelectedState(false)
        }

        menThumb.setOnClickListener {
            hideKeyboard()
            insuranceInfo?.setGender(Gender.MAN.value)
            womenThumb.setSelectedState(false)
            menThumb.setSelectedState(true)
        }

        dayView.setOnClickListener {
            hideKeyboard()
            val popupMenu = PopupMenu(it.context, it)
            // PopupMenu.setGravity exists only from API 23, so older devices keep the default
            // placement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popupMenu.gravity = Gravity.BOTTOM
            }
            val days = it.context.resources.getStringArray(R.array.days)
            for (day in days) {
                popupMenu.menu.add(day)
            }
            popupMenu.setOnMenuItemClickListener { item ->
                dayView.text = item.title
                // The day is stored as the menu item's text exactly as shown.
                insuranceInfo?.setBirthday(item.title.toString())
                dayView.setTextColor(ResourceUtils.getColorCompat(it.context, R.color.grey90))
                dayView.typeface = FontUtils.getSelectedTypeface(it.context)
                true
            }
            popupMenu.show()
        }

        monthView.setOnClickListener {
            hideKeyboard()
            val popupMenu = PopupMenu(it.context, it)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popupMenu.gravity = Gravity.BOTTOM
            }
            val months = it.context.resources.getStringArray(R.array.months)
            for (month in months) {
                popupMenu.menu.add(month)
            }
            popupMenu.setOnMenuItemClickListener { item ->
                monthView.text = item.title
                monthView.setTextColor(ResourceUtils.getColorCompat(it.context, R.color.grey90))
                monthView.typeface = FontUtils.getSelectedTypeface(it.context)
                // The month is stored as its 1-based position in the same array the menu was built
                // from. Example: the fourth entry gives index 3 and stores "4". A title that is
                // not found gives -1 and stores "1". With repeated names, indexOf returns the
                // first match.
                val monthIndex = months.indexOf(item.title.toString())
                insuranceInfo?.setBirthMonth(if (monthIndex >= 0) (monthIndex + 1).toString() else "1")
                true
            }
            popupMenu.show()
        }

        yearView.setOnClickListener {
            hideKeyboard()
            val popupMenu = PopupMenu(it.context, it)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popupMenu.gravity = Gravity.BOTTOM
            }
            // 101 entries from 1400 down to 1300, newest first. The chosen text is stored as is.
            for (year in 1400 downTo 1300) {
                popupMenu.menu.add(year.toString())
            }
            popupMenu.setOnMenuItemClickListener { item ->
                yearView.text = item.title
                yearView.setTextColor(ResourceUtils.getColorCompat(it.context, R.color.grey90))
                yearView.typeface = FontUtils.getSelectedTypeface(it.context)
                insuranceInfo?.setBirthYear(item.title.toString())
                true
            }
            popupMenu.show()
        }

        carCardFrontSelector.setOnClickListener {

            // In retry mode an already chosen image is uploaded again instead of picking a new one.
            if (carCardFrontSelector.isRetryMode()) {
                val info = insuranceInfo
                if (info != null && !info.getDocumentCarCardFrontPath().isNullOrBlank()) {
                    presenter.uploadDocument(info.getReceiptId()!!, info.getDocumentCarCardFrontPath() ?: "", 1)
                    return@setOnClickListener
                }
            }

            // Outside retry mode, or with no stored path, a tap picks a new image. Without the
            // storage permission it asks first, and onRequestPermissionsResult resumes with the
            // same picker code.
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pickImage(frontImageRequestCode)
            } else {
                askPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), frontPermissionRequestCode)
            }
        }
        // In retry mode, a long press discards the failed image: it leaves retry mode, clears the
        // picture and empties the path, so the next tap picks afresh. Returning true consumes the
        // long press, so no click follows.
        carCardFrontSelector.setOnLongClickListener {
            if (carCardFrontSelector.isRetryMode()) {
                val info = insuranceInfo
                if (info != null && !info.getDocumentCarCardFrontPath().isNullOrBlank()) {
                    carCardFrontSelector.setRetryMode(false)
                    carCardFrontSelector.setImageBitmap(null)
                    info.setDocumentCarCardFrontPath("")
                }
            }
            true
        }

        // The back and policy selectors repeat the front's tap and long-press logic with their own
        // path, their type (2 or 3) and their request codes.
        carCardBackSelector.setOnClickListener {
            if (carCardBackSelector.isRetryMode()) {
                val info = insuranceInfo
                if (info != null && !info.getDocumentCarCardBackPath().isNullOrBlank()) {
                    presenter.uploadDocument(info.getReceiptId()!!, info.getDocumentCarCardBackPath() ?: "", 2)
                    return@setOnClickListener
                }
            }

            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pickImage(backImageRequestCode)
            } else {
                askPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), backPermissionRequestCode)
            }
        }
        carCardBackSelector.setOnLongClickListener {
            if (carCardBackSelector.isRetryMode()) {
                val info = insuranceInfo
                if (info != null && !info.getDocumentCarCardBackPath().isNullOrBlank()) {
                    carCardBackSelector.setRetryMode(false)
                    carCardBackSelector.setImageBitmap(null)
                    info.setDocumentCarCardBackPath("")
                }
            }
            true
        }

        carPolicySelector.setOnClickListener {
            if (carPolicySelector.isRetryMode()) {
                val info = insuranceInfo
                if (info != null && !info.getDocumentCarPolicyPath().isNullOrBlank()) {
                    presenter.uploadDocument(info.getReceiptId()!!, info.getDocumentCarPolicyPath() ?: "", 3)
                    return@setOnClickListener
                }
            }

            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pickImage(policyImageRequestCode)
            } else {
                askPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), policyPermissionRequestCode)
            }
        }
        carPolicySelector.setOnLongClickListener {
            if (carPolicySelector.isRetryMode()) {
                val info = insuranceInfo
                if (info != null && !info.getDocumentCarPolicyPath().isNullOrBlank()) {
                    carPolicySelector.setRetryMode(false)
                    carPolicySelector.setImageBitmap(null)
                    info.setDocumentCarPolicyPath("")
                }
            }
            true
        }

        // Each selector tap first clears any earlier error mode. It then opens a sheet with the
        // matching request code, the current id preselected and this fragment as listener; the
        // pick arrives in onItemSelected.
        zoneSelector.setOnClickListener {
            if (zoneSelector.isErrorMode()) {
                zoneSelector.setNormalMode()
            }

            SelectItemBottomSheet(activity!!, zoneRequestCode).apply {
                setTitle(getString(R.string.select_province))
                setSelectedItemId(insuranceInfo?.zone?.id)
                setItemSelectedListener(this@VehiclePartyDocumentFragment)
                setItems(zoneList)
                show()
            }
        }

        citySelector.setOnClickListener {
            if (citySelector.isErrorMode()) {
                citySelector.setNormalMode()
            }

            SelectItemBottomSheet(activity!!, cityRequestCode).apply {
                setTitle(getString(R.string.select_city))
                setSelectedItemId(insuranceInfo?.city?.id)
                setItemSelectedListener(this@VehiclePartyDocumentFragment)
                // The !! requires a zone with a cities list. Only the zone branch of
                // onItemSelected enables this selector.
                setItems(insuranceInfo?.zone?.cities!!)
                show()
            }
        }

        districtSelector.setOnClickListener {
            if (districtSelector.isErrorMode()) {
                districtSelector.setNormalMode()
            }

            SelectItemBottomSheet(activity!!, districtRequestCode).apply {
                setTitle(getString(R.string.select_district))
                setSelectedItemId(insuranceInfo?.district?.id)
                setItemSelectedListener(this@VehiclePartyDocumentFragment)
                setItems(districtList)
                show()
            }
        }

        // Checking express hides the delivery day and time selectors, and submit then stops
        // requiring them; unchecking shows them again. Values already chosen in them stay in
        // insuranceInfo.
        expressAvailable.setOnClickListener {
            expressAvailable.toggle()
            if (expressAvailable.isChecked()){
                insuranceInfo?.setExpress(true)
                deliveryDaySelector.visibility = View.GONE
                dayTimeSelector.visibility = View.GONE
            }else{
                insuranceInfo?.setExpress(false)
                deliveryDaySelector.visibility = View.VISIBLE
                dayTimeSelector.visibility = View.VISIBLE
            }
        }

        deliveryDaySelector.setOnClickListener {
            if (deliveryDaySelector.isErrorMode()) {
                deliveryDaySelector.setNormalMode()
            }

            SelectItemBottomSheet(activity!!, deliveryDayRequestCode).apply {
                setTitle(getString(R.string.select_delivery_day))
                setSelectedItemId(insuranceInfo?.deliveryDay?.id)
                setItemSelectedListener(this@VehiclePartyDocumentFragment)
                // Requires the chosen city's services and delivery days to be non-null. Only the
                // city branch enables this selector.
                setItems(insuranceInfo?.city?.services?.deliveryDays!!)
                show()
            }
        }

        dayTimeSelector.setOnClickListener {
            if (dayTimeSelector.isErrorMode()) {
                dayTimeSelector.setNormalMode()
            }

            SelectItemBottomSheet(activity!!, dayTimeRequestCode).apply {
                setTitle(getString(R.string.select_delivery_day_time))
                setSelectedItemId(insuranceInfo?.dayTime?.id)
                setItemSelectedListener(this@VehiclePartyDocumentFragment)
                // Requires a stored delivery day with a times list. Only the delivery day branch
                // enables this selector.
                setItems(insuranceInfo?.deliveryDay?.times!!)
                show()
            }
        }

        // Checks run roughly in screen order and stop at the first failure, which marks the field
        // or shows a message and scrolls towards it. Example: with an empty name, the name shows
        // its error, the view scrolls up, and nothing else is checked.
        submitButton.setOnClickListener {
            if (nameLayout.getText() == "") {
                nameLayout.setError(getString(R.string.noti_error_name))
                // post runs the scroll after the current event, once the view has had a chance to
                // lay out again with its error.
                rootScrollView.post { rootScrollView.smoothScrollTo(0, nameLayout.top) }
                return@setOnClickListener
            }

            if (phoneLayout.getText() == "") {
                phoneLayout.setError(getString(R.string.noti_error_phone))
                rootScrollView.post { rootScrollView.smoothScrollTo(0, phoneLayout.top) }
                return@setOnClickListener
            }

            // The landline is rejected when empty and again when the checker refuses it, each time
            // with a different message.
            if (!BillTypeChecker.isTelephoneNumber(phoneLayout.getText())) {
                phoneLayout.setError(getString(R.string.noti_error_not_valid_phone_num))
                rootScrollView.post { rootScrollView.smoothScrollTo(0, phoneLayout.top) }
                return@setOnClickListener
            }

            if (mobilePhoneLayout.getText() == "") {
                mobilePhoneLayout.setError(getString(R.string.noti_error_mobile_phone))
                rootScrollView.post { rootScrollView.smoothScrollTo(0, mobilePhoneLayout.top) }
                return@setOnClickListener
            }

            if (!BillTypeChecker.isMobileNumber(mobilePhoneLayout.getText())) {
                mobilePhoneLayout.setError(getString(R.string.noti_error_not_valid_mobile_phone_num))
                rootScrollView.post { rootScrollView.smoothScrollTo(0, mobilePhoneLayout.top) }
                return@setOnClickListener
            }

            // Gender, the birthday parts, zone and city are read from insuranceInfo, not from the
            // views, because only taps and sheet picks set them. When insuranceInfo is null, these
            // comparisons are false and the checks pass.
            if (insuranceInfo?.getGender() == "") {
                showMessage(R.string.noti_error_gender)
                rootScrollView.post { rootScrollView.smoothScrollTo(0, menThumb.top) }
                menThumb.showError()
                womenThumb.showError()
                // Both thumbs show their error state for 1000 ms. Handler() takes the current
                // thread's looper, which here is the main thread, since this runs in a click
                // listener.
                Handler().postDelayed({
                    menThumb.hideError()
                    womenThumb.hideError()
                },1000)
                return@setOnClickListener
            }

            if (insuranceInfo?.getBirthday() == "") {
                showMessage(R.string.noti_error_birthday)
                rootScrollView.post { rootScrollView.smoothScrollTo(0, dayView.top) }
                return@setOnClickListener
            }

            if (insuranceInfo?.getBirthMonth() == "") {
                showMessage(R.string.noti_error_birthday_month)
                rootScrollView.post { rootScrollView.smoothScrollTo(0, monthView.top) }
                return@setOnClickListener
            }

            if (insuranceInfo?.getBirthYear() == "") {
                showMessage(R.string.noti_error_birthday_year)
                rootScrollView.post { rootScrollView.smoothScrollTo(0, yearView.top) }
                return@setOnClickListener
            }

            // An error set on a selector is cleared by that selector's own tap listener the next
            // time its sheet opens.
            if (insuranceInfo?.zone == null) {
                zoneSelector.setError(R.string.select_province)
                rootScrollView.post { rootScrollView.smoothScrollTo(0, zoneSelector.top) }
                return@setOnClickListener
            }

            if (insuranceInfo?.city == null) {
                citySelector.setError(R.string.select_city)
                rootScrollView.post { rootScrollView.smoothScrollTo(0, citySelector.top) }
                return@setOnClickListener
            }

            // The district is optional; a placeholder is sent when none was chosen.
            if (insuranceInfo?.district == null) {
                insuranceInfo?.setDistrict(District(1,""))
            }

            // The delivery day and time are required only without express. Example: with express
            // checked and no day chosen, both checks pass.
            if (insuranceInfo?.deliveryDay == null && insuranceInfo?.isExpress() != true) {
                deliveryDaySelector.setError(R.string.select_delivery_day)
                rootScrollView.post { rootScrollView.smoothScrollTo(0, deliveryDaySelector.top) }
                return@setOnClickListener
            }

            if (insuranceInfo?.dayTime == null && insuranceInfo?.isExpress() != true) {
                dayTimeSelector.setError(R.string.select_delivery_day_time)
                rootScrollView.post { rootScrollView.smoothScrollTo(0, dayTimeSelector.top) }
                return@setOnClickListener
            }

            // The two address checks read the views' text directly, unlike the selection checks
            // above.
            if (addressLayout.getText() == "") {
                addressLayout.setError(getString(R.string.noti_error_address))
                rootScrollView.post { rootScrollView.smoothScrollTo(0, addressLayout.top) }
                return@setOnClickListener
            }

            if (policyAddressLayout.getText() == "") {
                policyAddressLayout.setError(getString(R.string.policy_address_desciption))
                rootScrollView.post { rootScrollView.smoothScrollTo(0, policyAddressLayout.top) }
                return@setOnClickListener
            }

            // == false lets a null insuranceInfo through. When info is present, both the front and
            // the back must be uploaded.
            if (insuranceInfo?.isDocumentCarCardFrontUploaded() == false || insuranceInfo?.isDocumentCarCardBackUploaded() == false) {
                showMessage(R.string.noti_error_file)
                return@setOnClickListener
            }

            // The policy document is only required when an old insurance company is known.
            val companyId = insuranceInfo?.getCarOldInsureCompany()?.id
            // Policy upload is skipped for a null company id (no tile) and for ids -1 and -2.
            // With -1 the selector is still shown, with the description title, but it is optional.
            if (companyId != null && companyId != -1 && companyId != -2 && insuranceInfo?.isDocumentCarPolicyUploaded() == false) {
                showMessage(R.string.noti_error_file)
                return@setOnClickListener
            }

            // The typed fields are copied again from the views just before saving. The postal code
            // is not among them and relies on its text listener, while description and email are
            // written to insuranceInfo only here.
            insuranceInfo?.setName(nameLayout.getText())
            insuranceInfo?.setLandNumber(phoneLayout.getText())
            insuranceInfo?.setMobileNumber(mobilePhoneLayout.getText())
            insuranceInfo?.setAddress(addressLayout.getText())
            insuranceInfo?.setPolicyAddress(policyAddressLayout.getText())
            insuranceInfo?.setUserDescription(descriptionLayout.getText())
            insuranceInfo?.setUserEmail(emailLayout.getText())

            // The !! requires insuranceInfo to be present. Sending continues in onInfoSaved.
            presenter.saveInfo(insuranceInfo!!)
        }
    }

    /**
     * The only path to submitInfo. The request is built and sent only after this view is told the
     * info was saved, never straight from the submit button.
     */
    override fun onInfoSaved() {
        submitInfo()
    }
}
