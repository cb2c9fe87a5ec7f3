/*
 * Declares the method a component calls to inject a ProfileFragment's dependencies.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.profile;

public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
