/*
 * Gives typed, non-null access to the views of the file picker layout. These are a
 * CoordinatorLayout root, an ExoPlayer PlayerView, a RecyclerView of files to send, close and send
 * buttons, a row of attach-type choices (camera, file, image, video, voice), a selected-file strip
 * and an included bottom sheet binding. The constructor only stores the references it is handed.
 * The static inflate and bind overloads create or attach a binding for layout frag_file_picker,
 * using DataBindingUtil's default component unless one is given. No variables or observable state
 * are declared here.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import ir.selvilin.irana.R;

public abstract class FragFilePickerBinding extends ViewDataBinding {
  /**
   * Binding of the included bottom sheet layout, which the subclass registers as its one observed
   * local field.
   */
  @NonNull
  public final ViewFilePickerBottomSheetBinding bottomSheetFilePickerView;

  @NonNull
  public final ImageView btnClearSelected;

  @NonNull
  public final FrameLayout btnClosePicker;

  @NonNull
  public final ImageView btnSendAttach;

  @NonNull
  public final FrameLayout btnSendPickerFiles;

  @NonNull
  public final ImageView btnVoiceMessage;

  /**
   * The field's type comes from the ExoPlayer UI library, so that library is needed at build and
   * run time.
   */
  @NonNull
  public final PlayerView exoFlashCardPlayer;

  @NonNull
  public final ImageView imvAttachCamera;

  @NonNull
  public final ImageView imvAttachTypeFile;

  @NonNull
  public final ImageView imvAttachTypeImage;

  @NonNull
  public final ImageView imvAttachTypeVideo;

  @NonNull
  public final LinearLayout llActionButtonsCnt;

  /**
   * The camera, file, image and video rows each pair a LinearLayout with an ImageView and a
   * TextView; the voice row pairs its LinearLayout with btnVoiceMessage instead of an imv field.
   */
  @NonNull
  public final LinearLayout llAttachCamera;

  @NonNull
  public final LinearLayout llAttachTypeFile;

  @NonNull
  public final LinearLayout llAttachTypeImage;

  @NonNull
  public final LinearLayout llAttachTypeVideo;

  @NonNull
  public final LinearLayout llAttachTypeVoice;

  @NonNull
  public final LinearLayout llAttachTypes;

  @NonNull
  public final LinearLayout llChooseAttachType;

  @NonNull
  public final LinearLayout llSelectedFile;

  @NonNull
  public final RecyclerView rcFilesToSend;

  /**
   * Root of the layout; the subclass clears its tag through this field after mapping.
   */
  @NonNull
  public final CoordinatorLayout rlFilePickerRoot;

  @NonNull
  public final TextView tvAttachCamera;

  @NonNull
  public final TextView tvAttachTypeFile;

  @NonNull
  public final TextView tvAttachTypeImage;

  @NonNull
  public final TextView tvAttachTypeVideo;

  @NonNull
  public final TextView tvAttachTypeVoice;

  @NonNull
  public final TextView tvNoFileContent;

  @NonNull
  public final TextView tvSelectedFileName;

  /**
   * Parameters follow the field order, which is alphabetical. The subclass passes slots in this
   * exact order, so adding or reordering a view means changing both this signature and the cast
   * list there.
   */
  protected FragFilePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewFilePickerBottomSheetBinding bottomSheetFilePickerView, ImageView btnClearSelected,
      FrameLayout btnClosePicker, ImageView btnSendAttach, FrameLayout btnSendPickerFiles,
      ImageView btnVoiceMessage, PlayerView exoFlashCardPlayer, ImageView imvAttachCamera,
      ImageView imvAttachTypeFile, ImageView imvAttachTypeImage, ImageView imvAttachTypeVideo,
      LinearLayout llActionButtonsCnt, LinearLayout llAttachCamera, LinearLayout llAttachTypeFile,
      LinearLayout llAttachTypeImage, LinearLayout llAttachTypeVideo, LinearLayout llAttachTypeVoice,
      LinearLayout llAttachTypes, LinearLayout llChooseAttachType, LinearLayout llSelectedFile,
      RecyclerView rcFilesToSend, CoordinatorLayout rlFilePickerRoot, TextView tvAttachCamera,
      TextView tvAttachTypeFile, TextView tvAttachTypeImage, TextView tvAttachTypeVideo,
      TextView tvAttachTypeVoice, TextView tvNoFileContent, TextView tvSelectedFileName) {
    // _localFieldCount is passed through unchanged, and the subclass supplies 1.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetFilePickerView = bottomSheetFilePickerView;
    this.btnClearSelected = btnClearSelected;
    this.btnClosePicker = btnClosePicker;
    this.btnSendAttach = btnSendAttach;
    this.btnSendPickerFiles = btnSendPickerFiles;
    this.btnVoiceMessage = btnVoiceMessage;
    this.exoFlashCardPlayer = exoFlashCardPlayer;
    this.imvAttachCamera = imvAttachCamera;
    this.imvAttachTypeFile = imvAttachTypeFile;
    this.imvAttachTypeImage = imvAttachTypeImage;
    this.imvAttachTypeVideo = imvAttachTypeVideo;
    this.llActionButtonsCnt = llActionButtonsCnt;
    this.llAttachCamera = llAttachCamera;
    this.llAttachTypeFile = llAttachTypeFile;
    this.llAttachTypeImage = llAttachTypeImage;
    this.llAttachTypeVideo = llAttachTypeVideo;
    this.llAttachTypeVoice = llAttachTypeVoice;
    this.llAttachTypes = llAttachTypes;
    this.llChooseAttachType = llChooseAttachType;
    this.llSelectedFile = llSelectedFile;
    this.rcFilesToSend = rcFilesToSend;
    this.rlFilePickerRoot = rlFilePickerRoot;
    this.tvAttachCamera = tvAttachCamera;
    this.tvAttachTypeFile = tvAttachTypeFile;
    this.tvAttachTypeImage = tvAttachTypeImage;
    this.tvAttachTypeVideo = tvAttachTypeVideo;
    this.tvAttachTypeVoice = tvAttachTypeVoice;
    this.tvNoFileContent = tvNoFileContent;
    this.tvSelectedFileName = tvSelectedFileName;
  }

  public static FragFilePickerBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Passes the default component, so binding adapters come from whatever component
    // DataBindingUtil holds as its default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragFilePickerBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragFilePickerBinding>inflateInternal(inflater, R.layout.frag_file_picker, root, attachToRoot, component);
  }

  public static FragFilePickerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragFilePickerBinding inflate(LayoutInflater inflater, Object component) {
    // Inflated with no parent and not attached, so the caller must place the root view.
    return ViewDataBinding.<FragFilePickerBinding>inflateInternal(inflater, R.layout.frag_file_picker, null, false, component);
  }

  public static FragFilePickerBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragFilePickerBinding bind(View view, Object component) {
    // Reuses views already inflated from frag_file_picker rather than inflating new ones.
    return (FragFilePickerBinding)bind(component, view, R.layout.frag_file_picker);
  }
}
