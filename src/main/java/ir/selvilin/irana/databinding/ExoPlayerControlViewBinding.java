/*
 * Exposes the 28 views of the player control layout as final typed fields. These cover the time
 * bar with its position and duration texts, the fullscreen and rotate controls, the play, pause,
 * replay and network-error overlays, a download progress area, and a bottom bar of like, comment,
 * view-count, download and share items. Static inflate and bind methods create or attach a binding
 * for R.layout.exo_player_control_view, and the short overloads supply DataBindingUtil's default
 * component.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.util.viewUtils.MTextViewBold;

public abstract class ExoPlayerControlViewBinding extends ViewDataBinding {
  /**
   * Typed as MTextViewBold, so the view at this id must be that class for the cast in the binding
   * subclass to succeed.
   */
  @NonNull
  public final MTextViewBold exoDuration;

  @NonNull
  public final FrameLayout exoFullscreenButton;

  @NonNull
  public final ImageView exoFullscreenIcon;

  @NonNull
  public final MTextViewBold exoPosition;

  /**
   * DefaultTimeBar from ExoPlayer's UI module shows playback progress and lets the user seek.
   */
  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final AppCompatImageView exoRotate;

  @NonNull
  public final AppCompatImageView imvCommentVideo;

  @NonNull
  public final AppCompatImageView imvExoDownloadBtn;

  @NonNull
  public final ImageView imvReconnectIcon;

  @NonNull
  public final AppCompatImageView imvSocialDownload;

  @NonNull
  public final AppCompatImageView imvSocialLikedVideo;

  @NonNull
  public final AppCompatImageView imvSocialShare;

  @NonNull
  public final AppCompatImageView imvSocialUnlikeVideo;

  @NonNull
  public final AppCompatImageView imvViewNumberVideo;

  /**
   * llExoPrContainer, rlExoProgressContainer, prExoDownload, imvExoDownloadBtn and tvExoPercentage
   * are separate fields, so callers reach each part of the download area directly instead of
   * through repeated lookups.
   */
  @NonNull
  public final LinearLayout llExoPrContainer;

  @NonNull
  public final ContentLoadingProgressBar prExoDownload;

  /**
   * This is the layout's root; the binding subclass clears its tag and then tags it with the
   * binding.
   */
  @NonNull
  public final RelativeLayout rlExoPlayerLayout;

  @NonNull
  public final RelativeLayout rlExoProgressContainer;

  @NonNull
  public final RelativeLayout rlImvNetworkError;

  /**
   * The play, pause, replay and network-error overlays are separate containers, so each can be
   * shown or hidden on its own.
   */
  @NonNull
  public final RelativeLayout rlImvPauseVideo;

  @NonNull
  public final RelativeLayout rlImvPlayVideo;

  @NonNull
  public final RelativeLayout rlImvReplayVideo;

  @NonNull
  public final RelativeLayout rlSocialBottomBar;

  @NonNull
  public final AppCompatTextView tvExoPercentage;

  @NonNull
  public final TextView tvPlayerLikeCount;

  @NonNull
  public final TextView tvSocialCommentCount;

  /**
   * tvVideoSpeed is a plain TextView while tvExoPercentage is an AppCompatTextView; each field
   * type must match the class declared in the layout.
   */
  @NonNull
  public final TextView tvVideoSpeed;

  @NonNull
  public final TextView tvViewCountTxt;

  /**
   * The twenty-eight views arrive in alphabetical order of their field names.
   * ExoPlayerControlViewBindingImpl passes them positionally, so adding, removing or reordering a
   * parameter needs the same change in its super call.
   */
  protected ExoPlayerControlViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MTextViewBold exoDuration, FrameLayout exoFullscreenButton,
      ImageView exoFullscreenIcon, MTextViewBold exoPosition, DefaultTimeBar exoProgress,
      AppCompatImageView exoRotate, AppCompatImageView imvCommentVideo,
      AppCompatImageView imvExoDownloadBtn, ImageView imvReconnectIcon,
      AppCompatImageView imvSocialDownload, AppCompatImageView imvSocialLikedVideo,
      AppCompatImageView imvSocialShare, AppCompatImageView imvSocialUnlikeVideo,
      AppCompatImageView imvViewNumberVideo, LinearLayout llExoPrContainer,
      ContentLoadingProgressBar prExoDownload, RelativeLayout rlExoPlayerLayout,
      RelativeLayout rlExoProgressContainer, RelativeLayout rlImvNetworkError,
      RelativeLayout rlImvPauseVideo, RelativeLayout rlImvPlayVideo,
      RelativeLayout rlImvReplayVideo, RelativeLayout rlSocialBottomBar,
      AppCompatTextView tvExoPercentage, TextView tvPlayerLikeCount, TextView tvSocialCommentCount,
      TextView tvVideoSpeed, TextView tvViewCountTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exoDuration = exoDuration;
    this.exoFullscreenButton = exoFullscreenButton;
    this.exoFullscreenIcon = exoFullscreenIcon;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoRotate = exoRotate;
    this.imvCommentVideo = imvCommentVideo;
    this.imvExoDownloadBtn = imvExoDownloadBtn;
    this.imvReconnectIcon = imvReconnectIcon;
    this.imvSocialDownload = imvSocialDownload;
    this.imvSocialLikedVideo = imvSocialLikedVideo;
    this.imvSocialShare = imvSocialShare;
    this.imvSocialUnlikeVideo = imvSocialUnlikeVideo;
    this.imvViewNumberVideo = imvViewNumberVideo;
    this.llExoPrContainer = llExoPrContainer;
    this.prExoDownload = prExoDownload;
    this.rlExoPlayerLayout = rlExoPlayerLayout;
    this.rlExoProgressContainer = rlExoProgressContainer;
    this.rlImvNetworkError = rlImvNetworkError;
    this.rlImvPauseVideo = rlImvPauseVideo;
    this.rlImvPlayVideo = rlImvPlayVideo;
    this.rlImvReplayVideo = rlImvReplayVideo;
    this.rlSocialBottomBar = rlSocialBottomBar;
    this.tvExoPercentage = tvExoPercentage;
    this.tvPlayerLikeCount = tvPlayerLikeCount;
    this.tvSocialCommentCount = tvSocialCommentCount;
    this.tvVideoSpeed = tvVideoSpeed;
    this.tvViewCountTxt = tvViewCountTxt;
  }

  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Hands the layout id to ViewDataBinding, which inflates the layout and builds the binding;
    // when attachToRoot is true, the root view is added to root.
    return ViewDataBinding.<ExoPlayerControlViewBinding>inflateInternal(inflater, R.layout.exo_player_control_view, root, attachToRoot, component);
  }

  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment, the returned root is detached and must be added by the
    // caller.
    return ViewDataBinding.<ExoPlayerControlViewBinding>inflateInternal(inflater, R.layout.exo_player_control_view, null, false, component);
  }

  public static ExoPlayerControlViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExoPlayerControlViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from exo_player_control_view; the layout id selects
    // which binding class is created.
    return (ExoPlayerControlViewBinding)bind(component, view, R.layout.exo_player_control_view);
  }
}
