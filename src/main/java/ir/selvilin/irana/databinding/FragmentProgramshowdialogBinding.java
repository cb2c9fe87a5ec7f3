/*
 * Holds five TextViews from the fragment_programshowdialog layout and offers static factories that
 * inflate that layout or bind an existing view to it. The protected constructor only stores the
 * view references that a subclass hands in. The class declares no bindable variables, so the
 * fields stay the same references for the life of the binding.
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

import ir.selvilin.irana.R;

public abstract class FragmentProgramshowdialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvProgramDate;

  @NonNull
  public final TextView tvProgramDescription;

  @NonNull
  public final TextView tvProgramDescriptionSolid;

  @NonNull
  public final TextView tvProgramTitle;

  @NonNull
  public final TextView tvProgramTitleSolid;

  protected FragmentProgramshowdialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvProgramDate, TextView tvProgramDescription,
      TextView tvProgramDescriptionSolid, TextView tvProgramTitle, TextView tvProgramTitleSolid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvProgramDate = tvProgramDate;
    this.tvProgramDescription = tvProgramDescription;
    this.tvProgramDescriptionSolid = tvProgramDescriptionSolid;
    this.tvProgramTitle = tvProgramTitle;
    this.tvProgramTitleSolid = tvProgramTitleSolid;
  }

  /**
   * Uses the default DataBindingComponent. When attachToRoot is true, the inflated layout is added
   * to root.
   */
  @NonNull
  public static FragmentProgramshowdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProgramshowdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_programshowdialog and returns the binding that matches that layout.
    return ViewDataBinding.<FragmentProgramshowdialogBinding>inflateInternal(inflater, R.layout.fragment_programshowdialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProgramshowdialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProgramshowdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the layout is inflated without being attached and gets
    // no layout params from a parent.
    return ViewDataBinding.<FragmentProgramshowdialogBinding>inflateInternal(inflater, R.layout.fragment_programshowdialog, null, false, component);
  }

  public static FragmentProgramshowdialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProgramshowdialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view passed in must be the root of fragment_programshowdialog for the cast to this type
    // to hold.
    return (FragmentProgramshowdialogBinding)bind(component, view, R.layout.fragment_programshowdialog);
  }
}
