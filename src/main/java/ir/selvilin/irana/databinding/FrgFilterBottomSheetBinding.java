/*
 * Declares the binding type for frg_filter_bottom_sheet: public final references to its seven
 * views, set once by the constructor, plus static factories that either inflate the layout or bind
 * a view that is already inflated. Each factory without a component argument supplies
 * DataBindingUtil's default component and delegates to the deprecated overload that takes one.
 * FrgFilterBottomSheetBindingImpl finds the views and passes them in.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import ir.selvilin.irana.R;

public abstract class FrgFilterBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnApplyFilter;

  @NonNull
  public final RelativeLayout rlFilterFormRoot;

  @NonNull
  public final AppCompatTextView tvApplyFilter;

  @NonNull
  public final TextView tvFilterFromTile;

  @NonNull
  public final View tvTopSpaceTile;

  @NonNull
  public final View vTopSpace;

  @NonNull
  public final ViewPager2 vpFormMakerContainer;

  /**
   * The subclass passes the views it mapped, and _localFieldCount goes straight to the base class;
   * FrgFilterBottomSheetBindingImpl passes 0 because it observes nothing.
   */
  protected FrgFilterBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnApplyFilter, RelativeLayout rlFilterFormRoot, AppCompatTextView tvApplyFilter,
      TextView tvFilterFromTile, View tvTopSpaceTile, View vTopSpace,
      ViewPager2 vpFormMakerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnApplyFilter = btnApplyFilter;
    this.rlFilterFormRoot = rlFilterFormRoot;
    this.tvApplyFilter = tvApplyFilter;
    this.tvFilterFromTile = tvFilterFromTile;
    this.tvTopSpaceTile = tvTopSpaceTile;
    this.vTopSpace = vTopSpace;
    this.vpFormMakerContainer = vpFormMakerContainer;
  }

  @NonNull
  public static FrgFilterBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FrgFilterBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root; with false, root only supplies
    // layout parameters and the caller attaches the view later.
    return ViewDataBinding.<FrgFilterBottomSheetBinding>inflateInternal(inflater, R.layout.frg_filter_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FrgFilterBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the default component and delegates to the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FrgFilterBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the inflated view is detached and gets no layout parameters from a
    // parent.
    return ViewDataBinding.<FrgFilterBottomSheetBinding>inflateInternal(inflater, R.layout.frg_filter_bottom_sheet, null, false, component);
  }

  public static FrgFilterBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FrgFilterBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding, hence the cast; view is expected to be the
    // root of a frg_filter_bottom_sheet layout.
    return (FrgFilterBottomSheetBinding)bind(component, view, R.layout.frg_filter_bottom_sheet);
  }
}
