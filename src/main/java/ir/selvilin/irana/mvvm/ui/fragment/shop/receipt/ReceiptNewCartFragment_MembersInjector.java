/*
 * Sets the receiptCartAdapter field of an already built ReceiptNewCartFragment from a provider of
 * ReceiptNewCartAdapter. injectMembers() asks the provider once per call. Injecting the same
 * fragment twice can therefore replace its adapter with another instance, depending on how that
 * provider is scoped.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt;

import dagger.MembersInjector;

import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.adapter.ReceiptNewCartAdapter;

import javax.inject.Provider;

public final class ReceiptNewCartFragment_MembersInjector implements MembersInjector<ReceiptNewCartFragment> {
  private final Provider<ReceiptNewCartAdapter> receiptCartAdapterProvider;

  public ReceiptNewCartFragment_MembersInjector(
      Provider<ReceiptNewCartAdapter> receiptCartAdapterProvider) {
    this.receiptCartAdapterProvider = receiptCartAdapterProvider;
  }

  public static MembersInjector<ReceiptNewCartFragment> create(
      Provider<ReceiptNewCartAdapter> receiptCartAdapterProvider) {
    return new ReceiptNewCartFragment_MembersInjector(receiptCartAdapterProvider);
  }

  @Override
  public void injectMembers(ReceiptNewCartFragment instance) {
    injectReceiptCartAdapter(instance, receiptCartAdapterProvider.get());
  }

  public static void injectReceiptCartAdapter(ReceiptNewCartFragment instance,
      ReceiptNewCartAdapter receiptCartAdapter) {
    // This is a plain field assignment, so the field cannot be private or final for this to
    // compile.
    instance.receiptCartAdapter = receiptCartAdapter;
  }
}
