/*
 * Routes online-meeting tile taps either to native meeting fragments or to a web view.
 * routeMeetingTile first records the tile as the page id, the header title and a page-history
 * entry, then dispatches on the action type. Joining a room goes by meeting id or by room slug,
 * and both paths end in openWebUrl. The id path fetches a launch URL from the repository off the
 * main thread. The slug path builds the meeting URL locally from the user's profile and mobile
 * number.
 */
package ir.selvilin.irana.mvvm.util.meeting

import android.content.Context
import android.widget.Toast
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.repository.meeting.MeetingRepository
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.videoconference.MyInvitationsFragment
import ir.selvilin.irana.mvvm.ui.fragment.videoconference.MyMeetingsFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/**
 * هدایت تب‌های جلسه آنلاین به فرگمنت‌های بومی یا WebView.
 */
object MeetingNavigator {

    fun routeMeetingTile(
        mainViewModel: MainViewModel,
        context: Context,
        tile: TileAdapterModel,
        action: MeetingTileAction?
    ) {
        // History and header are recorded before the dispatch, so they are still set when the
        // action type matches no branch.
        pushTileHistory(mainViewModel, tile)

        when (action?.actionType) {
            MeetingTileActionType.MY_MEETINGS,
            null -> openMyMeetings(mainViewModel, action?.allowCreate != false)
            MeetingTileActionType.MY_INVITATIONS -> openMyInvitations(mainViewModel)
            MeetingTileActionType.JOIN_ROOM -> openJoinRoom(mainViewModel, context, action, title = tile.title)
            else -> {}
        }
    }

    fun openMyMeetings(mainViewModel: MainViewModel, allowCreate: Boolean = true) {
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            MyMeetingsFragment.newInstance(allowCreate)
        )
    }

    fun openMyInvitations(mainViewModel: MainViewModel) {
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            MyInvitationsFragment.newInstance("my_invitations")
        )
    }

    /**
     * ورود به اتاق بر اساس شناسه یا لینک room_slug.
     */
    fun openJoinRoom(
        mainViewModel: MainViewModel,
        context: Context,
        action: MeetingTileAction,
        title: String?
    ) {
        val meetingId = action.meetingId
        // A positive id takes priority over a slug. An id of 0 or below falls through to the slug
        // path.
        if (meetingId != null && meetingId > 0) {
            openLaunchByMeetingId(mainViewModel, context, meetingId, title ?: "جلسه آنلاین")
            return
        }

        // A null or whitespace-only slug becomes empty here and ends at the invalid-id toast.
        val slug = action.roomSlug?.trim().orEmpty()
        if (slug.isNotEmpty()) {
            val url = buildRoomSlugJoinUrl(context, slug)
            openWebUrl(mainViewModel, url, title ?: "جلسه آنلاین")
            return
        }

        Toast.makeText(context, "شناسه جلسه نامعتبر است", Toast.LENGTH_SHORT).show()
    }

    fun openLaunchByMeetingId(
        mainViewModel: MainViewModel,
        context: Context,
        meetingId: Int,
        title: String = "جلسه آنلاین"
    ) {
        // The fetch runs on IO. Navigation and toasts switch back to Main because they touch
        // views. A null response or a blank launchUrl shows the error toast.
        GlobalScope.launch(Dispatchers.IO) {
            val response = repository(context).getLaunchUrl(meetingId)
            withContext(Dispatchers.Main) {
                val url = response?.launchUrl?.trim().orEmpty()
                if (url.isNotEmpty()) {
                    openWebUrl(mainViewModel, url, title)
                } else {
                    Toast.makeText(context, "خطا در دریافت لینک ورود به جلسه", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun openWebUrl(mainViewModel: MainViewModel, url: String, title: String = "جلسه آنلاین") {
        setHeaderTitle(mainViewModel, title)
        val urlModel = TileAdapterModel(url)
        // Unlike pushTileHistory, this entry carries only the title and no server id. pageHistory
        // must be non-null here or this throws.
        MApp.dataParser.pageHistory!!.add(createTileForHistory(title))
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            WebFragment.newInstance(urlModel)
        )
    }

    fun buildRoomSlugJoinUrl(context: Context, roomSlug: String): String {
        // runBlocking blocks the calling thread until the profile read returns.
        val profile = runBlocking {
            MApp.database?.getProfileDao()?.getProfile()
        }
        // Missing name parts become empty and the result is trimmed. A first name with no last
        // name gives just the first name. When both are missing, the default display name is used.
        val display = "${profile?.fname ?: ""} ${profile?.lname ?: ""}".trim()
        val encodedDisplay = URLEncoder.encode(display.ifEmpty { "کاربر" }, "UTF-8")
        val mobile = MApp.appUtils().getMobile(context)
        // Trailing slashes are stripped so that joining with "/" yields a single separator before
        // the slug.
        val base = ApiService.meetUrl.trimEnd('/')
        val url = StringBuilder("$base/${roomSlug.trim()}?video=1&audio=1&name=$encodedDisplay")
        // The unum parameter is added only for a non-blank mobile number.
        if (!mobile.isNullOrBlank()) {
            url.append("&unum=").append(URLEncoder.encode(mobile, "UTF-8"))
        }
        return url.toString()
    }

    private fun pushTileHistory(mainViewModel: MainViewModel, tile: TileAdapterModel) {
        // The tile's server id is stored as a string.
        mainViewModel.pageId = tile.serverId.toString()
        setHeaderTitle(mainViewModel, tile.title)
        MApp.dataParser.pageHistory!!.add(createTileForHistory(tile.title, tile.serverId))
    }

    private fun setHeaderTitle(mainViewModel: MainViewModel, title: String) {
        mainViewModel.mainActivityBinding?.toolbarMain?.tvMainHeaderTitle?.text = title
        AppSchema.instance.setHeaderTitle(title)
    }

    /**
     * This Hilt entry point lets the object, which is not itself injected, obtain
     * MeetingRepository from the singleton component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface MeetingEntryPoint {
        fun meetingRepository(): MeetingRepository
    }

    /**
     * The lookup goes through the application context and is repeated on every call.
     */
    private fun repository(context: Context): MeetingRepository {
        val app = context.applicationContext
        return EntryPointAccessors.fromApplication(app, MeetingEntryPoint::class.java)
            .meetingRepository()
    }
}
