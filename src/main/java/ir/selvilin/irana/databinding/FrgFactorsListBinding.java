/*
 * Declares the views and the adapter variable of the invoice list layout, and leaves
 * setFactorsAdapter to a subclass. bottomSheetFactorInfo is the binding of an included layout
 * rather than a plain view, so its own views are reached through it. Each static inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or bind with frg_factors_list and casts the
 * result to this type.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import ir.selvilin.irana.R;
import ir.selvilin.irana.databinding.BottomSheetFactorInfoBinding;
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsAdapter;

/**
 * Views of the invoice list screen: the list and the included invoice-detail sheet.
 */
public abstract class FrgFactorsListBinding extends ViewDataBinding {
  @NonNull
  public final BottomSheetFactorInfoBinding bottomSheetFactorInfo;

  @NonNull
  public final RecyclerView rcFactorList;

  /**
   * Starts null; getFactorsAdapter returns whatever the subclass setter stored, which may also be
   * null.
   */
  @Bindable
  protected ShoppingFactorsAdapter mFactorsAdapter;

  /**
   * The subclass passes the included binding and the list in this order, and the constructor
   * stores them without checks.
   */
  protected FrgFactorsListBinding(Object _bindingComponent, View _root, int _localFieldCount, BottomSheetFactorInfoBinding bottomSheetFactorInfo, RecyclerView rcFactorList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetFactorInfo = bottomSheetFactorInfo;
    this.rcFactorList = rcFactorList;
  }

  public abstract void setFactorsAdapter(@Nullable ShoppingFactorsAdapter factorsAdapter);

  @Nullable
  public ShoppingFactorsAdapter getFactorsAdapter() {
    return mFactorsAdapter;
  }

  @NonNull
  public static FrgFactorsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true the view is added to root; with false,
    // root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FrgFactorsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FrgFactorsListBinding>inflateInternal(inflater, R.layout.frg_factors_list, root, attachToRoot, component);
  }

  @NonNull
  public static FrgFactorsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FrgFactorsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the root element's layout attributes are not resolved against a
    // container.
    return ViewDataBinding.<FrgFactorsListBinding>inflateInternal(inflater, R.layout.frg_factors_list, null, false, component);
  }

  public static FrgFactorsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FrgFactorsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of an inflated frg_factors_list layout; the cast assumes the
    // returned binding is of this type.
    return (FrgFactorsListBinding)bind(component, view, R.layout.frg_factors_list);
  }
}
