/*
 * Exposes the five views of the donut chart element layout as final fields, and offers static
 * factories that either inflate R.layout.donut_chart_element_view or bind a view already inflated
 * from it. The overloads without a component supply DataBindingUtil's default component and
 * forward to the forms that take a component, which do the work through ViewDataBinding.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import ir.selvilin.irana.R;

public abstract class DonutChartElementViewBinding extends ViewDataBinding {
  @NonNull
  public final CircularProgressBar anyChartView;

  @NonNull
  public final LinearLayout rlLabelParent;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValue;

  /**
   * A subclass fills these fields in argument order, so any change to this parameter list must be
   * mirrored in its super call.
   */
  protected DonutChartElementViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircularProgressBar anyChartView, LinearLayout rlLabelParent, TextView tvLabel,
      TextView tvTitle, TextView tvValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anyChartView = anyChartView;
    this.rlLabelParent = rlLabelParent;
    this.tvLabel = tvLabel;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
  }

  @NonNull
  public static DonutChartElementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DonutChartElementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root; a non-null root also
    // supplies layout parameters for the inflated view.
    return ViewDataBinding.<DonutChartElementViewBinding>inflateInternal(inflater, R.layout.donut_chart_element_view, root, attachToRoot, component);
  }

  @NonNull
  public static DonutChartElementViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DonutChartElementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the view gets no parent layout parameters and stays detached
    // until the caller adds it.
    return ViewDataBinding.<DonutChartElementViewBinding>inflateInternal(inflater, R.layout.donut_chart_element_view, null, false, component);
  }

  public static DonutChartElementViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DonutChartElementViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding class to create; the cast assumes the view
    // came from this layout.
    return (DonutChartElementViewBinding)bind(component, view, R.layout.donut_chart_element_view);
  }
}
