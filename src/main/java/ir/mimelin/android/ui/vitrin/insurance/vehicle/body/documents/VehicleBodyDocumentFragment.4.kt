package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.core.base.common.Gender
import app.core.base.common.LayoutHelper
import app.core.base.common.PhoneTextWatcher
import app.core.base.common.PostalCodeTextWatcher
import app.core.base.data.model.radio.RadioItem
import app.core.base.ui.base.fragment.BaseFragment
import app.core.base.ui.list.item.BillItemViewModel
import app.core.base.ui.vitrin.insurance.vehicle.body.documents.BodyDocumentsPresenter
import app.core.base.ui.vitrin.insurance.vehicle.body.documents.BodyDocumentsView
import app.core.base.utils.Logger
import app.core.base.utils.applyInputStyle
import app.core.base.utils.dp
import app.core.base.utils.getColorCompat
import app.core.base.utils.string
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

/**
 * Builds the vehicle body insurance documents form in code: driver details, document photos,
 * address and scheduling pickers, and the submit button. It is also the listener for picks made in
 * SelectItemBottomSheet.
 */
class VehicleBodyDocumentFragment : BaseFragment(), BodyDocumentsView, SelectItemBottomSheet.OnItemSelectedListener {

    lateinit var presenter: BodyDocumentsPresenter<BodyDocumentsView>
    /**
     * Every lateinit view field from here down is assigned in createView. Reading one before
     * createView runs throws UninitializedPropertyAccessException.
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
     * Read only by createView to decide which policy images go into the grid. Set it before
     * createView for the discounts to take effect.
     */
    var bodyInsuranceInfo: BodyInsuranceInfo? = null
    /**
     * The has flags drive grid placement and are cleared at the end of createView. The matching
     * checked flags, and isRulesAccepted, stay set afterwards.
     */
    var hasBodyDiscount = false
    var bodyDiscountChecked = false
    var hasThirdPartyDiscount = false
    var isRulesAccepted = false
    var hasZeroKilometerDiscount = false
    var zeroKilometerChecked = false
    /**
     * The grid cell, as row and column, where the next policy image is placed.
     */
    var gridRow = 0
    var gridColumn = 0

