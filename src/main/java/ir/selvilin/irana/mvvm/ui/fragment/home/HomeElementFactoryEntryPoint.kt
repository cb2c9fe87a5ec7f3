/*
 * Lets code that Hilt does not inject obtain MultiRouletteRepository from the application-level
 * Hilt component.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.multirRoulette.MultiRouletteRepository

@EntryPoint
@InstallIn(SingletonComponent::class)
interface HomeElementFactoryEntryPoint {
    fun getMultiRouletteRepository(): MultiRouletteRepository
}
