/*
 * Holds the six views of the diet creation dialog layout as public final fields. Static inflate
 * and bind methods build the binding through ViewDataBinding for
 * R.layout.fragment_dietcreationdialog. No bindable variables are declared, so callers work with
 * the views directly after inflating.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import ir.selvilin.irana.R;

public abstract class FragmentDietcreationdialogBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnDietAddSubmit;

  /**
   * Typed as LottieAnimationView, so callers drive it with that library's animation API.
   */
  @NonNull
  public final LottieAnimationView btnSendLoading;

  @NonNull
  public final EditText etDietAddDescription;

  @NonNull
  public final EditText etDietCreateTitle;

  @NonNull
  public final TextView tvDietCreateDescription;

  @NonNull
  public final TextView tvDietCreateTitle;

  /**
   * The view arguments come in the same order as the fields. A subclass supplies them from the
   * inflated tree.
   */
  protected FragmentDietcreationdialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btnDietAddSubmit, LottieAnimationView btnSendLoading,
      EditText etDietAddDescription, EditText etDietCreateTitle, TextView tvDietCreateDescription,
      TextView tvDietCreateTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDietAddSubmit = btnDietAddSubmit;
    this.btnSendLoading = btnSendLoading;
    this.etDietAddDescription = etDietAddDescription;
    this.etDietCreateTitle = etDietCreateTitle;
    this.tvDietCreateDescription = tvDietCreateDescription;
    this.tvDietCreateTitle = tvDietCreateTitle;
  }

  @NonNull
  public static FragmentDietcreationdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent held by DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDietcreationdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root or root only supplies layout
    // params.
    return ViewDataBinding.<FragmentDietcreationdialogBinding>inflateInternal(inflater, R.layout.fragment_dietcreationdialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDietcreationdialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDietcreationdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the result is detached.
    return ViewDataBinding.<FragmentDietcreationdialogBinding>inflateInternal(inflater, R.layout.fragment_dietcreationdialog, null, false, component);
  }

  public static FragmentDietcreationdialogBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDietcreationdialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only if the view was inflated from fragment_dietcreationdialog.
    return (FragmentDietcreationdialogBinding)bind(component, view, R.layout.fragment_dietcreationdialog);
  }
}
