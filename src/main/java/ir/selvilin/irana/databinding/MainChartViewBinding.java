/*
 * Wraps the main_chart_view layout, whose only referenced view is an AnyChartView, and supplies
 * factories that inflate that layout or bind an existing view built from it. No variables are
 * declared, so the binding only gives typed access to the chart view.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.anychart.AnyChartView;

import ir.selvilin.irana.R;

public abstract class MainChartViewBinding extends ViewDataBinding {
  @NonNull
  public final AnyChartView anyChartView;

  /**
   * The chart view is looked up by the subclass and passed in; the local field count tells the
   * base class how many observables to track.
   */
  protected MainChartViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AnyChartView anyChartView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anyChartView = anyChartView;
  }

  @NonNull
  public static MainChartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainChartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates under the given parent, attaching only when attachToRoot is true.
    return ViewDataBinding.<MainChartViewBinding>inflateInternal(inflater, R.layout.main_chart_view, root, attachToRoot, component);
  }

  @NonNull
  public static MainChartViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainChartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainChartViewBinding>inflateInternal(inflater, R.layout.main_chart_view, null, false, component);
  }

  public static MainChartViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainChartViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from main_chart_view for the cast to hold.
    return (MainChartViewBinding)bind(component, view, R.layout.main_chart_view);
  }
}
