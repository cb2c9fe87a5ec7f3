/*
 * Room entity for profile settings, Parcelable so instances can travel in Android bundles.
 */
package ir.selvilin.irana.mvvm.data.models.db.profile

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * The default id 0 is the one row that ProfileDao.selectProfileSetting reads, and the video call
 * icon is shown by default.
 */
@Parcelize
@Entity(tableName = "ProfileSettings")
data class ProfileSettings(
    @PrimaryKey
    var id : Int = 0,
    var showVideoCallIcon: Boolean = true
): Parcelable
