/*
 * Gives typed access to the invoice detail sheet: text views for the serial number, date, total
 * cost and payment type, and a RecyclerView for the lines. There are no variables, so callers set
 * the text and the list contents themselves through these fields. Every inflate and bind overload
 * leads to the library's inflateInternal or bind for R.layout.bottom_sheet_factor_info.
 * DataBindingUtil.getDefaultComponent() fills in the component where none is given.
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
import androidx.recyclerview.widget.RecyclerView;
import ir.selvilin.irana.R;

/**
 * Views of one invoice's details: header lines and the invoice lines list.
 */
public abstract class BottomSheetFactorInfoBinding extends ViewDataBinding {
  /**
   * Filled from slot 5 of the subclass's mapping; nothing in the binding gives it an adapter.
   */
  @NonNull
  public final RecyclerView rcFactorInfoList;

  @NonNull
  public final TextView tvFactorDate;

  @NonNull
  public final TextView tvFactorSerialNumber;

  @NonNull
  public final TextView tvFactorTotalCost;

  @NonNull
  public final TextView tvPaymentType;

  /**
   * Parameters follow field order, not the subclass's slot order: the serial number is slot 1 but
   * comes third.
   */
  protected BottomSheetFactorInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rcFactorInfoList, TextView tvFactorDate, TextView tvFactorSerialNumber, TextView tvFactorTotalCost, TextView tvPaymentType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rcFactorInfoList = rcFactorInfoList;
    this.tvFactorDate = tvFactorDate;
    this.tvFactorSerialNumber = tvFactorSerialNumber;
    this.tvFactorTotalCost = tvFactorTotalCost;
    this.tvPaymentType = tvPaymentType;
  }

  @NonNull
  public static BottomSheetFactorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates under root with the default component and attaches only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static BottomSheetFactorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetFactorInfoBinding>inflateInternal(inflater, R.layout.bottom_sheet_factor_info, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetFactorInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetFactorInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and false, the root view is returned unattached.
    return ViewDataBinding.<BottomSheetFactorInfoBinding>inflateInternal(inflater, R.layout.bottom_sheet_factor_info, null, false, component);
  }

  public static BottomSheetFactorInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetFactorInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view inflated from bottom_sheet_factor_info; for any other view the cast
    // fails.
    return (BottomSheetFactorInfoBinding)bind(component, view, R.layout.bottom_sheet_factor_info);
  }
}
