package ir.mimelin.android.ui.evrato.moneytransfer.view

import android.os.Bundle
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.showTitleScreen

/**
 * Shows a bare title screen with the fixed sheba_child title string through showTitleScreen, after
 * BaseActivity has injected it.
 */
class MoneyTransferActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleScreen(getString(R.string.sheba_child))
    }
}
