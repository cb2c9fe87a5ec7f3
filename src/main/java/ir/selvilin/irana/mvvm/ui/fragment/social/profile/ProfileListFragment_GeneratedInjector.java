/*
 * Declares the method a component calls to inject a ProfileListFragment's dependencies.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.profile;

public interface ProfileListFragment_GeneratedInjector {
  void injectProfileListFragment(ProfileListFragment profileListFragment);
}
