/*
 * Declares the Hilt hook that injects dependencies into an LmsFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms;

public interface LmsFragment_GeneratedInjector {
  void injectLmsFragment(LmsFragment lmsFragment);
}
