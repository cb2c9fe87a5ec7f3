/*
 * Room access to the Chart table: both inserts replace a row with the same id, so writing a chart
 * again overwrites its cached reply; deletes match by primary key; a chart is read by id either
 * once, giving null when absent, or as LiveData that emits again when the row changes.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChartDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertChartData(chart: Chart)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertListChartData(chart: List<Chart>)

    @Delete
    suspend fun deleteChartData(chart: Chart)

    @Delete
    suspend fun deleteListChartData(chart: List<Chart>)

    @Query("select * from Chart where id=:cId")
    suspend fun getChartDataById(cId: Int): Chart?

    @Query("select * from Chart where id=:cId")
    fun getLiveChartDataById(cId: Int): LiveData<Chart?>
}
