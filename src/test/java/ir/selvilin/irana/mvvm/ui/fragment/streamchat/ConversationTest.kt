/*
 * Tests the conversation screen end to end: each test launches the app through ChatTestKit, opens
 * the chat titled "Reza Karimi", acts on its views and then polls until the backend's chat objects
 * and the local Room rows agree. Waits read two sides: the backend object returned by `kit.chat`,
 * which the hub traffic changes as the test runs, and `streamChatDao` rows, which the app writes
 * as sends are confirmed. Media sends go through a queued WorkManager job that
 * `ChatTestKit.runQueued` runs directly. The last two tests use only `ChatMediaCache` and never
 * launch the app, so they have no chat to open.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ListenableWorker
import com.google.android.material.tabs.TabLayout
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import ir.selvilin.irana.controller.service.ChatHubConnection
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ForwardPickerFragment
import org.robolectric.shadows.ShadowPopupMenu
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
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
    /**
     * JUnit creates a new test instance for each test, so each test builds its own ChatTestKit and
     * backend. Their setup turns on the message icon, the notification icon and the chat module
     * before anything launches.
     */
    private val kit = ChatTestKit()

    /**
     * Runs after every test. It disconnects the hub instance that `ChatHubConnection.instance`
     * returns and shuts the backend down.
     */
    @After
    fun close() = kit.close()

    /**
     * Reads `MApp.database` again on each call. A call made before launch would therefore see
     * whatever database the app has set up at that point.
     */
    private fun dao() = MApp.database!!.streamChatDao()
    /**
     * Wraps the suspend DAO call in runBlocking so that `until` blocks can poll it from the main
     * thread. It returns null until a row with this server id has been stored.
     */
    private fun stored(serverId: Int) = runBlocking { dao().getMessageById(serverId) }

    @Test
    fun sentTextIsConfirmedAndReceiptedAndTheReplyArrivesInRealTime() {
        kit.launch()
        val page = kit.openChat("Reza Karimi")
        // Waits for a message the backend already holds for this chat. This makes sure the list
        // has bound its rows before anything is sent.
        kit.awaitRow(page, "It starts at five.")
        val chat = kit.chat.privateChat(ME, REZA)!!

        kit.send(page, "See you there")
        // The backend side is checked first, so the message it holds last can be taken as the one
        // just sent.
        ChatTestKit.until { chat.messages.any { it.content == "See you there" } }
        val sent = chat.messages.last()
        // The local row takes the backend's id. Its status reaches "sent" only after the hub
        // confirms the send.
        ChatTestKit.until("the confirmation") { stored(sent.id)?.sendStatus == "sent" }
        assertEquals(ME, sent.senderId)
        // The local key is prefixed with the chat id and an underscore. For chat 5, for example,
        // it starts with "5_".
        assertTrue(sent.localKey.startsWith("${chat.id}_"))

        // The `false` receipt is followed by a wait for the double tick and the stored status
        // "delivered". The `true` receipt below is followed by a wait for "read".
        kit.chat.receipts(REZA, listOf(sent.id), false)
        val ticks = { kit.awaitRow(page, "See you there").findViewById<ImageView>(R.id.imageView_message_status_ticks_sent)!! }
        // The shadowed drawable keeps the resource id it was created from. The tick can therefore
        // be checked by resource instead of by pixels.
        ChatTestKit.until("the double tick") { shadowOf(ticks().drawable).createdFromResId == R.drawable.baseline_done_all_24 }
        assertEquals("delivered", stored(sent.id)!!.sendStatus)
        kit.chat.receipts(REZA, listOf(sent.id), true)
        ChatTestKit.until("the read receipt") { stored(sent.id)?.sendStatus == "read" }

        kit.chat.say(REZA, chat.id, "Great")
        kit.awaitRow(page, "Great")
        // the open chat reads what arrives in it
        ChatTestKit.until { chat.messages.last().readBy.contains(ME) }
        // Every message from the peer must be marked read by this user, not only the newest one.
        assertTrue(chat.messages.filter { it.senderId == REZA }.all { it.readBy.contains(ME) })
    }

    /** Taps the message and picks an action (a view id) in its popup. */
    private fun popupAction(page: StreamChatMessageFragment, text: String, action: Int) {
        // The tap goes to the row found by its text. `awaitRow` fails with the list's texts if no
        // row shows that text.
        kit.awaitRow(page, text).performClick()
        // The popup is shown as a fragment in the page's parent fragment manager. It may not exist
        // right after the tap, so the helper waits for its view.
        ChatTestKit.until { popup(page)?.view != null }
        popup(page)!!.requireView().findViewById<android.view.View>(action)!!.performClick()
        // Idling the main looper runs whatever the action's click posted, so the caller's next
        // wait starts from the action's effect.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Returns null while no fragment holds the tag "MessageActionPopup", and also when the
     * fragment under that tag is of another type.
     */
    private fun popup(page: StreamChatMessageFragment) =
        page.parentFragmentManager.findFragmentByTag("MessageActionPopup") as? MessageActionPopup

    @Test
    fun reactionEditPinAndDeleteGoFromTheMessagePopupToEveryMember() {
        kit.launch()
        val page = kit.openChat("Reza Karimi")
        val chat = kit.chat.privateChat(ME, REZA)!!
        kit.send(page, "Meet at the gate")
        // Waits for the confirmation before editing, so the message has its server id when the
        // popup actions target it.
        ChatTestKit.until { stored(chat.messages.last().id)?.sendStatus == "sent" }
        // This is the backend's own message object. The later waits read `edited`, `pinned` and
        // `deletedForAll` on this same reference as the backend changes it.
        val message = chat.messages.last()

        popupAction(page, "It starts at five.", R.id.reaction_like)
        val reacted = chat.messages.first { it.content == "It starts at five." }
        // Reactions are keyed by user id. The like action sets this user's entry to the thumbs-up
        // emoji.
        ChatTestKit.until { reacted.reactions[ME] == "👍" }
        // After the edit action, the next send through the composer changes this message. The
        // later checks that this message's content and `edited` flag have changed show it.
        popupAction(page, "Meet at the gate", R.id.action_edit)
        kit.send(page, "Meet at the main gate")
        ChatTestKit.until { message.edited }
        kit.awaitRow(page, "Meet at the main gate")
        popupAction(page, "Meet at the main gate", R.id.action_pin)
        // Pinning is checked on both sides: the backend flag and the page's pinned bar becoming
        // visible.
        ChatTestKit.until { message.pinned && page.find<android.view.View>(R.id.layout_pinned_bar).visibility == android.view.View.VISIBLE }
        popupAction(page, "Meet at the main gate", R.id.action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Delete first shows a confirm dialog, accepted just above. The wait then needs both the
        // backend's delete-for-all flag and the row leaving the list.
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
        // Sets the fragment result the page listens for under "camera_result", giving the file's
        // uri and type "image" as a camera screen would.
        page.parentFragmentManager.setFragmentResult("camera_result",
            androidx.core.os.bundleOf("uri" to android.net.Uri.fromFile(photo).toString(), "type" to "image"))
        var row: MChatMessage? = null
        // The photo is first stored locally with status "uploading". The row is polled through the
        // DAO because its id is not known yet.
        ChatTestKit.until("the uploading row") { row = runBlocking { dao().getMessagesByStatus("uploading") }.firstOrNull(); row != null }
        // Before the server assigns an id, the local row has a negative one.
        assertTrue(row!!.id < 0)
        // The worker is queued under "media_upload_" followed by the row's local key. `runQueued`
        // loads its spec, builds the worker class with the same input and expects success.
        assertEquals(ListenableWorker.Result.success(), ChatTestKit.runQueued("media_upload_${row!!.localKey!!}"))
        ChatTestKit.until("the photo message") { chat.messages.any { it.type == 1 } }
        val sent = chat.messages.last()
        // The bytes the backend received, stored under the sent message's file name, must equal
        // the photo file's bytes.
        assertTrue(photo.readBytes().contentEquals(kit.backend.module(standin.FormRoutes::class.java).uploads[sent.fileName]))
        ChatTestKit.until("the sent photo") { stored(sent.id)?.sendStatus == "sent" }
    }

    @Test
    fun stickerVoiceAndForwardAreSentOverTheHub() {
        kit.launch()
        var page = kit.openChat("Reza Karimi")
        val chat = kit.chat.privateChat(ME, REZA)!!
        // a sticker from the emoji panel's sticker tab (packs from api/Stickers/Packs)
        page.find<View>(R.id.button_emoji).performClick()
        page.find<TabLayout>(R.id.tab_emoji_sticker).getTabAt(1)!!.select()
        // Re-finds the grid and lays out the whole page on each call. Cells that arrive after the
        // sticker packs load only get bound this way.
        val grid = { page.find<RecyclerView>(R.id.recyclerView_stickers).also { kit.layout(page.requireView()) } }
        // The wait needs exactly two cells. The tap below picks the cell at index 1, and the
        // backend message must then carry "animals/dog.png".
        ChatTestKit.until("the stickers") { grid().childCount == 2 }
        grid().getChildAt(1).performClick()
        ChatTestKit.until("the sticker message") { chat.messages.any { it.type == 6 && it.content == "animals/dog.png" } }
        ChatTestKit.until("the sent sticker") { stored(chat.messages.last().id)?.sendStatus == "sent" }

        // a voice message held on the record button; the recorder's file is put in place as the device writes it
        shadowOf(MApp.applicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val record = page.find<View>(R.id.button_record_voice)
        // Pressing the record button at time 0 makes the page create its recording file. The test
        // reads the private field afterwards, so it must come after this event.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 1800f, 0))
        // Reads the page's private `recordedAudioFile` field by reflection. The test writes into
        // it the bytes a recorder would have written.
        val voice = StreamChatMessageFragment::class.java.getDeclaredField("recordedAudioFile").apply { isAccessible = true }.get(page) as java.io.File
        voice.writeBytes(ByteArray(2048) { (it % 7).toByte() })
        // Releasing 900 ms after the press ends the hold. The send button for the recording then
        // sends it.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 500f, 1800f, 0))
        page.find<View>(R.id.button_send_recording).performClick()
        var row: MChatMessage? = null
        // The voice note takes the same path as the photo: an "uploading" row, then the queued
        // upload worker run directly.
        ChatTestKit.until("the uploading voice") { row = runBlocking { dao().getMessagesByStatus("uploading") }.firstOrNull(); row != null }
        assertEquals(ListenableWorker.Result.success(), ChatTestKit.runQueued("media_upload_${row!!.localKey!!}"))
        ChatTestKit.until("the voice message") { chat.messages.last().type == 2 }
        assertTrue(voice.readBytes().contentEquals(kit.backend.module(standin.FormRoutes::class.java).uploads[chat.messages.last().fileName]))

        // forward: the message popup opens the forward picker, the picked chat sends the copy
        popupAction(page, "It starts at five.", R.id.action_forward)
        ChatTestKit.until("the forward picker") { (kit.current() as? ForwardPickerFragment)?.view != null }
        val picker = kit.current().find<RecyclerView>(R.id.recycler_chats)
        var target: View? = null
        // Lays the picker out on each poll so its rows get bound. It then looks for the row whose
        // first visible text is "Study group".
        ChatTestKit.until("the group in the picker") { kit.layout(picker); target = (0 until picker.childCount).map { picker.getChildAt(it) }.firstOrNull { kit.texts(it).firstOrNull() == "Study group" }; target != null }
        target!!.performClick()
        // Picking a chat opens that chat's message page with the forward preview showing. It is a
        // different fragment from the first page.
        ChatTestKit.until("the group page") { (kit.current() as? StreamChatMessageFragment)?.view?.findViewById<View>(R.id.layout_forward_preview)?.visibility == View.VISIBLE }
        // The old `page` belongs to the first chat, so it is replaced by the page now on top.
        page = kit.current() as StreamChatMessageFragment
        page.find<View>(R.id.button_forward_send).performClick()
        val group = kit.chat.byKey("study-group")!!
        // The copy must appear in the group's backend chat as sent by this user, with the original
        // text.
        ChatTestKit.until("the forwarded copy") { group.messages.any { it.senderId == ME && it.content == "It starts at five." } }
        ChatTestKit.until { stored(group.messages.last().id)?.sendStatus == "sent" }
    }

    /** Picks an item of the chat's options menu (the toolbar's three dots). */
    private fun chatMenu(page: StreamChatMessageFragment, item: Int) {
        // Remembers the last popup menu before the click. The wait then knows the menu after it is
        // a new one, not one left over from an earlier call.
        val before = ShadowPopupMenu.getLatestPopupMenu()
        page.find<View>(R.id.ivMainDrawer).performClick()
        ChatTestKit.until { ShadowPopupMenu.getLatestPopupMenu() !== before }
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the menu's click listener directly with the item found by id. A missing id would
        // reach the listener as null.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
    }

    @Test
    fun typingMuteTheOfflineOutboxAndClearHistory() {
        kit.launch()
        var page = kit.openChat("Reza Karimi")
        val chat = kit.chat.privateChat(ME, REZA)!!
        // the peer keeps typing (the peer header may still be drawn over the first report)
        ChatTestKit.until("the typing peer") { kit.chat.typing(REZA, chat.id); page.find<TextView>(R.id.tvChatStatus).text == "در حال تایپ..." }
        page.find<EditText>(R.id.editText_message_input).setText("Hel")
        // Typing into the composer makes the app report this user typing. The backend records it
        // in `typingAt`.
        ChatTestKit.until("my typing") { chat.typingAt.containsKey(ME) }

        // Picking item 2 is followed by a wait for the mute. That wait needs both the backend's
        // muted set and the local chat entry's `isMuted`.
        chatMenu(page, 2)
        ChatTestKit.until("muted") { chat.muted.contains(ME) && runBlocking { MApp.database!!.getMChatDao().getChatEntryById(chat.id) }!!.isMuted }

        // offline: the message waits as pending; back online, opening the chat sends it, once
        val hub = ChatHubConnection.instance(MApp.applicationContext())
        // Rows waiting in the local outbox have status "pending".
        val pending = { runBlocking { dao().getMessagesByStatus("pending") } }
        // With the hub disconnected, the send below is kept locally as pending instead of going
        // out.
        hub.disconnect()
        kit.send(page, "Written offline")
        ChatTestKit.until("the pending row") { pending().any { it.content == "Written offline" } }
        kit.activity.onBackPressedDispatcher.onBackPressed()
        // Reconnects the hub. `hub` is the same instance as before, so `isConnected` reports the
        // new connection.
        kit.activity.mainViewModel.reCreateSignalR()
        ChatTestKit.until("the hub again") { hub.isConnected }
        // Counts the sync requests for this chat in the backend's request log.
        val syncs = { kit.backend.log.count { it == "POST api/chat/conversations/${chat.id}/messages/sync" } }
        // Opens and leaves the chat twice. Each opening must sync again and leave no pending row.
        // The count after the loop shows the outbox was not sent a second time.
        repeat(2) {
            val before = syncs()
            page = kit.openChat("Reza Karimi")
            // the chat's sync follows the pending sends of its opening
            ChatTestKit.until("the sent row") { syncs() > before && pending().isEmpty() && chat.messages.any { it.content == "Written offline" } }
            kit.activity.onBackPressedDispatcher.onBackPressed()
        }
        assertEquals(1, chat.messages.count { it.content == "Written offline" })

        page = kit.openChat("Reza Karimi")
        // Picking item 1 brings up a confirm dialog. Accepting it clears the chat for this user.
        chatMenu(page, 1)
        (ShadowDialog.getLatestDialog() as AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Clearing leaves the message page and hides every backend message of the chat for this
        // user.
        ChatTestKit.until("the cleared chat") { kit.current() !is StreamChatMessageFragment && chat.messages.all { ME in it.hiddenFor } }
        // No server message of the chat is left in the local store, so the latest server id is
        // null.
        assertEquals(null, runBlocking { dao().getLatestServerMessageId(chat.id) })
    }

    @Test
    fun aCancelledDownloadShowsNoProgressOnceTheNextDownloadEnds() {
        val cache = ir.selvilin.irana.mvvm.data.repository.chat.ChatMediaCache.getInstance(MApp.applicationContext())
        val url = kit.backend.baseUrl() + "api/download/get/courses.png"
        val image = ir.selvilin.irana.mvvm.other.enums.MessageType.IMAGE.value
        val resume = java.util.concurrent.CountDownLatch(1)
        // a slow download: it waits after its first chunk, its progress shown
        val first = kotlin.concurrent.thread { runBlocking { cache.downloadAndCache("first.png", url, image) { resume.await(10, java.util.concurrent.TimeUnit.SECONDS) } } }
        ChatTestKit.until("the first download's progress") { cache.downloadProgress.value!!.containsKey("first.png") }
        cache.cancelDownload("first.png")
        resume.countDown()
        // Joining makes sure the first download has ended before the second one starts.
        first.join()
        // the next download runs to its end before the main thread applies the cancel
        runBlocking(kotlinx.coroutines.Dispatchers.IO) { cache.downloadAndCache("second.png", url, image) }
        // The state lambda prints the progress map if the wait times out. The map must end up
        // without any entry, the cancelled download's included.
        ChatTestKit.until("no progress shown", { cache.downloadProgress.value }) { cache.downloadProgress.value!!.isEmpty() }
    }

    @Test
    fun aVideoMarkedCachedOnceItPlaysIsReportedCached() {
        val cache = ir.selvilin.irana.mvvm.data.repository.chat.ChatMediaCache.getInstance(MApp.applicationContext())
        val url = kit.backend.baseUrl() + "api/download/get/clip.mp4"
        // Both calls run on the IO dispatcher. Marking a URL cached is enough for `isCached` to
        // report true, with no download made.
        runBlocking(kotlinx.coroutines.Dispatchers.IO) { cache.markVideoCached(url) }
        assertTrue(runBlocking(kotlinx.coroutines.Dispatchers.IO) { cache.isCached(url) })
    }
}
