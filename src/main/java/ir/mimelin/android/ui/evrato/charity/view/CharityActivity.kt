/*
 * Bare title screen for one charity type, titled from the intent with a fixed fallback.
 */
package ir.mimelin.android.ui.evrato.charity.view

import android.os.Bundle
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.showTitleScreen

/** One charity type's screen: param_title is its title, param_key its key. */
class CharityActivity : BaseActivity() {

    /**
     * Read from the intent on every access, and null when the extra is absent.
     */
    val key: String?
        get() = intent.getStringExtra("param_key")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleScreen(intent.getStringExtra("param_title") ?: getString(R.string.purchase_charity))
    }
}
