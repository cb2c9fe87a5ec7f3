/*
 * Tests ticketing, the user calendar, the device calendar sync and the filter sheet, each opened
 * from a home tile built by `CommerceTestKit`. Each test starts the app with its tile, taps it,
 * drives the pages it opens and waits for the backend's tickets or events, or the logged requests,
 * to change. `PhoneCalendar` is registered as the device's calendar provider. The device-sync test
 * uses it so the app's reads and writes land in its two in-memory collections.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarDateHelper
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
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
import org.robolectric.Robolectric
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
        // The inbox has loaded once its request for the user's own tickets is logged.
        waitFor("the empty inbox") { b.log.contains("POST api/AppTicket/mine") }
        click(inbox.v(R.id.fabAdd))
        val create = page<TicketingCreateFragment>()
        // The units are loaded into the spinner. There must be 3 before index 2 can be selected.
        waitFor("the units") { create.v<Spinner>(R.id.spUnit).adapter?.count == 3 }
        // Submitting without a title sends nothing, which the ticket count of 0 shows.
        click(create.v(R.id.btnSubmit))
        assertEquals("no title, no ticket", 0, commerce.tickets.size)
        create.v<Spinner>(R.id.spUnit).setSelection(2)
        create.v<EditText>(R.id.etTitle).setText("Refund")
        create.v<EditText>(R.id.etBody).setText("The course did not open")
        click(create.v(R.id.btnSubmit))

        val thread = page<TicketingThreadFragment>()
        val ticket = commerce.tickets.values.single()
        // The backend stores the recipient group of the unit picked at index 2. Here that group is
        // 32.
        assertEquals(32, ticket.getAsJsonObject("ticket").get("recipientAccessGroupId").asInt)
        waitFor("the first message") { thread.v<RecyclerView>(R.id.rvMessages).adapter?.itemCount == 1 }
        thread.v<EditText>(R.id.etReply).setText("Any news?")
        click(thread.v(R.id.btnSend))
        waitFor("the reply") { thread.v<RecyclerView>(R.id.rvMessages).adapter?.itemCount == 2 }
        // The reply is stored as the ticket's second message, at index 1.
        assertEquals("Any news?", ticket.getAsJsonArray("messages")[1].asJsonObject.get("body").asString)

        ticket.getAsJsonObject("ticket").addProperty("status", 4) // support closes it
        // a reply the server refuses keeps its text
        thread.v<EditText>(R.id.etReply).setText("Thanks")
        click(thread.v(R.id.btnSend))
        // The second logged reply request is the refused one. The wait also needs the send button
        // enabled again, showing the page has handled the refusal.
        waitFor("the refused reply") { b.log.count { it.endsWith("/reply") } == 2 && thread.v<View>(R.id.btnSend).isEnabled }
        assertEquals("Thanks", thread.v<EditText>(R.id.etReply).text.toString())
        main.onBackPressed()
        val rows = page<TicketingInboxFragment>().v<RecyclerView>(R.id.rvTickets)
        // The first row is read only once its view holder is bound.
        waitFor("the ticket's row") { rows.findViewHolderForAdapterPosition(0) != null }
        val row = views(rows.findViewHolderForAdapterPosition(0)!!.itemView, TextView::class.java).map { it.text }
        assertFalse("the user's own ticket is not support's: $row", row.any { it.contains("از پشتیبانی") })
        // the ticket's push opens it
        deliver(Intent(main, main.javaClass).putExtra("tag", "AppTicket").putExtra("extra_app_ticket_id", ticket.getAsJsonObject("ticket").get("id").asInt))
        waitFor("the closed thread") { (current() as? TicketingThreadFragment)?.view?.findViewById<View>(R.id.tvClosedBanner)?.isShown == true }
        // A closed ticket hides the reply composer.
        assertEquals(View.GONE, current()!!.v<View>(R.id.composer).visibility)
    }

    @Test
    fun anEventIsAddedRemindedEditedAndDeletedThroughTheServer() {
        start(tile(908, "My calendar", "UserCalendar", "{\"showOccasions\":true}"))
        val app = RuntimeEnvironment.getApplication()
        // Granting this permission lets the reminder post its notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val events = commerce.events
        tap("My calendar")
        page<UserCalendarFragment>()
        // The calendar page is ready once the month's list request and an occasions request are
        // both logged.
        waitFor("the month's sync and occasions") { b.log.contains("POST api/UserCalendar/List") && b.log.any { it.startsWith("GET api/Calendar/GetOccasions/") } }
        // Selects the day 86,400,000 ms after now, which is 24 hours ahead, on the view model
        // scoped to the main activity.
        ViewModelProvider(main)[UserCalendarViewModel::class.java].selectDay(System.currentTimeMillis() + 86_400_000L)
        click(current()!!.v(R.id.fabAdd))
        val add = page<UserCalendarEditorFragment>()
        click(add.v(R.id.btnSave))
        assertEquals("no title, nothing saved", 0, events.size)
        add.v<EditText>(R.id.etTitle).setText("Dentist")
        click(add.v(R.id.btnSave))
        waitFor("the saved event") { events.values.singleOrNull()?.get("title")?.asString == "Dentist" }
        // Waits until the first agenda row is bound on a calendar page that is on top, then
        // returns its item view.
        fun agendaRow(): View {
            waitFor("the agenda row") { (current() as? UserCalendarFragment)?.view?.findViewById<RecyclerView>(R.id.rvAgenda)?.findViewHolderForAdapterPosition(0) != null }
            return current()!!.v<RecyclerView>(R.id.rvAgenda).findViewHolderForAdapterPosition(0)!!.itemView
        }
        agendaRow()

        // the reminder fires; its notification opens the calendar
        shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!.operation!!.send()
        HomeTestKit.settle(500)
        // Exactly one notification must be posted. The intent saved in its content pending intent
        // is the one that opens the calendar.
        val open = shadowOf(shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single().contentIntent).savedIntent
        main.onBackPressed()
        HomeTestKit.settle(800)
        // Leaving the calendar and then delivering the saved intent shows that the notification
        // reopens it.
        deliver(open)

        click(agendaRow())
        val edit = page<UserCalendarEditorFragment>()
        assertEquals("Dentist", edit.v<EditText>(R.id.etTitle).text.toString())
        edit.v<EditText>(R.id.etTitle).setText("Dentist, room 4")
        click(edit.v(R.id.btnSave))
        waitFor("the update") { events.values.singleOrNull()?.get("title")?.asString == "Dentist, room 4" }
        // The edit reaches the server through the update request, not a new add.
        assertTrue(b.log.contains("POST api/UserCalendar/Update"))

        click(agendaRow())
        click(page<UserCalendarEditorFragment>().v(R.id.btnDelete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the deletion") { events.isEmpty() }
        waitFor("the empty agenda") { (current() as? UserCalendarFragment)?.view?.findViewById<RecyclerView>(R.id.rvAgenda)?.adapter?.itemCount == 0 }
    }

    /** The phone's calendar (the host's part). */
    class PhoneCalendar : ContentProvider() {
        /**
         * Stored events keyed by id, in insertion order. A new event's id is the current count
         * plus 1.
         */
        val events = linkedMapOf<Long, ContentValues>()
        /**
         * Reminders are kept separately. Each carries the values it was inserted with, such as its
         * event id and minutes.
         */
        val reminders = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        /**
         * An insert under "reminders" is stored and returns id 0. Any other insert is stored as an
         * event. With one event already stored, for example, the new event gets id 2.
         */
        override fun insert(uri: Uri, v: ContentValues?): Uri = ContentUris.withAppendedId(uri,
            if (uri.pathSegments[0] == "reminders") { reminders.add(v!!); 0 } else (events.size + 1L).also { events[it] = v!! })
        /**
         * Merges the new values into the event whose id ends the uri. It returns 1 row changed, or
         * 0 when no such event exists.
         */
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = events[ContentUris.parseId(uri)]?.putAll(v!!)?.let { 1 } ?: 0
        /**
         * Removes only reminders whose event id equals the first selection argument, and returns
         * how many were removed. Events are left as they are.
         */
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = reminders.size - reminders.apply { removeAll { it.getAsString("event_id") == a!![0] } }.size
        /**
         * The columns of the returned cursor are the projection the caller asks for.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = MatrixCursor(p).apply {
            // A query under "calendars" returns a single calendar row. Any other query returns one
            // row per event.
            if (uri.pathSegments[0] == "calendars") addRow(arrayOf<Any>(1, "Phone", 1))
            else events.forEach { (id, e) -> addRow(p!!.map { mapOf<String, Any?>("event_id" to id, "begin" to e.get("dtstart"), "end" to e.get("dtend"))[it] ?: e.get(it) }) }
        }
    }

    @Test
    fun aGregorianMonthAskedInTheAfternoonEndsBeforeTheNextMonthBegins() {
        val tehran = java.time.ZoneId.of("Asia/Tehran")
        fun at(month: Int, day: Int, hour: Int) = java.time.ZonedDateTime.of(2024, month, day, hour, 0, 0, 0, tehran).toInstant().toEpochMilli()
        // Asking at 16:00 on 15 March 2024 in Tehran gives the range from 1 March 00:00 up to 1
        // April 00:00 minus 1 ms, so the range ends before April begins.
        assertEquals(at(3, 1, 0) to at(4, 1, 0) - 1, UserCalendarDateHelper.monthRangeMillis(at(3, 15, 16), false))
    }

    @Test
    fun theDeviceSyncWritesTheServersEventsToThePhoneCalendarAndReadsItsOwn() {
        start(tile(908, "My calendar", "UserCalendar", "{}"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // Registers the provider under the calendar authority. The app's calendar queries and
        // writes in this test reach this instance.
        val phone = Robolectric.setupContentProvider(PhoneCalendar::class.java, CalendarContract.AUTHORITY)
        val now = System.currentTimeMillis()
        // The phone's own event takes id 1, so the server event written next gets id 2.
        phone.events[1] = ContentValues().apply { put("title", "Yoga"); put("dtstart", now); put("dtend", now + 3_600_000L) }
        // A server event with id 7500 that starts now and has a 30-minute reminder.
        val meeting = JsonParser.parseString("{id:7500,mobile:'${ShellTestKit.MOBILE}',title:'Team meeting',remindminutes:30,startat:'${UserCalendarDateHelper.toServerDate(now)}'}").asJsonObject
        commerce.events[7500] = meeting
        tap("My calendar")
        val page = page<UserCalendarFragment>()
        click(page.v(R.id.btnDeviceSync))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The server's event is written to the phone. It gets id 2 because one event already
        // exists.
        waitFor("the server's event on the phone") { phone.events[2L]?.getAsString("title") == "Team meeting" }
        // a server edit updates that phone event (one reminder), not read back; the phone's own is listed, not uploaded
        meeting.addProperty("title", "Team meeting, room 2")
        // The today button runs the sync again. This pass carries the server's title change to the
        // phone event.
        click(page.v(R.id.btnToday))
        waitFor("the edit on the phone") { phone.events[2L]?.getAsString("title") == "Team meeting, room 2" }
        HomeTestKit.settle(500)
        // Worked numbers: the phone holds 2 events, Yoga and the meeting. Its single reminder is
        // 30 minutes. The server still holds 1 event, since Yoga is not uploaded, and the agenda
        // lists 2.
        assertEquals(listOf(2, 30, 1, 2), listOf(phone.events.size, phone.reminders.single().getAsInteger("minutes"), commerce.events.size, page.v<RecyclerView>(R.id.rvAgenda).adapter?.itemCount))
        // a meeting deleted on the phone is written there again by the next sync
        phone.events.remove(2L)
        // After the removal the phone holds one event again, so the rewritten meeting gets id 2
        // again. The wait still matches it by title.
        click(page.v(R.id.btnToday))
        waitFor("the meeting back on the phone") { phone.events.values.any { it.getAsString("title") == "Team meeting, room 2" } }
    }

    @Test
    fun theFilterSheetAsksItsFieldsAndReloadsTheTemplateItNames() {
        // The first field has two options: a plain string and a text/value object. The spinner's
        // count of 2 below shows both kinds are read.
        val fields = "[{\"keyEl\":\"category\",\"label\":\"Category\",\"type\":2,\"data\":[\"sport\",{\"text\":\"Tech\",\"value\":\"tech\"}]}," +
            "{\"keyEl\":\"q\",\"label\":\"Words\",\"type\":1,\"data\":\"\"}]"
        // The tile opens the filter sheet with these fields. "targetTileId" names the tile whose
        // template must reload.
        start(tile(909, "Find news", "Filter", "{\"targetTileId\":\"30\",\"filterData\":$fields}"))
        tap("Find news")
        val filter = sheet<FilterBottomSheetDialog>()
        waitFor("the fields") { views(filter.requireView(), Spinner::class.java).isNotEmpty() }
        val choice = views(filter.requireView(), Spinner::class.java).single()
        assertEquals(2, choice.adapter.count)
        choice.setSelection(1)
        views(filter.requireView(), EditText::class.java).single().setText("cup")
        // News requests are counted before applying, so the wait can see a new one after the
        // click.
        val before = b.log.count { it.contains("api/SampleData/news") }
        click(filter.mBinding.btnApplyFilter)
        waitFor("the template to reload") { b.log.count { it.contains("api/SampleData/news") } > before }
        // Applying the filter closes the sheet, so it is no longer found in the main fragment
        // manager.
        assertNull(find(main.supportFragmentManager, FilterBottomSheetDialog::class.java))
    }
}
