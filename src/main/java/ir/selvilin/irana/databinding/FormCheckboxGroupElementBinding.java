/*
 * Gives typed access to a multi-choice field's title text and the LinearLayout its option rows go
 * into, and creates the binding by inflating R.layout.form_checkbox_group_element or binding an
 * inflated view. A subclass maps the two views and passes them to the constructor. The overloads
 * without a component forward the default one to the deprecated overloads, which call the shared
 * helpers.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.R;

/**
 * A multi-choice form field: its title and the container the option rows are added to.
 */
public abstract class FormCheckboxGroupElementBinding extends ViewDataBinding {
  /**
   * Option rows are added to this container by the caller; the binding itself adds none.
   */
  @NonNull
  public final LinearLayout checkboxContainer;

  @NonNull
  public final TextView tvFormLabel;

  /**
   * Both views are stored once here and never reassigned.
   */
  protected FormCheckboxGroupElementBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout checkboxContainer, TextView tvFormLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkboxContainer = checkboxContainer;
    this.tvFormLabel = tvFormLabel;
  }

  @NonNull
  public static FormCheckboxGroupElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params; attachToRoot decides whether the field is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FormCheckboxGroupElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FormCheckboxGroupElementBinding>inflateInternal(inflater, R.layout.form_checkbox_group_element, root, attachToRoot, component);
  }

  @NonNull
  public static FormCheckboxGroupElementBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FormCheckboxGroupElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the field to its form.
    return ViewDataBinding.<FormCheckboxGroupElementBinding>inflateInternal(inflater, R.layout.form_checkbox_group_element, null, false, component);
  }

  public static FormCheckboxGroupElementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FormCheckboxGroupElementBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated form_checkbox_group_element; the result is cast to
    // this type.
    return (FormCheckboxGroupElementBinding)bind(component, view, R.layout.form_checkbox_group_element);
  }
}
