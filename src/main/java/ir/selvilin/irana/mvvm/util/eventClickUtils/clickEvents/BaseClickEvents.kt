/*
 * Handles what happens when a tile is clicked: opening the tile's page, playing a video before the
 * page in a bottom sheet, opening the music player with saved playback state, sending a form
 * request, and blocking chat when it is turned off. Subclasses inherit the context, view model,
 * fragment manager, tile and template data, all read from the ClickEventInterFace when the object
 * is built. State is shared through mainViewModel.pageId, MApp.dataParser.pageHistory and the
 * fragment tags "musicPlayerTag" and "before_video_frag". simpleClickEvent sets pageId, and
 * buildMusicSourceContext later reads it. runBeforeVideo leads to initVideoPlayer, which first
 * removes any music player.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonObject

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.persianCurrentDate
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.getTileById
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonFragment
import ir.selvilin.irana.mvvm.ui.fragment.musicplayer.MusicPlayerFragment
import ir.selvilin.irana.mvvm.ui.fragment.musicplayer.MusicSourceContext
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoFragment
import ir.selvilin.irana.mvvm.util.CustomToastBuilder
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Base for click handlers; every member works on the values taken from the interface passed to the
 * constructor.
 */
open class BaseClickEvents(clickEventInterFace: ClickEventInterFace) {

    /**
     * These vals are read once, at construction, so any later change in the interface's values is
     * not seen by this object.
     */
    val context :Context=clickEventInterFace.context
    val mainViewModel :MainViewModel=clickEventInterFace.mainViewModel
    val fragmentManager :FragmentManager=clickEventInterFace.fragManager
    val tile:TileAdapterModel = clickEventInterFace.tile
    val templateChildes :TemplateChildes?=clickEventInterFace.templateChildes

    /**
     * Each new handler asks the view model to load the bar color and profile data; painSendRequest
     * later builds the full name from profileData.
     */
    init {
        mainViewModel.getBarColor()
        mainViewModel.getProfileData()
    }


        /**
         * Saves a fresh playback state to "music_player_state" (position 0, speed 1.0, not
         * playing, not closed by hand). It then stops any player already shown, records where the
         * music came from, and replaces the player container with a new MusicPlayerFragment under
         * the same "musicPlayerTag", so at most one tagged player stays in that container.
         */
        fun loadMusicDetail(item: TileAdapterModel, templateChildes: TemplateChildes? = null, url: String) {
            val prefs = context.getSharedPreferences("music_player_state", Context.MODE_PRIVATE)

            // apply() writes in the background, so the second edit below that adds source_context
            // is a separate write to the same file.
            prefs.edit()
                .putString("last_music_url", url)
                .putString("last_audio_name", item.title)
                .putInt("last_tile_id", item.serverId)
                .putString("last_share_link", item.share)
                .putBoolean("was_playing", false)
                .putBoolean("manually_closed", false)
                .putLong("last_position", 0L)
                .putFloat("last_speed", 1.0f)
                .apply()

            // متوقف کردن پخش فعلی قبل از لود جدید
            val oldFragment = fragmentManager!!.findFragmentByTag("musicPlayerTag")
            // The is-check is false for null, so when no player is showing, nothing is stopped and
            // loading goes on.
            if (oldFragment is MusicPlayerFragment) {
                oldFragment.stopMusicPlayer()
            }

            // مشخص کردن context منبع (درس LMS یا تب معمولی)
            MusicPlayerFragment.sourceContextJson = buildMusicSourceContext()

            // ذخیره در prefs
            prefs.edit().putString("source_context", MusicPlayerFragment.sourceContextJson).apply()

            // نمایش فرگمنت جدید
            fragmentManager!!.beginTransaction()
                .replace(
                    R.id.fl_music_player_cnt,
                    MusicPlayerFragment.instance(item, templateChildes, url),
                    "musicPlayerTag"
                )
                .commitAllowingStateLoss()
        }

