/*
 * Hilt module in the singleton component that supplies two named values. The first is a Gson that
 * reads and writes only fields marked with @Expose. The second is the device's default language
 * code.
 */
package ir.selvilin.irana.mvvm.di.module

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import java.util.Locale

import javax.inject.Named
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides
    @Singleton
    @Named("XGson")
    fun provideXGson(): Gson {
        return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    }

    /**
     * Not scoped, so the locale is read again each time this value is injected.
     */
    @Provides
    @Named("LocalLanguage")
    fun provideLocalLanguage() : String {
        return Locale.getDefault().language
    }
}
