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

    @Query("SELECT * FROM Profile")
    fun findAll(): List<Profile>

    /**
     * LIMIT 1 reads one row, and with several rows no order picks which one.
     */
    @Query("SELECT * FROM Profile LIMIT 1")
    fun getLiveProfileData(): LiveData<Profile>

    @Query("SELECT * FROM Profile LIMIT 1")
    suspend fun getProfile(): Profile



    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertDetails(profile: Profile)

    @Delete
    fun deleteAppDetails(profile: Profile)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateAppDetails(profile: Profile)


    /**
     * With no WHERE clause every row in Profile changes, since the table is read as a single
     * profile.
     */
    @Query("UPDATE Profile set fname=:fname, lname=:lname, pic=:pic")
    suspend fun updateProfileInfo(fname :String, lname : String, pic :String)


    @Query("UPDATE Profile set fname=:fname, lname=:lname, bio=:bio, pic=:pic")
    suspend fun updateProfileWithBio(fname :String, lname : String,bio :String, pic :String)


    @Query("UPDATE Profile set fname=:fname, lname=:lname")
    suspend fun updateProfileInfo(fname :String, lname : String)

    @Query("UPDATE Profile set serverDeviceId=:serverDeviceId")
    suspend fun updateServerDevice(serverDeviceId :Int)

    @Query("UPDATE Profile set id=:userId")
    suspend fun updateProfile(userId : Int)

    @Query("UPDATE Profile set score=:score")
    suspend fun updateProfileScore(score : Int)

    @Query("DELETE FROM Profile")
    fun deleteAllProfiles()

    /**
     * Replaces the stored profile by deleting it and inserting it again. The table holds the one
     * signed-in profile, so every earlier row goes (a new profile carries no id yet).
     */
    suspend fun insertAndUpdate(profile: Profile){
        // The delete runs first so that an existing row with the same key does not make the IGNORE
        // insert skip.
        deleteAllProfiles()
        insertDetails(profile)
    }


    @Query("SELECT * FROM ProfileSettings WHERE id = 0")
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


    /**
     * The calendar side-menu item opens this link (with the user's token), so it is written into
     * that drawer's eventData.
     */
    @Query("UPDATE Drawer SET eventData = :url WHERE event = 'EventsDrawer'")
    fun updateCalendarDrawerLink(url: String)

    fun setURLtoCalendarLinkInDB(score: String?, url: String) = updateCalendarDrawerLink(url)

}
