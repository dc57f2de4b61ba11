package ir.mimelin.android.ui.profile.tabs.others.crisp

import android.os.Bundle
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.showTitleScreen

/**
 * The support chat screen; the chat itself is Crisp's, so this shows its title only.
 */
class CrispActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleScreen(getString(R.string.title_activity_crisp))
    }
}
