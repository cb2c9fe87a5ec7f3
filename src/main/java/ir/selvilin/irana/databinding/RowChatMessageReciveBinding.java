/*
 * Holds typed references to the views of the row_chat_message_recive layout: a received-message
 * row with the avatar, sender name, body, time and a reply block showing a name and text. The
 * protected constructor sets the nine public final fields once, so they keep pointing at the same
 * views. The static inflate methods inflate the layout and return the binding, and bind attaches
 * to a view that is already inflated. The forms without a component pass DataBindingUtil's default
 * component to the deprecated forms that take an explicit component.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.util.viewUtils.CircleImageView;

public abstract class RowChatMessageReciveBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout chatMessageView;

  @NonNull
  public final CircleImageView imvMessageAvatar;

  @NonNull
  public final LinearLayout llReply;

  @NonNull
  public final RelativeLayout messageLayout;

  @NonNull
  public final TextView textMessageBody;

  @NonNull
  public final TextView textMessageTime;

  @NonNull
  public final TextView tvReplyName;

  @NonNull
  public final TextView tvReplyText;

  @NonNull
  public final TextView tvUserName;

  /**
   * _localFieldCount is the number of observable fields a subclass tracks. The views are stored as
   * given, with no null check.
   */
  protected RowChatMessageReciveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout chatMessageView, CircleImageView imvMessageAvatar, LinearLayout llReply,
      RelativeLayout messageLayout, TextView textMessageBody, TextView textMessageTime,
      TextView tvReplyName, TextView tvReplyText, TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatMessageView = chatMessageView;
    this.imvMessageAvatar = imvMessageAvatar;
    this.llReply = llReply;
    this.messageLayout = messageLayout;
    this.textMessageBody = textMessageBody;
    this.textMessageTime = textMessageTime;
    this.tvReplyName = tvReplyName;
    this.tvReplyText = tvReplyText;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public static RowChatMessageReciveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so binding adapters come from the app-wide component
    // if one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowChatMessageReciveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates row_chat_message_recive and attaches it to root only when attachToRoot is true.
    // Otherwise root only supplies layout params.
    return ViewDataBinding.<RowChatMessageReciveBinding>inflateInternal(inflater, R.layout.row_chat_message_recive, root, attachToRoot, component);
  }

  @NonNull
  public static RowChatMessageReciveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowChatMessageReciveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned view has no parent until the caller adds
    // getRoot().
    return ViewDataBinding.<RowChatMessageReciveBinding>inflateInternal(inflater, R.layout.row_chat_message_recive, null, false, component);
  }

  /**
   * The view must have been inflated from row_chat_message_recive, because the binding is looked
   * up by that layout id.
   */
  public static RowChatMessageReciveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowChatMessageReciveBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for row_chat_message_recive is a
    // RowChatMessageReciveBinding.
    return (RowChatMessageReciveBinding)bind(component, view, R.layout.row_chat_message_recive);
  }
}
