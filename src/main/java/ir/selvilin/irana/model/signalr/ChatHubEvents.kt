package ir.selvilin.irana.model.signalr

/**
 * Constants for SignalR ChatHub client-facing event names.
 * These are the method names the hub pushes to connected clients.
 */
object ChatHubEvents {
    /**
     * The hub calls client handlers by these exact, case-sensitive names. FORCE_LOGOUT alone
     * starts lowercase and must stay that way.
     */
    const val MESSAGE_RECEIVED = "MessageReceived"
    const val MESSAGE_UPDATED = "MessageUpdated"
    const val MESSAGE_CONFIRMED = "MessageConfirmed"
    const val MESSAGE_REMOVED = "MessageRemoved"
    const val DELIVERY_UPDATED = "DeliveryUpdated"
    const val READ_UPDATED = "ReadUpdated"
    const val HISTORY_CLEARED = "HistoryCleared"
    const val CONVERSATION_SETTINGS_UPDATED = "ConversationSettingsUpdated"
    const val TYPING_INDICATOR = "TypingIndicator"
    const val UNREAD_COUNTS_UPDATED = "UnreadCountsUpdated"
    const val FORCE_LOGOUT = "forceLogout"
}
