/*
 * Declares the typed view holder for the shop search bottom sheet. It exposes the search input and
 * its container, a result list, a shimmer placeholder, an error text and the parent layout. Static
 * inflate and bind methods produce the concrete binding for the search-sheet layout, and the
 * protected constructor stores each resolved view once.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import ir.selvilin.irana.R;

/**
 * Fields are final and set only in the constructor, so they keep pointing to the same views for
 * the binding's lifetime.
 */
public abstract class FragmentSearchShopBottomSheetBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout llSearchInputContainer;

  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText searchView;

  @NonNull
  public final ShimmerFrameLayout shimmerSearch;

  @NonNull
  public final TextView txtError;

  /**
   * Views arrive already cast by the subclass; the argument order must match the subclass's call
   * exactly, since several share types only loosely.
   */
  protected FragmentSearchShopBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout llSearchInputContainer, RelativeLayout parentLayout,
      RecyclerView recyclerView, EditText searchView, ShimmerFrameLayout shimmerSearch,
      TextView txtError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llSearchInputContainer = llSearchInputContainer;
    this.parentLayout = parentLayout;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.shimmerSearch = shimmerSearch;
    this.txtError = txtError;
  }

  @NonNull
  public static FragmentSearchShopBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component through to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchShopBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated sheet is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentSearchShopBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_search_shop_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchShopBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchShopBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must place the returned root in a container.
    return ViewDataBinding.<FragmentSearchShopBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_search_shop_bottom_sheet, null, false, component);
  }

  public static FragmentSearchShopBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchShopBottomSheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works only on a view inflated from the search-sheet layout, since the cast expects that
    // layout's binding type.
    return (FragmentSearchShopBottomSheetBinding)bind(component, view, R.layout.fragment_search_shop_bottom_sheet);
  }
}
