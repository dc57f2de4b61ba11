/*
 * Runs the main screen, where a bottom navigation bar switches four tab fragments in one container
 * and the toolbar follows whichever fragment is on top. Tab switches either pop back to that tab's
 * named back-stack entry or replace the container and add a new entry. Back then walks through
 * earlier tabs until only the first entry is left. A back-stack listener keeps the toolbar title,
 * actions, elevation and selected item in step with the fragment on top, and it detaches the bar
 * listener while it does so. The presenter is attached in onCreate before setupNavigation, which
 * calls it, and it drives user info, badges, update prompts, profile display and logout through
 * the MainView callbacks.
 */
package ir.mimelin.android.ui.main.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson

import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.messages.view.MessagesFragment
import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.profile.view.ProfileFragment
import ir.mimelin.android.ui.transactions.view.TransactionsFragment
import ir.mimelin.android.ui.evrato.view.host.HostFragment
import ir.mimelin.android.widget.MainToolbar

import app.shared.core.data.network.model.handshake.HandshakeResponse
import app.shared.core.data.network.model.transaction.Transaction

import app.shared.core.ui.main.presenter.MainPresenter
import app.shared.core.ui.main.view.MainView
import app.shared.core.ui.components.DialogHelper
import app.utils.Logger

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.*

import org.jetbrains.anko.intentFor

/**
 * Hosts four tabs as fragments in R.id.container. Each fragment's tag and its back-stack entry
 * name are the same string: "evrato", "transactions", "messages" or "profile".
 */
