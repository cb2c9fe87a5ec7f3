/*
 * Holds typed references to the views of line_chart_element_view: an AnyChart chart view, a zoom
 * frame, a progress bar and a label container. A subclass passes the views, already looked up, to
 * the protected constructor, which stores each one in a final public field. The static inflate
 * overloads create the layout and the bind overloads attach to an existing root. All of them go
 * through ViewDataBinding, using DataBindingUtil's default component unless a component is given.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.anychart.AnyChartView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.R;

public abstract class LineChartElementViewBinding extends ViewDataBinding {
  @NonNull
  public final AnyChartView anyChartView;

  @NonNull
  public final FrameLayout flZoom;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlLabelParent;

  /**
   * The four views are assigned after the base constructor, so the fields are set before any
   * caller can read them.
   */
  protected LineChartElementViewBinding(Object _bindingComponent, View _root, int _localFieldCount, AnyChartView anyChartView, FrameLayout flZoom, ProgressBar progressBar, RelativeLayout rlLabelParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anyChartView = anyChartView;
    this.flZoom = flZoom;
    this.progressBar = progressBar;
    this.rlLabelParent = rlLabelParent;
  }

  @NonNull
  public static LineChartElementViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LineChartElementViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<LineChartElementViewBinding>inflateInternal(inflater, R.layout.line_chart_element_view, root, attachToRoot, component);
  }

  @NonNull
  public static LineChartElementViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LineChartElementViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the layout is inflated detached and its root layout attributes are
    // not resolved against a container.
    return ViewDataBinding.<LineChartElementViewBinding>inflateInternal(inflater, R.layout.line_chart_element_view, null, false, component);
  }

  public static LineChartElementViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LineChartElementViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when view is the root of line_chart_element_view.
    return (LineChartElementViewBinding)bind(component, view, R.layout.line_chart_element_view);
  }
}
