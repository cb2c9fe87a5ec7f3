/*
 * When the chat module check passes, the constructor reads a "mobile" value from the tile's JSON
 * event data and strips its double quotes. It then records a history entry with id -1 and pushes a
 * chat launcher fragment titled with the tile title, or a fixed fallback title. Any parse error is
 * logged and nothing is opened.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.util.Log

import com.google.gson.Gson

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatLauncherFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class MobileChatEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {

    init {
        if(checkChatModule()){
            val eventData = tile.eventData
            val chatTitle = tile.title ?: "کاربر جدید"

            try {
                val map = Gson().fromJson(eventData, Map::class.java)
                // Gson turns null or empty event data into a null map, so the !! throws and the
                // catch logs it. A numeric mobile is parsed as a Double, so the safe cast yields
                // null and nothing opens.
                val mobileNum = map!!["mobile"] as? String

                if (!mobileNum.isNullOrEmpty()) {
                    // پاکسازی عدد: حذف کوتیشن
                    val cleanMobile = mobileNum.replace("\"", "")

                    // A value made only of quotes, such as "\"\"", becomes empty here and is
                    // skipped.
                    if (cleanMobile.isNotEmpty()) {
                        // پوش کردن به تخته (History)
                        MApp.dataParser.pageHistory!!.add(createTileForHistory(chatTitle, -1))

                        // باز کردن فرگمنت جدید مدیریت چت
                        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                            ChatLauncherFragment.newInstance(0, chatTitle, mobile = cleanMobile)
                        )
                    }
                }
            } catch (e: Exception) {
                Log.e("ChatTrace", "[MobileChat] Error parsing mobile chat JSON", e)
            }
        }
    }
}
