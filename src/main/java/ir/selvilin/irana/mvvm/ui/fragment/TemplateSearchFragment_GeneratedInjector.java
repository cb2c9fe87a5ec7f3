/*
 * Declares one method that injects dependencies into a given TemplateSearchFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment;

public interface TemplateSearchFragment_GeneratedInjector {
  void injectTemplateSearchFragment(TemplateSearchFragment templateSearchFragment);
}
