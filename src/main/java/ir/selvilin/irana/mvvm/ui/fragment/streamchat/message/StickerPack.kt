/*
 * Holds one sticker pack: its id, title, optional iconRelative path and sticker file names.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

data class StickerPack(
    val id: String,
    val title: String,
    val iconRelative: String?,
    val files: List<String>
)
