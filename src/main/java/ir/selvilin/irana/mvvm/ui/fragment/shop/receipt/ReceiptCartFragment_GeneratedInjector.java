/*
 * Declares the hook that injects dependencies into a ReceiptCartFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt;

public interface ReceiptCartFragment_GeneratedInjector {
  void injectReceiptCartFragment(ReceiptCartFragment receiptCartFragment);
}
