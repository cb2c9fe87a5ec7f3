/*
 * Room access to stored surveys: writes by replace, update or delete, and reads by id, either
 * observed or read once.
 */
package ir.selvilin.irana.mvvm.data.models.db.survey

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ir.selvilin.irana.mvvm.data.models.local.survey.Survey

@Dao
interface SurveyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertSurvey(survey: Survey)

    @Update
    fun updateSurvey(survey: Survey)

    @Delete
    fun deletetSurvey(survey: Survey)

    /**
     * The LiveData re-emits whenever the Survey table changes.
     */
    @Query("SELECT * FROM Survey WHERE id = :id")
    fun getSurvey(id: Int): LiveData<Survey>

    /**
     * Blocking read that returns null when no survey has that id.
     */
    @Query("SELECT * FROM Survey WHERE id = :id")
    fun getSurveyId(id: Int): Survey?
}
