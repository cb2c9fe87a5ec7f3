/*
 * Posts an ON_BACK_PRESS PushEvent on the default EventBus and leaves handling to whatever
 * subscribes to that event.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS

import org.greenrobot.eventbus.EventBus

object BackPressOnlyAction : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
    }
}
