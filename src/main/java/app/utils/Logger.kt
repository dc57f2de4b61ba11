/*
 * Writes info and debug lines under one tag. Each line starts with the milliseconds elapsed since
 * the start time, measured on the elapsedRealtime clock.
 */
package app.utils

import android.os.SystemClock
import android.util.Log

/**
 * The app's log. Every line carries the milliseconds since [init] (or since the first line when
 * [init] was not called), so start-up steps can be timed from the log alone.
 */
object Logger {
    private const val TAG = "Payments app"
    /**
     * A value of 0 means the clock has not started, so line() starts it on first use.
     */
    private var startedAt = 0L

    /** Starts the clock the log lines are timed against. */
    fun init() {
        startedAt = SystemClock.elapsedRealtime()
        log("Logger started")
    }

    /** A null message (e.g. an exception without one) is written as "null". */
    fun log(message: String?) {
        Log.i(TAG, line(message))
    }

    fun debug(message: String) {
        Log.d(TAG, line(message))
    }

    private fun line(message: String?): String {
        if (startedAt == 0L) startedAt = SystemClock.elapsedRealtime()
        // Right after init, the first line reads +0ms Logger started, or close to it.
        return "+${SystemClock.elapsedRealtime() - startedAt}ms $message"
    }
}
