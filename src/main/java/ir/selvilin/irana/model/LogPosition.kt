package ir.selvilin.irana.model

/**
 * Where a usage log was taken.
 */
enum class LogPosition {
    Main, LoadApp, Profile, RequestCode, Search, Share, Update, UpdateDownloaded
}
