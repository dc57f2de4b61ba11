package ir.mimelin.android.di.module

import dagger.Module

@Module
abstract class UserIdsModule
