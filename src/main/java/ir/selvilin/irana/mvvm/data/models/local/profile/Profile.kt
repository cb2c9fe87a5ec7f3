package ir.selvilin.irana.mvvm.data.models.local.profile

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The signed-in user's profile (table Profile, one row). walletCash holds the coin balance and
 * serverDeviceId the device id the server gave this install.
 */
@Entity(tableName = "Profile")
data class Profile(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var fname: String? = null,
    var lname: String? = null,
    var bio: String? = null,
    var pic: String? = null,
    var userId: Int? = null,
    var score: Int? = null,
    var walletCash: String? = null,
    var appUserId: Int? = null,
    var serverDeviceId: Int? = null
) : Serializable {

    /**
     * The profile as the login and sync replies give it: names, picture, score, coins, the
     * user's app id and the server's device id.
     */
    @Ignore
    constructor(
        fname: String?,
        lname: String?,
        pic: String?,
        score: Int?,
        walletCash: String?,
        appUserId: Int?,
        serverDeviceId: Int?
    ) : this(
        id = null,
        fname = fname,
        lname = lname,
        pic = pic,
        score = score,
        walletCash = walletCash,
        appUserId = appUserId,
        serverDeviceId = serverDeviceId
    )
}
