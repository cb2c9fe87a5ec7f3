package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message
