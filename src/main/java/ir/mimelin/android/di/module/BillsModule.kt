/*
 * Registers the bill screens with dagger-android. Each @ContributesAndroidInjector method
 * generates a subcomponent, so that screen can be injected. A screen missing here fails when it
 * injects itself, because no injector factory is bound for it. So every new bill activity or
 * fragment needs a method here.
 */
package ir.mimelin.android.di.module

import dagger.Module
import app.bill.electricity.ElectricityBillFragment
import app.bill.gas.ui.GasBillFragment
import app.bill.inquiry.ui.BillInquiryFragment
import ir.mimelin.android.ui.evrato.bill.inquiry.utility.BillUtilityActivity
import app.bill.fines.ui.BillFinesFragment
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.bill.BillActivity
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.phone.BillPhoneFragment
import ir.mimelin.android.ui.evrato.bill.my_bills.BillMyBillsFragment

/**
 * Abstract because it holds only generated bindings and Dagger never creates an instance of it.
 */
@Module
abstract class BillsModule {

    // Electricity, gas and water screens and their host
    @ContributesAndroidInjector
    abstract fun billUtilityActivity(): BillUtilityActivity

    /**
     * Fragments get their own entries, separate from their host activities.
     */
    @ContributesAndroidInjector
    abstract fun electricityBillFragment(): ElectricityBillFragment

    @ContributesAndroidInjector
    abstract fun gasBillFragment(): GasBillFragment

    @ContributesAndroidInjector
    abstract fun billInquiryFragment(): BillInquiryFragment

    // Fines, my bills, phone bill, add bill and their hosts
    @ContributesAndroidInjector
    abstract fun billActivity(): BillActivity

    @ContributesAndroidInjector
    abstract fun billFinesActivity(): BillFinesActivity

    @ContributesAndroidInjector
    abstract fun billPhoneActivity(): BillPhoneActivity

    @ContributesAndroidInjector
    abstract fun addBillActivity(): AddBillActivity

    @ContributesAndroidInjector
    abstract fun billFinesFragment(): BillFinesFragment

    @ContributesAndroidInjector
    abstract fun billMyBillsFragment(): BillMyBillsFragment

    /**
     * The method name is free; only the return type decides which screen is registered.
     */
    @ContributesAndroidInjector
    abstract fun billPhoneFragment(): BillPhoneFragment
}
