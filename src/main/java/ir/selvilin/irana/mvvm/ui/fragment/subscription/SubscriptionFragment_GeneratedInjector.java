package ir.selvilin.irana.mvvm.ui.fragment.subscription;

/**
 * Lets a Dagger component inject the members of a SubscriptionFragment.
 */
public interface SubscriptionFragment_GeneratedInjector {
  void injectSubscriptionFragment(SubscriptionFragment subscriptionFragment);
}
