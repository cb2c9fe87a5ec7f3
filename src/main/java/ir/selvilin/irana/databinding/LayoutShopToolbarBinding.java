/*
 * Gives typed access to the layout_shop_toolbar layout, which exposes no views as fields and
 * declares no variables. Each inflate overload without a component forwards to its deprecated twin
 * with DataBindingUtil's default component, and that twin hands the layout id to
 * ViewDataBinding.inflateInternal. The bind overloads follow the same path for a view that is
 * already inflated, so every entry point ends in one library call keyed by
 * R.layout.layout_shop_toolbar.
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

public abstract class LayoutShopToolbarBinding extends ViewDataBinding {
  /**
   * Only passes its arguments on; the concrete subclass in this package supplies a local field
   * count of 0.
   */
  protected LayoutShopToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutShopToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutShopToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated toolbar is added to root; when false, root only
    // supplies layout params.
    return ViewDataBinding.<LayoutShopToolbarBinding>inflateInternal(inflater, R.layout.layout_shop_toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShopToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutShopToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutShopToolbarBinding>inflateInternal(inflater, R.layout.layout_shop_toolbar, null, false, component);
  }

  public static LayoutShopToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutShopToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of layout_shop_toolbar.
    return (LayoutShopToolbarBinding)bind(component, view, R.layout.layout_shop_toolbar);
  }
}
