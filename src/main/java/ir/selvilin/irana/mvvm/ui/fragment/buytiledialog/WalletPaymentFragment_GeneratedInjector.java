/*
 * Declares the method a Dagger component uses to inject the fields of a WalletPaymentFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog;

public interface WalletPaymentFragment_GeneratedInjector {
  void injectWalletPaymentFragment(WalletPaymentFragment walletPaymentFragment);
}
