/*
 * Sends log messages through a single lazily created LogManager. The companion's log passes the
 * text and the withoutDate flag to the instance's private write.
 */
package app.log

import android.os.Environment
import java.io.File

class LogManager {

    // Logging is currently a no-op.
    private fun write(log: String, withoutDate: Boolean = false) {
    }

    companion object {
        private val baseDirectory: String =
            Environment.getExternalStorageDirectory().toString() + File.separator + "7030/"
        private val logsDirectory: String = "${baseDirectory}Logs"
        private var instance: LogManager? = null

        /**
         * Creates the instance on first read. The second null check inside the class-object lock
         * stops two threads that both saw null from each creating one.
         */
        val default: LogManager
            get() {
                if (instance == null) {
                    synchronized(LogManager::class.java) {
                        if (instance == null)
                            instance = LogManager()
                    }
                }
                return instance!!
            }

        fun log(msg: String , withoutDate: Boolean = false) {

            default.write(msg , withoutDate)

        }
    }
}
