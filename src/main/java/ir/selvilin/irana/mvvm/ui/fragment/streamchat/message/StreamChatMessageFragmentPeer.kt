package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember

/** Resolves the peer of a private call through the fragment's view model. */
internal suspend fun StreamChatMessageFragment.resolvePeerForCall(): MChatMember? = viewModel.resolvePeerForCall()
