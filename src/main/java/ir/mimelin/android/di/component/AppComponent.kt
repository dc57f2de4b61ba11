/*
 * Declares the app-wide Dagger graph from the listed modules. It is built once with the
 * Application and used to inject Base.
 */
package ir.mimelin.android.di.component

import android.app.Application
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.support.AndroidSupportInjectionModule
import ir.mimelin.android.Base
import ir.mimelin.android.di.module.AppModule
import ir.mimelin.android.di.module.BillsModule
import ir.mimelin.android.di.module.CoreModule
import ir.mimelin.android.di.module.NetworkModule
import ir.mimelin.android.di.module.ProductsModule
import ir.mimelin.android.di.module.UserIdsModule
import ir.mimelin.android.di.module.VehicleModule
import javax.inject.Singleton

/**
 * Singleton-scoped bindings live as long as this component.
 */
@Singleton
@Component(modules = [AndroidInjectionModule::class, AndroidSupportInjectionModule::class, AppModule::class, NetworkModule::class,
    CoreModule::class, ProductsModule::class, BillsModule::class, VehicleModule::class, UserIdsModule::class])
interface AppComponent {

    @Component.Builder
    interface Builder {
        /**
         * Binds the Application into the graph, and AppModule turns it into the Context binding.
         */
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }

    fun inject(app: Base)
}