        /**
         * Returns the music source as JSON: an LMS_LESSON context when the current fragment is a
         * LessonFragment with a nonzero lessonId, or else a TILE context from pageId. It returns
         * null when pageId is not a number, for example "42" gives a TILE with tileId 42, while ""
         * gives null.
         */
        private fun buildMusicSourceContext(): String? {
            // اگه از LMS اومده (کاربر در فرگمنت LessonFragment هست)
            val currentFragment = mainViewModel.fragNavController?.getCurrentFrag()

            if (currentFragment is LessonFragment) {
                // Bundle.getInt gives 0 for a missing key, and missing arguments also give 0
                // through the elvis, so both cases fall through to the tile branch.
                val lessonId = currentFragment.arguments?.getInt("lessonId") ?: 0
                val lessonSource = currentFragment.arguments?.getString("title")
                if (lessonId != 0) {
                    val ctx = MusicSourceContext(
                        type = "LMS_LESSON",
                        lessonId = lessonId,
                        title = lessonSource
                    )
                    return Gson().toJson(ctx)
                }
            }

            // در غیر این صورت، پیش‌فرض: تب معمولی (pageId)
            val pageId = mainViewModel.pageId
            // pageId is a String; toIntOrNull guards the toInt call below so a non-numeric id
            // cannot throw.
            return if (pageId.toIntOrNull() != null) {
                Gson().toJson(MusicSourceContext(type = "TILE", tileId = pageId.toInt()))

            }else{
                null
            }


        }

