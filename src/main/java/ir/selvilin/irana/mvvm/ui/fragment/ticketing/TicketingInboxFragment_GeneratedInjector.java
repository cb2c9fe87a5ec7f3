/*
 * Declares the method a component calls to inject a TicketingInboxFragment's dependencies.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing;

public interface TicketingInboxFragment_GeneratedInjector {
  void injectTicketingInboxFragment(TicketingInboxFragment ticketingInboxFragment);
}
