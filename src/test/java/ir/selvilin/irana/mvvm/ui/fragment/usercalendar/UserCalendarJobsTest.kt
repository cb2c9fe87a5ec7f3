package ir.selvilin.irana.mvvm.ui.fragment.usercalendar

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit.click
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import standin.StandInBackend

private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UserCalendarJobsTest {
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    private fun editor(main: MainActivity): UserCalendarEditorFragment {
        HomeTestKit.waitFor("the editor") { (CommerceTestKit.current(main) as? UserCalendarEditorFragment)?.view != null }
        HomeTestKit.settle(300)
        return CommerceTestKit.current(main) as UserCalendarEditorFragment
    }

    private fun calendar(main: MainActivity): UserCalendarFragment {
        HomeTestKit.waitFor("the calendar") { (CommerceTestKit.current(main) as? UserCalendarFragment)?.view != null }
        return CommerceTestKit.current(main) as UserCalendarFragment
    }

    @Test
    fun anEventIsAddedRemindedEditedAndDeletedThroughTheServer() {
        val (b, main) = CommerceTestKit.start(CommerceTestKit.tile(908, "My calendar", "UserCalendar", "{}")).also { backend = it.first }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val events = CommerceTestKit.commerce(b).events
        HomeTestKit.tap(main, "My calendar")
        var cal = calendar(main)
        HomeTestKit.waitFor("the month's sync") { b.log.contains("POST api/UserCalendar/List") }
        ViewModelProvider(main)[UserCalendarViewModel::class.java].selectDay(System.currentTimeMillis() + 86_400_000L)
        click(cal.v(R.id.fabAdd))

        var ed = editor(main)
        click(ed.v(R.id.btnSave))
        assertEquals("no title, nothing saved", 0, events.size)
        ed.v<EditText>(R.id.etTitle).setText("Dentist")
        click(ed.v(R.id.btnSave))
        HomeTestKit.waitFor("the saved event") { events.size == 1 }
        cal = calendar(main)
        val agenda = cal.v<RecyclerView>(R.id.rvAgenda)
        HomeTestKit.waitFor("the agenda row") { agenda.adapter?.itemCount == 1 }
        assertEquals("Dentist", events.values.single().get("title").asString)

        // the reminder fires: its notification opens the calendar
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        alarm.operation!!.send()
        HomeTestKit.settle(500)
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        val open = shadowOf(posted.contentIntent).savedIntent
        assertTrue(open.getBooleanExtra("open_user_calendar", false))
        main.onBackPressed()
        HomeTestKit.settle(800)
        MainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }.invoke(main, open)
        cal = calendar(main)

        HomeTestKit.waitFor("the agenda row") { cal.v<RecyclerView>(R.id.rvAgenda).findViewHolderForAdapterPosition(0) != null }
        click(cal.v<RecyclerView>(R.id.rvAgenda).findViewHolderForAdapterPosition(0)!!.itemView)
        ed = editor(main)
        assertEquals("Dentist", ed.v<EditText>(R.id.etTitle).text.toString())
        ed.v<EditText>(R.id.etTitle).setText("Dentist, room 4")
        click(ed.v(R.id.btnSave))
        HomeTestKit.waitFor("the update") { events.values.singleOrNull()?.get("title")?.asString == "Dentist, room 4" }
        assertTrue(b.log.contains("POST api/UserCalendar/Update"))

        cal = calendar(main)
        HomeTestKit.waitFor("the agenda row") { cal.v<RecyclerView>(R.id.rvAgenda).findViewHolderForAdapterPosition(0) != null }
        click(cal.v<RecyclerView>(R.id.rvAgenda).findViewHolderForAdapterPosition(0)!!.itemView)
        click(editor(main).v(R.id.btnDelete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        HomeTestKit.waitFor("the deletion") { events.isEmpty() }
        HomeTestKit.waitFor("the empty agenda") { (CommerceTestKit.current(main) as? UserCalendarFragment)?.view?.findViewById<RecyclerView>(R.id.rvAgenda)?.adapter?.itemCount == 0 }
    }
}
