/*
 * Declares the typed view holder for the shop address list. It holds the app bar, a
 * swipe-to-refresh container, the address list, an empty-state layout with its image, an
 * add-address control, and the shop toolbar. The toolbar is a nested binding rather than a plain
 * view. Static inflate and bind methods create the concrete binding from the address layout, and
 * the protected constructor stores each part once.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import ir.selvilin.irana.R;

public abstract class FragmentShopAddressBinding extends ViewDataBinding {

  @NonNull
  public final RelativeLayout addAddress;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout2;

  @NonNull
  public final LinearLayoutCompat emptyAddressLayout;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final CustomSwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LayoutShopToolbarBinding toolbar;

  /**
   * The toolbar parameter is itself a binding, so callers reach the toolbar's views through
   * toolbar's own fields rather than directly.
   */
  protected FragmentShopAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout addAddress, AppCompatImageView appCompatImageView, AppBarLayout appbar,
      CoordinatorLayout coordinatorLayout2, LinearLayoutCompat emptyAddressLayout,
      RecyclerView recycler, CustomSwipeRefreshLayout swipeRefresh,
      LayoutShopToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAddress = addAddress;
    this.appCompatImageView = appCompatImageView;
    this.appbar = appbar;
    this.coordinatorLayout2 = coordinatorLayout2;
    this.emptyAddressLayout = emptyAddressLayout;
    this.recycler = recycler;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentShopAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShopAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; when it is false root only
    // shapes the layout parameters.
    return ViewDataBinding.<FragmentShopAddressBinding>inflateInternal(inflater, R.layout.fragment_shop_address, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShopAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShopAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent; the returned root is not attached anywhere.
    return ViewDataBinding.<FragmentShopAddressBinding>inflateInternal(inflater, R.layout.fragment_shop_address, null, false, component);
  }

  public static FragmentShopAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShopAddressBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the shop address layout, or the cast to this binding type fails.
    return (FragmentShopAddressBinding)bind(component, view, R.layout.fragment_shop_address);
  }
}
