/*
 * Finds the user's insurance that awaits documents and opens the matching documents form. It
 * chains two requests: first the general insurance list, then the body or third-party details for
 * that receipt, and it hands the first detail to the form. If anything is missing, the activity
 * ends with a message.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.BasePresenter
import app.base.BaseView
import app.network.api.ApiService
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents.VehicleBodyDocumentFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.documents.VehiclePartyDocumentFragment
import java.io.Serializable
import javax.inject.Inject

/**
 * The car-insurance tile's screen. It finds the user's insurance that still awaits its documents
 * and opens that insurance's documents form (body or third party) with it as the "info" argument.
 */
class VehicleActivity : BaseActivity() {

    @Inject
    lateinit var apiService: ApiService

    /**
     * A plain BasePresenter attached to this activity and used only to run requests. It is lazy so
     * that apiService is already injected when it is built.
     */
    private val loader by lazy { BasePresenter<BaseView>(apiService).also { it.onAttach(this) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.vehicle_documents_title)
        // On recreation the form fragment is restored, so the lookup runs only on a fresh start.
        if (savedInstanceState == null) loadInsurance()
    }

    private fun loadInsurance() {
        loader.call(apiService.getGeneralMyInsurances()) { response ->
            val insurance = response.data?.firstOrNull { it.status == AWAITING_DOCUMENTS }
            // Any other type, or no awaiting insurance, goes to openForm with nulls, which shows
            // the message and finishes.
            when (insurance?.type) {
                "body" -> loader.call(apiService.getBodyMyInsurances(insurance.receiptId)) {
                    openForm(VehicleBodyDocumentFragment(), it.data?.firstOrNull())
                }
                "thirdparty" -> loader.call(apiService.getThirdPartyMyInsurances(insurance.receiptId)) {
                    openForm(VehiclePartyDocumentFragment(), it.data?.firstOrNull())
                }
                else -> openForm(null, null)
            }
        }
    }

    private fun openForm(form: Fragment?, info: Serializable?) {
        if (form == null || info == null) {
            showMessage(R.string.no_insurance_awaiting_documents)
            finish()
            return
        }
        form.arguments = Bundle().apply { putSerializable("info", info) }
        // commitAllowingStateLoss is used because the response can arrive after the activity has
        // saved its state, where commit would throw.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, form).commitAllowingStateLoss()
    }

    override fun onDestroy() {
        loader.onDetach()
        super.onDestroy()
    }

    companion object {
        const val AWAITING_DOCUMENTS = "awaiting_documents"
    }
}
