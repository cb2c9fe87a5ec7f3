package ir.selvilin.irana.mvvm.data.models.db.rate

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.mvvm.data.models.local.rate.Rate

@Dao
interface RateDao {

    @Query("SELECT * FROM Rate WHERE rateId = :rateId")
    fun getRate(rateId: String): LiveData<Rate>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRate(rate: Rate)

    /** Stores the rating, replacing an earlier one of the same rateId; null stores nothing. */
    fun upsertRate(rate: Rate?) {
        rate?.let { insertRate(it) }
    }
}
