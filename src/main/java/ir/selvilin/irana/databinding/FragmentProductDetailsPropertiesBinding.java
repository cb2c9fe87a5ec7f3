/*
 * Gives typed access to the fragment_product_details_properties layout, exposing its
 * LinearLayoutCompat as parentLayout. A caller gets an instance in one of two ways: the static
 * inflate methods build the layout, and bind wraps a view that was already inflated from it. Both
 * paths end in ViewDataBinding, which creates the concrete binding and passes the view references
 * to the protected constructor. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads that take one.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public abstract class FragmentProductDetailsPropertiesBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat parentLayout;

  /**
   * Only a subclass can call this constructor. The view is stored once in a final field, so
   * parentLayout stays the same object for the binding's whole life.
   */
  protected FragmentProductDetailsPropertiesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayoutCompat parentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parentLayout = parentLayout;
  }

  @NonNull
  public static FragmentProductDetailsPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductDetailsPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view is
    // not added to it.
    return ViewDataBinding.<FragmentProductDetailsPropertiesBinding>inflateInternal(inflater, R.layout.fragment_product_details_properties, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProductDetailsPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductDetailsPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProductDetailsPropertiesBinding>inflateInternal(inflater, R.layout.fragment_product_details_properties, null, false, component);
  }

  public static FragmentProductDetailsPropertiesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProductDetailsPropertiesBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentProductDetailsPropertiesBinding)bind(component, view, R.layout.fragment_product_details_properties);
  }
}
