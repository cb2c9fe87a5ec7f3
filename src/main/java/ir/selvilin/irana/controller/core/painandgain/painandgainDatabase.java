/*
 * Room database for the pain-and-gain tables, opened lazily as one process-wide instance through
 * instance(); Room implements the four abstract DAO getters.
 */
package ir.selvilin.irana.controller.core.painandgain;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import ir.selvilin.irana.model.painandgain.Bmi;
import ir.selvilin.irana.model.painandgain.Bmr;
import ir.selvilin.irana.model.painandgain.Exercise;
import ir.selvilin.irana.model.painandgain.ExerciseCategory;
import ir.selvilin.irana.model.painandgain.Food;
import ir.selvilin.irana.model.painandgain.FoodCategory;
import ir.selvilin.irana.model.painandgain.FoodUnit;
import ir.selvilin.irana.model.painandgain.PainProfile;
import ir.selvilin.irana.model.painandgain.ServingUnit;

/**
 * The pain-and-gain (fitness) module's own database: the user's pain profile, BMI and BMR
 * history and the downloaded food and exercise lists. Used only by the painandgain app build.
 */
@Database(
        entities = {
                PainProfile.class, Bmi.class, Bmr.class, Food.class, FoodUnit.class,
                ServingUnit.class, FoodCategory.class, Exercise.class, ExerciseCategory.class
        },
        version = 1,
        exportSchema = false
)
public abstract class painandgainDatabase extends RoomDatabase {

    // Volatile so a thread reading it outside the lock sees a fully built database.
    private static volatile painandgainDatabase INSTANCE;

    public abstract PainProfileDao getPainProfileDao();

    public abstract BmiDao getBmiDao();

    public abstract BmrDao getBmrDao();

    public abstract PainDataDao getPainDataDao();

    public static painandgainDatabase instance(Context context) {
        // Double-checked locking: the fast path reads the volatile field once, and the second
        // check inside the lock makes two racing threads build only one database.
        painandgainDatabase db = INSTANCE;
        if (db == null) {
            synchronized (painandgainDatabase.class) {
                db = INSTANCE;
                if (db == null) {
                    // allowMainThreadQueries lets the blocking DAO calls run on the UI thread.
                    // fallbackToDestructiveMigration drops and recreates all tables when the
                    // version changes without a migration, which loses the stored profile and BMI
                    // rows.
                    db = Room.databaseBuilder(context.getApplicationContext(), painandgainDatabase.class, "painandgainDatabase")
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                    INSTANCE = db;
                }
            }
        }
        return db;
    }
}
