/*
 * Declares typed access to a layout whose only binding-visible child is an included bottom
 * navigation buttons layout, and offers static factories that inflate or bind that layout. Each
 * short overload passes DataBindingUtil's default component to the matching deprecated overload,
 * which hands layout id frag_bottom_navigation to the base class. The binding machinery chooses
 * the concrete subclass to return from the inflated layout.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public abstract class FragBottomNavigationBinding extends ViewDataBinding {
  @NonNull
  public final PartialBottomNavButtonsBinding bottomNav;

  protected FragBottomNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PartialBottomNavButtonsBinding bottomNav) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNav = bottomNav;
  }

  public static FragBottomNavigationBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragBottomNavigationBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller must add the
    // returned root view itself.
    return ViewDataBinding.<FragBottomNavigationBinding>inflateInternal(inflater, R.layout.frag_bottom_navigation, root, attachToRoot, component);
  }

  public static FragBottomNavigationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragBottomNavigationBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates without a parent, so the root gets no layout parameters from a container.
    return ViewDataBinding.<FragBottomNavigationBinding>inflateInternal(inflater, R.layout.frag_bottom_navigation, null, false, component);
  }

  public static FragBottomNavigationBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragBottomNavigationBinding bind(View view, Object component) {
    return (FragBottomNavigationBinding)bind(component, view, R.layout.frag_bottom_navigation);
  }
}
