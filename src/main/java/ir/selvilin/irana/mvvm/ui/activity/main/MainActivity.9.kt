package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.controller.service.MediaPlaybackService
import ir.selvilin.irana.controller.utils.DialogRatingBar
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.DrawerEvent
import ir.selvilin.irana.mvvm.appUtils.tryOpenSpecialUri
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonFragment
import ir.selvilin.irana.mvvm.ui.fragment.musicplayer.MusicPlayerFragment
import ir.selvilin.irana.mvvm.ui.fragment.profile.EditProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.PrivacyFragment
import ir.selvilin.irana.mvvm.util.permission.checkCameraPermission
import ir.selvilin.irana.v2.ui.feedback.FeedbackFragment
import ir.selvilin.irana.view.fragment.content.QrCodeFragment
import ir.selvilin.irana.view.fragment.content.drawer.ProfileFragment
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(),
    BaseFragment.FragmentNavigation,
    BaseBottomDialogFragment.FragmentNavigation, AuthenticationBottomFragment.AuthenticateStatesCallBack {

    private var frgManager: FragmentManager? = null
    private lateinit var profileDetails: Profile
    private var ratingDialog: DialogRatingBar? = null
    private var musicPlayerTag: String? = null

    companion object {
        private var instance: MainActivity? = null

        /**
         * Throws NullPointerException whenever instance is still null.
         */
        fun getInstance(): MainActivity = instance!!
    }

    /*
 * #########################################################
 * * drawer events
 * #########################################################
 * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDrawerEvent(drawerEvent: DrawerEvent) {
        val message = drawerEvent.message
        val dataModel = drawerEvent.dataModel
        when (message) {
            "Simple" -> {
                val drawer = dataModel as Drawer
                drawer.event!!.toString()
                val eventData = drawer.eventData!!.toString()
                // eventData must hold a decimal integer, or toInt throws NumberFormatException.
                mainViewModel.throwDrawerItemSelectToTileClick(eventData.toInt())
            }

            "Fragment" -> {
                val drawer = dataModel as Drawer
                drawer.event!!.toString()
                when (drawer.eventData!!.toString()) {
                    "Profile" -> {
                        val pageHistory = MApp.dataParser.pageHistory
                        pageHistory!!.add(
                            createTileForHistory(drawer.title!!)
                        )
                        setHeaderTitle(drawer.title!!)
                        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                            ProfileFragment.newInstance(profileDetails)
                        )
                    }

                    "Home" -> {
                        // pageId "0" marks the home page, which buildMainMusicSourceContext then
                        // records as tile 0.
                        mainViewModel.pageId = "0"
                        val pageHistory = MApp.dataParser.pageHistory
                        // History and the navigation stack are emptied together so that neither
                        // keeps entries the other has dropped.
                        pageHistory!!.clear()
                        mainViewModel.fragNavController?.clearStack()
                        setActionBarState()
                        setHeaderTitle(getString(R.string.app_name))
                        setActionBarState()
                    }

                    "Feedback" -> {
                        val model = TileAdapterModel()
                        val pageHistory = MApp.dataParser.pageHistory
                        pageHistory!!.add(
                            createTileForHistory(drawer.title!!)
                        )
                        setHeaderTitle(drawer.title!!)
                        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                            FeedbackFragment.newInstance(model)
                        )
                    }

                    else -> Toast.makeText(
                        MApp.applicationContext(),
                        getString(R.string.will_be_available),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            "Exit" -> finish()

            "Link" -> {
                val drawer = dataModel as Drawer
                val utils = MApp.appUtils()
                // eventData is overwritten with the built value, so both the special-link check
                // and WebFragment receive the expanded form.
                drawer.eventData = utils.createTemplateApi(
                    drawer.eventData!!,
                    drawer.id!!,
                    "",
                    mainViewModel.baseProfile.value
                )
                // special links are handled outside the in-app browser
                if (tryOpenSpecialUri(this, drawer.eventData))
                    // A handled special link leaves the page history, header and fragment stack
                    // untouched.
                    return

                val pageHistory = MApp.dataParser.pageHistory
                pageHistory!!.add(
                    createTileForHistory(drawer.title!!)
                )
                setHeaderTitle(drawer.title!!)
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    WebFragment.newInstance(TileAdapterModel(drawer.eventData.toString()))
                )
            }

            "editProfile" -> {
                val pageHistory = MApp.dataParser.pageHistory
                pageHistory!!.add(
                    createTileForHistory("ویرایش پروفایل")
                )
                setHeaderTitle("ویرایش پروفایل")
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    EditProfileFragment.newInstance(profileDetails, frgManager!!)
                )
            }

            "security settings" -> {
                val drawer = dataModel as Drawer
                val pageHistory = MApp.dataParser.pageHistory
                pageHistory!!.add(
                    createTileForHistory(drawer.title!!)
                )
                setHeaderTitle(drawer.title!!)
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(PrivacyFragment())
            }

            "signOut" -> logout()

            else -> {}
        }

        // restore the toolbar when coming back from the stream chat screen
        Handler().postDelayed({
            // This runs 20 ms after every event handled above, Exit and unknown messages included.
            val fragNavController = mainViewModel.fragNavController
            if (fragNavController != null) {
                val prevName = fragNavController.findPrevFragmentName(2)
                if (prevName != null && prevName.contains("StreamChatMessageFragment")) {
                    binding.toolbarMain.root.visibility = View.VISIBLE
                    setActionBarState()
                }
            }
        }, 20L)
    }

    /*
 * #########################################################
 * * rating dialog
 * #########################################################
 * */
    private fun showRateDialog(itemEvent: TileAdapterModel) {
        // a positive id in eventData takes precedence over the tile's server id
        val serverId =
            if (itemEvent.eventData.isNotEmpty() && itemEvent.eventData.toInt() > 0)
                // With eventData "7" the rating goes to 7. With "", "0" or "-3" it goes to
                // serverId. Non-numeric text throws NumberFormatException before the dialog is
                // built.
                itemEvent.eventData.toInt()
            else itemEvent.serverId

        ratingDialog = DialogRatingBar(this, itemEvent.title) { comment, rate ->
            try {
                val apiInterface = RetrofitInstance.apiInterface
                // The three plain-text parts are the id, the comment and the rate, in that order.
                val body = RequestBody.create(MediaType.parse("text/plain"), serverId.toString())
                val body1 = RequestBody.create(MediaType.parse("text/plain"), comment)
                val body2 = RequestBody.create(MediaType.parse("text/plain"), rate.toString())
                apiInterface.setRate(body, body1, body2)
                    .enqueue(object : Callback<JsonObject> {
                        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        }

                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        }
                    })
            } catch (e: Exception) {
            }
        }
        ratingDialog!!.showDialog()
    }

    /*
 * #########################################################
 * * music player
 * #########################################################
 * */
    private fun restoreMusicPlayerIfNeeded() {
        try {
            val prefs = getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
            // The default is true, so with no saved state nothing is restored.
            val manuallyClosed = prefs.getBoolean("manually_closed", true)
            val lastMusicUrl = prefs.getString("last_music_url", "") ?: ""
            val lastAudioName = prefs.getString("last_audio_name", "") ?: ""
            val lastTileId = prefs.getInt("last_tile_id", 0)
            // Restores only when the user did not close the player, a URL was saved, and no player
            // fragment is already attached under musicPlayerTag.
            if (!manuallyClosed && lastMusicUrl.isNotEmpty()
                && frgManager?.findFragmentByTag(musicPlayerTag) == null
            ) {
                val model = TileAdapterModel()
                model.serverId = lastTileId
                model.title = lastAudioName
                // Set before loadMusicDetail so the restored player opens without starting
                // playback.
                MusicPlayerFragment.shouldAutoPlay = false
                loadMusicDetail(model, null, lastMusicUrl)
            }
        } catch (e: Exception) {
            Log.e("restoreMusicPlayer", "error", e)
        }
    }

    private fun loadMusicDetail(
        item: TileAdapterModel,
        templateChildes: TemplateChildes? = null,
        url: String
    ) {
        // Every load resets the saved state: position 0, speed 1.0, not playing and not manually
        // closed. A restore therefore also loses the earlier position and speed.
        val prefs = getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("last_music_url", url)
        editor.putString("last_audio_name", item.title)
        editor.putInt("last_tile_id", item.serverId)
        editor.putString("last_share_link", item.share)
        editor.putBoolean("was_playing", false)
        editor.putBoolean("manually_closed", false)
        editor.putLong("last_position", 0L)
        editor.putFloat("last_speed", 1.0f)
        editor.apply()

        // The running player is stopped before its fragment is replaced, so two players never
        // sound at once.
        val fragment = frgManager!!.findFragmentByTag(musicPlayerTag)
        if (fragment is MusicPlayerFragment)
            fragment.stopMusicPlayer()

        // a stored source context is reused, otherwise one is built from the current screen
        MusicPlayerFragment.sourceContextJson =
            prefs.getString("source_context", null) ?: buildMainMusicSourceContext()
        // When both the stored value and the built context are null, putString(null) removes the
        // key, so the next load tries building it again.
        prefs.edit().putString("source_context", MusicPlayerFragment.sourceContextJson).apply()

        val transaction = frgManager!!.beginTransaction()
        transaction.replace(
            R.id.fl_music_player_cnt,
            MusicPlayerFragment.instance(item, templateChildes, url),
            musicPlayerTag
        )
        // Allows the replace after the activity state is saved; in that case the change may be
        // missing when the state is restored.
        transaction.commitAllowingStateLoss()
    }

    private fun buildMainMusicSourceContext(): String? {
        val currentFrag = mainViewModel.fragNavController?.currentFrag
        if (currentFrag is LessonFragment) {
            // getInt returns 0 when the key is absent, so a lesson without an id falls through to
            // the tile context.
            val lessonId = currentFrag.arguments?.getInt("lessonId") ?: 0
            val title = currentFrag.arguments?.getString("title")
            if (lessonId != 0) {
                val json = JsonObject()
                json.addProperty("type", "LMS_LESSON")
                json.addProperty("lessonId", lessonId)
                if (title != null)
                    json.addProperty("title", title)
                return json.toString()
            }
        }

        // pageId "12" gives {"type":"TILE","tileId":12}. A non-numeric pageId gives null.
        val tileId = mainViewModel.pageId.toIntOrNull()
        if (tileId != null) {
            val json = JsonObject()
            json.addProperty("type", "TILE")
            json.addProperty("tileId", tileId)
            return json.toString()
        }
        return null
    }

    /**
     * If a fragment under the tag is not a MusicPlayerFragment, nothing is stopped or removed.
     * With no fragment at all, the playback service is stopped directly.
     */
    private fun closeMusicPlayer() {
        val fragment = frgManager!!.findFragmentByTag(musicPlayerTag)
        val transaction = frgManager!!.beginTransaction()
        if (fragment != null) {
            if (fragment is MusicPlayerFragment) {
                fragment.stopMusicPlayer()
                transaction.remove(fragment)
                transaction.commit()
            }
        } else {
            MediaPlaybackService.stop(this)
        }
    }

    /*
 * #########################################################
 * * camera permission for qr code
 * #########################################################
 * */
    private fun checkPermission(tileId: String) {
        checkCameraPermission({
            try {
                // pageId changes before toInt runs below. A non-numeric tileId throws there, so
                // the catch skips the history entry and the push, but pageId keeps the new value.
                mainViewModel.pageId = tileId
                val pageHistory = MApp.dataParser.pageHistory
                pageHistory!!.add(
                    createTileForHistory("", tileId.toInt())
                )
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    QrCodeFragment.newInstance(tileId)
                )
            } catch (e: Exception) {
            }
        })
    }

}
