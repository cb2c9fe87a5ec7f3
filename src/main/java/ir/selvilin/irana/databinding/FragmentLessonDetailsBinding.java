/*
 * Abstract binding for the lesson details layout that exposes its progress bar, contents list and
 * title view as fields and holds the LessonViewModel variable. Callers create it through the
 * inflate overloads or bind, which resolve to the library with the fragment_lesson_details layout
 * id, and then call setViewModel. The subclass implements that setter so it also schedules a
 * rebind.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel;

/**
 * Binding for R.layout.fragment_lesson_details. The lesson title and the loading spinner follow the
 * viewModel's lessonTitle and loading LiveData; the content list is filled by the fragment.
 */
public abstract class FragmentLessonDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar pbLessonLoading;

  @NonNull
  public final RecyclerView rvLessonContents;

  @NonNull
  public final TextView tvLessonTitle;

  /**
   * Marked as a bindable property. It stays null until setViewModel is called, and getViewModel
   * returns it as is.
   */
  @Bindable
  protected LessonViewModel mViewModel;

  protected FragmentLessonDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar pbLessonLoading, RecyclerView rvLessonContents,
      TextView tvLessonTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbLessonLoading = pbLessonLoading;
    this.rvLessonContents = rvLessonContents;
    this.tvLessonTitle = tvLessonTitle;
  }

  /**
   * Abstract so the subclass can both store the value in mViewModel and mark the binding dirty;
   * assigning the field directly would skip the rebind.
   */
  public abstract void setViewModel(@Nullable LessonViewModel viewModel);

  @Nullable
  public LessonViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentLessonDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLessonDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed on untouched, and a null component is allowed.
    return ViewDataBinding.<FragmentLessonDetailsBinding>inflateInternal(inflater, R.layout.fragment_lesson_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLessonDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLessonDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and no attach, so the caller must add the returned root to a view tree.
    return ViewDataBinding.<FragmentLessonDetailsBinding>inflateInternal(inflater, R.layout.fragment_lesson_details, null, false, component);
  }

  public static FragmentLessonDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLessonDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for a view tree already inflated from fragment_lesson_details.
    return (FragmentLessonDetailsBinding)bind(component, view, R.layout.fragment_lesson_details);
  }
}
