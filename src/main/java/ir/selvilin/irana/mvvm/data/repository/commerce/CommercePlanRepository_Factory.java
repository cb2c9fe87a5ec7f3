/*
 * Supplies CommercePlanRepository objects, which need no constructor arguments, for dependency
 * injection. create() always hands back one shared factory, while get() still builds a new
 * repository each time.
 */
package ir.selvilin.irana.mvvm.data.repository.commerce;

import dagger.internal.Factory;

public final class CommercePlanRepository_Factory implements Factory<CommercePlanRepository> {
  @Override
  public CommercePlanRepository get() {
    return newInstance();
  }

  public static CommercePlanRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CommercePlanRepository newInstance() {
    return new CommercePlanRepository();
  }

  /**
   * The holder class delays creating the single factory until create() first touches INSTANCE.
   */
  private static final class InstanceHolder {
    private static final CommercePlanRepository_Factory INSTANCE = new CommercePlanRepository_Factory();
  }
}
