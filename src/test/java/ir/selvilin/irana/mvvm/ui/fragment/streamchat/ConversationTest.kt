package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.widget.ImageView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.ME
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.REZA
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.find
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageActionPopup
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf

/** Job 2: a conversation opened from the chat list, over the chat hub of the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ConversationTest {
    private val kit = ChatTestKit()

    @After
    fun close() = kit.close()

    private fun stored(serverId: Int) = runBlocking { MApp.database!!.streamChatDao().getMessageById(serverId) }

    @Test
    fun sentTextIsConfirmedAndReceiptedAndTheReplyArrivesInRealTime() {
        kit.launch()
        val page = kit.openChat("Reza Karimi")
        kit.awaitRow(page, "It starts at five.")
        val chat = kit.chat.privateChat(ME, REZA)!!

        kit.send(page, "See you there")
        ChatTestKit.until { chat.messages.any { it.content == "See you there" } }
        val sent = chat.messages.last()
        ChatTestKit.until("the confirmation") { stored(sent.id)?.sendStatus == "sent" }
        assertEquals(ME, sent.senderId)
        assertTrue(sent.localKey.startsWith("${chat.id}_"))

        kit.chat.receipts(REZA, listOf(sent.id), false)
        val ticks = { kit.awaitRow(page, "See you there").findViewById<ImageView>(R.id.imageView_message_status_ticks_sent)!! }
        ChatTestKit.until("the double tick") { shadowOf(ticks().drawable).createdFromResId == R.drawable.baseline_done_all_24 }
        assertEquals("delivered", stored(sent.id)!!.sendStatus)
        kit.chat.receipts(REZA, listOf(sent.id), true)
        ChatTestKit.until("the read receipt") { stored(sent.id)?.sendStatus == "read" }

        kit.chat.say(REZA, chat.id, "Great")
        kit.awaitRow(page, "Great")
        // the open chat reads what arrives in it
        ChatTestKit.until { chat.messages.last().readBy.contains(ME) }
        assertTrue(chat.messages.filter { it.senderId == REZA }.all { it.readBy.contains(ME) })
    }

    /** Taps the message and picks an action (a view id) in its popup. */
    private fun popupAction(page: StreamChatMessageFragment, text: String, action: Int) {
        kit.awaitRow(page, text).performClick()
        ChatTestKit.until { popup(page)?.view != null }
        popup(page)!!.requireView().findViewById<android.view.View>(action)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun popup(page: StreamChatMessageFragment) =
        page.parentFragmentManager.findFragmentByTag("MessageActionPopup") as? MessageActionPopup

    @Test
    fun reactionEditPinAndDeleteGoFromTheMessagePopupToEveryMember() {
        kit.launch()
        val page = kit.openChat("Reza Karimi")
        val chat = kit.chat.privateChat(ME, REZA)!!
        kit.send(page, "Meet at the gate")
        ChatTestKit.until { stored(chat.messages.last().id)?.sendStatus == "sent" }
        val message = chat.messages.last()

        popupAction(page, "It starts at five.", R.id.reaction_like)
        val reacted = chat.messages.first { it.content == "It starts at five." }
        ChatTestKit.until { reacted.reactions[ME] == "👍" }
        popupAction(page, "Meet at the gate", R.id.action_edit)
        kit.send(page, "Meet at the main gate")
        ChatTestKit.until { message.edited }
        kit.awaitRow(page, "Meet at the main gate")
        popupAction(page, "Meet at the main gate", R.id.action_pin)
        ChatTestKit.until { message.pinned && page.find<android.view.View>(R.id.layout_pinned_bar).visibility == android.view.View.VISIBLE }
        popupAction(page, "Meet at the main gate", R.id.action_delete)
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ChatTestKit.until { message.deletedForAll && kit.row(page, "Meet at the main gate") == null }

        assertEquals("👍", reacted.reactions[ME])
        assertEquals("Meet at the main gate", message.content)
        assertTrue(message.pinned && message.deletedForAll)
        assertEquals(null, kit.row(page, "Meet at the main gate"))
    }

    @Test
    fun aPhotoFromTheCameraIsUploadedByItsWorkerThenSentOverTheHub() {
        kit.launch()
        val page = kit.openChat("Reza Karimi")
        val chat = kit.chat.privateChat(ME, REZA)!!
        val app = MApp.applicationContext()
        val photo = java.io.File(app.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        page.parentFragmentManager.setFragmentResult("camera_result",
            androidx.core.os.bundleOf("uri" to android.net.Uri.fromFile(photo).toString(), "type" to "image"))
        var row: ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage? = null
        ChatTestKit.until("the uploading row") { row = runBlocking { MApp.database!!.streamChatDao().getMessagesByStatus("uploading") }.firstOrNull(); row != null }
        assertTrue(row!!.id < 0)
        // the upload waits for the network in WorkManager; it runs as WorkManager would run it
        val queued = { androidx.work.WorkManager.getInstance(app).getWorkInfosByTag("media_upload_${row!!.localKey}").get() }
        ChatTestKit.until("the queued upload") { queued().isNotEmpty() }
        val work = queued().single()
        val spec = java.util.concurrent.Executors.newSingleThreadExecutor().submit<androidx.work.impl.model.WorkSpec> {
            androidx.work.impl.WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString())
        }.get()!!
        val result = runBlocking { androidx.work.testing.TestListenableWorkerBuilder<ir.selvilin.irana.controller.service.MediaUploadWorker>(app).setInputData(spec.input).build().doWork() }
        assertEquals(androidx.work.ListenableWorker.Result.success(), result)
        ChatTestKit.until("the photo message") { chat.messages.any { it.type == 1 } }
        val sent = chat.messages.last()
        assertTrue(photo.readBytes().contentEquals(kit.backend.module(standin.FormRoutes::class.java).uploads[sent.fileName]))
        ChatTestKit.until("the sent photo") { stored(sent.id)?.sendStatus == "sent" }
    }
}
