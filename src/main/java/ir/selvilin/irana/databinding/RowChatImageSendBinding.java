/*
 * Holds typed references to the views of the row_chat_image_send layout: a sent-image chat row
 * with the picture, progress indicators, file size, reaction strip, time, status ticks and resend
 * and cancel controls. A subclass fills the sixteen public final fields once through the protected
 * constructor, so they never point at other views for the life of the binding. The static inflate
 * methods inflate the layout and return the binding, and bind attaches to a view that is already
 * inflated. The shorter inflate and bind forms pass DataBindingUtil's default component to the
 * deprecated forms that take an explicit component.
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
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import ir.selvilin.irana.R;

public abstract class RowChatImageSendBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnReSend;

  @NonNull
  public final FrameLayout chatMessageView;

  @NonNull
  public final CardView cvImageMessageSend;

  /**
   * Can be null: RowChatImageSendBindingLdltrImpl passes null here and for
   * ivMessageStatusTicksImageSend and tvEmojiReactionImageSend, so code that reaches these three
   * must allow for null.
   */
  @NonNull
  public final ImageView ivCancelUpload;

  @NonNull
  public final ImageView ivDismiss;

  @NonNull
  public final ImageView ivImageMessageSend;

  @NonNull
  public final ImageView ivMessageStatusTicksImageSend;

  @NonNull
  public final ImageView ivSendingFailed;

  @NonNull
  public final LinearLayout llFileSize;

  @NonNull
  public final RelativeLayout messageLayout;

  @NonNull
  public final ContentLoadingProgressBar pbDownloadImage;

  @NonNull
  public final ProgressBar pbLoadingImage;

  @NonNull
  public final LottieAnimationView pbPendingSend;

  @NonNull
  public final TextView textMessageTimeSend;

  @NonNull
  public final LinearLayout tvEmojiReactionImageSend;

  @NonNull
  public final TextView tvFileSize;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and both subclasses
   * pass 0. Each view argument is stored exactly as given, with no null check.
   */
  protected RowChatImageSendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnReSend, FrameLayout chatMessageView, CardView cvImageMessageSend,
      ImageView ivCancelUpload, ImageView ivDismiss, ImageView ivImageMessageSend,
      ImageView ivMessageStatusTicksImageSend, ImageView ivSendingFailed, LinearLayout llFileSize,
      RelativeLayout messageLayout, ContentLoadingProgressBar pbDownloadImage,
      ProgressBar pbLoadingImage, LottieAnimationView pbPendingSend, TextView textMessageTimeSend,
      LinearLayout tvEmojiReactionImageSend, TextView tvFileSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReSend = btnReSend;
    this.chatMessageView = chatMessageView;
    this.cvImageMessageSend = cvImageMessageSend;
    this.ivCancelUpload = ivCancelUpload;
    this.ivDismiss = ivDismiss;
    this.ivImageMessageSend = ivImageMessageSend;
    this.ivMessageStatusTicksImageSend = ivMessageStatusTicksImageSend;
    this.ivSendingFailed = ivSendingFailed;
    this.llFileSize = llFileSize;
    this.messageLayout = messageLayout;
    this.pbDownloadImage = pbDownloadImage;
    this.pbLoadingImage = pbLoadingImage;
    this.pbPendingSend = pbPendingSend;
    this.textMessageTimeSend = textMessageTimeSend;
    this.tvEmojiReactionImageSend = tvEmojiReactionImageSend;
    this.tvFileSize = tvFileSize;
  }

  @NonNull
  public static RowChatImageSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so any binding adapters come from the app-wide
    // component if one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowChatImageSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates row_chat_image_send and returns its binding. The new view is added
    // to root only when attachToRoot is true; otherwise root only supplies layout params.
    return ViewDataBinding.<RowChatImageSendBinding>inflateInternal(inflater, R.layout.row_chat_image_send, root, attachToRoot, component);
  }

  @NonNull
  public static RowChatImageSendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The caller must add getRoot() to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowChatImageSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned view has no parent and gets no layout params
    // from a container.
    return ViewDataBinding.<RowChatImageSendBinding>inflateInternal(inflater, R.layout.row_chat_image_send, null, false, component);
  }

  /**
   * The view must have been inflated from row_chat_image_send, because the binding is looked up by
   * that layout id.
   */
  public static RowChatImageSendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowChatImageSendBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for the layout id is a RowChatImageSendBinding.
    return (RowChatImageSendBinding)bind(component, view, R.layout.row_chat_image_send);
  }
}
