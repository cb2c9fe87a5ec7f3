/*
 * Exposes four views of the fragment_program layout: the ImageView imgLogo, a TabLayout, a
 * ViewPager and the plain View viewProgramActionBar. The binding only stores references and holds
 * no bindable variables, so nothing declared here schedules a rebind. Instances come from the
 * static inflate methods, which create the layout, or from bind, which wraps an existing view. The
 * short overloads add DataBindingUtil.getDefaultComponent() and forward to the overloads that take
 * a component.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ir.selvilin.irana.R;

public abstract class FragmentProgramBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View viewProgramActionBar;

  @NonNull
  public final ViewPager viewpager;

  /**
   * All four views are assigned once here into final, non-null-annotated fields, so callers can
   * read them any time after construction.
   */
  protected FragmentProgramBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgLogo, TabLayout tabLayout, View viewProgramActionBar, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgLogo = imgLogo;
    this.tabLayout = tabLayout;
    this.viewProgramActionBar = viewProgramActionBar;
    this.viewpager = viewpager;
  }

  @NonNull
  public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This overload is marked deprecated, yet every non-deprecated inflate that takes a parent
    // still ends here.
    return ViewDataBinding.<FragmentProgramBinding>inflateInternal(inflater, R.layout.fragment_program, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProgramBinding>inflateInternal(inflater, R.layout.fragment_program, null, false, component);
  }

  public static FragmentProgramBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProgramBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentProgramBinding)bind(component, view, R.layout.fragment_program);
  }
}
