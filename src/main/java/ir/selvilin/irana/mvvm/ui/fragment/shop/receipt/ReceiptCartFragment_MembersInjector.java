/*
 * Assigns the shopDb field of an existing ReceiptCartFragment. injectMembers() resolves the
 * provider on each call. The static injectShopDb() takes a ready value, and
 * ReceiptCartFragment_Factory also uses it after construction.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt;

import dagger.MembersInjector;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;

import javax.inject.Provider;

public final class ReceiptCartFragment_MembersInjector implements MembersInjector<ReceiptCartFragment> {
  private final Provider<ShopDatabase> shopDbProvider;

  public ReceiptCartFragment_MembersInjector(Provider<ShopDatabase> shopDbProvider) {
    this.shopDbProvider = shopDbProvider;
  }

  public static MembersInjector<ReceiptCartFragment> create(
      Provider<ShopDatabase> shopDbProvider) {
    return new ReceiptCartFragment_MembersInjector(shopDbProvider);
  }

  @Override
  public void injectMembers(ReceiptCartFragment instance) {
    injectShopDb(instance, shopDbProvider.get());
  }

  public static void injectShopDb(ReceiptCartFragment instance, ShopDatabase shopDb) {
    // This is a direct field write, so shopDb cannot be private for this to compile.
    instance.shopDb = shopDb;
  }
}
