/*
 * Holds the views of one diet-plan row: name, date, a delete icon, a delete progress bar and a
 * divider. It creates that binding by inflating or binding the dietplan_itemview layout. The class
 * declares no bindable values, so callers set text and visibility on the public view fields
 * directly. The plain inflate and bind overloads pass the default component to the deprecated
 * ones, which do the work.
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

public abstract class DietplanItemviewBinding extends ViewDataBinding {
  /**
   * Each view is set once by the constructor from the views the subclass maps, and is final from
   * then on.
   */
  @NonNull
  public final ProgressBar dietDeleteProgress;

  @NonNull
  public final TextView dietPlanDate;

  @NonNull
  public final TextView dietPlanName;

  @NonNull
  public final View divider3;

  @NonNull
  public final ImageView ivDietDelete;

  protected DietplanItemviewBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar dietDeleteProgress, TextView dietPlanDate, TextView dietPlanName, View divider3, ImageView ivDietDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dietDeleteProgress = dietDeleteProgress;
    this.dietPlanDate = dietPlanDate;
    this.dietPlanName = dietPlanName;
    this.divider3 = divider3;
    this.ivDietDelete = ivDietDelete;
  }

  @NonNull
  public static DietplanItemviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies layout params for the row; attachToRoot decides whether the row is also added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DietplanItemviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here decides which views the returned binding holds.
    return ViewDataBinding.<DietplanItemviewBinding>inflateInternal(inflater, R.layout.dietplan_itemview, root, attachToRoot, component);
  }

  @NonNull
  public static DietplanItemviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DietplanItemviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the caller must add the row itself.
    return ViewDataBinding.<DietplanItemviewBinding>inflateInternal(inflater, R.layout.dietplan_itemview, null, false, component);
  }

  public static DietplanItemviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DietplanItemviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dietplan_itemview; the result is cast to this type.
    return (DietplanItemviewBinding)bind(component, view, R.layout.dietplan_itemview);
  }
}
