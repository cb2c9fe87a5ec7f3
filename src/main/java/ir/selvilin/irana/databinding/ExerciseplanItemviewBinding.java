/*
 * Holds the five views of an exercise plan list item: the plan name and date texts, a divider, a
 * delete icon and a delete progress bar. Static factories inflate R.layout.exerciseplan_itemview
 * or bind an existing view of it, and the overloads without a component use DataBindingUtil's
 * default component.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public abstract class ExerciseplanItemviewBinding extends ViewDataBinding {
  @NonNull
  public final View divider2;

  @NonNull
  public final TextView exerciseDate;

  @NonNull
  public final ProgressBar exerciseDeleteProgress;

  @NonNull
  public final ImageView ivExerciseDelete;

  @NonNull
  public final TextView tvExercisePlanName;

  /**
   * Parameters are in alphabetical order of field name, and any subclass must pass the views in
   * this exact order; otherwise views land in the wrong fields or the casts fail.
   */
  protected ExerciseplanItemviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider2, TextView exerciseDate, ProgressBar exerciseDeleteProgress,
      ImageView ivExerciseDelete, TextView tvExercisePlanName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider2 = divider2;
    this.exerciseDate = exerciseDate;
    this.exerciseDeleteProgress = exerciseDeleteProgress;
    this.ivExerciseDelete = ivExerciseDelete;
    this.tvExercisePlanName = tvExercisePlanName;
  }

  @NonNull
  public static ExerciseplanItemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one; the deprecated overload below
    // does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExerciseplanItemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ExerciseplanItemviewBinding>inflateInternal(inflater, R.layout.exerciseplan_itemview, root, attachToRoot, component);
  }

  @NonNull
  public static ExerciseplanItemviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExerciseplanItemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the layout parameters declared on the root view are not
    // applied until it is added to one.
    return ViewDataBinding.<ExerciseplanItemviewBinding>inflateInternal(inflater, R.layout.exerciseplan_itemview, null, false, component);
  }

  public static ExerciseplanItemviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExerciseplanItemviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from exerciseplan_itemview.
    return (ExerciseplanItemviewBinding)bind(component, view, R.layout.exerciseplan_itemview);
  }
}
