/*
 * Copies text built from the tile's JSON event data to the system clipboard and shows a short
 * toast, all while the object is being constructed.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import com.google.gson.Gson

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.local.eventdata.ClipboardEventData
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class ClipboardEventClick(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {
    init {
        // Any failure is printed and swallowed, so nothing is copied and no toast shows. Examples
        // are malformed or null event data, or a missing clipboard service.
        try {
            val clipboardGson = Gson()
            val clipboard = clipboardGson.fromJson(tile.eventData, ClipboardEventData::class.java)
            val profile = mainViewModel.baseProfile.value
            // The copied text and the toast message both go through createTemplateApi with the
            // current profile. A null field is passed as an empty template.
            val clipText = MApp.appUtils().createTemplateApi(clipboard.text ?: "", tile.serverId, "", profile, parentId = tile.parentId)
            val payMessageClip = MApp.appUtils().createTemplateApi(clipboard.message ?: "", tile.serverId, "", profile, parentId = tile.parentId)
            val clipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val myClip =
                ClipData.newPlainText(tile.serverId.toString(), clipText)
            clipboardManager.setPrimaryClip(myClip)
            Toast.makeText(
                context,
                payMessageClip.ifBlank { context.getString(R.string.text_is_copied) },
                Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
