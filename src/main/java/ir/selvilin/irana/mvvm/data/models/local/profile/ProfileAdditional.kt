package ir.selvilin.irana.mvvm.data.models.local.profile

/**
 * The additional profile form of the app (Settings.profileAdditional): the form and its element
 * holding the user's record, how it is shown (1: inline at login) and the elements left out.
 */
data class ProfileAdditional(
    var profileFormId: String = "",
    var profileElId: String = "",
    var profileShowType: Int = 0,
    var ignoreElementIds: List<String> = emptyList()
)
