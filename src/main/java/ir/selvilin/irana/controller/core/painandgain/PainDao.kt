/*
 * Room data-access interfaces for the painandgain database; Room generates each method's body from
 * its annotation. BmiDao and PainProfileDao hold the user's own records, BmrDao patches a BMR
 * value tied to a BMI row, and PainDataDao bulk-stores reference lists.
 */
package ir.selvilin.irana.controller.core.painandgain

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ir.selvilin.irana.model.painandgain.Bmi
import ir.selvilin.irana.model.painandgain.Exercise
import ir.selvilin.irana.model.painandgain.ExerciseCategory
import ir.selvilin.irana.model.painandgain.Food
import ir.selvilin.irana.model.painandgain.FoodCategory
import ir.selvilin.irana.model.painandgain.FoodUnit
import ir.selvilin.irana.model.painandgain.PainProfile
import ir.selvilin.irana.model.painandgain.ServingUnit

@Dao
interface BmiDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBmi(bmi: Bmi)

    /**
     * When several rows share the date, the highest id, the latest insert, wins; null when none
     * matches.
     */
    @Query("SELECT * FROM bmi WHERE date = :date ORDER BY id DESC LIMIT 1")
    fun getBmiByDate(date: String): Bmi?

    @Query("SELECT * FROM bmi ORDER BY id DESC LIMIT 1")
    fun getLastBmi(): Bmi?
}

@Dao
interface BmrDao {

    /**
     * Changes only rows whose bmiId matches; with no such row nothing is written and no error is
     * raised.
     */
    @Query("UPDATE bmr SET bmr = :bmr WHERE bmiId = :bmiId")
    fun updateBmrByBmiId(bmr: String, bmiId: Int)
}

@Dao
interface PainProfileDao {

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM pain_profile LIMIT 1")
    fun getPainProfile(): PainProfile?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPainProfile(painProfile: PainProfile)

    /**
     * Matches the row by primary key and writes every column of the passed profile, not only the
     * gender.
     */
    @Update
    fun updateGenderPainProfile(painProfile: PainProfile)
}

/**
 * The downloaded reference lists; each insert replaces the rows with the same id.
 */
@Dao
interface PainDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFoods(items: List<Food>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFoodUnits(items: List<FoodUnit>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertServingUnits(items: List<ServingUnit>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFoodCategories(items: List<FoodCategory>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertExercises(items: List<Exercise>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertExerciseCategories(items: List<ExerciseCategory>)
}
