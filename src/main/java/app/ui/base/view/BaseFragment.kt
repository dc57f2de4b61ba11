/*
 * Base fragment for the MVP screens. Dagger injection runs in onAttach before super, initViews
 * runs once the view is created, and every BaseView call is forwarded to the host when it is a
 * BaseActivity. The permission, gallery and crop helpers start the platform flows and leave the
 * results to the fragment's own callbacks, keyed by a request code the caller chooses. When the
 * fragment is detached or its host is another kind of activity, the forwarding calls do nothing.
 */
package app.ui.base.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.base.BaseView
import com.yalantis.ucrop.UCrop
import dagger.android.support.AndroidSupportInjection
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Injects itself when attached and hands its messages, dialogs and loading state to its activity.
 */
abstract class BaseFragment : Fragment(), BaseView {

    override fun onAttach(context: Context) {
        // Injection comes first so injected fields are already set when the rest of the attach and
        // create lifecycle runs.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs after super, with the view already attached to the fragment.
        initViews(view)
    }

    /**
     * Runs once the fragment's view exists.
     */
    open fun initViews(view: View) {}

    /**
     * Null when the fragment is detached or hosted by an activity that is not a BaseActivity.
     */
    fun getBaseActivity(): BaseActivity? = activity as? BaseActivity

    /**
     * requireContext throws when the fragment is not attached, so this check is valid only while
     * attached.
     */
    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    /** The answer comes to onRequestPermissionsResult with requestCode. */
    fun askPermissions(permissions: Array<String>, requestCode: Int) {
        // Fragment.requestPermissions sends the answer back to this fragment rather than to its
        // activity.
        requestPermissions(permissions, requestCode)
    }

    /** Opens the gallery; the picked image's Uri comes to onActivityResult as data.data. */
    fun pickImage(requestCode: Int) {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode)
    }

    /**
     * Opens uCrop on source, writing to destination; the result comes to fragment's
     * onActivityResult with requestCode (read it with UCrop.getOutput).
     */
    fun startCrop(source: Uri, destination: Uri, activity: Activity, fragment: Fragment, requestCode: Int) {
        // uCrop builds its intent from activity and starts it through fragment, which is why the
        // result returns to the fragment.
        UCrop.of(source, destination).start(activity, fragment, requestCode)
    }

    fun hideKeyboard() {
        getBaseActivity()?.hideKeyboard()
    }

    fun showActionDialog(@StringRes message: Int, @StringRes action: Int, callback: BaseActivity.ActionCallback) {
        getBaseActivity()?.showActionDialog(message, action, callback)
    }

    fun showSnackbarWithResId(@StringRes message: Int, @StringRes action: Int, callback: BaseActivity.ActionCallback) {
        getBaseActivity()?.showSnackbarWithResId(message, action, callback)
    }

    override fun showLoading() {
        getBaseActivity()?.showLoading()
    }

    override fun hideLoading() {
        getBaseActivity()?.hideLoading()
    }

    override fun showMessage(@StringRes resId: Int) {
        getBaseActivity()?.showMessage(resId)
    }

    override fun showMessage(message: String?) {
        getBaseActivity()?.showMessage(message)
    }

    /**
     * Token expiry is handled entirely by the activity.
     */
    override fun onTokenExpired() {
        getBaseActivity()?.onTokenExpired()
    }
}
