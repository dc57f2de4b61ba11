/*
 * Fills banner slider image views in one of two ways: from a drawable resource, synchronously on
 * the caller's thread, or from a URL, by downloading and decoding on a new thread and then posting
 * the bitmap back to the view's thread.
 */
package ir.mimelin.android.imageloader

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.utils.Logger
import ir.mimelin.android.widget.bannerslider.ImageLoadingService
import java.net.URL

/**
 * Loads the slider's images: drawables at once, URLs on a background thread.
 */
class SliderImageLoader(private val context: Context) : ImageLoadingService {

    override fun loadImage(resource: Int, imageView: ImageView) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, resource))
    }

    override fun loadImage(url: String, imageView: ImageView) {
        Thread {
            try {
                // use closes the stream even if decoding throws. decodeStream returns null for
                // data it cannot decode, and that null then clears the view.
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                imageView.post { imageView.setImageBitmap(bitmap) }
            } catch (e: Exception) {
                // Any failure, whether network or a malformed URL, is only logged, and the view
                // keeps its previous image.
                Logger.log("SliderImageLoader: $url not loaded: ${e.message}")
            }
        }.start()
    }
}
