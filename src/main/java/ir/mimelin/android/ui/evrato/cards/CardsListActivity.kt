/*
 * Shows a bare title screen whose title string resource comes from the launching intent.
 */
package ir.mimelin.android.ui.evrato.cards

import android.os.Bundle
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.showTitleScreen

/** Titled by param_title, a string resource id. */
class CardsListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without param_title, the card to card title is used.
        showTitleScreen(getString(intent.getIntExtra("param_title", R.string.card_to_card_child)))
    }
}
