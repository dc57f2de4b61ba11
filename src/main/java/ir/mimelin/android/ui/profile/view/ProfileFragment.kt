package ir.mimelin.android.ui.profile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.base.view.BaseFragment
import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.tabs.user_ids.self.view.UserIdsFragment

/**
 * The profile tab (its title and subtitle are the user's names in the main toolbar): holds the
 * user-ids list.
 */
class ProfileFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.profile_container }

    override fun initViews(view: View) {
        if (childFragmentManager.findFragmentById(R.id.profile_container) == null) {
            childFragmentManager.beginTransaction().add(R.id.profile_container, UserIdsFragment.newInstance()).commit()
        }
    }

    companion object {
        fun newInstance() = ProfileFragment()
    }
}
