package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.filterdialog.FilterBottomSheetDialog
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarEditorFragment
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarFragment
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ServiceJobsTest : CommerceTestKit() {
    @Test
    fun aNewTicketOpensItsThreadTakesRepliesIsListedAsTheUsersAndItsPushShowsItClosed() {
        start(tile(907, "Support", "Ticketing", "{}"))
        tap("Support")
        val inbox = page<TicketingInboxFragment>()
        waitFor("the empty inbox") { b.log.contains("POST api/AppTicket/mine") }
        click(inbox.v(R.id.fabAdd))
        val create = page<TicketingCreateFragment>()
        waitFor("the units") { create.v<Spinner>(R.id.spUnit).adapter?.count == 3 }
        click(create.v(R.id.btnSubmit))
        assertEquals("no title, no ticket", 0, commerce.tickets.size)
        create.v<Spinner>(R.id.spUnit).setSelection(2)
        create.v<EditText>(R.id.etTitle).setText("Refund")
        create.v<EditText>(R.id.etBody).setText("The course did not open")
        click(create.v(R.id.btnSubmit))

        val thread = page<TicketingThreadFragment>()
        val ticket = commerce.tickets.values.single()
        assertEquals(32, ticket.getAsJsonObject("ticket").get("recipientAccessGroupId").asInt)
        waitFor("the first message") { thread.v<RecyclerView>(R.id.rvMessages).adapter?.itemCount == 1 }
        thread.v<EditText>(R.id.etReply).setText("Any news?")
        click(thread.v(R.id.btnSend))
        waitFor("the reply") { thread.v<RecyclerView>(R.id.rvMessages).adapter?.itemCount == 2 }
        assertEquals("Any news?", ticket.getAsJsonArray("messages")[1].asJsonObject.get("body").asString)

        ticket.getAsJsonObject("ticket").addProperty("status", 4) // support closes it
        main.onBackPressed()
        val rows = page<TicketingInboxFragment>().v<RecyclerView>(R.id.rvTickets)
        waitFor("the ticket's row") { rows.findViewHolderForAdapterPosition(0) != null }
        val row = views(rows.findViewHolderForAdapterPosition(0)!!.itemView, TextView::class.java).map { it.text }
        assertFalse("the user's own ticket is not support's: $row", row.any { it.contains("از پشتیبانی") })
        // the ticket's push opens it
        deliver(Intent(main, main.javaClass).putExtra("tag", "AppTicket").putExtra("extra_app_ticket_id", ticket.getAsJsonObject("ticket").get("id").asInt))
        waitFor("the closed thread") { (current() as? TicketingThreadFragment)?.view?.findViewById<View>(R.id.tvClosedBanner)?.isShown == true }
        assertEquals(View.GONE, current()!!.v<View>(R.id.composer).visibility)
    }

    @Test
    fun anEventIsAddedRemindedEditedAndDeletedThroughTheServer() {
        start(tile(908, "My calendar", "UserCalendar", "{\"showOccasions\":true}"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val events = commerce.events
        tap("My calendar")
        page<UserCalendarFragment>()
        waitFor("the month's sync and occasions") { b.log.contains("POST api/UserCalendar/List") && b.log.any { it.startsWith("GET api/Calendar/GetOccasions/") } }
        ViewModelProvider(main)[UserCalendarViewModel::class.java].selectDay(System.currentTimeMillis() + 86_400_000L)
        click(current()!!.v(R.id.fabAdd))
        val add = page<UserCalendarEditorFragment>()
        click(add.v(R.id.btnSave))
        assertEquals("no title, nothing saved", 0, events.size)
        add.v<EditText>(R.id.etTitle).setText("Dentist")
        click(add.v(R.id.btnSave))
        waitFor("the saved event") { events.values.singleOrNull()?.get("title")?.asString == "Dentist" }
        fun agendaRow(): View {
            waitFor("the agenda row") { (current() as? UserCalendarFragment)?.view?.findViewById<RecyclerView>(R.id.rvAgenda)?.findViewHolderForAdapterPosition(0) != null }
            return current()!!.v<RecyclerView>(R.id.rvAgenda).findViewHolderForAdapterPosition(0)!!.itemView
        }
        agendaRow()

        // the reminder fires; its notification opens the calendar
        shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!.operation!!.send()
        HomeTestKit.settle(500)
        val open = shadowOf(shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single().contentIntent).savedIntent
        main.onBackPressed()
        HomeTestKit.settle(800)
        deliver(open)

        click(agendaRow())
        val edit = page<UserCalendarEditorFragment>()
        assertEquals("Dentist", edit.v<EditText>(R.id.etTitle).text.toString())
        edit.v<EditText>(R.id.etTitle).setText("Dentist, room 4")
        click(edit.v(R.id.btnSave))
        waitFor("the update") { events.values.singleOrNull()?.get("title")?.asString == "Dentist, room 4" }
        assertTrue(b.log.contains("POST api/UserCalendar/Update"))

        click(agendaRow())
        click(page<UserCalendarEditorFragment>().v(R.id.btnDelete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the deletion") { events.isEmpty() }
        waitFor("the empty agenda") { (current() as? UserCalendarFragment)?.view?.findViewById<RecyclerView>(R.id.rvAgenda)?.adapter?.itemCount == 0 }
    }

    @Test
    fun theFilterSheetAsksItsFieldsAndReloadsTheTemplateItNames() {
        val fields = "[{\"keyEl\":\"category\",\"label\":\"Category\",\"type\":2,\"data\":[\"sport\",{\"text\":\"Tech\",\"value\":\"tech\"}]}," +
            "{\"keyEl\":\"q\",\"label\":\"Words\",\"type\":1,\"data\":\"\"}]"
        start(tile(909, "Find news", "Filter", "{\"targetTileId\":\"30\",\"filterData\":$fields}"))
        tap("Find news")
        val filter = sheet<FilterBottomSheetDialog>()
        waitFor("the fields") { views(filter.requireView(), Spinner::class.java).isNotEmpty() }
        val choice = views(filter.requireView(), Spinner::class.java).single()
        assertEquals(2, choice.adapter.count)
        choice.setSelection(1)
        views(filter.requireView(), EditText::class.java).single().setText("cup")
        val before = b.log.count { it.contains("api/SampleData/news") }
        click(filter.mBinding.btnApplyFilter)
        waitFor("the template to reload") { b.log.count { it.contains("api/SampleData/news") } > before }
        assertNull(find(main.supportFragmentManager, FilterBottomSheetDialog::class.java))
    }
}
