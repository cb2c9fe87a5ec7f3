/*
 * Declares the method a component calls to inject a TicketingThreadFragment's dependencies.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing;

public interface TicketingThreadFragment_GeneratedInjector {
  void injectTicketingThreadFragment(TicketingThreadFragment ticketingThreadFragment);
}
