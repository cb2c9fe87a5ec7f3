package ir.selvilin.irana.mvvm.data.models.db.profile

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile

/**
 * Data access object for [Profile] objects.
 *
 * Simple Room @Dao, with additional convenience methods.
 *
 */
@Dao
interface ProfileDao {

    @Query("SELECT * FROM table_profile")
    fun findAll(): List<Profile>

    /**
     * LIMIT 1 reads one row, and with several rows no order picks which one.
     */
    @Query("SELECT * FROM table_profile LIMIT 1")
    fun getLiveProfileData(): LiveData<Profile>

    @Query("SELECT * FROM table_profile LIMIT 1")
    suspend fun getProfile(): Profile



    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertDetails(profile: Profile)

    @Delete
    fun deleteAppDetails(profile: Profile)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateAppDetails(profile: Profile)


    /**
     * With no WHERE clause every row in table_profile changes, since the table is read as a single
     * profile.
     */
    @Query("UPDATE table_profile set first_name=:fname, last_name=:lname, profilePicture=:pic")
    suspend fun updateProfileInfo(fname :String, lname : String, pic :String)


    @Query("UPDATE table_profile set first_name=:fname, last_name=:lname, bio=:bio, profilePicture=:pic")
    suspend fun updateProfileWithBio(fname :String, lname : String,bio :String, pic :String)


    @Query("UPDATE table_profile set first_name=:fname, last_name=:lname")
    suspend fun updateProfileInfo(fname :String, lname : String)

    @Query("UPDATE table_profile set serverDeviceId=:serverDeviceId")
    suspend fun updateServerDevice(serverDeviceId :Int)

    @Query("UPDATE table_profile set id=:userId")
    suspend fun updateProfile(userId : Int)

    @Query("UPDATE table_profile set score=:score")
    suspend fun updateProfileScore(score : Int)

    /**
     * Replaces the stored profile by deleting it and inserting it again.
     */
    suspend fun insertAndUpdate(profile: Profile){
        // The delete runs first so that an existing row with the same key does not make the IGNORE
        // insert skip.
        deleteAppDetails(profile)
        insertDetails(profile)
    }


    @Query("SELECT * FROM table_profile_setting WHERE id = 0")
    suspend fun selectProfileSetting(): ProfileSettings?

    @Insert
    suspend fun insertProfileSetting(profileSettings: ProfileSettings)

    @Update
    suspend fun updateProfileSettings(profileSettings: ProfileSettings)

    /**
     * getProfileSetting inserts a default row when none exists, so the update branch then
     * overwrites that row.
     */
    suspend fun upsertProfileSettings(profileSettings: ProfileSettings){
        if (getProfileSetting() != null){
            updateProfileSettings(profileSettings)
        }else{
            insertProfileSetting(profileSettings)
        }
    }

    suspend fun getProfileSetting(): ProfileSettings?{

        var profileSettings: ProfileSettings? = selectProfileSetting()
        if  (profileSettings != null)
            return profileSettings
        else{
            // The default id is 0, which matches the WHERE clause of selectProfileSetting, so the
            // second select finds this row.
            insertProfileSetting(ProfileSettings())
            return selectProfileSetting()
        }
    }

}
