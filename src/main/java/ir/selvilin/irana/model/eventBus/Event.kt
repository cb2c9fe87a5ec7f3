package ir.selvilin.irana.model.eventBus

/**
 * General EventBus message: a name with either a text (contents) or an object (item).
 */
class Event(val message: String) {

    var contents: String = ""

    var item: Any? = null

    constructor(message: String, contents: String) : this(message) {
        this.contents = contents
    }

    constructor(message: String, item: Any?) : this(message) {
        this.item = item
    }

    constructor(message: String, item: Any?, contents: String) : this(message) {
        this.item = item
        this.contents = contents
    }
}
