/*
 * Hands the ExamRunnerViewModel key string to Dagger. provide forwards to KeyModule.provide and
 * rejects a null result. get delegates to provide, and create returns one shared instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExamRunnerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ExamRunnerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ExamRunnerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Created once, on first access to InstanceHolder, and returned by every create call.
     */
    private static final ExamRunnerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExamRunnerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
