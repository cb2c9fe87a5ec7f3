/*
 * Gives typed access to the check box and text of one option row, and creates that binding either
 * by inflating R.layout.form_builder_checkbox_item or by binding an existing view. A subclass maps
 * the views and calls the constructor. The overloads that take no component pass the default one
 * to the deprecated overloads, which call the shared inflate or bind helpers.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.R;

/**
 * One option row of a multi-choice field: the check box and its text.
 */
public abstract class FormBuilderCheckboxItemBinding extends ViewDataBinding {
  /**
   * Both views are set once by the constructor and stay the same for the life of the binding.
   */
  @NonNull
  public final CheckBox checkboxItem;

  @NonNull
  public final TextView checkboxItemTxt;

  protected FormBuilderCheckboxItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkboxItem, TextView checkboxItemTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkboxItem = checkboxItem;
    this.checkboxItemTxt = checkboxItemTxt;
  }

  @NonNull
  public static FormBuilderCheckboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params; attachToRoot decides whether the row is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FormBuilderCheckboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FormBuilderCheckboxItemBinding>inflateInternal(inflater, R.layout.form_builder_checkbox_item, root, attachToRoot, component);
  }

  @NonNull
  public static FormBuilderCheckboxItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FormBuilderCheckboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the row to its container.
    return ViewDataBinding.<FormBuilderCheckboxItemBinding>inflateInternal(inflater, R.layout.form_builder_checkbox_item, null, false, component);
  }

  public static FormBuilderCheckboxItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FormBuilderCheckboxItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated form_builder_checkbox_item; the result is cast to
    // this type.
    return (FormBuilderCheckboxItemBinding)bind(component, view, R.layout.form_builder_checkbox_item);
  }
}
