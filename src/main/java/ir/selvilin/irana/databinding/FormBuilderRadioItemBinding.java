/*
 * Gives typed access to the radio button and text of one option row, and creates that binding by
 * inflating R.layout.form_builder_radio_item or by binding a view already inflated from it. The
 * constructor is called by a subclass that maps both views. The overloads that take no component
 * pass the default one to the deprecated overloads, which do the inflating or binding.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.R;

/**
 * One option row of a single-choice field: the radio button and its text.
 */
public abstract class FormBuilderRadioItemBinding extends ViewDataBinding {
  /**
   * Set once by the constructor; the binding never swaps these views.
   */
  @NonNull
  public final RadioButton radioItem;

  @NonNull
  public final TextView radioItemTxt;

  protected FormBuilderRadioItemBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton radioItem, TextView radioItemTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioItem = radioItem;
    this.radioItemTxt = radioItemTxt;
  }

  @NonNull
  public static FormBuilderRadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params; attachToRoot decides whether the row is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FormBuilderRadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FormBuilderRadioItemBinding>inflateInternal(inflater, R.layout.form_builder_radio_item, root, attachToRoot, component);
  }

  @NonNull
  public static FormBuilderRadioItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FormBuilderRadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the row where it belongs.
    return ViewDataBinding.<FormBuilderRadioItemBinding>inflateInternal(inflater, R.layout.form_builder_radio_item, null, false, component);
  }

  public static FormBuilderRadioItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FormBuilderRadioItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated form_builder_radio_item; the result is cast to this
    // type.
    return (FormBuilderRadioItemBinding)bind(component, view, R.layout.form_builder_radio_item);
  }
}
