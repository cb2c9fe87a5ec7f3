/*
 * Registers LessonViewModel with Hilt's view model lookup through two Dagger modules. BindsModule
 * adds the view model to a map of ViewModel bindings keyed by its fully qualified class name, and
 * KeyModule adds that same name to a set of strings.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LessonViewModel_HiltModules {
  private LessonViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key and the string returned by KeyModule must stay identical, since both name the
     * same view model.
     */
    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel")
    public abstract ViewModel binds(LessonViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel";
    }
  }
}
