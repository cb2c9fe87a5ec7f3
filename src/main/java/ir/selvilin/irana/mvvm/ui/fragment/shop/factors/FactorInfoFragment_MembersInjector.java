/*
 * Injects a ShopDatabase into a FactorInfoFragment's shopDb field. injectMembers resolves the
 * provider on every call and delegates to the static injectShopDb, which assigns the field
 * directly. For that direct assignment to compile, the field must be accessible from this package.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors;

import dagger.MembersInjector;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;

import javax.inject.Provider;

public final class FactorInfoFragment_MembersInjector implements MembersInjector<FactorInfoFragment> {
  private final Provider<ShopDatabase> shopDbProvider;

  public FactorInfoFragment_MembersInjector(Provider<ShopDatabase> shopDbProvider) {
    this.shopDbProvider = shopDbProvider;
  }

  public static MembersInjector<FactorInfoFragment> create(Provider<ShopDatabase> shopDbProvider) {
    return new FactorInfoFragment_MembersInjector(shopDbProvider);
  }

  @Override
  public void injectMembers(FactorInfoFragment instance) {
    injectShopDb(instance, shopDbProvider.get());
  }

  public static void injectShopDb(FactorInfoFragment instance, ShopDatabase shopDb) {
    instance.shopDb = shopDb;
  }
}
