/*
 * Declares the audio player layout's view fields and a single bindable LessonContent, which drives
 * the section title and description texts. The static inflate and bind overloads all resolve to
 * R.layout.lms_audio_player, and they use DataBindingUtil.getDefaultComponent() when no component
 * is passed. A subclass stores the views through the protected constructor and implements
 * setContent, which is where content changes reach the views. getContent only reads the stored
 * field.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent;

public abstract class LmsAudioPlayerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imvPlayAudio;

  @NonNull
  public final ImageView imvSeekBackward;

  @NonNull
  public final ImageView imvSeekForward;

  @NonNull
  public final AppCompatSeekBar pbAudioProgress;

  @NonNull
  public final TextView tvAudioDuration;

  @NonNull
  public final TextView tvAudioTitle;

  @NonNull
  public final TextView tvPlaybackSpeed;

  @NonNull
  public final TextView tvSectionDescription;

  @NonNull
  public final TextView tvSectionTitle;

  @Bindable
  protected LessonContent mContent;

  /**
   * Views are stored by position. The five TextView parameters share a type, so swapping two of
   * them compiles but puts text in the wrong view.
   */
  protected LmsAudioPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imvPlayAudio, ImageView imvSeekBackward, ImageView imvSeekForward,
      AppCompatSeekBar pbAudioProgress, TextView tvAudioDuration, TextView tvAudioTitle,
      TextView tvPlaybackSpeed, TextView tvSectionDescription, TextView tvSectionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imvPlayAudio = imvPlayAudio;
    this.imvSeekBackward = imvSeekBackward;
    this.imvSeekForward = imvSeekForward;
    this.pbAudioProgress = pbAudioProgress;
    this.tvAudioDuration = tvAudioDuration;
    this.tvAudioTitle = tvAudioTitle;
    this.tvPlaybackSpeed = tvPlaybackSpeed;
    this.tvSectionDescription = tvSectionDescription;
    this.tvSectionTitle = tvSectionTitle;
  }

  /**
   * null is a permitted value. The subclass in this package then hides both section texts.
   */
  public abstract void setContent(@Nullable LessonContent content);

  @Nullable
  public LessonContent getContent() {
    // Returns the last value given to setContent, or null if none was given, without copying it.
    return mContent;
  }

  @NonNull
  public static LmsAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LmsAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LmsAudioPlayerBinding>inflateInternal(inflater, R.layout.lms_audio_player, root, attachToRoot, component);
  }

  @NonNull
  public static LmsAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LmsAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LmsAudioPlayerBinding>inflateInternal(inflater, R.layout.lms_audio_player, null, false, component);
  }

  @NonNull
  public static LmsAudioPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LmsAudioPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    return (LmsAudioPlayerBinding)bind(component, view, R.layout.lms_audio_player);
  }
}
