/*
 * Holds typed references to the views of the row_chat_file_send layout, plus static factories that
 * either inflate that layout or wrap a view already inflated from it. Every factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.row_chat_file_send, and
 * uses the default binding component when the caller gives none. A concrete subclass fills the
 * public final fields once, in the protected constructor, and callers then read them directly. The
 * object returned may be either RowChatFileSendBindingImpl or RowChatFileSendBindingLdltrImpl, and
 * the latter leaves several of these fields null.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import ir.selvilin.irana.R;

public abstract class RowChatFileSendBinding extends ViewDataBinding {
  /**
   * Holds null when the binding is a RowChatFileSendBindingLdltrImpl. The same is true of
   * ivCancelUpload, ivMessageStatusTicksFileSend and tvEmojiReactionFileSend.
   */
  @NonNull
  public final ImageView btnReSend;

  @NonNull
  public final ImageView btnReUpload;

  @NonNull
  public final LinearLayout chatMessageView;

  @NonNull
  public final LinearLayout fileContainer;

  @NonNull
  public final ImageView ivCancelUpload;

  @NonNull
  public final ImageView ivDismiss;

  @NonNull
  public final ImageButton ivFileDownloadSend;

  @NonNull
  public final ImageButton ivFileShow;

  @NonNull
  public final ImageView ivMessageStatusTicksFileSend;

  @NonNull
  public final ImageView ivSendingFailed;

  @NonNull
  public final LinearLayout llFileSize;

  @NonNull
  public final RelativeLayout messageLayout;

  @NonNull
  public final ContentLoadingProgressBar pbCircleProgress;

  @NonNull
  public final ProgressBar pbLoadingDownloadSend;

  @NonNull
  public final LottieAnimationView pbPendingSend;

  @NonNull
  public final TextView textMessageBody;

  @NonNull
  public final TextView textMessageTimeSend;

  @NonNull
  public final LinearLayout tvEmojiReactionFileSend;

  @NonNull
  public final TextView tvFileSize;

  /**
   * Stores each view exactly as passed, with no null or type check. _localFieldCount goes to the
   * superclass, and both concrete subclasses pass 0.
   */
  protected RowChatFileSendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnReSend, ImageView btnReUpload, LinearLayout chatMessageView,
      LinearLayout fileContainer, ImageView ivCancelUpload, ImageView ivDismiss,
      ImageButton ivFileDownloadSend, ImageButton ivFileShow,
      ImageView ivMessageStatusTicksFileSend, ImageView ivSendingFailed, LinearLayout llFileSize,
      RelativeLayout messageLayout, ContentLoadingProgressBar pbCircleProgress,
      ProgressBar pbLoadingDownloadSend, LottieAnimationView pbPendingSend, TextView textMessageBody,
      TextView textMessageTimeSend, LinearLayout tvEmojiReactionFileSend, TextView tvFileSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReSend = btnReSend;
    this.btnReUpload = btnReUpload;
    this.chatMessageView = chatMessageView;
    this.fileContainer = fileContainer;
    this.ivCancelUpload = ivCancelUpload;
    this.ivDismiss = ivDismiss;
    this.ivFileDownloadSend = ivFileDownloadSend;
    this.ivFileShow = ivFileShow;
    this.ivMessageStatusTicksFileSend = ivMessageStatusTicksFileSend;
    this.ivSendingFailed = ivSendingFailed;
    this.llFileSize = llFileSize;
    this.messageLayout = messageLayout;
    this.pbCircleProgress = pbCircleProgress;
    this.pbLoadingDownloadSend = pbLoadingDownloadSend;
    this.pbPendingSend = pbPendingSend;
    this.textMessageBody = textMessageBody;
    this.textMessageTimeSend = textMessageTimeSend;
    this.tvEmojiReactionFileSend = tvEmojiReactionFileSend;
    this.tvFileSize = tvFileSize;
  }

  /**
   * root supplies layout parameters for the new view, and when attachToRoot is true the view is
   * also added to root.
   */
  @NonNull
  public static RowChatFileSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id tells inflateInternal which layout to inflate and which binding to build for it.
   */
  @NonNull
  @Deprecated
  public static RowChatFileSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowChatFileSendBinding>inflateInternal(inflater, R.layout.row_chat_file_send, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the view gets no layout parameters from a container until the
   * caller adds it somewhere.
   */
  @NonNull
  public static RowChatFileSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument form with root null and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static RowChatFileSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowChatFileSendBinding>inflateInternal(inflater, R.layout.row_chat_file_send, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout instead of inflating a new one.
   */
  public static RowChatFileSendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast relies on the library returning a binding for row_chat_file_send, which is the layout
   * id passed here.
   */
  @Deprecated
  public static RowChatFileSendBinding bind(@NonNull View view, @Nullable Object component) {
    return (RowChatFileSendBinding)bind(component, view, R.layout.row_chat_file_send);
  }
}
