package ir.selvilin.irana.v2.ui.bmi

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.repository.BaseRepository

/** Data access of the BMI screen (painandgain builds). */
class BmiRepository(db: AppDatabase) : BaseRepository(db)
