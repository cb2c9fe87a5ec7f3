package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit
import ir.selvilin.irana.mvvm.ui.fragment.store.CommerceTestKit.click
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.StandInBackend

private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TicketingJobsTest {
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    @Test
    fun aNewTicketOpensItsThreadTakesRepliesAndIsListedAsTheUsersUntilSupportClosesIt() {
        val (b, main) = CommerceTestKit.start(CommerceTestKit.tile(907, "Support", "Ticketing", "{}")).also { backend = it.first }
        val tickets = CommerceTestKit.commerce(b).tickets
        HomeTestKit.tap(main, "Support")
        HomeTestKit.waitFor("the inbox") { (CommerceTestKit.current(main) as? TicketingInboxFragment)?.view != null }
        val inbox = CommerceTestKit.current(main) as TicketingInboxFragment
        HomeTestKit.waitFor("the empty inbox") { b.log.contains("POST api/AppTicket/mine") }
        HomeTestKit.settle(500)
        click(inbox.v<View>(R.id.fabAdd))

        HomeTestKit.waitFor("the new ticket form") { (CommerceTestKit.current(main) as? TicketingCreateFragment)?.view != null }
        val create = CommerceTestKit.current(main) as TicketingCreateFragment
        HomeTestKit.waitFor("the units") { create.v<android.widget.Spinner>(R.id.spUnit).adapter?.count == 3 }
        click(create.v<View>(R.id.btnSubmit))
        assertEquals("no title, no ticket", 0, tickets.size)
        create.v<android.widget.Spinner>(R.id.spUnit).setSelection(2)
        create.v<android.widget.EditText>(R.id.etTitle).setText("Refund")
        create.v<android.widget.EditText>(R.id.etBody).setText("The course did not open")
        click(create.v<View>(R.id.btnSubmit))

        HomeTestKit.waitFor("the thread") { (CommerceTestKit.current(main) as? TicketingThreadFragment)?.view != null }
        val thread = CommerceTestKit.current(main) as TicketingThreadFragment
        val ticket = tickets.values.single()
        assertEquals(32, ticket.getAsJsonObject("ticket").get("recipientAccessGroupId").asInt)
        HomeTestKit.waitFor("the first message") { thread.v<RecyclerView>(R.id.rvMessages).adapter?.itemCount == 1 }
        thread.v<android.widget.EditText>(R.id.etReply).setText("Any news?")
        click(thread.v<View>(R.id.btnSend))
        HomeTestKit.waitFor("the reply") { thread.v<RecyclerView>(R.id.rvMessages).adapter?.itemCount == 2 }
        assertEquals("Any news?", ticket.getAsJsonArray("messages")[1].asJsonObject.get("body").asString)

        // support closes the ticket
        ticket.getAsJsonObject("ticket").addProperty("status", 4)

        main.onBackPressed()
        HomeTestKit.waitFor("the inbox again") { (CommerceTestKit.current(main) as? TicketingInboxFragment)?.view != null }
        val rows = (CommerceTestKit.current(main) as TicketingInboxFragment).v<RecyclerView>(R.id.rvTickets)
        HomeTestKit.waitFor("the ticket's row") { rows.adapter?.itemCount == 1 }
        HomeTestKit.settle(300)
        val row = CommerceTestKit.texts(rows.findViewHolderForAdapterPosition(0)!!.itemView)
        assertFalse("the user's own ticket is not support's: $row", row.any { it.contains("از پشتیبانی") })
        click(rows.findViewHolderForAdapterPosition(0)!!.itemView)
        HomeTestKit.waitFor("the closed thread") {
            (CommerceTestKit.current(main) as? TicketingThreadFragment)?.view?.findViewById<View>(R.id.tvClosedBanner)?.visibility == View.VISIBLE
        }
        assertEquals(View.GONE, CommerceTestKit.current(main)!!.v<View>(R.id.composer).visibility)
    }
}
