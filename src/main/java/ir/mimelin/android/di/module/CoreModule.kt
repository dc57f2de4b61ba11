/*
 * Registers the main, update, chat, profile-editing, host, transactions, messages and profile
 * screens for injection, and binds the main presenter interface to its implementation.
 */
package ir.mimelin.android.di.module

import app.shared.core.ui.main.presenter.MainPresenter
import app.shared.core.ui.main.presenter.MainPresenterImpl
import app.shared.core.ui.main.view.MainView
import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.view.host.HostFragment
import ir.mimelin.android.ui.main.view.ForceUpdateActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.messages.view.MessagesFragment
import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.profile.view.ProfileFragment
import ir.mimelin.android.ui.transactions.view.TransactionsFragment

@Module
abstract class CoreModule {

    @ContributesAndroidInjector
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector
    abstract fun forceUpdateActivity(): ForceUpdateActivity

    @ContributesAndroidInjector
    abstract fun crispActivity(): CrispActivity

    @ContributesAndroidInjector
    abstract fun editUserInfoActivity(): EditUserInfoActivity

    @ContributesAndroidInjector
    abstract fun hostFragment(): HostFragment

    @ContributesAndroidInjector
    abstract fun transactionsFragment(): TransactionsFragment

    @ContributesAndroidInjector
    abstract fun messagesFragment(): MessagesFragment

    @ContributesAndroidInjector
    abstract fun profileFragment(): ProfileFragment

    @Binds
    abstract fun mainPresenter(presenter: MainPresenterImpl<MainView>): MainPresenter<MainView>
}
