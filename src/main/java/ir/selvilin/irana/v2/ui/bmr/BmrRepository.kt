package ir.selvilin.irana.v2.ui.bmr

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.repository.BaseRepository

/** Data access of the BMR screen (painandgain builds). */
class BmrRepository(db: AppDatabase) : BaseRepository(db)