class MainActivity : BaseActivity(), MainView, HasSupportFragmentInjector, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Cached from setUserInfo so the profile title and subtitle can be set later, when the
     * back-stack listener sees ProfileFragment; a null fullName falls back to the your_name
     * string.
     */
    private var username: String? = null
    private var fullName: String? = null

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var mPresenter: MainPresenter<MainView>

    /**
     * Badge views are created lazily inside bottom bar items; null means not yet inflated, and
     * GONE means hidden but kept for reuse.
     */
    private var messagesBadge: View? = null
    private var transactionsBadge: View? = null

    /**
     * Holds the bar selection from just before the profile tab was tapped, so
     * restoreNavigationSelection can put it back.
     */
    private var lastSelectedItemId: Int? = null

    /**
     * An empty string means no deep-linked transaction is waiting; onCreate fills it and
     * setupNavigation consumes and clears it.
     */
    private var pendingTransactionId = ""

    /**
     * These instances are created with the activity and are used only when a tab has no fragment
     * under its tag yet; otherwise the fragment found by tag is reused.
     */
    val hostFragment: HostFragment = HostFragment.newInstance()
    val transactionsFragment: TransactionsFragment = TransactionsFragment.newInstance()
    val messagesFragment: MessagesFragment = MessagesFragment.newInstance()
    val profileFragment: ProfileFragment = ProfileFragment.newInstance()

    /**
     * The title changes at once only while the profile tab is selected; on other tabs the cached
     * values are applied when ProfileFragment next reaches the top of the back stack.
     */
    override fun setUserInfo(username: String?, fullName: String?) {
        this.username = username
        this.fullName = fullName

        if (mBottomNavigation.selectedItemId == R.id.nav_profile) {
            setToolbarTitle(this.fullName ?: getString(R.string.your_name))
        }
    }

    override fun onForceLogout() {
        onTokenExpired()
        finish()
    }

    /**
     * A badge is re-added only when it is not in the hidden state. For example, the first call
     * with 3 inflates the badge and shows "3". After hideMessagesBadge, a call with 5 sets the
     * text to "5", but the view stays GONE because isMessagesBadgeHidden is true.
     */
    override fun showMessageBadge(count: Int) {
        Logger.log("MainActivity showMessageBadge, text = $count")
        if (!isMessagesBadgeHidden()) {
            addMessagesBadge()
        }
        messagesBadge?.findViewById<TextView>(R.id.tv_badge)?.setText(count.toString())
    }

    /**
     * Starts ForceUpdateActivity with the update payload as "param_object" and clears the task, so
     * this activity's task is replaced; nothing happens if data or update is null.
     */
    override fun showForceUpdate(result: HandshakeResponse) {
        result.data?.let { data ->
            data.update?.let {
                startActivity(intentFor<ForceUpdateActivity>().putExtra("param_object", it).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
        }
    }

    /**
     * Uses the same add-or-update rule as showMessageBadge, applied to the transactions badge.
     */
    override fun showTransactionsBadge(count: Int) {
        if (!isTransactionsBadgeHidden()) {
            addTransactionsBadge()
        }
        transactionsBadge?.findViewById<TextView>(R.id.tv_badge)?.setText(count.toString())
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of its two buttons; each button
     * dismisses the dialog before it acts.
     */
    override fun showUpdateDialog(result: HandshakeResponse) {
        val view: View = View.inflate(this, R.layout.dialog_update, null)
        val dialog = DialogHelper.createDialog(this, view)
        dialog?.setCancelable(false)
        view.findViewById<TextView>(R.id.tvMessage).text = result.data?.update?.message
        view.findViewById<MaterialButton>(R.id.btnUpdate).setOnClickListener {
            dialog?.dismiss()
            openUpdateLink(result)
        }
        view.findViewById<MaterialButton>(R.id.btnNotNow).setOnClickListener {
            dialog?.dismiss()
            showTransactionsBadge(1)
        }
    }

    /**
     * Either shows the existing badge again or inflates a new one into the bottom bar item at
     * position 1; it is never inflated twice.
     */
    fun addMessagesBadge() {
        Logger.log("MainActivity addMessagesBadge")

        if (messagesBadge != null) {
            messagesBadge?.visibility = View.VISIBLE
        } else {
            // The bar's first child is cast to BottomNavigationMenuView, whose children are the
            // item views; any null along the way leaves the badge inflated but not attached.
            val parent: BottomNavigationMenuView? = mBottomNavigation.getChildAt(0) as BottomNavigationMenuView?
            val itemPosition = 1
            val item: BottomNavigationItemView? = parent?.getChildAt(itemPosition) as BottomNavigationItemView?
            messagesBadge = LayoutInflater.from(this).inflate(R.layout.badge_layout, parent, false)
            item?.addView(messagesBadge)
        }
    }

    /**
     * Same as addMessagesBadge, but the badge goes into the item at position 0.
     */
    fun addTransactionsBadge() {

        if (transactionsBadge != null) {
            transactionsBadge?.visibility = View.VISIBLE
        } else {
            val parent: BottomNavigationMenuView? = mBottomNavigation.getChildAt(0) as BottomNavigationMenuView?
            val itemPosition = 0
            val item: BottomNavigationItemView? = parent?.getChildAt(itemPosition) as BottomNavigationItemView?
            transactionsBadge = LayoutInflater.from(this).inflate(R.layout.badge_layout, parent, false)
            item?.addView(transactionsBadge)
        }
    }

    /**
     * Reached from the wallet toolbar action; the fragment is looked up by its "transactions" tag,
     * and only a log line is written when it is absent.
     */
    private fun showWallet() {
        val fragment: TransactionsFragment? = supportFragmentManager.findFragmentByTag("transactions") as TransactionsFragment?
        if (fragment != null) {
            fragment.onWalletSelected()
        } else {
            Logger.log("MainActivity , transaction fragment is null")

        }
    }

    /**
     * Clearing the text and setting GONE is the state that isMessagesBadgeHidden reports as
     * hidden.
     */
    fun hideMessagesBadge() {
        messagesBadge?.findViewById<TextView>(R.id.tv_badge)?.setText("")
        messagesBadge?.visibility = View.GONE
    }

    fun hideTransactionsBadge() {
        transactionsBadge?.findViewById<TextView>(R.id.tv_badge)?.setText("")
        transactionsBadge?.visibility = View.GONE
    }

    /**
     * This is false when the badge was never created, which lets callers tell "not yet created"
     * apart from "created and hidden".
     */
    fun isMessagesBadgeHidden(): Boolean {
        return messagesBadge != null && messagesBadge?.visibility == View.GONE
    }

    fun isTransactionsBadgeHidden(): Boolean {
        return transactionsBadge != null && transactionsBadge?.visibility == View.GONE
    }

    /**
     * Opens the update URL in a viewer; if no activity can handle it, the fallbackUrl is tried
     * instead, and an ActivityNotFoundException there is not caught.
     */
    private fun openUpdateLink(result: HandshakeResponse) {
        try {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(result.data?.update?.url))
            startActivity(i)
        } catch (e: ActivityNotFoundException) {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(result.data?.update?.fallbackUrl))
            startActivity(i)
        }
    }

    private fun setToolbarTitle(title: String?) {
        mToolbar.setTitle(title)
    }

    private fun setToolbarTitle(titleRes: Int) {
        mToolbar.setTitle(titleRes)
    }

    /**
     * Returning true lets the bar show the tapped item as selected, and returning false keeps the
     * old selection. The keyboard is hidden first on every tap.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        hideKeyboard()

        when (item.itemId) {
            R.id.nav_evrato -> {

                // popBackStackImmediate(name, 0) pops the entries above "evrato" and keeps that
                // entry. If it popped something or the tag already exists, the else branch
                // replaces without adding a back-stack entry, so the tab is never stacked twice.
                val isPopped: Boolean = supportFragmentManager.popBackStackImmediate("evrato", 0)
                val evratoFragment: Fragment? = supportFragmentManager.findFragmentByTag("evrato")

                if (!isPopped && evratoFragment == null) {
                    Logger.log("MainActivity create EVRATO")
                    val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    ft.replace(R.id.container, hostFragment, "evrato")
                    ft.addToBackStack("evrato")
                    ft.commit()
                } else {
                    Logger.log("MainActivity find EVRATO")
                    val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    ft.replace(R.id.container, evratoFragment!!, "evrato")
                    ft.commit()
                }

                mToolbar.showLogo(R.drawable.logo)
            }

            R.id.nav_transactions -> {
                showTransactions()
            }

            R.id.nav_messages -> {

                // Same pattern as the evrato branch. For example, with a stack of [evrato,
                // transactions], popping "messages" returns false and there is no "messages" tag,
                // so a new entry gives [evrato, transactions, messages].
                val isPopped: Boolean = supportFragmentManager.popBackStackImmediate("messages", 0)
                val messagesFragment: Fragment? = supportFragmentManager.findFragmentByTag("messages")

                if (!isPopped && messagesFragment == null) {
                    Logger.log("MainActivity create MESSAGES")
                    val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    ft.replace(R.id.container, this.messagesFragment, "messages")
                    ft.addToBackStack("messages")
                    ft.commit()
                } else {
                    Logger.log("MainActivity find MESSAGES")
                    val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    ft.replace(R.id.container, messagesFragment!!, "messages")
                    ft.commit()
                }

                setToolbarTitle(R.string.title_activity_messages)
            }

            R.id.nav_profile -> {

                // Profile is not shown here: the presenter is asked instead, and returning false
                // keeps the current item selected until showProfile's back-stack change selects
                // nav_profile.
                lastSelectedItemId = mBottomNavigation.selectedItemId
                mPresenter.onProfileTabSelected()
                return false

            }

            else -> return false
        }

        return true
    }

    private fun setupNavigation() {
        // This is set before the listener is attached, so no callback runs. The commit below makes
        // "evrato" the first back-stack entry, and onBackPressed finishes on that entry. A
        // recreated activity keeps its restored back stack instead.
        mBottomNavigation.selectedItemId = R.id.nav_evrato

        if (supportFragmentManager.backStackEntryCount == 0) {
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            ft.replace(R.id.container, hostFragment, "evrato")
            ft.addToBackStack("evrato")
            ft.commit()
        }

        // The listener is attached only after the initial selection and commit, so startup does
        // not run onNavigationItemSelected.
        mBottomNavigation.setOnNavigationItemSelectedListener(this)

        // Runs after every back-stack change, including pops from onBackPressed, and restyles the
        // screen for the fragment now in the container.
        supportFragmentManager.addOnBackStackChangedListener {

            Logger.log("MainActivity,onBackStackChanged ")
            // findFragmentById returns the fragment currently shown in R.id.container, which after
            // a pop is the one from the entry now on top.
            val currentTopFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.container)

            if (currentTopFragment is HostFragment) {
                Logger.log("MainActivity,onBackStackChanged is HostFragment ")

                mToolbar.setSubtitle(null)
                // Setting selectedItemId would otherwise call onNavigationItemSelected and run the
                // fragment transactions again, so the listener is removed around the assignment;
                // each branch below repeats this.
                mBottomNavigation.setOnNavigationItemSelectedListener(null)
                mBottomNavigation.selectedItemId = R.id.nav_evrato
                mBottomNavigation.setOnNavigationItemSelectedListener(this@MainActivity)
                mToolbar.setElevation(R.dimen._3sdp)
                mToolbar.clearActions()
                mToolbar.hideProfilePhoto()
                mToolbar.showLogo(R.drawable.logo)
            } else if (currentTopFragment is TransactionsFragment) {
                Logger.log("MainActivity,onBackStackChanged is TransactionsFragment ")

                mToolbar.setSubtitle(null)
                setToolbarTitle(R.string.title_activity_transactions)
                mBottomNavigation.setOnNavigationItemSelectedListener(null)
                mBottomNavigation.selectedItemId = R.id.nav_transactions
                mBottomNavigation.setOnNavigationItemSelectedListener(this@MainActivity)
                hideTransactionsBadge()
                mToolbar.setElevation(R.dimen._3sdp)
                mToolbar.hideProfilePhoto()

                // Toolbar action clicks are dispatched by comparing the clicked view's tag with
                // the drawable ids given to setActions.
                mToolbar.setActions(intArrayOf(R.drawable.ic_update_white),
                        View.OnClickListener { v ->
                            when (v.tag) {
                                R.drawable.ic_update_white -> updateTransactions()
                            }
                        })

            } else if (currentTopFragment is MessagesFragment) {
                Logger.log("MainActivity,onBackStackChanged is MessagesFragment ")

                mToolbar.setSubtitle(null)
                setToolbarTitle(R.string.title_activity_messages)
                mBottomNavigation.setOnNavigationItemSelectedListener(null)
                mBottomNavigation.selectedItemId = R.id.nav_messages
                mBottomNavigation.setOnNavigationItemSelectedListener(this@MainActivity)
                hideMessagesBadge()
                mToolbar.setElevation(R.dimen._3sdp)
                mToolbar.hideProfilePhoto()
                mToolbar.clearActions()
            } else if (currentTopFragment is ProfileFragment) {
                Logger.log("MainActivity,onBackStackChanged is ProfileFragment ")

                // The profile header uses the cached username as subtitle and fullName as title,
                // and the elevation is set to zero for this tab only.
                mToolbar.setSubtitle(username)
                setToolbarTitle(fullName ?: getString(R.string.your_name))
                mBottomNavigation.setOnNavigationItemSelectedListener(null)
                mBottomNavigation.selectedItemId = R.id.nav_profile
                mBottomNavigation.setOnNavigationItemSelectedListener(this@MainActivity)
                mToolbar.setProfilePhoto(null)
                mToolbar.setElevation(0)

                mToolbar.setActions(intArrayOf(R.drawable.ic_action_overflow_vertical, R.drawable.ic_contact_support), View.OnClickListener { v ->
                    when (v.tag) {
                        R.drawable.ic_action_overflow_vertical -> {
                            // The popup is built on a context themed with the PopupMenu style.
                            val wrapper = ContextThemeWrapper(this, R.style.PopupMenu)
                            //noinspection RestrictedApi
                            val popupMenu: PopupMenu = PopupMenu(wrapper, v)
                            // Logout is the only popup entry; the presenter handles it, and the
                            // click listener always returns true.
                            popupMenu.menu.add(R.id.nav_logout, R.id.nav_logout, 0, getString(R.string.action_logout))
                            popupMenu.setOnMenuItemClickListener { item ->
                                if (item?.itemId == R.id.nav_logout) mPresenter.onLogoutRequested()
                                return@setOnMenuItemClickListener true
                            }
                            popupMenu.show()
                        }
                        R.drawable.ic_contact_support -> startActivity(intentFor<CrispActivity>())
                    }
                })
            }
        }

        // Tapping the title opens the user-info editor only on the profile tab; the request code
        // must match the one checked in onActivityResult.
        mToolbar.setTitleClickListener(View.OnClickListener {
            if(mBottomNavigation.selectedItemId == R.id.nav_profile) {
                startActivityForResult(intentFor<EditUserInfoActivity>(), 15246)
            }
        })

        // This runs after the initial fragment and listeners are set up, so presenter callbacks
        // made from it can already change tabs and badges.
        mPresenter.onViewPrepared()

        // A deep-linked transaction opens the transactions tab and then asks the presenter for its
        // detail; the id is cleared so it is handled once.
        if (pendingTransactionId != "") {
            showTransactions()
            mPresenter.showTransactionDetail(pendingTransactionId)
            pendingTransactionId = ""
        }
    }

    /**
     * Uses the same pop-or-create pattern as the evrato tab, keyed by "transactions". It is also
     * called directly for pending transactions, outside the bottom-bar callback.
     */
    private fun showTransactions() {
        val isPopped: Boolean = supportFragmentManager.popBackStackImmediate("transactions", 0)
        val transactionsFragment: Fragment? = supportFragmentManager.findFragmentByTag("transactions")

        if (!isPopped && transactionsFragment == null) {
            Logger.log("MainActivity create TRANSACTIONS")
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            ft.replace(R.id.container, this.transactionsFragment, "transactions")
            ft.addToBackStack("transactions")
            ft.commit()
        } else {
            Logger.log("MainActivity find TRANSACTIONS")
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            ft.replace(R.id.container, transactionsFragment!!, "transactions")
            ft.commit()
        }

        setToolbarTitle(R.string.title_activity_transactions)
    }

    /**
     * Backs the refresh toolbar action; it looks up the fragment by tag rather than using the
     * field, so a restored instance is the one refreshed.
     */
    private fun updateTransactions() {
        val fragment: TransactionsFragment? = supportFragmentManager.findFragmentByTag("transactions") as TransactionsFragment?
        if (fragment != null) {
            fragment.update()
        } else {
            Logger.log("MainActivity , transaction fragment is null")

        }
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    /**
     * Called by the presenter after onProfileTabSelected. It uses the same pop-or-create pattern
     * keyed by "profile", and the title falls back to your_name when fullName is null.
     */
    override fun showProfile() {
        val isPopped: Boolean = supportFragmentManager.popBackStackImmediate("profile", 0)
        val profileFragment: Fragment? = supportFragmentManager.findFragmentByTag("profile")

        if (!isPopped && profileFragment == null) {
            Logger.log("MainActivity create PROFILE")
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            ft.replace(R.id.container, this.profileFragment, "profile")
            ft.addToBackStack("profile")
            ft.commit()
        } else {
            Logger.log("MainActivity find PROFILE")
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            ft.replace(R.id.container, profileFragment!!, "profile")
            ft.commit()
        }

        val title = fullName ?: getString(R.string.your_name)
        setToolbarTitle(title)
    }

    /**
     * The bar listener is detached while the saved item is re-selected, so no fragment transaction
     * runs; nothing happens if the profile tab was never tapped.
     */
    override fun restoreNavigationSelection() {
        val lastSelectedItemId = lastSelectedItemId
        if (lastSelectedItemId != null) {
            mBottomNavigation.setOnNavigationItemSelectedListener(null)
            mBottomNavigation.selectedItemId = lastSelectedItemId
            mBottomNavigation.setOnNavigationItemSelectedListener(this)
        }
    }

    /**
     * The presenter is told about the profile change for request 15246 whatever the resultCode is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 15246) {
            mPresenter.onProfileUpdated()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * With one entry left, which is normally "evrato" from setupNavigation, the activity finishes.
     * Otherwise popBackStack is asynchronous, and the back-stack listener then updates the toolbar
     * and bar.
     */
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        // The presenter must be attached before setupNavigation, because setupNavigation calls
        // onViewPrepared and may call showTransactionDetail.
        mPresenter.onAttach(this)
        setPresenter(mPresenter)

        // Read before setupNavigation, which checks and clears pendingTransactionId; a missing
        // extra leaves it empty.
        if (intent.action == Intent.ACTION_VIEW) {
            pendingTransactionId = intent.getStringExtra("transaction_id") ?: ""
        }

        setupNavigation()

        // The shortcut extra is a JSON Transaction that Gson turns back into an object; it is
        // handled after navigation setup so the tabs already exist.
        if (intent.action == "action_shortcut_click") {
            val param: String? = intent.getStringExtra("shortcut")
            param?.let {
                val shortcut: Transaction = Gson().fromJson(it, Transaction::class.java)
                onShortcutClick(shortcut)
            }
        }

        // The FCM token is fetched asynchronously and passed to the presenter only on success;
        // failures are ignored here.
        FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener { instanceIdResult ->
                    mPresenter.updateFcmToken(instanceIdResult.token)
                }

        // The listener is attached to the eagerly created instance. When the wallet is enabled a
        // wallet action is added, which shows the wallet through showWallet.
        transactionsFragment.setWalletEnabledListener { isWalletEnabled: Boolean ->
            if (isWalletEnabled) {
                mToolbar.setActions(intArrayOf(R.drawable.ic_update_white, R.drawable.ic_wallet),
                        View.OnClickListener { v ->
                            when (v.tag) {
                                R.drawable.ic_update_white -> updateTransactions()
                                R.drawable.ic_wallet -> showWallet()
                            }
                        })
            } else {
                mToolbar.setActions(intArrayOf(R.drawable.ic_update_white),
                        View.OnClickListener { v ->
                            when (v.tag) {
                                R.drawable.ic_update_white -> updateTransactions()
                            }
                        })

            }
        }
    }

    /**
     * The presenter is detached before the superclass teardown, in the reverse order of onCreate.
     */
    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }
}
