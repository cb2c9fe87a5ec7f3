/*
 * Hilt module that supplies the two repositories as singletons. MainRepository is constructed from
 * the AppDatabase and the Retrofit AppOnAPI. StreamChatRepository is taken from its getInstance
 * factory, given only the database.
 */
package ir.selvilin.irana.mvvm.di.module

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository
import ir.selvilin.irana.mvvm.data.repository.main.MainRepository

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    @Provides
    @Singleton
    fun provideMainRepository(
        db: AppDatabase,
        appOnAPI: AppOnAPI
    ): MainRepository {
        return MainRepository(db, appOnAPI)
    }

    @Provides
    @Singleton
    fun provideStreamChatRepository(
        db: AppDatabase
    ):StreamChatRepository{
        return StreamChatRepository.getInstance(db)
    }

}
