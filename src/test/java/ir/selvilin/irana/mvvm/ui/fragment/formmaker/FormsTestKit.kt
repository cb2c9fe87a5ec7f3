package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.util.FilePicker
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.FormRoutes
import standin.StandInBackend
import standin.SyncRoutes
import java.io.ByteArrayInputStream

/**
 * The form part's way into the app (on top of HomeTestKit): the stand-in backend with form tiles on
 * the home page (title to the tile's event data), a signed-in user on the main screen, a tap on a
 * tile that opens the form maker, and the user's own inputs: typing, dialogs and the file picker.
 */
class FormsTestKit(vararg tiles: Pair<String, String>, setup: (StandInBackend) -> Unit = {}) {
    val backend: StandInBackend = HomeTestKit.backend().also { b ->
        tiles.forEachIndexed { i, (title, eventData) ->
            b.module(SyncRoutes::class.java).tiles.add(JsonObject().apply {
                addProperty("serverId", 40 + i); addProperty("parentId", 0); addProperty("order", i - 9)
                addProperty("title", title); addProperty("percentWidth", "100"); addProperty("event", "NativeForm")
                addProperty("eventData", eventData); addProperty("publishAndroid", true)
            })
        }
        setup(b)
    }
    val forms: FormRoutes get() = backend.module(FormRoutes::class.java)
    val main: MainActivity = HomeTestKit.start(backend)

    /** Taps the home tile with that title and waits for the form it opens to load its fields. */
    fun open(title: String): FormMakerFragment {
        HomeTestKit.tap(main, title)
        waitFor("the form screen") { HomeTestKit.current(main) is FormMakerFragment }
        val form = HomeTestKit.current(main) as FormMakerFragment
        waitFor("the form's fields") { form.view != null && form.viewModel.allFormFields.isNotEmpty() }
        HomeTestKit.settle(300)
        return form
    }

    fun waitFor(what: String, condition: () -> Boolean) = HomeTestKit.waitFor("$what; backend saw ${backend.log}", 20_000, condition)

    fun calls(prefix: String) = backend.log.filter { it.startsWith(prefix) }

    fun click(view: View) {
        view.performClick()
        HomeTestKit.settle(500)
    }

    fun click(form: FormMakerFragment, id: Int) = click(form.requireView().findViewById<View>(id))

    /** Clicks the view, or the nearest parent that takes clicks. */
    fun tap(view: View) = click(generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() })

    /** A finger on the view: a press and release at its middle, sent into its window as the screen sends them. */
    fun press(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        HomeTestKit.settle(500)
    }

    /** The text box of the field with that title. */
    fun box(form: FormMakerFragment, title: String) = find(rowOf(form, title)) { it is EditText } as EditText

    fun type(form: FormMakerFragment, title: String, text: String) {
        box(form, title).setText(text)
        HomeTestKit.settle(200)
    }

    /** Opens the search-select sheet of a field and picks the option with that text. */
    fun choose(form: FormMakerFragment, title: String, option: String) {
        click(box(form, title))
        var row: View? = null
        waitFor("option $option") {
            row = form.childFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.view?.let { findText(it, option) }
            row != null
        }
        tap(row!!)
    }

    /** The row of the field whose title is shown. */
    fun rowOf(form: FormMakerFragment, title: String): View {
        var v: View = findText(form.requireView(), title) ?: throw AssertionError("no field '$title'")
        while ((v.parent as View).id != R.id.rvFormParent) v = v.parent as View
        return v
    }

    /** All texts of the dialog shown last, joined. */
    fun dialogText(): String = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** On the file picker the app opened: picks files from the device's picker and sends them back. */
    fun pickFiles(vararg files: Pair<String, ByteArray>) {
        waitFor("the file picker") { (HomeTestKit.current(main) as? FilePicker)?.view != null }
        val picker = HomeTestKit.current(main) as FilePicker
        for ((name, bytes) in files) {
            click(listOf(R.id.ll_attach_type_file, R.id.ll_attach_type_image).map { picker.requireView().findViewById<View>(it) }.first { it.isShown })
            val uri = Uri.parse("content://device.files/$name")
            shadowOf(main.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
            shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        val list = picker.requireView().findViewById<RecyclerView>(R.id.rc_files_toSend)
        waitFor("the picked files") { list.adapter!!.itemCount == files.size }
        click(picker.requireView().findViewById(R.id.btnSendPickerFiles))
        waitFor("back on the form") { (HomeTestKit.current(main) as? FormMakerFragment)?.view != null }
        HomeTestKit.settle(300)
    }

    fun close() = backend.shutdown()

    companion object {
        fun find(v: View, test: (View) -> Boolean): View? {
            if (test(v)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
            return null
        }

        fun findText(v: View, text: String): TextView? =
            find(v) { it is TextView && it.isShown && it.text?.toString()?.trim()?.removeSuffix("*")?.trim() == text } as TextView?

        fun texts(v: View): String = when (v) {
            is TextView -> v.text.toString() + "\n"
            is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
            else -> ""
        }
    }
}
