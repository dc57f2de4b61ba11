/*
 * Lets code that asks for a Context receive the Application itself.
 */
package ir.mimelin.android.di.module

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class AppModule {

    @Provides
    fun provideContext(application: Application): Context = application
}
