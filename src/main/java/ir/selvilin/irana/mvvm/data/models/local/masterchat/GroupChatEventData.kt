package ir.selvilin.irana.mvvm.data.models.local.masterchat

/**
 * Event data of a group-chat tile: the group key, its title and who may join
 * (permissionType 0 = public, 1 = private group).
 */
data class GroupChatEventData(
    var groupChatId: String = "",
    var title: String = "",
    var permissionType: Int = 0
)
