/*
 * Builds the products screen: a ViewPager2 carousel of five bundled slide images above a vertical
 * stack of service rows, where each row item or carousel page starts an activity through an Intent
 * with extras. The ProductsView callbacks fill the fragment's state: the markup lists, the three
 * special top-up requests and the charity row. A carousel page reads that state only when it is
 * selected, so the latest data applies. A non-empty markup list first shows a MarkupBottomSheet,
 * whose button continues; an empty one continues at once. startMobileActivity turns a request and
 * an intent into position, JSON request, theme and title extras before launching.
 */
package app.evrato.products

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.EvratoRow
import ir.mimelin.android.ui.evrato.bill.BillActivity
import ir.mimelin.android.ui.evrato.cards.CardsListActivity
import ir.mimelin.android.ui.evrato.charity.view.CharityActivity
import ir.mimelin.android.ui.evrato.flight.FlightActivity
import ir.mimelin.android.ui.evrato.insurance.dana.DanaActivity
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.evrato.moneytransfer.view.MoneyTransferActivity
import ir.mimelin.android.ui.evrato.phone.MobileNetAndChargeActivity
import app.net.model.charity.Charity
import app.net.model.markup.MarkupResponse.Markup
import app.bill.base.BaseRequest
import app.enums.Province
import app.enums.Province.TopUpType
import app.ui.base.view.BaseFragment
import app.ui.widget.listitem.BillItemViewModel
import app.widget.model.EvratoItem
import app.widget.model.EvratoItemGroup
import app.evrato.presenter.ProductsPresenter
import app.utils.Logger
import app.utils.ScreenSize
import app.util.dp
import app.util.getColorCompat
import app.utils.getScreenSize
import app.util.getString
import javax.inject.Inject
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.windowManager

/**
 * Uses the view id container llEvratoContainer for the rows it builds in code, and uses an
 * activity-scoped view model so charity data set here is visible to other fragments of the same
 * activity.
 */
class ProductsFragment : BaseFragment(), ProductsView {

    /**
     * Injected before use; attached to this view in onViewCreated and called from initViews and
     * the carousel page handlers.
     */
    @Inject lateinit var presenter: ProductsPresenter<ProductsView>

    private lateinit var viewModel: ProductsViewModel

    /**
     * Nullable until initViews assigns it. The `!!` uses in the pager setup methods require
     * initViews to have run first.
     */
    private var viewPager: ViewPager2? = null
    /**
     * The six row fields are lateinit and assigned only in initViews. showCharities touches
     * charityRow and insuranceRow, so it must not run before initViews has created them.
     */
    private lateinit var chargeAndInternetRow: EvratoRow
    private lateinit var payingBillsRow: EvratoRow
    private lateinit var moneyTransferRow: EvratoRow
    private lateinit var charityRow: EvratoRow
    private lateinit var passengerTicketRow: EvratoRow
    private lateinit var insuranceRow: EvratoRow

    private val handler = Handler()
    /**
     * Chooses the colour and click result of the flight item. It starts as true, and nothing in
     * this class changes it.
     */
    private var enabled = true

    /**
     * Filled by setListOfSpecialRequest. The carousel handlers read it by fixed index 0, 1 and 2,
     * so it must hold three entries before pages 0, 1 or 3 are selected, or the index access
     * throws.
     */
    private var specialList = ArrayList<BaseRequest>()
    /**
     * Each markup list keeps one instance for the fragment's lifetime. The show callbacks replace
     * its contents, and the page handlers test isNotEmpty to decide between a bottom sheet and a
     * direct launch.
     */
    private var creditMarkups: ArrayList<Markup> = ArrayList()
    private var welcomeMarkups: ArrayList<Markup> = ArrayList()
    private var internetMarkups: ArrayList<Markup> = ArrayList()
    private var billMarkups: ArrayList<Markup> = ArrayList()
    private var secondSpecialBuyMarkups: ArrayList<Markup> = ArrayList()
    private var firstSpecialBuyMarkups: ArrayList<Markup> = ArrayList()

