/*
 * Shows the clicked tile's event data as a long toast as soon as the event is constructed.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.widget.Toast
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class ToastClickEvent(clickEventInterFace: ClickEventInterFace) :
    BaseClickEvents(clickEventInterFace) {
    init {
        Toast.makeText(context,tile.eventData,Toast.LENGTH_LONG).show()
    }
}
