/*
 * Gives typed access to the views of the filter-shop bottom sheet layout: an apply text, a clear
 * text, a RecyclerView and the binding of an included shop toolbar. The inflate overloads create
 * that layout from a LayoutInflater, and the bind overloads attach to a view that already exists.
 * Each route ends in ViewDataBinding's own machinery, and the overloads without a component fill
 * in DataBindingUtil's default component. Concrete subclasses find the views in the inflated tree
 * and pass them to the protected constructor.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.selvilin.irana.R;

public abstract class FragmentFilterShopBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final TextView apply;

  @NonNull
  public final TextView clear;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final LayoutShopToolbarBinding toolbar;

  /**
   * Subclasses call this with the views already located. _localFieldCount is how many observed
   * local fields ViewDataBinding reserves; an implementation that observes only the toolbar
   * binding passes 1.
   */
  protected FragmentFilterShopBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView apply, TextView clear, RecyclerView recyclerview,
      LayoutShopToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.apply = apply;
    this.clear = clear;
    this.recyclerview = recyclerview;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentFilterShopBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, except that the default component from DataBindingUtil is
    // used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFilterShopBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root. With false, root only supplies
    // layout parameters and the tree stays detached.
    return ViewDataBinding.<FragmentFilterShopBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_filter_shop_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFilterShopBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFilterShopBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the tree comes back detached and without layout parameters from a
    // parent.
    return ViewDataBinding.<FragmentFilterShopBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_filter_shop_bottom_sheet, null, false, component);
  }

  public static FragmentFilterShopBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFilterShopBottomSheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view is the root of a fragment_filter_shop_bottom_sheet layout.
    return (FragmentFilterShopBottomSheetBinding)bind(component, view, R.layout.fragment_filter_shop_bottom_sheet);
  }
}
