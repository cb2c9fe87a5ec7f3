/*
 * Declares the method Hilt calls to inject dependencies into a FormMakerFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker;

public interface FormMakerFragment_GeneratedInjector {
  void injectFormMakerFragment(FormMakerFragment formMakerFragment);
}
