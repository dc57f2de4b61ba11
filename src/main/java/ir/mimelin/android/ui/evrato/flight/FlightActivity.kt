/*
 * Shows a bare title screen with the fixed flight title string through showTitleScreen, after
 * BaseActivity has injected it.
 */
package ir.mimelin.android.ui.evrato.flight

import android.os.Bundle
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.showTitleScreen

class FlightActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleScreen(getString(R.string.flight_title_child))
    }
}
