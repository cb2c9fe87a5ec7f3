/*
 * Abstract binding for the partial_bottom_nav_buttons layout that holds its five ImageButtons as
 * public final fields set once by the protected constructor. Static inflate overloads build the
 * layout's view tree, and bind overloads wrap one that is already inflated. Each short overload
 * fills in DataBindingUtil's default component and forwards to a deprecated overload. That
 * overload passes R.layout.partial_bottom_nav_buttons to ViewDataBinding.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public abstract class PartialBottomNavButtonsBinding extends ViewDataBinding {
  public final ImageButton btnFooterAnatomy;

  public final ImageButton btnFooterBmr;

  public final ImageButton btnFooterPlan;

  public final ImageButton btnFooterShop;

  public final ImageButton btnFooterStars;

  protected PartialBottomNavButtonsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnFooterAnatomy, ImageButton btnFooterBmr,
      ImageButton btnFooterPlan, ImageButton btnFooterShop, ImageButton btnFooterStars) {
    // Java requires the base constructor to run first, so the five buttons are assigned only after
    // it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFooterAnatomy = btnFooterAnatomy;
    this.btnFooterBmr = btnFooterBmr;
    this.btnFooterPlan = btnFooterPlan;
    this.btnFooterShop = btnFooterShop;
    this.btnFooterStars = btnFooterStars;
  }

  @NonNull
  public static PartialBottomNavButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. In that case nothing is attached and no parent layout parameters apply,
    // whatever attachToRoot says.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartialBottomNavButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through data binding and returns its binding, typed here
    // as this class.
    return ViewDataBinding.<PartialBottomNavButtonsBinding>inflateInternal(inflater, R.layout.partial_bottom_nav_buttons, root, attachToRoot, component);
  }

  @NonNull
  public static PartialBottomNavButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartialBottomNavButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument form with a null parent and attachToRoot set to false.
    return ViewDataBinding.<PartialBottomNavButtonsBinding>inflateInternal(inflater, R.layout.partial_bottom_nav_buttons, null, false, component);
  }

  public static PartialBottomNavButtonsBinding bind(@NonNull View view) {
    // Wraps an already inflated button row, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialBottomNavButtonsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id decides which binding class the mapper returns, and the cast narrows it to
    // this type for the caller.
    return (PartialBottomNavButtonsBinding)bind(component, view, R.layout.partial_bottom_nav_buttons);
  }
}