    /**
     * Runs the before-video only when beforeVideo is non-empty and contains no "{"; otherwise it
     * hides the video sheet. After setting the header and pageId, an id of 0 clears history and
     * the nav stack and returns without pushing a page. Any other id updates history and pushes a
     * HomeFragment tagged "serverId<id>".
     */
    fun simpleClickEvent(tile: TileAdapterModel){
        // 1. اجرای ویدئو قبل از بارگذاری کلی
        if (!TextUtils.isEmpty(tile.beforeVideo) && !tile.beforeVideo.orEmpty().contains("{")) {
            runBeforeVideo(tile)
        } else {
            mainViewModel.mainActivityBinding!!.bottomSheetVideo.visibility = View.GONE
        }

        // 2. تنظیم عنوان هدر
        setHeaderTitle(tile.title)

        // 3. تنظیم pageId
        mainViewModel.pageId = (tile.serverId).toString()

        // 4. اگه pageId صفر بود (بازگشت به صفحه اصلی)
        if (mainViewModel.pageId == "0") {
            // Clearing happens at once on the calling thread, before any coroutine starts, so
            // returning home leaves no history behind.
            MApp.dataParser.pageHistory!!.clear()
            mainViewModel.fragNavController?.clearStack()
            return
        }

        // 5. افزودن تب به تاریخچه (در پس‌زمینه)
        GlobalScope.launch(Dispatchers.Main) {
            // The history update and the fragment push run in this one Main coroutine in order, so
            // history is changed before the new page is pushed.
            var navigation: FullTiles? = null

            run {
                // A null pageHistory only skips the history update, because this returns from
                // run alone; the fragment below is still pushed.
                if (MApp.dataParser.pageHistory == null) return@run

                // The database lookup runs on IO, and its result comes back on Main before
                // pageHistory is touched.
                navigation = withContext(Dispatchers.IO) { getTileById(tile.serverId) }

                // A found tile with serverId 0 is treated like a missing one, so a FullTiles built
                // from the clicked tile is added in its place.
                if (navigation != null && navigation!!.serverId != 0) {
                    // History holds one entry per serverId. The clicked tile's title overwrites
                    // the stored title only when it is not empty, and only for entries added now.
                    val exists = MApp.dataParser.pageHistory!!.any { it.serverId == tile.serverId }

                    if (!exists) {
                        if (!tile.title.isNullOrEmpty()) {
                            navigation!!.title = tile.title
                        }
                        MApp.dataParser.pageHistory!!.add(navigation!!)
                    }
                } else {
                    // اگر پیدا نشد، اضافه‌ش کن
                    val newTile = FullTiles().apply {
                        serverId = tile.serverId
                        title = tile.title
                        event = tile.event
                        eventData = tile.eventData
                    }
                    MApp.dataParser.pageHistory!!.add(newTile)
                }
            }

            // 6. بارگذاری فرگمنت جدید
            mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                HomeFragment.newInstance(mainViewModel.baseSettings.value!!), null, "serverId${tile.serverId}")
        }
    }

    /**
     * @param tile اطلاعات تب (تایتل، لینک، پخش خودکار و ...)
     */
    fun runBeforeVideo(tile: TileAdapterModel){
        // گرفتن و نمایش بتم شیت ویدیو

        val bottomSheetBeforeVideo = BottomSheetBehavior.from(mainViewModel.mainActivityBinding!!.bottomSheetVideo)
        // The sheet is made visible before expanding, since the behavior's state change has no
        // visible effect on a gone view.
        mainViewModel.mainActivityBinding?.bottomSheetVideo?.visibility = View.VISIBLE
        // باز کردن کامل بتم شیت
        bottomSheetBeforeVideo.state = BottomSheetBehavior.STATE_EXPANDED
        // ایجاد وقفه کوتاه قبل از اجرای ویدیو
        GlobalScope.launch(Dispatchers.Main) {

            // delay suspends rather than blocks, so the 300 ms wait lets the expand start before
            // the peek height changes.
            withContext(Dispatchers.IO){
                delay(300)
            }

            // Peek height is the screen height less the status bar, for example 2000 − 60 = 1940
            // px, so a collapsed sheet still fills the area below the status bar.
            bottomSheetBeforeVideo.peekHeight =
            MApp.appUtils().getDisplayHeight().toInt() - AppSchema.getInstance().statusBarHeight

            // اجرای ویدئو قبل از صفحه
            initVideoPlayer(tile)
        }

    }

    /**
     * @param itemEvent اطلاعات تب (تایتل، لینک، پخش خودکار و ...)
     */
    fun initVideoPlayer(itemEvent: TileAdapterModel) {

        // Any music player fragment is removed before the video fragment is added.
        closeMusicPlayer()//بستن پلیر موسیقی


        // VideoFragment reads these keys; beforeVideoMode with the bar and rotation off marks this
        // as the video played before the page.
        val bundle = Bundle()

        bundle.putSerializable("tileData" , itemEvent)
        bundle.putString("videoUrl", itemEvent.beforeVideo)
        bundle.putBoolean("showBar", false)       // عدم نمایش نوار بالای ویدیو
        bundle.putBoolean("showRotate", false)    // عدم چرخش صفحه
        bundle.putBoolean("beforeVideoMode", true) // حالت ویدیوی قبل از صفحه
        val videoFrag = VideoFragment()
        videoFrag.arguments = bundle

        // Replacing under the fixed tag "before_video_frag" means a second call swaps out the
        // previous before-video in fl_main_media_container.
        val transaction = fragmentManager!!.beginTransaction()
        transaction
            .replace(R.id.fl_main_media_container, videoFrag, "before_video_frag")
            .commit()
        transaction.isEmpty
    }

    private fun closeMusicPlayer(){
        // بستن پلیر موسیقی
        val fragMusicPlayer=fragmentManager!!.findFragmentByTag("musicPlayerTag")
        val transaction=fragmentManager!!.beginTransaction()
        // The transaction is committed only when a MusicPlayerFragment is found; otherwise it is
        // left uncommitted and nothing changes.
        if (fragMusicPlayer != null && fragMusicPlayer is MusicPlayerFragment) {
            transaction.remove(fragMusicPlayer)
            transaction.commit()
        }
    }

    /**
     * @param title : عنوان فارسی جهت تعیین و تنظیم متن سربرگ
     */
    fun setHeaderTitle(title: String? = "") {
        // A null or empty title shows app_title and leaves AppSchema unchanged; only a non-empty
        // title is stored there.
        if (title.isNullOrEmpty()) {
            mainViewModel.mainActivityBinding!!.toolbarMain.tvMainHeaderTitle.text =
                context.getString(R.string.app_title)
        } else {
            mainViewModel.mainActivityBinding!!.toolbarMain.tvMainHeaderTitle.text = title
            AppSchema.getInstance().setHeaderTitle(title)
        }
    }

    /**
     * Posts form 1303 with the coach and participant mobiles, today's Persian date and the user's
     * full name. Both callbacks hide the main loading view first, and both the failure path and a
     * bad response show the same unsuccessful dialog.
     */
    fun painSendRequest(coachMobile :String){

        val map: MutableMap<String, String> = HashMap()
        map["Coach"] = coachMobile
        map["Participant"] = MApp.appUtils().getMobile(context)
        map["DateOfRequest"] = persianCurrentDate()
        // If profile data has not loaded, each name part becomes the text "null", since toString()
        // is called on a null value.
        map["FullName"] = mainViewModel.profileData.value?.fname.toString()+" "+mainViewModel.profileData.value?.lname.toString()
        RetrofitInstance.apiInterface.saveFormData(1303,map)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>, response: Response<JsonObject>,
                ) {
                    MApp.appUtils().hideLoading(
                        mainViewModel.mainActivityBinding!!.mainLoadingView.root,
                        mainViewModel.mainActivityBinding!!.mainLoadingView.animLoading
                    )
                    // status is null when the response has no body, and the check below then takes
                    // the failure branch.
                    val status = response.body()?.let { MApp.appUtils().getStatus(it) }
                    // The checks short-circuit left to right, so result!! is only reached when the
                    // response succeeded and status is not null; a result below 1 counts as
                    // failure.
                    if (!response.isSuccessful || status == null || status.result!! < 1 ) {
                        showMessage(
                            context, null,
                            context.getString(R.string.process_unsuccessful),
                            context.getString(R.string.yes), null
                        )
                    } else {
                        // On success the message shown comes from the server's status, not from a
                        // local string.
                        Toast.makeText(context, status.msg, Toast.LENGTH_LONG).show()
                    }

                }

                // Network or conversion errors land here and show the same dialog as an
                // unsuccessful response.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                    MApp.appUtils().hideLoading(
                        mainViewModel.mainActivityBinding!!.mainLoadingView.root,
                        mainViewModel.mainActivityBinding!!.mainLoadingView.animLoading
                    )

                    showMessage(
                        context, null,
                        context.getString(R.string.process_unsuccessful),
                        context.getString(R.string.yes), null
                    )

                }
            })

    }



    /**
     * Returns true when settings are not loaded or chat is on. When chat is off, it returns true
     * for a non-null fragment other than StreamChatMessageFragment. For a null fragment or the
     * chat fragment itself, it shows a "not active" toast and returns false.
     */
    fun checkChatModule(fragment: Fragment? = null): Boolean {
        // اگه فعال باشه، پس مشکلی نیست، اجازه ادامه بده
        val settingsExtraData = mainViewModel.settingsExtraData
        if ( settingsExtraData!= null && !settingsExtraData.chatModule) {

            // برای فرگمنت‌های غیر از چت اجازه ادامه بده
            if (fragment!=null&&fragment.javaClass.name != StreamChatMessageFragment::class.java.name) {
                return true
            }
            CustomToastBuilder.Builder()
                .setParentView(mainViewModel.mainActivityBinding!!.flRoot)
                .setToastState(CustomToastBuilder.ToastState.TOAST)
                .setTextColor(ContextCompat.getColor(context, R.color.white))
                .setIconCustomTint(R.color.white)
                .setText(context.getString(R.string.not_activate))
                .show(context)
            return false
        }
        return true
    }

}
