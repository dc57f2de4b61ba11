/*
 * Uses a bare FrameLayout with the host_container id as its view, and initViews adds a new
 * ProductsFragment into it as a child fragment.
 */
package ir.mimelin.android.ui.evrato.view.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.evrato.products.ProductsFragment
import app.ui.base.view.BaseFragment
import ir.mimelin.android.R

/**
 * The home tab: holds the products screen.
 */
class HostFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.host_container }

    override fun initViews(view: View) {
        // A restored child already sits in the container after recreation, so checking first keeps
        // a second ProductsFragment from stacking on it.
        if (childFragmentManager.findFragmentById(R.id.host_container) == null) {
            childFragmentManager.beginTransaction().add(R.id.host_container, ProductsFragment.newInstance()).commit()
        }
    }

    companion object {
        fun newInstance() = HostFragment()
    }
}
