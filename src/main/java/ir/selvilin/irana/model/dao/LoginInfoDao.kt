/*
 * Room access to stored login info, where an insert replaces a row with the same key.
 */
package ir.selvilin.irana.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.model.LoginInfo

@Dao
interface LoginInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLoginInfo(loginInfo: LoginInfo)

    /**
     * The highest id wins, and the result is null when the table is empty.
     */
    @Query("SELECT * FROM LoginInfo ORDER BY id DESC LIMIT 1")
    fun getLoginInfo(): LoginInfo?
}
