/*
 * Supplies Room databases and their DAOs to Hilt. AppDatabase comes from its own instance factory.
 * ShopDatabase is built under the name held by AppSchema, with the shop migrations, a destructive
 * fallback and the callback from provideShopDatabaseCallback. Every DAO provider draws from the
 * one singleton ShopDatabase, so all shop DAOs share one connection pool and schema.
 */
package ir.selvilin.irana.mvvm.di.module

import android.app.Application
import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.FactorsDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ProductDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopAddressDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopCartDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopCategoryDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopProductDetailsDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopProductsDao
import ir.selvilin.irana.mvvm.data.models.db.shop.migration.MIGRATION_1_2
import ir.selvilin.irana.mvvm.data.models.db.shop.migration.MIGRATION_2_3
import ir.selvilin.irana.mvvm.data.models.db.shop.migration.MIGRATION_3_4
import ir.selvilin.irana.mvvm.schema.AppSchema

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object ShopDbModule {

    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase {
        return AppDatabase.instance(context)
    }

    @Provides
    @Singleton
    fun provideShopDatabase(
        app: Application,
        callback: RoomDatabase.Callback
    ): ShopDatabase {
        // Migrations chain in order, so upgrading from version 1 to 4 runs all three. If a version
        // change has no migration path, the fallback drops and recreates the tables, and stored
        // shop data is lost.
        return Room.databaseBuilder(
            app.applicationContext,
            ShopDatabase::class.java,
            AppSchema.getInstance().shopDatabaseName
        )
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
            .fallbackToDestructiveMigration()
            .addCallback(callback)
            .build()
    }

    /**
     * Unscoped, but used only by the singleton ShopDatabase. Both overrides just call super, so
     * opening or creating the database triggers no extra work.
     */
    @Provides
    fun provideShopDatabaseCallback(): RoomDatabase.Callback {
        return object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
            }
        }
    }

    /**
     * Each DAO is scoped as a singleton and comes from the same ShopDatabase instance.
     */
    @Provides
    @Singleton
    fun provideProductDao(db: ShopDatabase): ProductDao = db.productDao()

    @Provides
    @Singleton
    fun provideFactorsDao(db: ShopDatabase): FactorsDao = db.factorsDao()

    @Provides
    @Singleton
    fun provideShopCategoryDao(db: ShopDatabase): ShopCategoryDao = db.shopCategoryDao()

    @Provides
    @Singleton
    fun provideShopProductsDao(db: ShopDatabase): ShopProductsDao = db.shopProductsDao()

    @Provides
    @Singleton
    fun provideShopProductDetailsDao(db: ShopDatabase): ShopProductDetailsDao = db.shopProductDetailsDao()

    @Provides
    @Singleton
    fun provideShopCartDao(db: ShopDatabase): ShopCartDao = db.shopCartDao()

    @Provides
    @Singleton
    fun provideShopAddressDao(db: ShopDatabase): ShopAddressDao = db.shopAddressDao()
}
