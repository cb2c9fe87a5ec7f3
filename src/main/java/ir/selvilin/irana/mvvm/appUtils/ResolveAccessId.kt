package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.controller.utils.getCheckedAccessGroup
import kotlin.jvm.internal.Ref

// Without a given access id, the checked access group's id is used.
suspend fun resolveAccessId(accessId: Ref.IntRef) {
    // Tile files are inserted on every call, before the zero check.
    insertTileFilesToDB()
    if (accessId.element != 0) return
    val checkedAccessGroup = getCheckedAccessGroup()
    // With no checked group, or its id zero, stays zero.
    if (checkedAccessGroup != null && checkedAccessGroup.accessId != 0) {
        accessId.element = checkedAccessGroup.accessId
    }
}
