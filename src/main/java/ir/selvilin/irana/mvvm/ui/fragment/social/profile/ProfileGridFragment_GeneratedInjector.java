/*
 * Declares the method a component calls to inject a ProfileGridFragment's dependencies.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.profile;

public interface ProfileGridFragment_GeneratedInjector {
  void injectProfileGridFragment(ProfileGridFragment profileGridFragment);
}
