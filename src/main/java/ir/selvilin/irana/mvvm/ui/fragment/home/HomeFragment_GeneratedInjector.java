/*
 * Declares the method Hilt calls to inject dependencies into a HomeFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
