/*
 * Holds one process-wide ImageLoadingService in a singleton. The property can be read anywhere but
 * is set only by init, and it stays null until init runs, so readers must handle null. Callers
 * implement ImageLoadingService to load either a drawable resource or a URL into an ImageView.
 */
package ir.mimelin.android.widget.bannerslider

import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * The banner slider keeps one image loader for the whole app; the app sets it at start-up.
 */
object Slider {

    var imageLoadingService: ImageLoadingService? = null
        private set

    fun init(imageLoadingService: ImageLoadingService) {
        this.imageLoadingService = imageLoadingService
    }
}

interface ImageLoadingService {

    fun loadImage(@DrawableRes resource: Int, imageView: ImageView)

    fun loadImage(url: String, imageView: ImageView)
}
