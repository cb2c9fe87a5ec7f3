/*
 * Declares the method a component calls to inject a TicketingCreateFragment's dependencies.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing;

public interface TicketingCreateFragment_GeneratedInjector {
  void injectTicketingCreateFragment(TicketingCreateFragment ticketingCreateFragment);
}
