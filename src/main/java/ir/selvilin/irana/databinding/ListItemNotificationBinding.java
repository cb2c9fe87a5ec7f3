/*
 * Declares the typed view fields of the notification list item layout and the static ways to get a
 * binding for it. Every inflate overload ends in inflateInternal with
 * R.layout.list_item_notification, and every bind overload ends in ViewDataBinding.bind with that
 * same layout id. The forms without a component argument fill in
 * DataBindingUtil.getDefaultComponent(). A subclass supplies the concrete views through the
 * protected constructor, which stores each of them once in a final field.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ir.selvilin.irana.R;

public abstract class ListItemNotificationBinding extends ViewDataBinding {
  public final MaterialButton btnAction1;

  public final MaterialButton btnAction2;

  public final LinearLayout buttonBar;

  public final MaterialCardView cardRoot;

  public final ConstraintLayout contentLayout;

  public final ImageView imgIconType;

  public final ImageView imgMainImage;

  public final TextView txtDate;

  public final TextView txtMessage;

  public final TextView txtTitle;

  /**
   * Arguments are assigned by position, so a subclass must pass the views in exactly this
   * parameter order. Two MaterialButtons and three TextViews share a type, so a swapped pair would
   * still compile.
   */
  protected ListItemNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnAction1, MaterialButton btnAction2, LinearLayout buttonBar,
      MaterialCardView cardRoot, ConstraintLayout contentLayout, ImageView imgIconType,
      ImageView imgMainImage, TextView txtDate, TextView txtMessage, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction1 = btnAction1;
    this.btnAction2 = btnAction2;
    this.buttonBar = buttonBar;
    this.cardRoot = cardRoot;
    this.contentLayout = contentLayout;
    this.imgIconType = imgIconType;
    this.imgMainImage = imgMainImage;
    this.txtDate = txtDate;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static ListItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root. root may be null, and the
    // layout is then inflated without a parent.
    return ViewDataBinding.<ListItemNotificationBinding>inflateInternal(inflater, R.layout.list_item_notification, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned binding's
    // root view to a container.
    return ViewDataBinding.<ListItemNotificationBinding>inflateInternal(inflater, R.layout.list_item_notification, null, false, component);
  }

  @NonNull
  public static ListItemNotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemNotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view of this layout that is already inflated, instead of inflating a new one.
    return (ListItemNotificationBinding)bind(component, view, R.layout.list_item_notification);
  }
}
