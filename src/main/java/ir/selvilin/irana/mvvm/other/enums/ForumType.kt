/*
 * Chat kinds by integer code, with helpers that sort a raw code into group, private or channel
 * chats.
 */
package ir.selvilin.irana.mvvm.other.enums

enum class ForumType (var value: Int) {
    PUBLIC (0),
    PRIVATE  (1),
    GROUP (2),
    CHANEL (3),
    SUPPORT (4),
    LIVE (5),
    PRIVATEGROUP (6),
    PRIVATE_MOBILE (7);

    companion object {
        /**
         * Returns the enum constant with the given value, or null.
         * @param value int code.
         */
        fun findValueBy(value: Int): ForumType? {
            return values().find { it.value == value }
        }

        /**
         * Public (0), group (2) and private group (6) count as group chats. The three predicates
         * never overlap, and support (4) or live (5) match none of them.
         */
        fun isGroupChat(chatType: Int): Boolean {
            return chatType == PUBLIC.value || chatType == GROUP.value || chatType == PRIVATEGROUP.value
        }

        fun isPrivateChat(chatType: Int): Boolean {
            return chatType == PRIVATE.value || chatType == PRIVATE_MOBILE.value
        }

        fun isChannelChat(chatType: Int): Boolean {
            return chatType == CHANEL.value
        }
    }
}
