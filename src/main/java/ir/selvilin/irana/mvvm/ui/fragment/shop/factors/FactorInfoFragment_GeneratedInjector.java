/*
 * Declares the injection entry point that fills a FactorInfoFragment's fields.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors;

public interface FactorInfoFragment_GeneratedInjector {
  void injectFactorInfoFragment(FactorInfoFragment factorInfoFragment);
}
