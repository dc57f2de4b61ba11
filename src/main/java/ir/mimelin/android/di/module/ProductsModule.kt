/*
 * Registers the home screen and the screens its tiles open with Dagger's Android injection, so
 * each one can inject itself when created. For each @ContributesAndroidInjector method, Dagger
 * generates a subcomponent for its return type, and nothing calls these methods by hand.
 */
package ir.mimelin.android.di.module

import app.evrato.products.ProductsFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.cards.CardsListActivity
import ir.mimelin.android.ui.evrato.charity.view.CharityActivity
import ir.mimelin.android.ui.evrato.flight.FlightActivity
import ir.mimelin.android.ui.evrato.insurance.dana.DanaActivity
import ir.mimelin.android.ui.evrato.moneytransfer.view.MoneyTransferActivity
import ir.mimelin.android.ui.evrato.phone.MobileNetAndChargeActivity

/** The home screen and the screens its tiles open. */
@Module
abstract class ProductsModule {

    /**
     * A fragment is injected through its host activity's fragment injector, which BaseActivity
     * exposes through supportFragmentInjector.
     */
    @ContributesAndroidInjector
    abstract fun productsFragment(): ProductsFragment

    /**
     * The activities below reach their bindings through AndroidInjection.inject in
     * BaseActivity.onCreate.
     */
    @ContributesAndroidInjector
    abstract fun mobileNetAndChargeActivity(): MobileNetAndChargeActivity

    @ContributesAndroidInjector
    abstract fun moneyTransferActivity(): MoneyTransferActivity

    @ContributesAndroidInjector
    abstract fun cardsListActivity(): CardsListActivity

    @ContributesAndroidInjector
    abstract fun flightActivity(): FlightActivity

    @ContributesAndroidInjector
    abstract fun charityActivity(): CharityActivity

    @ContributesAndroidInjector
    abstract fun danaActivity(): DanaActivity
}
