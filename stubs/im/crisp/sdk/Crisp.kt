// Stand-in for the old Crisp chat SDK (im.crisp.sdk, not served here): initialize, getInstance and
// setWebsiteId. It keeps the website id that the support chat would open with.
package im.crisp.sdk

import android.app.Application

class Crisp private constructor(val application: Application) {

    var websiteId: String? = null
        private set

    fun setWebsiteId(websiteId: String) {
        this.websiteId = websiteId
    }

    companion object {
        private var instance: Crisp? = null

        @JvmStatic
        fun initialize(application: Application) {
            instance = Crisp(application)
        }

        /** Throws until initialize has run, as the SDK does. */
        @JvmStatic
        fun getInstance(): Crisp = instance ?: throw IllegalStateException("Crisp.initialize was not called")
    }
}
