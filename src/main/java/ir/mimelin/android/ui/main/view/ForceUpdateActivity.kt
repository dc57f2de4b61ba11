package ir.mimelin.android.ui.main.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.shared.core.data.network.model.handshake.HandshakeResponse
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Shown instead of the app when its version is no longer accepted: the update's message and a
 * button that opens its link (the fallback link when no app opens the first). Nothing else.
 */
class ForceUpdateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        val update = intent.getSerializableExtra("param_object") as HandshakeResponse.Update?
        findViewById<TextView>(R.id.tvMessage).text = update?.message
        findViewById<View>(R.id.btnNotNow).visibility = View.GONE
        findViewById<MaterialButton>(R.id.btnUpdate).setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update?.url)))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update?.fallbackUrl)))
            }
        }
    }
}
