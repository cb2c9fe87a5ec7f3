/*
 * Sets the shopDb field of a BuyScoreDialogFragment. injectMembers takes the value from the stored
 * provider. The static injectShopDb lets callers that already hold a ShopDatabase, such as
 * BuyScoreDialogFragment_Factory, assign it directly.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buyscore;

import dagger.MembersInjector;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;

import javax.inject.Provider;

public final class BuyScoreDialogFragment_MembersInjector implements MembersInjector<BuyScoreDialogFragment> {
  private final Provider<ShopDatabase> shopDbProvider;

  public BuyScoreDialogFragment_MembersInjector(Provider<ShopDatabase> shopDbProvider) {
    this.shopDbProvider = shopDbProvider;
  }

  public static MembersInjector<BuyScoreDialogFragment> create(
      Provider<ShopDatabase> shopDbProvider) {
    return new BuyScoreDialogFragment_MembersInjector(shopDbProvider);
  }

  @Override
  public void injectMembers(BuyScoreDialogFragment instance) {
    injectShopDb(instance, shopDbProvider.get());
  }

  public static void injectShopDb(BuyScoreDialogFragment instance, ShopDatabase shopDb) {
    // This is a plain field assignment, so shopDb must not be private and must be visible from
    // this package.
    instance.shopDb = shopDb;
  }
}
