package ir.mimelin.android.ui.profile.tabs.others.edituser.view

import android.os.Bundle
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.showTitleScreen

/**
 * The edit-user-info screen; its form is not in the app, so it shows its title only.
 */
class EditUserInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleScreen(getString(R.string.title_activity_edit_user_info))
    }
}
