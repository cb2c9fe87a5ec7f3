package ir.selvilin.irana.model.eventBus

/**
 * EventBus message for a side-menu click: message is the drawer's event, dataModel the Drawer.
 */
class DrawerEvent(val message: String, val dataModel: Any? = null)
