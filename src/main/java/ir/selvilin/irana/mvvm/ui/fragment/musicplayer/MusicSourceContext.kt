package ir.selvilin.irana.mvvm.ui.fragment.musicplayer

// کلاس نگهداری اطلاعات منبع پلی لیست
data class MusicSourceContext(
    val type: String,
    val tileId: Int = 0,
    val lessonId: Int = 0,
    val title: String? = null
)
