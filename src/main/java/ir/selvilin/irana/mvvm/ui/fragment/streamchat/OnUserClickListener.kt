/*
 * Declares the callback used to report which member search result the user tapped.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import ir.selvilin.irana.mvvm.data.models.local.masterchat.MembersSearch

interface OnUserClickListener {
    fun onUserClicked(user: MembersSearch)
}
