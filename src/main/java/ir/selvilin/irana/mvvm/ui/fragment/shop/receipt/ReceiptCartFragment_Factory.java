/*
 * Creates ReceiptCartFragment with its no-argument constructor, then fills its shopDb field from
 * the provider through ReceiptCartFragment_MembersInjector.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;

import javax.inject.Provider;

public final class ReceiptCartFragment_Factory implements Factory<ReceiptCartFragment> {
  private final Provider<ShopDatabase> shopDbProvider;

  public ReceiptCartFragment_Factory(Provider<ShopDatabase> shopDbProvider) {
    this.shopDbProvider = shopDbProvider;
  }

  @Override
  public ReceiptCartFragment get() {
    ReceiptCartFragment instance = newInstance();
    // Field injection must follow construction, so get() never returns a fragment with shopDb
    // unset. newInstance() alone leaves the field unset.
    ReceiptCartFragment_MembersInjector.injectShopDb(instance, shopDbProvider.get());
    return instance;
  }

  public static ReceiptCartFragment_Factory create(Provider<ShopDatabase> shopDbProvider) {
    return new ReceiptCartFragment_Factory(shopDbProvider);
  }

  public static ReceiptCartFragment newInstance() {
    return new ReceiptCartFragment();
  }
}
