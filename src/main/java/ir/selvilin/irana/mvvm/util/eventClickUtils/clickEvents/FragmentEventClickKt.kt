/*
 * Fetches the ProductDao from the application's Hilt entry point, so click handlers that are not
 * injected can still write products to the database.
 */
@file:JvmName("FragmentEventClickKt")

package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.content.Context

import dagger.hilt.android.EntryPointAccessors

import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ProductDao
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

fun getProductDao(appContext: Context): ProductDao {
    return EntryPointAccessors
        .fromApplication(appContext, EventClickClass.LogsContentProviderEntryPoint::class.java)
        .productDao()
}
