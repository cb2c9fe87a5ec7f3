/*
 * Declares one method that injects dependencies into a given BaseFragment instance.
 */
package ir.selvilin.irana.mvvm.ui.base;

public interface BaseFragment_GeneratedInjector {
  void injectBaseFragment(BaseFragment baseFragment);
}
