/*
 * Shows a bare title screen with the fixed dana_title string through showTitleScreen, after
 * BaseActivity has injected it.
 */
package ir.mimelin.android.ui.evrato.insurance.dana

import android.os.Bundle
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.showTitleScreen

class DanaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleScreen(getString(R.string.dana_title))
    }
}
