/*
 * Sets up process-wide services when the app starts and exposes the application context and a
 * main-thread handler through static members. Construction records the instance and
 * attachBaseContext installs MultiDex. onCreate then builds the Dagger component, which injects
 * the two dispatching injectors that activityInjector and serviceInjector return. After that it
 * starts logging, the main handler, the slider image loader and chat support, registers this
 * object for activity lifecycle callbacks, and on KitKat or older updates the security provider.
 * Each lifecycle callback only logs the activity's simple class name with its event.
 */
package ir.mimelin.android

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.multidex.MultiDex
import com.google.android.gms.security.ProviderInstaller
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.HasServiceInjector
import im.crisp.sdk.Crisp
import ir.mimelin.android.di.component.DaggerAppComponent
import ir.mimelin.android.imageloader.SliderImageLoader
import app.utils.Logger
import ir.mimelin.android.widget.bannerslider.Slider
import javax.inject.Inject

class Base : Application(), HasActivityInjector, HasServiceInjector, Application.ActivityLifecycleCallbacks {

    companion object {
        private var instance: Base? = null

        /**
         * Volatile so the handler set on the main thread in onCreate is seen by other threads; it
         * stays null until onCreate runs.
         */
        @Volatile
        var mainHandler: Handler? = null
            private set

        /**
         * Throws if read before any Base has been constructed, because instance is forced
         * non-null.
         */
        val appContext: Context
            get() = instance!!.applicationContext
    }

    init {
        instance = this
    }

    @set:Inject
    lateinit var activityInjector: DispatchingAndroidInjector<Activity>

    @set:Inject
    lateinit var dispatchingServiceInjector: DispatchingAndroidInjector<Service>


    override fun activityInjector(): AndroidInjector<Activity> {
        return activityInjector
    }


    override fun serviceInjector(): AndroidInjector<Service> {
        return dispatchingServiceInjector
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs here, before onCreate, so classes in secondary dex files can load during startup.
        MultiDex.install(this)
    }


    override fun onCreate() {
        super.onCreate()

        val builder = DaggerAppComponent.builder()
        builder.application(this)
        // Fills both injector fields; activityInjector and serviceInjector throw if called before
        // this, as the fields are lateinit.
        builder.build().inject(this)

        Logger.init()
        mainHandler = Handler(applicationContext.mainLooper)

        Logger.log("Base: current density is " + getString(R.string.density_name))
        Slider.init(SliderImageLoader(applicationContext))


        //Chat support
        Crisp.initialize(this)
        Crisp.getInstance().setWebsiteId("YOUR_CRISP_WEBSITE_ID")


        // Lifecycle
        registerActivityLifecycleCallbacks(this)

        // Updates the security provider on old devices
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // A failed provider update is only logged, and startup continues.
            try {
                ProviderInstaller.installIfNeeded(this)
            } catch (e: Exception) {
                Logger.log(e.localizedMessage)
            }

        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        Logger.log("Lifecycle: " + activity.javaClass.simpleName + " Created ")
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.log("Lifecycle: " + activity.javaClass.simpleName + " Started ")
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.log("Lifecycle: " + activity.javaClass.simpleName + " Resumed ")
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.log("Lifecycle: " + activity.javaClass.simpleName + " Paused ")
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.log("Lifecycle: " + activity.javaClass.simpleName + " Stopped ")
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        Logger.log("Lifecycle: " + activity.javaClass.simpleName + " SaveInstanceState ")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.log("Lifecycle: " + activity.javaClass.simpleName + " Destroyed ")
    }
}
