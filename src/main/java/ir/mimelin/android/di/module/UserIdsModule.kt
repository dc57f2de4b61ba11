/*
 * Lets UserIdsFragment be injected through Dagger's Android injection, with its host activity
 * supplying the fragment injector.
 */
package ir.mimelin.android.di.module

import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.profile.tabs.user_ids.self.view.UserIdsFragment

@Module
abstract class UserIdsModule {

    @ContributesAndroidInjector
    abstract fun userIdsFragment(): UserIdsFragment
}
