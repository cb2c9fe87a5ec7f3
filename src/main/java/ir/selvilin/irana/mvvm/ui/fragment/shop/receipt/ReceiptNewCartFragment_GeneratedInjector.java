/*
 * Declares the hook that injects dependencies into a ReceiptNewCartFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt;

public interface ReceiptNewCartFragment_GeneratedInjector {
  void injectReceiptNewCartFragment(ReceiptNewCartFragment receiptNewCartFragment);
}
