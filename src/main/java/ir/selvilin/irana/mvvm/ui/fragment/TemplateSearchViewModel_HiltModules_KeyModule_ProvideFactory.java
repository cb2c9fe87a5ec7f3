/*
 * Wraps KeyModule's TemplateSearchViewModel key string as a stateless factory, and create returns
 * its one shared instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TemplateSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TemplateSearchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from KeyModule.provide raises NullPointerException here rather than reaching the key
    // set.
    return Preconditions.checkNotNullFromProvides(TemplateSearchViewModel_HiltModules.KeyModule.provide());
  }

  // Loaded on the first create call, so the single instance is built lazily.
  private static final class InstanceHolder {
    private static final TemplateSearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TemplateSearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
