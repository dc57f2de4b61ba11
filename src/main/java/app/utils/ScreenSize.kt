/*
 * Maps the size bits of the configuration's screen layout onto the enum.
 */
package app.utils

import android.content.Context
import android.content.res.Configuration

/** The screen-size bucket of the device's configuration. */
enum class ScreenSize {
    SMALL, NORMAL, LARGE, XLARGE, UNDEFINED
}

/**
 * The mask keeps only the size bits of screenLayout. Any other value, SCREENLAYOUT_SIZE_UNDEFINED
 * included, gives UNDEFINED.
 */
fun Context.getScreenSize(): ScreenSize =
    when (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
        Configuration.SCREENLAYOUT_SIZE_SMALL -> ScreenSize.SMALL
        Configuration.SCREENLAYOUT_SIZE_NORMAL -> ScreenSize.NORMAL
        Configuration.SCREENLAYOUT_SIZE_LARGE -> ScreenSize.LARGE
        Configuration.SCREENLAYOUT_SIZE_XLARGE -> ScreenSize.XLARGE
        else -> ScreenSize.UNDEFINED
    }
