package ir.selvilin.irana.model

import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile

/**
 * What the main screen is built from: notifications, side-menu drawers, settings, the profile and
 * its score.
 */
data class AppDetails(
    var notifications: List<*>? = null,
    var drawers: List<*>? = null,
    var settings: Settings? = null,
    var profile: Profile? = null,
    var score: Int? = null
)
