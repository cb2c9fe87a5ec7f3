/*
 * Room access to LanguagesAndGroups: observe all rows as LiveData, which Room refreshes after
 * writes, and insert a list that replaces rows with the same id.
 */
package ir.selvilin.irana.mvvm.data.models.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LanguageAndGroupsDao {

    @Query("SELECT * FROM LanguagesAndGroups")
    fun getAllLanguagesAndGroups(): LiveData<List<LanguagesAndGroups>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLanguagesAndGroups(languagesAndGroups: List<LanguagesAndGroups>)
}
