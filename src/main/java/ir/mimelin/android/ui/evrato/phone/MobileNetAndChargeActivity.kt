package ir.mimelin.android.ui.evrato.phone

import android.os.Bundle
import com.google.gson.Gson
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.showTitleScreen

/**
 * Top-up and internet screen: themed by param_theme, titled by param_title; param_request, when
 * given, is the top-up to carry out.
 */
class MobileNetAndChargeActivity : BaseActivity() {

    var topUpRequest: MobileTopUpTransactionRequest? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(intent.getIntExtra("param_theme", R.style.AppTheme_Default))
        super.onCreate(savedInstanceState)
        topUpRequest = intent.getStringExtra("param_request")?.let { Gson().fromJson(it, MobileTopUpTransactionRequest::class.java) }
        showTitleScreen(intent.getStringExtra("param_title") ?: getString(R.string.charge_page_title))
    }
}
