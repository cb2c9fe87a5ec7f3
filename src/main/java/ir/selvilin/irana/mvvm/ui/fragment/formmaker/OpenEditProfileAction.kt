/*
 * Posts ON_BACK_PRESS, then posts an EditProfile PushEvent 300 ms later, so the second event
 * arrives after the back event.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import android.os.Handler

import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS

import org.greenrobot.eventbus.EventBus

object OpenEditProfileAction : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
        // Handler() binds to the calling thread's Looper, so invoke must run on a thread that has
        // one.
        Handler().postDelayed({
            EventBus.getDefault().post(PushEvent("EditProfile"))
        }, 300)
    }
}
