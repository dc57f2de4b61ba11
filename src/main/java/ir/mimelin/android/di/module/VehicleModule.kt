/*
 * Registers the vehicle insurance screens with Dagger's Android injection: VehicleActivity and the
 * body and third-party documents forms it opens.
 */
package ir.mimelin.android.di.module

import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents.VehicleBodyDocumentFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.documents.VehiclePartyDocumentFragment

@Module
abstract class VehicleModule {

    @ContributesAndroidInjector
    abstract fun vehicleActivity(): VehicleActivity

    @ContributesAndroidInjector
    abstract fun vehicleBodyDocumentFragment(): VehicleBodyDocumentFragment

    @ContributesAndroidInjector
    abstract fun vehiclePartyDocumentFragment(): VehiclePartyDocumentFragment

    /**
     * This is a different class with the same simple name as the one above, so its full name is
     * written out, and each class gets its own subcomponent.
     */
    @ContributesAndroidInjector
    abstract fun evratoVehicleBodyDocumentFragment(): ir.mimelin.android.ui.evrato.insurance.vehicle.body.documents.VehicleBodyDocumentFragment
}
