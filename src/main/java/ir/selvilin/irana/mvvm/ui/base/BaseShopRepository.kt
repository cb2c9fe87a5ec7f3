package ir.selvilin.irana.mvvm.ui.base

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import javax.inject.Inject

/** The shop screens' repository: the base data access over the app database. */
open class BaseShopRepository @Inject constructor(db: AppDatabase) : BaseRepository(db)
