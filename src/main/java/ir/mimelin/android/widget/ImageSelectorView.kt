/*
 * Stacks a cropped 140 by 90 dp image, a centred title and a state line in a column with a ripple.
 * Two flags, uploaded and retryMode, are the only state. Every setter updates one flag and then
 * redraws the state line from both, so the text shown always matches the latest pair of values.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ResourceUtils
import app.util.ViewUtils
import ir.mimelin.android.R

/**
 * A document tile: the picked image above its title and a state line (uploaded, or failed with
 * retry). The host decides what a tap does, using isRetryMode.
 */
class ImageSelectorView(context: Context, title: String) : LinearLayout(context) {

    private val image = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundColor(ResourceUtils.getColorCompat(context, R.color.document_placeholder))
    }
    private val state = TextView(context).apply { gravity = Gravity.CENTER }
    private var uploaded = false
    private var retryMode = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        ViewUtils.applyRipple(this)
        addView(image, LayoutParams(ResourceUtils.dp(140), ResourceUtils.dp(90)))
        addView(TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
        })
        addView(state)
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        image.setImageBitmap(bitmap)
        // Clearing the image also clears the uploaded flag. A non-null bitmap leaves the flag
        // untouched, so the host must call setUploaded separately.
        if (bitmap == null) setUploaded(false)
    }

    fun setUploaded(isUploaded: Boolean) {
        uploaded = isUploaded
        showState()
    }

    fun setRetryMode(retry: Boolean) {
        retryMode = retry
        showState()
    }

    fun isRetryMode(): Boolean = retryMode

    private fun showState() {
        // Retry wins over uploaded: with both flags true, the retry text shows. With neither flag
        // set, the line is empty.
        state.text = when {
            retryMode -> context.getString(R.string.document_upload_retry)
            uploaded -> context.getString(R.string.document_uploaded)
            else -> ""
        }
        // The colour depends only on retryMode, so the empty and uploaded states share the success
        // colour.
        state.setTextColor(ResourceUtils.getColorCompat(context, if (retryMode) R.color.vehicle_error else R.color.vehicle_success))
    }
}
