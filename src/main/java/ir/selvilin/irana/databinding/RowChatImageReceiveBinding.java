/*
 * Holds typed references to the 15 views of the row_chat_image_receive layout, plus static
 * factories that inflate that layout or wrap a view already inflated from it. The factories pass
 * R.layout.row_chat_image_receive to ViewDataBinding.inflateInternal or ViewDataBinding.bind, and
 * use the default component when none is given. A concrete subclass fills the public final fields
 * once, in the protected constructor. Both subclasses shown give every field a view.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.util.viewUtils.CircleImageView;

public abstract class RowChatImageReceiveBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout chatMessageView;

  @NonNull
  public final FrameLayout flMediaProgressReceive;

  /**
   * Typed as the app's CircleImageView, so the matching layout element must be that class or the
   * subclasses' cast fails.
   */
  @NonNull
  public final CircleImageView imvMessageAvatar;

  @NonNull
  public final ImageView ivImageMessageReceive;

  @NonNull
  public final ImageView ivMediaCancel;

  @NonNull
  public final ImageView ivMediaDownload;

  @NonNull
  public final LinearLayout llFileSize;

  @NonNull
  public final RelativeLayout messageLayout;

  @NonNull
  public final ProgressBar pbImageProgressReceive;

  @NonNull
  public final ProgressBar pbLoadingImage;

  @NonNull
  public final TextView textMessageTimeReceive;

  @NonNull
  public final LinearLayout tvEmojiReactionImageReceived;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvMediaProgressPercent;

  @NonNull
  public final TextView tvUserName;

  /**
   * Stores the views as passed, with no checks. Both concrete subclasses pass 0 for
   * _localFieldCount.
   */
  protected RowChatImageReceiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout chatMessageView, FrameLayout flMediaProgressReceive,
      CircleImageView imvMessageAvatar, ImageView ivImageMessageReceive, ImageView ivMediaCancel,
      ImageView ivMediaDownload, LinearLayout llFileSize, RelativeLayout messageLayout,
      ProgressBar pbImageProgressReceive, ProgressBar pbLoadingImage, TextView textMessageTimeReceive,
      LinearLayout tvEmojiReactionImageReceived, TextView tvFileSize, TextView tvMediaProgressPercent,
      TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatMessageView = chatMessageView;
    this.flMediaProgressReceive = flMediaProgressReceive;
    this.imvMessageAvatar = imvMessageAvatar;
    this.ivImageMessageReceive = ivImageMessageReceive;
    this.ivMediaCancel = ivMediaCancel;
    this.ivMediaDownload = ivMediaDownload;
    this.llFileSize = llFileSize;
    this.messageLayout = messageLayout;
    this.pbImageProgressReceive = pbImageProgressReceive;
    this.pbLoadingImage = pbLoadingImage;
    this.textMessageTimeReceive = textMessageTimeReceive;
    this.tvEmojiReactionImageReceived = tvEmojiReactionImageReceived;
    this.tvFileSize = tvFileSize;
    this.tvMediaProgressPercent = tvMediaProgressPercent;
    this.tvUserName = tvUserName;
  }

  /**
   * root supplies layout parameters, and when attachToRoot is true the view is also added to root.
   */
  @NonNull
  public static RowChatImageReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id tells inflateInternal which layout to inflate and which binding to build for it.
   */
  @NonNull
  @Deprecated
  public static RowChatImageReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowChatImageReceiveBinding>inflateInternal(inflater, R.layout.row_chat_image_receive, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the view has no container layout parameters until it is added
   * somewhere.
   */
  @NonNull
  public static RowChatImageReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Equivalent to the four-argument form with root null and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static RowChatImageReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowChatImageReceiveBinding>inflateInternal(inflater, R.layout.row_chat_image_receive, null, false, component);
  }

  /**
   * Wraps an already inflated view from this layout instead of inflating a new one.
   */
  public static RowChatImageReceiveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast relies on the library building a binding for row_chat_image_receive, the layout id
   * given.
   */
  @Deprecated
  public static RowChatImageReceiveBinding bind(@NonNull View view, @Nullable Object component) {
    return (RowChatImageReceiveBinding)bind(component, view, R.layout.row_chat_image_receive);
  }
}