    /**
     * Saves the phone number through Province, then rebuilds the three requests in a fixed order.
     * Example of the index mapping: [0] is 500000 with the Purchase theme and is used by page 1;
     * [1] is 1000000 with the Purchase_Credit theme and is used by page 0; [2] is 50000 with the
     * Credit theme and is used by page 3.
     */
    override fun setListOfSpecialRequest(phoneNumber: String) {
        Logger.log("ProductsFragment , setListOfSpecialRequest")

        // Clearing first means repeated calls keep exactly three entries at indexes 0 to 2,
        // instead of appending and shifting the requests that the pages look up.
        specialList.clear()
        Province.saveNumber(phoneNumber)

        specialList.add(MobileTopUpTransactionRequest().apply {
            type = TopUpType.NORMAL.value
            priceRial = "500000"
            isDirect = true
            themeId = R.style.AppTheme_Purchase
        })
        specialList.add(MobileTopUpTransactionRequest().apply {
            type = TopUpType.NORMAL.value
            isDirect = true
            priceRial = "1000000"
            themeId = R.style.AppTheme_Purchase_Credit
        })

        // Unlike the first two, this request sets no type. Like the others it is direct, so
        // startMobileActivity gives it position 2.
        specialList.add(MobileTopUpTransactionRequest().apply {
            isDirect = true
            priceRial = "50000"
            themeId = R.style.AppTheme_Credit
        })
    }

    /**
     * Turning off clipping on the pager lets neighbouring pages draw inside the side padding that
     * setupPagerAdapter sets, so they peek in at the edges. Keeping 3 pages offscreen keeps nearby
     * slides laid out.
     */
    private fun setupViewPager() {
        viewPager!!.clipToPadding = false
        viewPager!!.clipChildren = false
        viewPager!!.offscreenPageLimit = 3
        // The first child of a ViewPager2 is its internal RecyclerView. The overscroll glow is
        // turned off on that child, because it does the actual scrolling.
        viewPager!!.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
        val transformer = CompositePageTransformer()
        // Adds a 40 pixel gap between adjacent pages. The value is raw pixels, not dp.
        transformer.addTransformer(MarginPageTransformer(40))
        viewPager!!.setPageTransformer(transformer)
    }

    private fun buildPagerImages(): List<PagerImageItem> {
        val list = ArrayList<PagerImageItem>()

        list.add(
            PagerImageItem(
                Uri.parse(
                    "android.resource://" + context?.resources?.getResourcePackageName(R.drawable.slider1)
                            + '/' + context?.resources?.getResourceTypeName(R.drawable.slider1) + '/' + context?.resources?.getResourceEntryName(
                        R.drawable.slider1
                    )
                ).toString()
            )
        )
        list.add(
            PagerImageItem(
                Uri.parse(
                    "android.resource://" + context?.resources?.getResourcePackageName(R.drawable.slider2)
                            + '/' + context?.resources?.getResourceTypeName(R.drawable.slider2) + '/' + context?.resources?.getResourceEntryName(
                        R.drawable.slider2
                    )
                ).toString()
            )
        )
        list.add(
            PagerImageItem(
                Uri.parse(
                    "android.resource://" + context?.resources?.getResourcePackageName(R.drawable.slider3)
                            + '/' + context?.resources?.getResourceTypeName(R.drawable.slider3) + '/' + context?.resources?.getResourceEntryName(
                        R.drawable.slider3
                    )
                ).toString()
            )
        )
        list.add(
            PagerImageItem(
                Uri.parse(
                    "android.resource://" + context?.resources?.getResourcePackageName(R.drawable.slider4)
                            + '/' + context?.resources?.getResourceTypeName(R.drawable.slider4) + '/' + context?.resources?.getResourceEntryName(
                        R.drawable.slider4
                    )
                ).toString()
            )
        )
        list.add(
            PagerImageItem(
                Uri.parse(
                    "android.resource://" + context?.resources?.getResourcePackageName(R.drawable.slider5)
                            + '/' + context?.resources?.getResourceTypeName(R.drawable.slider5) + '/' + context?.resources?.getResourceEntryName(
                        R.drawable.slider5
                    )
                ).toString()
            )
        )

        return list
    }

