package ir.selvilin.irana.model

import java.io.Serializable

/**
 * The server's update notice (from the sync reply): the newest app version, whether it must be
 * installed, where to get the APK and how to check it, and whether new base data is ready
 * (dbUpdate).
 */
data class Update(
    var versionCode: Int = 0,
    var forceUpgrade: Boolean = false,
    var apkUrl: String = "",
    var apkSha256: String = "",
    var apkSize: Long = 0,
    var changeLog: String = "",
    var dbUpdate: Boolean = false
) : Serializable
