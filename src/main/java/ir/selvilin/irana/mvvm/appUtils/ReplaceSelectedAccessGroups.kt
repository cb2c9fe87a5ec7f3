/*
 * Reads the group list and access id out of their Ref holders and hands both to
 * replaceAccessGroupsSelecting.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.controller.utils.replaceAccessGroupsSelecting
import ir.selvilin.irana.model.AccessGroups
import kotlin.jvm.internal.Ref

suspend fun replaceSelectedAccessGroups(
    accessGroups: Ref.ObjectRef<List<AccessGroups>>,
    accessId: Ref.IntRef
) {
    // Passes the holders' current values.
    replaceAccessGroupsSelecting(accessGroups.element, accessId.element)
}