    /**
     * Reads the display width in pixels, attaches the adapter, applies the shared pager settings,
     * then sets the side padding as a percentage of that width. Finally it registers the handler
     * that acts on a selected page.
     */
    private fun setupPagerAdapter(list: List<PagerImageItem>) {
        val displayMetrics = DisplayMetrics()
        requireContext().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        // The adapter gets the slide list and a null second argument. The selection listener is
        // attached to it further down, not to the ViewPager2.
        val productsPagerAdapter = ProductsPagerAdapter(list, null)
        viewPager!!.adapter = productsPagerAdapter
        viewPager!!.setCurrentItem(viewPager!!.scrollBarSize, false)

        setupViewPager()


        // The padding percentages depend on the screen-size bucket. Multiplying before dividing
        // keeps integer precision. Example at 1080 px width on a LARGE screen for page 0: left
        // 7*1080/100 = 75, right 15*1080/100 = 162.
        when(requireContext().getScreenSize()){
            ScreenSize.LARGE -> {
                // The first branch is for page 0, the second mirrors it, and any other page gets
                // equal padding on both sides.
                when (viewPager!!.currentItem) {
                    0 -> {
                        viewPager!!.setPadding(7 * width / 100, 0, 15 * width / 100, 0)
                    }
                    requireView().findViewById<ViewPager2>(R.id.viewPager).scrollBarSize -> {
                        viewPager!!.setPadding(15 * width / 100, 0, 7 * width / 100, 0)
                    }
                    else -> {
                        viewPager!!.setPadding(15 * width / 100, 0, 15 * width / 100, 0)
                    }
                }
            }
            // XLARGE uses much wider insets. Example at 1080 px: 20% is 216 and 45% is 486, which
            // leaves a narrow visible page in the middle.
            ScreenSize.XLARGE -> {

                when (viewPager!!.currentItem) {
                    0 -> {
                        viewPager!!.setPadding(20 * width / 100, 0, 45 * width / 100, 0)
                    }
                    requireView().findViewById<ViewPager2>(R.id.viewPager).scrollBarSize -> {
                        viewPager!!.setPadding(45 * width / 100, 0, 20 * width / 100, 0)
                    }
                    else -> {
                        viewPager!!.setPadding(45 * width / 100, 0, 45 * width / 100, 0)
                    }
                }

            }
            else -> {
                // Every other bucket, including normal phones, uses thin insets of 1% and 5%.
                // Example at 1080 px: 10 and 54.
                when (viewPager!!.currentItem) {
                    0 -> {
                        viewPager!!.setPadding(1 * width / 100, 0, 5 * width / 100, 0)
                    }
                    requireView().findViewById<ViewPager2>(R.id.viewPager).scrollBarSize -> {
                        viewPager!!.setPadding(5 * width / 100, 0, 1 * width / 100, 0)
                    }
                    else -> {
                        viewPager!!.setPadding(5 * width / 100, 0, 5 * width / 100, 0)
                    }
                }
            }
        }

        // Page positions map to actions: 0 and 1 open the special top-ups, 2 opens bills, 3 opens
        // the credit top-up, and 4 shows the welcome notes only. Every branch that shows a sheet
        // uses activity!!, so the fragment must be attached when a page is selected.
        productsPagerAdapter.setPageSelectionListener(object: ProductsPagerAdapter.PageSelectionListener{
            override fun onPageSelected(position: Int) {

                when (position) {

                    // Page 0 uses specialList[1], the 1000000 request. The `is` check means a
                    // non-top-up request at that index is ignored rather than cast.
                    0 -> {
                        if (secondSpecialBuyMarkups.isNotEmpty()) {
                            // The purchase only starts from the sheet's button, so closing the
                            // sheet without tapping it starts nothing.
                            MarkupBottomSheet(activity!!).apply {
                                setTitle(getString(R.string.special_buy))
                                setButtonText(getString(R.string.continuation))
                                setItems(secondSpecialBuyMarkups)
                                setOnButtonClick {
                                    if (specialList[1] is MobileTopUpTransactionRequest){
                                        presenter.openMobileActivity(
                                            specialList[1] as MobileTopUpTransactionRequest,
                                            intentFor<MobileNetAndChargeActivity>(),
                                            R.string.title_purchase
                                        )
                                    }
                                }
                            }.show()
                        } else {
                            if (specialList[1] is MobileTopUpTransactionRequest) {
                                presenter.openMobileActivity(
                                    specialList[1] as MobileTopUpTransactionRequest,
                                    intentFor<MobileNetAndChargeActivity>(),
                                    R.string.title_purchase
                                )
                            }
                        }
                    }

                    // Page 1 uses specialList[0], the 500000 request. The markup list is
                    // firstSpecialBuyMarkups, crossed relative to page 0.
                    1 -> {
                        if (firstSpecialBuyMarkups.isNotEmpty()) {
                            MarkupBottomSheet(activity!!).apply {
                                setTitle(getString(R.string.special_buy))
                                setButtonText(getString(R.string.continuation))
                                setItems(firstSpecialBuyMarkups)
                                setOnButtonClick {
                                    if (specialList[0] is MobileTopUpTransactionRequest) {
                                        presenter.openMobileActivity(
                                            specialList[0] as MobileTopUpTransactionRequest,
                                                intentFor<MobileNetAndChargeActivity>(),
                                                R.string.title_purchase
                                        )
                                    }
                                }
                            }.show()
                        } else {
                            if (specialList[0] is MobileTopUpTransactionRequest){
                                presenter.openMobileActivity(
                                    specialList[0] as MobileTopUpTransactionRequest,
                                    intentFor<MobileNetAndChargeActivity>(),
                                    R.string.title_purchase
                                )
                            }
                        }
                    }

                    // Page 2 opens BillActivity at position 2, the same target as the tele bill
                    // row item (id 3). No button text is set on this sheet.
                    2 -> {
                        if (billMarkups.isNotEmpty()) {
                            MarkupBottomSheet(activity!!).apply {
                                setTitle(getString(R.string.bill_help))
                                setItems(billMarkups)
                                setOnButtonClick {
                                    startActivity(
                                        intentFor<BillActivity>()
                                            .putExtra("param_position", 2)
                                    )
                                }
                            }.show()
                        } else {
                            startActivity(
                                intentFor<BillActivity>().putExtra(
                                    "param_position",
                                    2
                                )
                            )
                        }
                    }

                    // Same pattern as pages 0 and 1 with the condition inverted: an empty
                    // creditMarkups list opens specialList[2] directly under the credit purchase
                    // title.
                    3 -> {
                        if (creditMarkups.isEmpty()) {
                            if (specialList[2] is MobileTopUpTransactionRequest) {
                                presenter.openMobileActivity(
                                    specialList[2] as MobileTopUpTransactionRequest,
                                    intentFor<MobileNetAndChargeActivity>(),
                                    R.string.title_purchase_credit
                                )
                            }
                        } else {
                            MarkupBottomSheet(activity!!).apply {
                                setTitle(getString(R.string.add_credit_guide))
                                setButtonText(getString(R.string.continuation))
                                setItems(creditMarkups)
                                setOnButtonClick {
                                    if (specialList[2] is MobileTopUpTransactionRequest) {
                                        presenter.openMobileActivity(
                                            specialList[2] as MobileTopUpTransactionRequest,
                                            intentFor<MobileNetAndChargeActivity>(),
                                            R.string.title_purchase_credit
                                        )
                                    }
                                }
                            }.show()
                        }

                    }

                    // Page 4 has no launch action. With welcome markups it only shows the sheet,
                    // with no button handler set here; with an empty list, selecting it does
                    // nothing.
                    4 -> {
                        if (welcomeMarkups.isNotEmpty()){
                            MarkupBottomSheet(activity!!).apply {
                                setTitle(getString(R.string.welcome_to_haftadsi))
                                setItems(welcomeMarkups)
                            }.show()
                        }
                    }

                }
            }

        })
    }

