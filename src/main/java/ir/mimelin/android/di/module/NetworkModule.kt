/*
 * Supplies the app-wide ApiService that every network call goes through. Because of @Singleton,
 * Dagger calls provideApiService once per component, and it hands the chosen base URL to
 * createApiService, which can also be called directly with any base URL.
 */
package ir.mimelin.android.di.module

import android.content.Context
import app.network.api.ApiService
import dagger.Module
import dagger.Provides
import ir.mimelin.android.R
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

@Module
class NetworkModule {

    /**
     * The base URL is the System property "api.base.url" (set by the stand-in server in runs and
     * tests), else the string resource api_base_url.
     */
    @Provides
    @Singleton
    fun provideApiService(context: Context): ApiService =
        createApiService(System.getProperty("api.base.url") ?: context.getString(R.string.api_base_url))

    /**
     * Retrofit rejects a base URL that does not end in a slash, so whichever source supplies it
     * must end with one.
     */
    fun createApiService(baseUrl: String): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiService::class.java)
}
