package ir.selvilin.irana.controller.utils.painandgain

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.painandgain.Bmi
import ir.selvilin.irana.model.painandgain.Exercise
import ir.selvilin.irana.model.painandgain.ExerciseCategory
import ir.selvilin.irana.model.painandgain.Food
import ir.selvilin.irana.model.painandgain.FoodCategory
import ir.selvilin.irana.model.painandgain.FoodUnit
import ir.selvilin.irana.model.painandgain.PainProfile
import ir.selvilin.irana.model.painandgain.ServingUnit
import ir.selvilin.irana.controller.utils.persianCurrentDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/*
 * Writers of the pain-and-gain database: the downloaded reference lists, the user's pain profile
 * and a first BMI row.
 */

fun painInsertFoodList(items: List<Food>) = MApp.pgDatabase!!.painDataDao.insertFoods(items)

fun painInsertFoodUnits(items: List<FoodUnit>) = MApp.pgDatabase!!.painDataDao.insertFoodUnits(items)

fun painInsertServingUnits(items: List<ServingUnit>) = MApp.pgDatabase!!.painDataDao.insertServingUnits(items)

fun painInsertFoodCategories(items: List<FoodCategory>) = MApp.pgDatabase!!.painDataDao.insertFoodCategories(items)

fun painInsertExercises(items: List<Exercise>) = MApp.pgDatabase!!.painDataDao.insertExercises(items)

fun painInsertExerciseCategories(items: List<ExerciseCategory>) =
    MApp.pgDatabase!!.painDataDao.insertExerciseCategories(items)

/**
 * Creates the pain profile (keeping a stored gender) with the given birth date, on IO.
 */
fun painInsertPainProfile(birthDate: String? = null) {
    GlobalScope.launch(Dispatchers.IO) {
        val dao = MApp.pgDatabase!!.painProfileDao
        val stored = dao.getPainProfile()
        dao.insertPainProfile(
            PainProfile(0, stored?.gender ?: 0, birthDate ?: stored?.birthDate)
        )
    }
}

/**
 * Makes sure a BMI row exists for today, so the calorie calculation has one to start from.
 */
fun painCheckBmi() {
    GlobalScope.launch(Dispatchers.IO) {
        val dao = MApp.pgDatabase!!.bmiDao
        if (dao.getLastBmi() == null) {
            dao.insertBmi(Bmi(date = persianCurrentDate()))
        }
    }
}
