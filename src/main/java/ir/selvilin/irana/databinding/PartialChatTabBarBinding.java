/*
 * Abstract binding for the partial_chat_tab_bar layout that covers five tabs: all, channel, group,
 * personal and unread. Each tab is exposed as a LinearLayout, an ImageView and a TextView, fifteen
 * views in all. The protected constructor stores them once, after ViewDataBinding has received the
 * component, root and observed-field count. Static inflate overloads create the tab bar from the
 * layout, and bind overloads wrap an existing view. The short forms pass DataBindingUtil's default
 * component to the deprecated forms, which call ViewDataBinding with
 * R.layout.partial_chat_tab_bar.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public abstract class PartialChatTabBarBinding extends ViewDataBinding {
  /**
   * The fields form three groups of five: icons, labels and tab layouts. Each group is ordered
   * all, channel, group, personal, unread.
   */
  public final ImageView iconTabAll;

  public final ImageView iconTabChannel;

  public final ImageView iconTabGroup;

  public final ImageView iconTabPersonal;

  public final ImageView iconTabUnread;

  public final TextView labelTabAll;

  public final TextView labelTabChannel;

  public final TextView labelTabGroup;

  public final TextView labelTabPersonal;

  public final TextView labelTabUnread;

  public final LinearLayout tabAll;

  public final LinearLayout tabChannel;

  public final LinearLayout tabGroup;

  public final LinearLayout tabPersonal;

  public final LinearLayout tabUnread;

  /**
   * Parameters follow the same three groups as the fields. Swapping two of the same type would
   * still compile but wire the wrong view to a field.
   */
  protected PartialChatTabBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconTabAll, ImageView iconTabChannel, ImageView iconTabGroup,
      ImageView iconTabPersonal, ImageView iconTabUnread, TextView labelTabAll,
      TextView labelTabChannel, TextView labelTabGroup, TextView labelTabPersonal,
      TextView labelTabUnread, LinearLayout tabAll, LinearLayout tabChannel, LinearLayout tabGroup,
      LinearLayout tabPersonal, LinearLayout tabUnread) {
    // The base constructor runs before any field is stored, so all fifteen views are unset during
    // it.
    super(_bindingComponent, _root, _localFieldCount);
    this.iconTabAll = iconTabAll;
    this.iconTabChannel = iconTabChannel;
    this.iconTabGroup = iconTabGroup;
    this.iconTabPersonal = iconTabPersonal;
    this.iconTabUnread = iconTabUnread;
    this.labelTabAll = labelTabAll;
    this.labelTabChannel = labelTabChannel;
    this.labelTabGroup = labelTabGroup;
    this.labelTabPersonal = labelTabPersonal;
    this.labelTabUnread = labelTabUnread;
    this.tabAll = tabAll;
    this.tabChannel = tabChannel;
    this.tabGroup = tabGroup;
    this.tabPersonal = tabPersonal;
    this.tabUnread = tabUnread;
  }

  @NonNull
  public static PartialChatTabBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component. See the four-argument form for how root and
    // attachToRoot are used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartialChatTabBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.partial_chat_tab_bar through data binding and returns the
    // binding created for it, typed as this class.
    return ViewDataBinding.<PartialChatTabBarBinding>inflateInternal(inflater, R.layout.partial_chat_tab_bar, root, attachToRoot, component);
  }

  @NonNull
  public static PartialChatTabBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartialChatTabBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as passing a null root and false, so the view is created detached and without parent
    // layout parameters.
    return ViewDataBinding.<PartialChatTabBarBinding>inflateInternal(inflater, R.layout.partial_chat_tab_bar, null, false, component);
  }

  public static PartialChatTabBarBinding bind(@NonNull View view) {
    // Wraps an existing tab bar view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialChatTabBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding the mapper returns for this layout id is cast to this type for the caller.
    return (PartialChatTabBarBinding)bind(component, view, R.layout.partial_chat_tab_bar);
  }
}
