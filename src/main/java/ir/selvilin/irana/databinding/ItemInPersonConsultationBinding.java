/*
 * Gives typed access to the decline and reminder ImageButtons of item_in_person_consultation and
 * to a bindable ConsultationRequest, along with static inflate and bind overloads for that layout.
 * A concrete subclass supplies the view references and implements setRequest. getRequest returns
 * whatever is in mRequest, which is null before any request is set.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import ir.selvilin.irana.v2.data.model.db.consultation.ConsultationRequest;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.R;

public abstract class ItemInPersonConsultationBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnDecline;

  @NonNull
  public final ImageButton btnReminder;

  /**
   * setRequest implementations must write here for getRequest to return the value.
   */
  @Bindable
  protected ConsultationRequest mRequest;

  /**
   * Two views are held, decline first and then reminder, and the subclass must pass them in that
   * order.
   */
  protected ItemInPersonConsultationBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnDecline, ImageButton btnReminder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDecline = btnDecline;
    this.btnReminder = btnReminder;
  }

  public abstract void setRequest(@Nullable ConsultationRequest request);

  @Nullable
  public ConsultationRequest getRequest() {
    return mRequest;
  }

  @NonNull
  public static ItemInPersonConsultationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInPersonConsultationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemInPersonConsultationBinding>inflateInternal(inflater, R.layout.item_in_person_consultation, root, attachToRoot, component);
  }

  @NonNull
  public static ItemInPersonConsultationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInPersonConsultationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, leaving attachment and layout params to the caller.
    return ViewDataBinding.<ItemInPersonConsultationBinding>inflateInternal(inflater, R.layout.item_in_person_consultation, null, false, component);
  }

  public static ItemInPersonConsultationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemInPersonConsultationBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing root inflated from item_in_person_consultation and casts the result to
    // this type.
    return (ItemInPersonConsultationBinding)bind(component, view, R.layout.item_in_person_consultation);
  }
}
