/*
 * Declares a Hilt module in the singleton component that provides no bindings.
 */
package ir.selvilin.irana.mvvm.di.module

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object NetworkConnectionModule
