/*
 * Declares the method a component calls to inject a StoreCatalogFragment's dependencies.
 */
package ir.selvilin.irana.mvvm.ui.fragment.store;

public interface StoreCatalogFragment_GeneratedInjector {
  void injectStoreCatalogFragment(StoreCatalogFragment storeCatalogFragment);
}
