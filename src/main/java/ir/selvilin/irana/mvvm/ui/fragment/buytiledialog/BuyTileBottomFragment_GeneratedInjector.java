/*
 * Declares the method a Dagger component uses to inject the fields of a BuyTileBottomFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog;

public interface BuyTileBottomFragment_GeneratedInjector {
  void injectBuyTileBottomFragment(BuyTileBottomFragment buyTileBottomFragment);
}
