package ir.selvilin.irana.mvvm.ui.activity.main

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.controller.utils.differCurrentPersianDatePerYear
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.model.eventBus.PainEvent
import ir.selvilin.irana.model.painandgain.Bmi
import ir.selvilin.irana.mvvm.data.models.constants.PDF_EXTENSION
import ir.selvilin.irana.mvvm.other.enums.KeyValueTable
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoFragment
import ir.selvilin.irana.mvvm.util.CustomToastBuilder
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.view.fragment.content.PdfRenderFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), BaseFragment.FragmentNavigation,
    BaseBottomDialogFragment.FragmentNavigation,
    AuthenticationBottomFragment.AuthenticateStatesCallBack {

    private var beforeVideoTag: String? = null
    private var frgManager: FragmentManager? = null
    private var beforeVideoFrgTrans: FragmentTransaction? = null

    companion object {
        private var instance: MainActivity? = null
        @JvmStatic
        fun getInstance(): MainActivity {
            // Throws NullPointerException when called while instance is null.
            return instance!!
        }
    }

    fun setActionBarState() {

        applyMessengerUnreadBadge()
        val currentFragment = navFragmentTag()

        // Transparent or unset bar colors hide the action bar space on the listed screens
        if (appDetails.settings!!.barColor!!.contains("trans") || appDetails.settings!!.barColor.isNullOrEmpty()) {
            // Tags match by substring, so "Bmr" also covers any tag containing it, BmrFragment
            // included.
            if (currentFragment.contains("HomeFragment") ||
                currentFragment.contains("VideoFragment") ||
                currentFragment.contains("StreamChatMessageFragment") ||
                currentFragment.contains("FilePicker") ||
                currentFragment.contains("LiveStreamFragment") ||
                currentFragment.contains("BmiFragment") ||
                currentFragment.contains("BmrFragment") ||
                currentFragment.contains("ProgramFragment") ||
                currentFragment.contains("ManagementFragment") ||
                currentFragment.contains("ConsultationFragment") ||
                currentFragment.contains("StudentProfileFragment") ||
                currentFragment.contains("DietFragment") ||
                currentFragment.contains("ExerciseFragment") ||
                currentFragment.contains("RequestsFragment") ||
                currentFragment.contains("StudentsFragment") ||
                currentFragment.contains("Bmr")
            )
                binding.vActionbarSpace.visibility = View.GONE
            else
                binding.vActionbarSpace.visibility = View.VISIBLE
        } else
            binding.vActionbarSpace.visibility = View.VISIBLE
    }

    private fun runBeforeVideo(tile: TileAdapterModel) {
        binding.bottomSheetVideo.visibility = View.VISIBLE
        videoBottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
        // The IO work finishes before the peek height is set and the player starts, both back on
        // the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                runBeforeVideoWork()
            }
            // Example: a 2340 px display with an 80 px status bar gives a 2260 px peek height.
            videoBottomSheet.peekHeight =
                MApp.appUtils().displayHeight.toInt() - AppSchema.instance.statusBarHeight
            initVideoPlayer(tile)
        }
    }

    private fun initVideoPlayer(itemEvent: TileAdapterModel) {
        closeMusicPlayer()
        val args = Bundle()
        args.putSerializable("tileData", itemEvent)
        args.putString("videoUrl", itemEvent.beforeVideo)
        args.putBoolean("showBar", false)
        args.putBoolean("showRotate", false)
        args.putBoolean("beforeVideoMode", true)
        val fragment = VideoFragment()
        fragment.arguments = args

        // Throws if frgManager is null; the fragment replaces whatever holds the media container.
        beforeVideoFrgTrans = frgManager!!.beginTransaction()
        beforeVideoFrgTrans!!.replace(
            R.id.fl_main_media_container,
            fragment,
            beforeVideoTag
        )
        beforeVideoFrgTrans!!.commit()
        beforeVideoFrgTrans!!.isEmpty

    }

    /**
     * Runs on the main thread; messages other than "PAIN_CALCULATE_CALORIE" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun painEvent(painEvent: PainEvent) {
        val message = painEvent.message
        val dataModel = painEvent.dataModel
        when (message) {

            "PAIN_CALCULATE_CALORIE" -> {
                GlobalScope.launch(Dispatchers.IO) {
                    // let, not ?.let, so the block also runs on a null result; the null check
                    // skips the insert when the database, dao or last row is absent.
                    MApp.pgDatabase?.bmiDao?.getLastBmi().let {
                        if (it != null) {
                            insertBmiLocal(it)
                        }
                    }
                }
            }
        }
    }

    private fun insertBmiLocal(bmi: Bmi) {
        GlobalScope.launch(Dispatchers.IO) {
            insertBmiLocalWork(bmi, this@MainActivity)
        }
    }

    suspend fun calculateCalories(bmi: Bmi): String {
        val json =
            MApp.database?.keyValueDataDao?.getKeyValueData(KeyValueTable.PROFILE_ADDITIONAL_DATA.value)
        val gender = Gson().fromJson(json?.valueData, JsonObject::class.java)
        // A value of 5119 under key "11237" selects the male formula and any other value the
        // female one; missing profile data or a missing key falls back to the male formula.
        if (gender != null && gender.has("11237"))
            if (gender.get("11237").asInt == 5119) return getMenColories(bmi)
            else return getFemaleColories(bmi)
        else
            return getMenColories(bmi)
    }

    /**
     * Example: weight 70, height 175, age 30 gives 66.47 + 962.5 + 875.525 - 202.65 = 1701.845,
     * returned as "1701".
     */
    private fun getMenColories(bmi: Bmi): String {
        val r1 = 66.47f + (13.75f * bmi.weight.toFloat())
        val r2 = 5.003 * bmi.height.toFloat()
        val r3 = 6.755f * differCurrentPersianDatePerYear(bmi.birthDate, "/")
        // r2 is a Double, so the sum is a Double; toInt truncates toward zero rather than
        // rounding.
        return (r1 + r2 - r3).toInt().toString()
    }

    /**
     * Example: weight 60, height 165, age 30 gives 655.1 + 573.78 + 305.25 - 140.28 = 1393.85,
     * returned as "1393".
     */
    private fun getFemaleColories(bmi: Bmi): String {
        val r1 = 655.1f + (9.563f * bmi.weight.toFloat())
        val r2 = 1.85 * bmi.height.toFloat()
        val r3 = 4.676f * differCurrentPersianDatePerYear(bmi.birthDate, "/")
        return (r1 + r2 - r3).toInt().toString()
    }

    /**
     * Returns true when no extra data exists or chatModule is on. When it is off: no fragment
     * shows a toast and returns false, any fragment other than StreamChatMessageFragment returns
     * true, and StreamChatMessageFragment shows a toast and returns false.
     */
    private fun checkChatModule(fragment: Fragment? = null): Boolean {
        val extraData = mainViewModel.getSettingsExtraData()
        if (extraData != null)
            if (!extraData.chatModule) {
                if (fragment == null)
                    CustomToastBuilder.Builder()
                        .setParentView(binding.flRoot)
                        .setToastState(CustomToastBuilder.ToastState.TOAST)
                        .setTextColor(
                            ContextCompat.getColor(
                                this@MainActivity,
                                R.color.white
                            )
                        )
                        .setIconCustomTint(R.color.white)
                        .setText(getString(R.string.not_activate))
                        .show(this@MainActivity)
                else if (fragment.javaClass.name != StreamChatMessageFragment::class.java.name) {
                    return true
                } else {
                    CustomToastBuilder.Builder()
                        .setParentView(binding.flRoot)
                        .setToastState(CustomToastBuilder.ToastState.TOAST)
                        .setTextColor(
                            ContextCompat.getColor(
                                this@MainActivity,
                                R.color.white
                            )
                        )
                        .setIconCustomTint(R.color.white)
                        .setText(getString(R.string.not_activate))
                        .show(this@MainActivity)

                }
                return false
            }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        val message = event.message
        val contents = event.contents
        when (message) {
            PDF_EXTENSION -> {
                val item = event.item
                setHeaderTitle(item.title)
                mainViewModel.pageId = item.serverId.toString()
                // A null title is stored as an empty string in the page history.
                MApp.dataParser.pageHistory?.add(createTileForHistory(item.title ?: "", item.serverId))
                mainViewModel.getFragNavController()?.pushFragmentSaveCurrent(
                    PdfRenderFragment.newInstance(
                        item,
                        item.title
                    )
                )
            }
        }
    }

}