    /**
     * Copies the entries into the existing list, not a new reference, so the page handler created
     * in setupPagerAdapter sees the update. An empty argument makes page 3 skip its sheet.
     */
    override fun showCreditMarkups(markups: ArrayList<Markup>) {
        creditMarkups.apply {
            clear()
            addAll(markups)
        }
    }

    override fun showWelcomeMarkups(markups: ArrayList<Markup>) {
        welcomeMarkups.apply {
            clear()
            addAll(markups)
        }
    }

    override fun showSecondSpecialBuyMarkups(markups: ArrayList<Markup>) {
        secondSpecialBuyMarkups.apply {
            clear()
            addAll(markups)
        }
    }

    override fun showFirstSpecialBuyMarkups(markups: ArrayList<Markup>) {
        firstSpecialBuyMarkups.apply {
            clear()
            addAll(markups)
        }
    }

    /**
     * Kept in sync like the other markup lists, but no carousel page in this class reads
     * internetMarkups.
     */
    override fun showInternetMarkups(markups: ArrayList<Markup>) {
        internetMarkups.apply {
            clear()
            addAll(markups)
        }
    }

    override fun showBillMarkups(markups: ArrayList<Markup>) {
        billMarkups.apply {
            clear()
            addAll(markups)
        }
    }

    /**
     * Order matters here. The pager is set up first, then the rows are created and added to the
     * container in display order, then the click listeners are attached. presenter.loadData runs
     * last, so anything it leads to finds every lateinit row assigned.
     */
    override fun initViews(view: View) {
        Logger.log("ProductsFragment , setUp")

        viewPager = view.findViewById(R.id.viewPager)
        setupPagerAdapter(buildPagerImages())

        // The view is read again through requireView rather than the view parameter, so it must
        // already be the fragment's view when this runs.
        val linearLayout = requireView().findViewById<LinearLayout>(R.id.llEvratoContainer)

        /**
         * Charge & Internet row
         */
        chargeAndInternetRow = EvratoRow(linearLayout.context).also {
            it.setIcon(R.drawable.ic_sim_card_light_green)
            it.setTitle(it.getString(R.string.title_charge_and_internet))
            it.setTitleColor(R.color.color_sim_card)
            // The first EvratoItem argument is the id the row's click listener switches on. The
            // ids must stay unique across rows and match the when branches below.
            it.setRecyclerItems(ArrayList<EvratoItem>().apply {
                add(
                    EvratoItem(
                        0,
                        it.context.getColorCompat(R.color.color_sim_card),
                        R.color.color_sim_card,
                        R.drawable.ic_buy,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.charge_child)
                    )
                )
                add(
                    EvratoItem(
                        1,
                        it.context.getColorCompat(R.color.color_sim_card),
                        R.color.color_sim_card,
                        R.drawable.ic_internet,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.internet_child)
                    )
                )
                add(
                    EvratoItem(
                        2,
                        it.context.getColorCompat(R.color.color_sim_card),
                        R.color.color_sim_card,
                        R.drawable.ic_landline_phone_1,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.nationwide_landline_child)
                    )
                )
            })
        }

        // All rows use full width and wrapped height with 16dp top and side margins. Only the last
        // rows in the stack get a 16dp bottom margin.
        val chargeAndInternetRowLayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        chargeAndInternetRowLayoutParams.setMargins(16.dp, 16.dp, 16.dp, 0)
        linearLayout.addView(chargeAndInternetRow, chargeAndInternetRowLayoutParams)

        /**
         * Paying bills row
         */
        payingBillsRow = EvratoRow(linearLayout.context).also {
            it.setIcon(R.drawable.ic_utility_bill_blue)
            it.setTitle(it.getString(R.string.paying_bills))
            it.setTitleColor(R.color.color_utility_bill)
            // Bill ids 3, 4 and 5 map in reverse to BillActivity positions 2, 1 and 0 in the
            // listener below.
            it.setRecyclerItems(ArrayList<EvratoItem>().apply {
                add(
                    EvratoItem(
                        3,
                        it.context.getColorCompat(R.color.color_utility_bill),
                        R.color.color_utility_bill,
                        R.drawable.ic_tele_bill,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.tele_bill_child)
                    )
                )
                add(
                    EvratoItem(
                        4,
                        it.context.getColorCompat(R.color.color_utility_bill),
                        R.color.color_utility_bill,
                        R.drawable.ic_electricity_bill,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.electricity_bill_child)
                    )
                )
                add(
                    EvratoItem(
                        5,
                        it.context.getColorCompat(R.color.color_utility_bill),
                        R.color.color_utility_bill,
                        R.drawable.ic_fines,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.electricity_fines_child)
                    )
                )
            })
        }

        val payingBillsRowLayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        payingBillsRowLayoutParams.setMargins(16.dp, 16.dp, 16.dp, 0)
        linearLayout.addView(payingBillsRow, payingBillsRowLayoutParams)

        /**
         * Money transfer row
         */
        moneyTransferRow = EvratoRow(linearLayout.context).also {
            it.setIcon(R.drawable.ic_money_transfer_orange)
            it.setTitle(it.getString(R.string.title_money_transfer))
            it.setTitleColor(R.color.color_sheba_transfer)
            // Ids 7 and 8 both open CardsListActivity. They differ only in param_title, which is
            // passed there as a string resource id, an Int, not as text.
            it.setRecyclerItems(ArrayList<EvratoItem>().apply {
                add(
                    EvratoItem(
                        6,
                        it.context.getColorCompat(R.color.color_sheba_transfer),
                        R.color.color_sheba_transfer,
                        R.drawable.ic_nonesti_money,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.sheba_child)
                    )
                )
                add(
                    EvratoItem(
                        7,
                        it.context.getColorCompat(R.color.color_sheba_transfer),
                        R.color.color_sheba_transfer,
                        R.drawable.ic_card_to_card,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.card_to_card_child)
                    )
                )
                add(
                    EvratoItem(
                        8,
                        it.context.getColorCompat(R.color.color_sheba_transfer),
                        R.color.color_sheba_transfer,
                        R.drawable.ic_zomij,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.zomij_child)
                    )
                )
            })
        }

        val moneyTransferRowLayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        moneyTransferRowLayoutParams.setMargins(16.dp, 16.dp, 16.dp, 0)
        linearLayout.addView(moneyTransferRow, moneyTransferRowLayoutParams)

        passengerTicketRow = EvratoRow(linearLayout.context).also {
            it.setIcon(R.drawable.ic_passenger_ticket_pink)
            it.setTitle(it.getString(R.string.title_passenger_tickets))
            it.setTitleColor(R.color.color_flight_ticket)
            it.setRecyclerItems(ArrayList<EvratoItem>().apply {
                // The flight item's colour and disabled flag both follow enabled. Since enabled
                // stays true, the item is drawn in the flight colour and is clickable.
                add(
                    EvratoItem(
                        9,
                        if (enabled) it.context.getColorCompat(R.color.color_flight_ticket) else it.context.getColorCompat(
                            R.color.color_disabled
                        ),
                        if (enabled) R.color.color_flight_ticket else R.color.color_disabled,
                        R.drawable.ic_flight,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.flight_title_child),
                        disabled = !enabled
                    )
                )
                // The bus item uses id 11 and is always disabled. Its click branch only shows the
                // coming soon message.
                add(
                    EvratoItem(
                        11,
                        it.context.getColorCompat(R.color.color_disabled),
                        R.color.color_disabled,
                        R.drawable.ic_bus,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.bus_title_child),
                        disabled = true
                    )
                )
            })
        }

        val passengerTicketRowLayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        passengerTicketRowLayoutParams.setMargins(16.dp, 16.dp, 16.dp, 0)
        linearLayout.addView(passengerTicketRow, passengerTicketRowLayoutParams)



        /**
         * Insurance
         */
        insuranceRow = EvratoRow(linearLayout.context).also {
            it.setIcon(R.drawable.ic_insurance)
            it.setTitle(it.getString(R.string.insurance_title))
            it.setTitleColor(R.color.color_insurance)
            it.setRecyclerItems(ArrayList<EvratoItem>().apply {

                // Car insurance (id 12) opens VehicleActivity. Home insurance (id 14) is disabled
                // and only shows coming soon.
                add(
                    EvratoItem(
                        12,
                        it.context.getColorCompat(R.color.color_insurance),
                        R.color.color_insurance,
                        R.drawable.ic_car_insurance,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.car_insurance_title_child)
                    )
                )
                add(
                    EvratoItem(
                        14,
                        it.context.getColorCompat(R.color.color_insurance),
                        R.color.color_insurance,
                        R.drawable.ic_home_insurance,
                        it.context.getColorCompat(R.color.icon_default_color),
                        it.getString(R.string.home_child),
                        disabled = true
                    )
                )
            })
        }

        val insuranceRowParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // Insurance gets a 16dp bottom margin while it is the last visible row. showCharities
        // drops that margin to 0 once the charity row becomes visible below it.
        insuranceRowParams.setMargins(16.dp, 16.dp, 16.dp, 16.dp)
        linearLayout.addView(insuranceRow, insuranceRowParams)

        // The charity row starts with no items and stays GONE until showCharities receives at
        // least one charity.
        charityRow = EvratoRow(linearLayout.context).also {
            it.setIcon(R.drawable.ic_help)
            it.setTitle(it.getString(R.string.purchase_charity))
            it.setTitleColor(R.color.color_charity)
        }
        charityRow.visibility = View.GONE
        val charityRowLayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        charityRowLayoutParams.setMargins(16.dp, 16.dp, 16.dp, 16.dp)
        linearLayout.addView(charityRow, charityRowLayoutParams)

        /**
         * listeners
         */

        chargeAndInternetRow.setOnItemClickListener {
            // The intent is built before the id switch, so an id without a branch still starts
            // MobileNetAndChargeActivity, just with no position or title extras.
            val intent = Intent(activity, MobileNetAndChargeActivity::class.java)
            when (it.id) {
                // Row ids map in reverse to activity positions. Example: charge (id 0) gives
                // position 2, internet (id 1) gives 1, and landline (id 2) gives 0.
                0 -> {
                    intent.putExtra("param_position", 2)
                    intent.putExtra("param_title", linearLayout.getString(R.string.charge_page_title))
                }
                1 -> {
                    intent.putExtra("param_position", 1)
                    intent.putExtra("param_title", linearLayout.getString(R.string.internet_child))
                }
                2 -> {
                    intent.putExtra(
                        "param_position",
                        0
                    )
                    intent.putExtra(
                        "param_title",
                        linearLayout.getString(R.string.nationwide_landline_child)
                    )
                }
            }
            startActivity(intent)
        }

        // An id with no branch here does nothing, because each branch starts its own activity.
        payingBillsRow.setOnItemClickListener {
            when (it.id) {
                3 -> startActivity(
                    intentFor<BillActivity>()
                        .putExtra("param_position", 2)
                )

                4 -> startActivity(
                    intentFor<BillActivity>()
                        .putExtra("param_position", 1)
                )

                5 -> startActivity(
                    intentFor<BillActivity>()
                        .putExtra("param_position", 0)
                )
            }
        }

        moneyTransferRow.setOnItemClickListener {
            when (it.id) {
                6 -> {
                    startActivity(intentFor<MoneyTransferActivity>())
                }

                7 -> {
                    startActivity(
                        intentFor<CardsListActivity>().putExtra(
                            "param_title", R.string.card_to_card_child
                        )
                    )
                }

                8 -> startActivity(
                    intentFor<CardsListActivity>().putExtra(
                        "param_title", R.string.zomij_title
                    )
                )
            }
        }

        passengerTicketRow.setOnItemClickListener {
            when (it.id) {
                // With enabled false this would show coming soon instead of starting
                // FlightActivity. The page action extra is fixed at 2.
                9 -> if (enabled) startActivity(
                    intentFor<FlightActivity>()
                        .putExtra("extra_page_action", 2)
                ) else showMessage(R.string.coming_soon)
                10 -> showMessage(R.string.coming_soon)
                11 -> showMessage(R.string.coming_soon)

            }
        }

        // Only ids 12 and 14 are created for this row, so the DanaActivity branch for id 13 runs
        // only if such an item is added.
        insuranceRow.setOnItemClickListener {
            when (it.id) {
                12 -> startActivity(
                    intentFor<VehicleActivity>()
                )
                14 -> showMessage(R.string.coming_soon)
                13 -> startActivity(
                    intentFor<DanaActivity>()
                )
            }
        }

        // Every charity item shares id 15, so this listener reads title and key from the
        // clicked item instead of switching on the id.
        charityRow.setOnItemClickListener {

            // The title and key come from the EvratoItem that showCharities built for each
            // charity.
            startActivity(
                intentFor<CharityActivity>()
                    .putExtra("param_title", it.title).putExtra("param_key", it.key)
            )
        }

        // Called only after every row and listener exists, because showCharities and the other
        // callbacks read and change those rows.
        presenter.loadData()
    }

    /**
     * Updates the shared view model first, then returns early if the fragment is detached. A
     * detached fragment therefore still passes the charities to the view model but leaves the rows
     * untouched.
     */
    override fun showCharities(charities: ArrayList<Charity>) {
        // the view model is only set once onCreate has run
        if (this::viewModel.isInitialized) {
            viewModel.setCharities(charities)
        }

        if (activity == null)
            return
        // Builds a group with one BillItemViewModel per charity, each with item type 2, the
        // charity's title as title and subtitle, and its description.
        val charityRowItems = EvratoItemGroup(
            R.color.color_charity,
            R.drawable.ic_charity,
            R.string.purchase_charity,
            intent = intentFor<CharityActivity>(),
            viewType = 7
        )
        charities.forEach {
            charityRowItems.items().add(
                BillItemViewModel(
                    charityRowItems.iconRes(),
                    it.iconRes(),
                    it.key(),
                    title = it.title(),
                    itemType = 2,
                    selected = false,
                    subtitle = it.title(),
                    description = it.description()
                )
            )
        }

        // At least one charity is needed to show the row. Moving the 16dp bottom margin from
        // insurance to charity keeps the space below the last visible row. Example: with zero
        // charities the row stays GONE and insurance keeps 16dp at the bottom.
        if (charities.size > 0) {
            val params =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            params.setMargins(16.dp, 16.dp, 16.dp, 0.dp)
            insuranceRow.layoutParams = params
            charityRow.visibility = View.VISIBLE
        }

        // Each charity becomes an EvratoItem with the shared id 15 and its own key as the last
        // argument. setRecyclerItems runs even for an empty list, which leaves the row with no
        // items.
        val items = ArrayList<EvratoItem>()
        charities.forEach { charity ->
            items.add(EvratoItem(15, context!!.getColorCompat(R.color.color_charity), R.color.color_charity, charity.iconRes(), context!!.getColorCompat(R.color.icon_default_color), charity.title(), charity.key()))
        }

        charityRow.setRecyclerItems(items)
    }

    /**
     * Derives the extras from the request. Example: each of the three special requests is a direct
     * MobileTopUpTransactionRequest, so it gets position 2 and its own themeId; a non-direct
     * top-up would get 0, and any other BaseRequest gets -1 with AppTheme_Default.
     */
    override fun startMobileActivity(
        request: BaseRequest,
        intent: Intent,
        titleRes: Int?
    ) {
        intent.putExtra(
            "param_position",
            if (request is MobileTopUpTransactionRequest) if (request.isDirect) {
                2
            } else {
                0
            } else {
                -1
            }
        )
        // The receiving activity gets the whole request as a Gson JSON string under param_request,
        // so changing the request's fields changes the JSON it has to parse.
        intent.putExtra("param_request", Gson().toJson(request))
        intent.putExtra(
            "param_theme",
            if (request is MobileTopUpTransactionRequest) request.themeId else R.style.AppTheme_Default
        )

        // A null title resource adds no title extra, so the receiving activity falls back to
        // whatever it does without one.
        if (titleRes != null)
            intent.putExtra("param_title", getString(titleRes))

        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        Logger.log("ProductsFragment , onDestroyView")

        super.onDestroyView()
    }

    /**
     * The view model is scoped to the host activity through activity!!, so the fragment must be
     * attached here. Because of that scope, it outlives this fragment's view and is shared with
     * other users of the same activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        Logger.log("ProductsFragment onCreate ")
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(ProductsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        Logger.log("ProductsFragment onCreateView ")

        // Inflates without attaching to the container, leaving attachment to the fragment
        // framework. The layout must contain the viewPager and llEvratoContainer ids that
        // initViews looks up.
        return inflater.inflate(R.layout.fragment_evrato, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.log("ProductsFragment onViewCreated")
        // The presenter is attached to this view and handed to the host activity before the base
        // class's onViewCreated runs. A null base activity skips only the hand-off.
        presenter.onAttach(this)
        getBaseActivity()?.setPresenter(presenter)
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        /**
         * Takes no arguments and sets no bundle, so everything the screen shows comes from the
         * presenter callbacks after creation.
         */
        fun newInstance(): ProductsFragment {
            return ProductsFragment()
        }
    }

}
