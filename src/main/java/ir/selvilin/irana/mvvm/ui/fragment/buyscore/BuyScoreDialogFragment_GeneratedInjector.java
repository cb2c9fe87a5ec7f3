/*
 * Declares the method a Dagger component uses to inject the fields of a BuyScoreDialogFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buyscore;

public interface BuyScoreDialogFragment_GeneratedInjector {
  void injectBuyScoreDialogFragment(BuyScoreDialogFragment buyScoreDialogFragment);
}
