package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.service.ChatHubConnection
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import ir.selvilin.irana.controller.MApp
import com.google.gson.JsonObject
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import standin.SyncRoutes
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import org.robolectric.Shadows.shadowOf
import standin.ChatRoutes
import standin.ShellAppData
import standin.StandInBackend

/** The app started from its welcome screen against the stand-in backend, and the chat screens reached from it. */
class ChatTestKit {
    val backend: StandInBackend = HomeTestKit.backend().also {
        ShellAppData.setting(it).apply { addProperty("showMessageIcon", true); addProperty("shNotifIcon", true) }
        it.module(SyncRoutes::class.java).extraData().addProperty("chatModule", true)
    }
    val chat: ChatRoutes get() = backend.module(ChatRoutes::class.java)
    lateinit var activity: MainActivity

    /** The welcome screen signs in and opens the main screen; the chat hub connects. */
    fun launch(): MainActivity {
        activity = ShellTestKit.start(backend)
        until("the chat hub") { ChatHubConnection.instance(MApp.applicationContext()).isConnected }
        return activity
    }

    /** A home-page tile of the sample app (before launch); the app's sync brings it. */
    fun tile(id: Int, title: String, event: String, eventData: String) {
        backend.module(SyncRoutes::class.java).tiles.add(JsonObject().apply {
            addProperty("serverId", id); addProperty("parentId", 0); addProperty("order", id); addProperty("title", title)
            addProperty("percentWidth", "100"); addProperty("event", event); addProperty("eventData", eventData); addProperty("publishAndroid", true)
        })
    }

    /** Starts the app, then taps the home page's tile. */
    fun startAndTap(title: String): MainActivity {
        launch()
        HomeTestKit.waitFor("the tile '$title'") { HomeTestKit.tiles(activity).any { it.first.title == title } }
        HomeTestKit.tap(activity, title)
        return activity
    }

    fun close() {
        ChatHubConnection.instance(MApp.applicationContext()).disconnect()
        backend.shutdown()
    }

    /** The shown fragment of this type, in any fragment manager of the main screen. */
    fun <T : androidx.fragment.app.Fragment> shown(type: Class<T>): T? {
        fun walk(fm: androidx.fragment.app.FragmentManager): T? = fm.fragments.firstNotNullOfOrNull { f ->
            if (type.isInstance(f) && f.view != null) type.cast(f) else if (f.isAdded) walk(f.childFragmentManager) else null
        }
        return walk(activity.supportFragmentManager)
    }

    fun current() = activity.mainViewModel.fragNavController!!.currentFrag!!

    /** Opens the chat list from the toolbar and the chat with this title from it. */
    fun openChat(title: String): StreamChatMessageFragment {
        activity.binding.toolbarMain.imvMainMessenger.performClick()
        var row: View? = null
        ChatTestKit.until {
            val list = (current() as? StreamChatFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView_chat_list)
            if (list != null) layout(list)
            row = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { texts(it).firstOrNull() == title } }
            row != null
        }
        row!!.performClick()
        ChatTestKit.until { (current() as? StreamChatMessageFragment)?.view != null }
        val page = current() as StreamChatMessageFragment
        layout(page.requireView())
        return page
    }

    /** The chat's message list, laid out. */
    fun messages(page: StreamChatMessageFragment): RecyclerView =
        page.find<RecyclerView>(R.id.recyclerView_messages).also { layout(it) }

    /** The bound row that shows this text. */
    fun row(page: StreamChatMessageFragment, text: String): View? {
        val list = messages(page)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).any { it.contains(text) } }
    }

    /** Waits for the row that shows this text. */
    fun awaitRow(page: StreamChatMessageFragment, text: String): View {
        ChatTestKit.until { row(page, text) != null }
        return row(page, text) ?: throw AssertionError("no row shows '$text': " + rowTexts(messages(page)))
    }

    /** Types the text into the composer and taps send. */
    fun send(page: StreamChatMessageFragment, text: String) {
        page.find<android.widget.EditText>(R.id.editText_message_input).setText(text)
        page.find<View>(R.id.button_send_message).performClick()
    }

    /** Lays the view out on a phone-sized screen, so lists bind their rows. */
    fun layout(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 1080, 1920)
    }

    /** The texts shown in the list's bound rows. */
    fun rowTexts(list: RecyclerView): List<String> {
        layout(list)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ") }
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /** Runs the main looper, its clock going at the pace of real time, until done. */
        fun until(what: String = "the expected state", state: () -> Any? = { "" }, done: () -> Boolean) {
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                if (done()) return
                Thread.sleep(50)
            }
            throw AssertionError("timed out waiting for $what ${state()}")
        }

        /** Runs the work queued under this tag as WorkManager would once online. */
        fun runQueued(tag: String): androidx.work.ListenableWorker.Result {
            val app = MApp.applicationContext()
            val queued = { androidx.work.WorkManager.getInstance(app).getWorkInfosByTag(tag).get() }
            until("the queued $tag") { queued().isNotEmpty() }
            val spec = java.util.concurrent.Executors.newSingleThreadExecutor().submit<androidx.work.impl.model.WorkSpec> {
                androidx.work.impl.WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(queued().single().id.toString())
            }.get()!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(spec.workerClassName) as Class<androidx.work.ListenableWorker>
            return androidx.work.testing.TestListenableWorkerBuilder.from(app, type).setInputData(spec.input).build().startWork().get()
        }

        /** A view of the fragment's layout. */
        fun <T : View> androidx.fragment.app.Fragment.find(id: Int): T = requireView().findViewById<T>(id)!!

        const val ME = 1001
        const val REZA = 2001
        const val MINA = 2002
    }
}
