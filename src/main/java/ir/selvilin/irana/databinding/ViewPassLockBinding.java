/*
 * Gives a typed ViewPassLockBinding for view_pass_lock, either by inflating the layout or by
 * wrapping a view already inflated from it. The overloads without a component fill in
 * DataBindingUtil's default component and delegate to the deprecated ones, which hand the layout
 * id to the ViewDataBinding runtime. The class adds no view fields, so callers reach the layout
 * only through the root.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

/**
 * Typed references to the views of view_pass_lock. A subclass resolves each view and passes it
 * to the constructor.
 */
public abstract class ViewPassLockBinding extends ViewDataBinding {
  protected ViewPassLockBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ViewPassLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPassLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters, as LayoutInflater does.
    return ViewDataBinding.<ViewPassLockBinding>inflateInternal(inflater, R.layout.view_pass_lock, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPassLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPassLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent here, so the root view gets no layout parameters from one.
    return ViewDataBinding.<ViewPassLockBinding>inflateInternal(inflater, R.layout.view_pass_lock, null, false, component);
  }

  public static ViewPassLockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPassLockBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewPassLockBinding)bind(component, view, R.layout.view_pass_lock);
  }
}
