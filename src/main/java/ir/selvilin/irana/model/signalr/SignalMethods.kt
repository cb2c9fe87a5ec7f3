/*
 * Maps each hub method or event to the exact string sent or received on the wire, and finds the
 * entry for a received string. Entries for both directions share one enum, so a lookup can return
 * either kind. The lookup is case-sensitive and matches the string value, not the constant name:
 * "sync" gives SYNC, while "SYNC" finds nothing.
 */
package ir.selvilin.irana.model.signalr

import java.util.NoSuchElementException

enum class SignalMethods(val value: String) {
    SYNC("sync"),
    TILES_DATA("tilesArray"),
    TILE_CLICK("tileClick"),
    SHOW_MESSAGE("showMessage"),
    SHOW_VIDEO("showVideo"),
    CLOSE_APP("closeApp"),
    /**
     * The comparison is exact, so the capitalisation of strings like LeftForum and JoinForum must
     * match the incoming text character for character.
     */
    MEMBER_LEFT_FORUM("LeftForum"),
    DISCUSS_ADD_MESSAGE("discussAddMessage"),
    GET_MESSAGE("deliverForumMessage"),
    CHAT_ADD_MESSAGE("chatAddMessage"),
    /**
     * Server confirms a message was successfully sent.
     */
    MESSAGE_SENT_CONFIRMATION("MessageSentConfirmation"),
    /**
     * Client sends to server: acknowledge that message was delivered.
     */
    ACKNOWLEDGE_DELIVERY("AcknowledgeDelivery"),
    /**
     * Server notifies sender that recipient received the message.
     */
    MESSAGES_DELIVERED_UPDATE("MessagesDelivered"),
    /**
     * Client sends to server: mark messages as read.
     */
    MARK_MESSAGES_AS_READ("MarkMessagesAsRead"),
    /**
     * Server notifies sender that recipient read the message.
     */
    MESSAGES_READ_UPDATE("MessagesRead"),
    ADD_MEMBER_TO_CHAT("addMemberToChat"),
    SET_ONLINE_MEMBER("setOnlineMember"),
    SET_OFFLINE_MEMBER("setOfflineMember"),
    DISCUSS_ADD_MESSAGE_ARRAY("discussAddMessageArray"),
    GET_SYSTEM_MESSAGE("systemMessage"),
    MEMBER_ENTER_FORUM("JoinForum"),
    GET_ONLINE_MEMBERS("OnlineForum"),
    SUBSCRIBE_TILE_INFO("TileInfo"),
    DELETE_MSG_FORUM("DeleteMsgForum"),
    SUBSCRIBE_EX_FILE_INFO("ExFileInfo"),
    GET_ALL_COMMENTS("getAllComments"),
    GET_SEND_CONFIRM("getSendConfirm"),
    GET_OTHERS_COMMENTS("getOthersComments"),
    CHECK_ONLINE("checkOnline"),
    RECEIVE_MESSAGE("ReciveMessage"),
    CALL_STATUS("ResponseStatus"),
    CALL_HANG_UP("callHangUp"),
    DELETE_CHAT_HISTORY("DeleteChatHistory"),
    CHAT_HISTORY_CLEARED("ChatHistoryCleared"),
    SET_CHAT_MUTE("SetChatMute"),
    SET_CHAT_AUTO_DOWNLOAD("SetChatAutoDownload"),
    MARK_VOICE_PLAYED("MarkVoicePlayed"),
    CHAT_MUTE_CHANGED("ChatMuteChanged"),
    CHAT_AUTO_DOWNLOAD_CHANGED("ChatAutoDownloadChanged"),
    VOICE_PLAYED("VoicePlayed"),
    FORCE_LOGOUT("forceLogout"),

    SET_SURVEYS("SetSurveys"),
    GET_WALLET_HISTORY("GetWalletHistory"),
    PAYMENT_SUCCESS("PaymentSuccess"),
    DELIVER_RECEIVE_MESSAGE("deliverReceiveMessage"),
    SET_POSITION("setPosition"),
    SEND_MESSAGE("sendForumMessage"),
    /**
     * Client sends a chat message to the hub.
     */
    SEND_CHAT_MESSAGE("SendChatMessage"),
    GET_DIFF_MESSAGES("getDiffMessage"),
    DELETE_MESSAGE("deleteMessage"),
    ASK_ONLINE_MEMBERS("askOnlineMembers"),
    REQUEST_DELETE_MESSAGE("RequestDeleteMsgForum"),
    GET_TILE_INFO("GetTileInfo"),
    SET_EX_FILE_LIKE("LikeExFile"),
    LIKE_EX_FILE_BY_LINK("LikeExFileByLink"),
    ASK_ALL_COMMENTS("askAllComments"),
    SEND_COMMENT("sendComment"),
    GET_EX_FILE_INFO("GetExFileInfo"),
    SET_ONLINE("SetOnline"),
    SET_RATE("SetRate"),
    GET_RATE("GetRate"),
    CALL_REQUEST("CallRequest"),
    ANSWER_CALL("AnswerCall"),
    END_CALL("EndCall"),
    SEND_STREAM_MESSAGE("SendStreamMessage"),
    DELETE_STREAM_MESSAGE("DeleteStreamMessage"),
    SEND_REACTION("SendReaction"),
    GET_USER_STATUS("GetUserStatus"),
    SEND_TYPING_STATUS("UserTyping"),
    RECEIVE_STREAM_MESSAGE("ReceiveStreamMessage"),
    UPDATE_MESSAGE("UpdateMessage"),
    MESSAGE_DELETED("MessageDeleted"),
    RECEIVE_USER_STATUS("ReceiveUserStatus"),
    /**
     * This entry shares the string UserTyping with SEND_TYPING_STATUS. The lookup returns the
     * first match in declaration order, so looking up UserTyping yields SEND_TYPING_STATUS and
     * never this entry.
     */
    RECEIVE_TYPING_STATUS("UserTyping"),
    INCOMING_CALL_REQUEST("IncomingCallRequest"),
    UNREAD_COUNT_SYNC("UnreadCountSync");

    companion object{
        /**
         * Scans every entry in declaration order and returns the first one whose value equals the
         * argument, so the cost grows with the number of entries.
         */
        fun valueOf(value:String): SignalMethods {
            for (methods in SignalMethods.values()){
                if (methods.value == value){
                    return methods
                }
            }
            // Reached only when no entry matches, for example an empty string or a value in the
            // wrong case; the exception propagates to whoever called valueOf.
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
