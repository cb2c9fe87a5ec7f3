package ir.selvilin.irana.mvvm.data.models.db.settings

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The app's look and behaviour settings (table Settings, one row), from the "setting" object of
 * the sync reply. extraData holds a JSON text read as SettingsExtraData.
 */
@Entity(tableName = "Settings")
data class Settings(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var firstPageBgImg: String? = null,
    var menuBgColor: String? = null,
    var menuFontColor: String? = null,
    var menuFooterBgColor: String? = null,
    var barColor: String? = null,
    var privacyPolicyUrl: String? = null,
    var toolbarFontColor: String? = null,
    @ColumnInfo(defaultValue = "0")
    var showMessageIcon: Boolean = false,
    @ColumnInfo(defaultValue = "0")
    var showBookIcon: Boolean = false,
    @ColumnInfo(defaultValue = "0")
    var showSearchIcon: Boolean = false,
    @ColumnInfo(defaultValue = "0")
    var showSignalStatus: Boolean = false,
    @ColumnInfo(defaultValue = "0")
    var showSocialIcon: Boolean = false,
    @ColumnInfo(defaultValue = "0")
    var shNotifIcon: Boolean = false,
    var coinName: String? = null,
    var scoreEquivalent: Int? = null,
    var scorePlusValue: Int? = null,
    var inviteText: String? = null,
    var shareText: String? = null,
    @ColumnInfo(defaultValue = "0")
    var shareType: Int = 0,
    var shareLink: String? = null,
    var profileAdditional: String? = null,
    var extraData: String? = null,
    var menuItemBgCode: String? = null
) : Serializable
