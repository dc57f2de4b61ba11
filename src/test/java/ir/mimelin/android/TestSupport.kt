/*
 * Shared setup for the screen tests: it starts and resets StubServer, then swaps RxJava's io and
 * Android main-thread schedulers for trampoline, so subscriptions run on the calling thread.
 */
package ir.mimelin.android

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import stubs.server.StubServer

/**
 * Points the app at a fresh stand-in server and runs its server calls synchronously.
 */
object TestSupport {

    fun setUp() {
        StubServer.start()
        StubServer.reset()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }
}
