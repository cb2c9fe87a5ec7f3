/*
 * Builds a BuyScoreDialogFragment in two steps: get creates it with the no-argument constructor
 * through newInstance, then fills its shopDb field through BuyScoreDialogFragment_MembersInjector.
 * The fragment is complete only after both steps.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buyscore;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;

import javax.inject.Provider;

public final class BuyScoreDialogFragment_Factory implements Factory<BuyScoreDialogFragment> {
  private final Provider<ShopDatabase> shopDbProvider;

  public BuyScoreDialogFragment_Factory(Provider<ShopDatabase> shopDbProvider) {
    this.shopDbProvider = shopDbProvider;
  }

  @Override
  public BuyScoreDialogFragment get() {
    BuyScoreDialogFragment instance = newInstance();
    // A ShopDatabase is requested from the provider on every get call. The field write happens
    // after construction, so the constructor itself cannot use shopDb.
    BuyScoreDialogFragment_MembersInjector.injectShopDb(instance, shopDbProvider.get());
    return instance;
  }

  public static BuyScoreDialogFragment_Factory create(Provider<ShopDatabase> shopDbProvider) {
    return new BuyScoreDialogFragment_Factory(shopDbProvider);
  }

  public static BuyScoreDialogFragment newInstance() {
    return new BuyScoreDialogFragment();
  }
}
