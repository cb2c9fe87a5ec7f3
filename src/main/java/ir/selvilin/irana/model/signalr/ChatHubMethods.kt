package ir.selvilin.irana.model.signalr

/**
 * Constants for SignalR ChatHub server-side method names.
 * These are the methods the client invokes on the hub.
 */
object ChatHubMethods {
    /**
     * These strings are sent as hub method names, so they must match the server exactly. Renaming
     * a constant is fine, but changing its value is not.
     */
    const val JOIN_CONVERSATION = "JoinConversation"
    const val LEAVE_CONVERSATION = "LeaveConversation"
    const val SEND_MESSAGE = "SendMessage"
    const val MARK_READ = "MarkRead"
    const val SET_TYPING = "SetTyping"
    const val SEND_REACTION = "SendReaction"
    const val PIN_MESSAGE = "PinMessage"
    const val UNPIN_MESSAGE = "UnpinMessage"
    const val EDIT_MESSAGE = "EditMessage"
    const val DELETE_MESSAGE = "DeleteMessage"
    const val CLEAR_HISTORY = "ClearHistory"
    const val SET_MUTED = "SetMuted"
    const val SET_AUTO_DOWNLOAD = "SetAutoDownload"
    const val MARK_VOICE_PLAYED = "MarkVoicePlayed"
    const val ACKNOWLEDGE_DELIVERY = "AcknowledgeDelivery"
}
