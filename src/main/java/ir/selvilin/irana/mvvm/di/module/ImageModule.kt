package ir.selvilin.irana.mvvm.di.module

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object ImageModule {

    /**
     * Provides a singleton instance of Glide's RequestManager with default options.
     * Every request made through it inherits the same configuration,
     * such as rounded corners (8px) and disk cache strategy.
     */
    @Provides
    @Singleton
    fun provideGlideInstance(
        @ApplicationContext context: Context
    ): RequestManager {
        // Glide.with(application context) ties requests to the app lifecycle rather than an
        // activity. DiskCacheStrategy.ALL stores both source and transformed images on disk.
        // skipMemoryCache(false) keeps the memory cache in use.
        return Glide.with(context)
            .setDefaultRequestOptions(
                RequestOptions()
                    .transform(RoundedCorners(8))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
            )
    }
}