    /**
     * Builds the whole view hierarchy, assigns every view field and returns the ScrollView root.
     * Each call creates new views and overwrites the fields.
     */
    fun createView(context: Context): View {
        svRootLayout = ScrollView(context)
            svRootLayout.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A clickable root consumes touches on empty areas, so taps do not fall through to
            // views behind this fragment.
            svRootLayout.isClickable = true
            svRootLayout.setBackgroundColor(context.getColorCompat(R.color.gray_100))
            // A ScrollView accepts a single direct child, so the whole form lives in this one
            // vertical LinearLayout.
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                HSTextInputLayout(context).apply {
                    etName = this
                    setHintRes(R.string.driver_name)
                    setHelperText(string(R.string.person_name_hint))
                    mEditText.applyInputStyle()
                    setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                    setImeOption(EditorInfo.IME_ACTION_NEXT)
                    styleTextInput(this)
                }.also {
                    // Inside also, this still refers to the outer vertical LinearLayout, not the
                    // new input, so the field is appended to the form column.
                    this.addView(
                        it,
                        LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
                            .apply {
                                topMargin = dp(16)
                                leftMargin = dp(16)
                                rightMargin = dp(16)
                            })
                }
                HSTextInputLayout(context).apply {
                    etLandNumber = this
                    setHintRes(R.string.driver_home_number)
                    // Only the ASCII digits 0 to 9 can be typed, and the length filter caps the
                    // field at 11 characters.
                    setKeyListener(DigitsKeyListener.getInstance("0123456789"))
                    setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
                    addTextWatcher(PhoneTextWatcher(mEditText, 1f))
                    setHelperText(string(R.string.home_number_hint))
                    styleTextInput(this)
                }.also {
                    this.addView(
                        it,
                        LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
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
                    addTextWatcher(PhoneTextWatcher(mEditText, 1f))
                    setHelperText(string(R.string.mobile_number_hint))
                    styleTextInput(this)
                }.also {
                    this.addView(
                        it,
                        LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent())
                            .apply {
                                topMargin = dp(16)
                                leftMargin = dp(16)
                                rightMargin = dp(16)
                            })
                }
                // Children are added women, men, then the label. With gravity RIGHT in a
                // left-to-right layout direction, the label ends up at the right edge with the men
                // and women options to its left.
                LinearLayout(context).apply {
                    llSex = this
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    setPadding(0, dp(8), 0, dp(8))
                    clipToPadding = false
                    tvGender = HSTextView(context, R.font.shabnam_medium, 15f, R.color.text_primary)
                    tvGender.setText(string(R.string.driver_gender))
                    RadioThumb(context).apply {
                        rtWomen = this
                        bind(
                            RadioItem(
                                label = string(R.string.woman),
                                value = Gender.WOMAN.value,
                                type = 1
                            )
                        )
                    }
                    RadioThumb(context).apply {
                        rtMen = this
                        bind(
                            RadioItem(
                                label = string(R.string.man),
                                value = Gender.MAN.value,
                                type = 1
                            )
                        )
                    }
                    this.addView(
                        rtWomen,
                        LayoutHelper.LayoutParamsFactory.createLinear(96, LayoutHelper.wrapContent()).apply {
                            rightMargin = dp(16)
                        })
                    this.addView(
                        rtMen,
                        LayoutHelper.LayoutParamsFactory.createLinear(96, LayoutHelper.wrapContent()).apply {
                            rightMargin = dp(16)
                        })
                    val layoutParams =
                        LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent())
                    layoutParams.rightMargin = dp(16)
                    this.addView(
                        tvGender,
                        layoutParams
                    )
                }.also {
                    this.addView(
                        it,
                        LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                            topMargin = dp(16)
                        })
                }

                LinearLayout(context).apply {
                    llBirthday = this
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    // Only left and bottom padding is set; the gaps on the right come from each
                    // child's rightMargin. clipToPadding false lets children draw into the padding
                    // area.
                    setPadding(dp(16), 0, 0, dp(16))
                    clipToPadding = false
                    tvBirthday = HSTextView(context, R.font.shabnam_medium, 15f, R.color.text_primary)
                    tvBirthday.setText(string(R.string.contractor_birthday))
                    tvDay = object : HSTextView(context, R.font.shabnam_medium, 12f, R.color.text_dark_medium) {}
                    tvMonth = object : HSTextView(context, R.font.shabnam_medium, 12f, R.color.text_dark_medium) {}
                    tvYear = object : HSTextView(context, R.font.shabnam_medium, 12f, R.color.text_dark_medium) {}
                    // Same reversed order as the gender row: year, month, day, then the label.
                    // Under a left-to-right layout direction the label sits at the right edge,
                    // with day, month and year running leftward from it.
                    this.addView(
                        tvYear,
                        LayoutHelper.LayoutParamsFactory.createLinear(68, 40).apply {
                            rightMargin = dp(16)
                        }
                    )
                    this.addView(
                        tvMonth,
                        LayoutHelper.LayoutParamsFactory.createLinear(100, 40).apply {
                            rightMargin = dp(16)
                        }
                    )
                    this.addView(
                        tvDay,
                        LayoutHelper.LayoutParamsFactory.createLinear(40, 40).apply {
                            rightMargin = dp(16)
                        }
                    )
                    this.addView(
                        tvBirthday,
                        LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()).apply {
                            rightMargin = dp(16)
                        }
                    )
                }.also {
                    this.addView(
                        it,
                        LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                            topMargin = dp(16)
                        }
                    )
                }
                GridLayout(context).apply {
                    glDocuments = this
                    orientation = GridLayout.HORIZONTAL
                    // Two columns and three rows give six cells for at most five selectors. With
                    // horizontal orientation, GridLayout checks column specs against columnCount
                    // and rejects a column index of 2 or more.
                    this.columnCount = 2
                    rowCount = 3
                    // GridLayout has no gravity, so this centers the outer container
                    gravity = Gravity.CENTER
                }.also {
                    this.addView(
                        it,
                        LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()).apply {
                            // The grid wraps its content, so this centers the grid horizontally
                            // within the column.
                            gravity = Gravity.CENTER_HORIZONTAL
                        })
                }
                // All five selectors are created on every build, even though only some are added
                // to the grid. Each selector field is therefore initialized after createView, and
                // the unplaced ones have no parent.
                imageSelectorCarCardFront = ImageSelectorView(context, string(R.string.car_card))
                imageSelectorCarCardBack = ImageSelectorView(context, string(R.string.car_card_2))
                imageSelectorOwnershipPolicy = ImageSelectorView(context, string(R.string.car_ownership_policy))
                imageSelectorThirdPartyPolicy = ImageSelectorView(context, string(R.string.car_third_party_policy))
                imageSelectorBodyPolicy = ImageSelectorView(context, string(R.string.car_body_policy))
                // If bodyInsuranceInfo is null, or the discount map is null, or a key is missing,
                // or its value is false or null, the flags stay as they were, so with no selected
                // discounts only the two car card images reach the grid. The map is read only
                // here, so assigning bodyInsuranceInfo after createView does not change the grid.
                bodyInsuranceInfo?.let {
                    // Comparing with == true treats a null value the same as false.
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
                            // A selected third-party discount also sets isRulesAccepted, not only
                            // hasThirdPartyDiscount.
                            isRulesAccepted = true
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
                // The back of the car card goes in column 0 and the front in column 1. GridLayout
                // mirrors columns under a right-to-left layout direction, which puts column 0 on
                // the right.
                GridLayout.LayoutParams(
                    GridLayout.spec(0, GridLayout.CENTER),
                    GridLayout.spec(0, GridLayout.CENTER)
                ).apply {
                    gravity = Gravity.CENTER
                    setMargins(dp(8), dp(8), dp(8), dp(8))
                }.also {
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
                    // Moves the cell for the ownership image. With body and third-party both
                    // placed it goes to row 2, column 1; with third-party alone it goes to row 1,
                    // column 0.
                    if (hasBodyDiscount) {
                        gridRow = 2
                        gridColumn = 1
                    } else {
                        gridRow = 1
                        gridColumn = 0
                    }
                }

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
                // bodyDiscountChecked, isRulesAccepted and zeroKilometerChecked keep the values
                // set above.
                hasBodyDiscount=false
                hasThirdPartyDiscount=false
                hasZeroKilometerDiscount=false
                HSTextView(context, R.font.shabnam_medium, 15f, R.color.text_primary).apply {
                    tvAddressHeader = this
                    setText(string(R.string.owner_address))
                }.also {
                    addView(
                        it,
                        LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                            topMargin = dp(16)
                            rightMargin = dp(16)
                            leftMargin = dp(16)
                        }
                    )
                }
                // This chain of nested apply and also blocks only makes sure every lateinit field
                // below is assigned before the addView calls read it. The lambda parameters go
                // unused. The on-screen order comes from the sequence of addView calls, not from
                // the nesting. Reading a lateinit field before it is assigned throws
                // UninitializedPropertyAccessException.
                InputSelectable(context).apply {
                    iZone = this
                    setTitle(string(R.string.area))
                }.also {
                    InputSelectable(context).apply {
                        iCity = this
                        setTitle(string(R.string.city))
                        // City, district and the visit and delivery pickers start disabled; this
                        // method never enables them.
                        isEnabled = false
                    }.also { city ->
                        InputSelectable(context).apply {
                            iDistrict = this
                            setTitle(string(R.string.city))
                            isEnabled = false
                        }.also { district ->
                            ListItemView(context, 1, 1, 1).apply {
                                liExpressAvailable = this
                                // GONE, so the express row takes no space until it is made
                                // visible.
                                setVisibility(View.GONE)
                                bind(BillItemViewModel().apply {
                                    titleRes = R.string.express_supplier
                                    itemType = 3
                                    titleStyle = 1
                                    valueStyle = 1
                                })
                            }.also { express ->
                                InputSelectable(context).apply {
                                    iVisitDay = this
                                    setTitle(string(R.string.expert_visit_day))
                                    isEnabled = false
                                }.also { visitDay ->
                                    InputSelectable(context).apply {
                                        iVisitTime = this
                                        setTitle(string(R.string.expert_visit_time))
                                        isEnabled = false
                                    }.also { visitTime ->
                                        InputSelectable(context).apply {
                                            iDeliveryDay = this
                                            setTitle(string(R.string.delivery_day))
                                            isEnabled = false
                                        }.also { deliveryDay ->
                                            InputSelectable(context).apply {
                                                iDayTimes = this
                                                setTitle(string(R.string.delivery_time))
                                                isEnabled = false
                                            }.also { dayTimes ->
                                                addView(
                                                    iZone,
                                                    LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(16), dp(16), dp(8))
                                                    })
                                                addView(
                                                    iCity,
                                                    LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(8), dp(16), dp(8))
                                                    })
                                                addView(
                                                    iDistrict,
                                                    LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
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
                                                    LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(8), dp(16), dp(8))
                                                    })
                                                addView(
                                                    iVisitTime,
                                                    LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(8), dp(16), dp(8))
                                                    })
                                                addView(
                                                    iDeliveryDay,
                                                    LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                        setMargins(dp(16), dp(8), dp(16), dp(8))
                                                    })
                                                addView(
                                                    iDayTimes,
                                                    LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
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
                                                            etVisitAddress, LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                                topMargin = dp(16)
                                                                leftMargin = dp(16)
                                                                rightMargin = dp(16)
                                                            }
                                                        )
                                                        addView(
                                                            etAddress, LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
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
                                                                LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                                    topMargin = dp(16)
                                                                    leftMargin = dp(16)
                                                                    rightMargin = dp(16)
                                                                })
                                                            HSTextInputLayout(context).apply {
                                                                etPostalCode = this
                                                                setHintRes(R.string.postal_code)
                                                                styleTextInput(this)
                                                                setImeOption(EditorInfo.IME_ACTION_DONE)
                                                                // The number class brings up a numeric keyboard, and
                                                                // the filter caps the text at 10 characters.
                                                                setInputType(InputType.TYPE_CLASS_NUMBER)
                                                                setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
                                                                addTextWatcher(PostalCodeTextWatcher(mEditText, 2f))
                                                            }.also {
                                                                addView(
                                                                    it,
                                                                    LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                                        topMargin = dp(16)
                                                                        leftMargin = dp(16)
                                                                        rightMargin = dp(16)
                                                                        bottomMargin = dp(32)
                                                                    })
                                                                HSTextInputLayout(context).apply {
                                                                    etDescription = this
                                                                    setHintRes(R.string.description)
                                                                    setImeOption(EditorInfo.IME_ACTION_NEXT)
                                                                    styleTextInput(this)
                                                                }.also {
                                                                    addView(
                                                                        it,
                                                                        LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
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
                                                                        LayoutHelper.LayoutParamsFactory.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                                                                            topMargin = dp(16)
                                                                            leftMargin = dp(16)
                                                                            rightMargin = dp(16)
                                                                        }
                                                                    )
                                                                }
                                                                HSButton(context, R.attr.roundBackgroundAttr, R.string.register_policy).apply {
                                                                    btnSubmit = this
                                                                    this.setTextColor(context.getColorCompat(R.color.text_white))
                                                                    this.setBackColor(R.color.primary)
                                                                }.also {
                                                                    // Fixed at 56dp tall, full width minus 16dp side
                                                                    // margins.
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
                // llContainer is assigned only after the whole column is built, so it is the same
                // LinearLayout that received every field above.
                llContainer = it
                // WRAP_CONTENT height lets the column grow past the screen, which gives the
                // ScrollView something to scroll.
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
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
