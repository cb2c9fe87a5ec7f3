package ir.selvilin.irana.model.signalr

/**
 * A tile's social counters pushed by the app hub (SUBSCRIBE_TILE_INFO).
 */
data class SignalTileInfoData(
    var tileId: Int? = null,
    var isLiked: Boolean? = null,
    var likeCount: Int? = null,
    var commentCount: Int? = null,
    var viewedCount: Int? = null
)
