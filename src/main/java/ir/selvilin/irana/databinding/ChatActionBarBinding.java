/*
 * Exposes the chat toolbar's named views as final fields. Through them, code reaches the peer's
 * picture, name and status and the call, video call, group info and drawer icons. The protected
 * constructor is the only place the fields are assigned, and the Impl subclass calls it with views
 * mapped from the layout's ids. The layout has no variables, so there are no setters. The inflate
 * and bind overloads differ only in whether a parent is given and whether the component comes from
 * DataBindingUtil.getDefaultComponent().
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.R;

/**
 * Typed references to chat_action_bar, the chat screen toolbar: peer picture, name and status, and the call, group info and options icons.
 */
public abstract class ChatActionBarBinding extends ViewDataBinding {
  /**
   * A view inside the root, mapped to slot 1; the root itself is a Toolbar that only the subclass
   * holds.
   */
  @NonNull
  public final RelativeLayout chatActionBarCnt;

  @NonNull
  public final ImageView icGroupInfo;

  @NonNull
  public final ImageView ivCall;

  @NonNull
  public final ImageView ivMainDrawer;

  @NonNull
  public final ImageView ivMemberPic;

  @NonNull
  public final ImageView ivVideoCall;

  @NonNull
  public final LinearLayout llChatActionBar;

  @NonNull
  public final LinearLayout llChatTitle;

  @NonNull
  public final TextView tvChatStatus;

  @NonNull
  public final TextView tvMemberName;

  /**
   * _localFieldCount sizes the table of observed objects; the subclass passes 0.
   */
  protected ChatActionBarBinding(Object _bindingComponent,
      View _root,
      int _localFieldCount,
      RelativeLayout chatActionBarCnt,
      ImageView icGroupInfo,
      ImageView ivCall,
      ImageView ivMainDrawer,
      ImageView ivMemberPic,
      ImageView ivVideoCall,
      LinearLayout llChatActionBar,
      LinearLayout llChatTitle,
      TextView tvChatStatus,
      TextView tvMemberName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatActionBarCnt = chatActionBarCnt;
    this.icGroupInfo = icGroupInfo;
    this.ivCall = ivCall;
    this.ivMainDrawer = ivMainDrawer;
    this.ivMemberPic = ivMemberPic;
    this.ivVideoCall = ivVideoCall;
    this.llChatActionBar = llChatActionBar;
    this.llChatTitle = llChatTitle;
    this.tvChatStatus = tvChatStatus;
    this.tvMemberName = tvMemberName;
  }

  @NonNull
  public static ChatActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Attaches to root only when attachToRoot is true; the component is passed through as Object.
    return ViewDataBinding.<ChatActionBarBinding>inflateInternal(inflater, R.layout.chat_action_bar, root, attachToRoot, component);
  }

  @NonNull
  public static ChatActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent means the root view is inflated without parent layout params and left
    // detached.
    return ViewDataBinding.<ChatActionBarBinding>inflateInternal(inflater, R.layout.chat_action_bar, null, false, component);
  }

  public static ChatActionBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatActionBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from chat_action_bar.
    return (ChatActionBarBinding)bind(component, view, R.layout.chat_action_bar);
  }
}
