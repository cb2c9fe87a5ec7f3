/*
 * Holds the view binding for the group profile layout, exposing its LinearLayout container, and
 * offers static factories that either inflate that layout or attach to a view already inflated
 * from it.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

/**
 * Instances come from the inflate and bind factories below, since the constructor is protected.
 */
public abstract class FragmentGroupProfileBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llProfileAccessContainer;

  protected FragmentGroupProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llProfileAccessContainer) {
    // The super call receives the local field count; the container view is handed in already
    // resolved.
    super(_bindingComponent, _root, _localFieldCount);
    this.llProfileAccessContainer = llProfileAccessContainer;
  }

  @NonNull
  public static FragmentGroupProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience overload that passes the default binding component along.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentGroupProfileBinding>inflateInternal(inflater, R.layout.fragment_group_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned root has no parent layout
    // parameters yet.
    return ViewDataBinding.<FragmentGroupProfileBinding>inflateInternal(inflater, R.layout.fragment_group_profile, null, false, component);
  }

  public static FragmentGroupProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGroupProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from fragment_group_profile.
    return (FragmentGroupProfileBinding)bind(component, view, R.layout.fragment_group_profile);
  }
}
