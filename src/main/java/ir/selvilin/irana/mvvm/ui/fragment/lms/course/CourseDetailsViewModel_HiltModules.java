package ir.selvilin.irana.mvvm.ui.fragment.lms.course;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Registers CourseDetailsViewModel with Hilt through a pair of Dagger modules keyed by the view
 * model's fully qualified class name.
 */
public final class CourseDetailsViewModel_HiltModules {
  private CourseDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model into a string-keyed map of ViewModel entries. This key must stay
     * identical to the string KeyModule returns, because the two are matched by value.
     */
    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseDetailsViewModel")
    public abstract ViewModel binds(CourseDetailsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class-name string to a set, the counterpart of the map key above. Renaming the
     * class means updating both literals together.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseDetailsViewModel";
    }
  }
}
