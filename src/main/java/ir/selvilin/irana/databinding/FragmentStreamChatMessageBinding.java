/*
 * Declares the typed view references for the stream chat message layout and the static entry
 * points that inflate that layout or bind an existing view tree into one. Each field holds a view
 * located when the layout is mapped; the nested action bar binding and the contextual header view
 * are marked @Nullable, the rest @NonNull. The constructor passes the local field count to the
 * superclass and copies each argument into its field, so a subclass supplies the views. The
 * inflate and bind overloads without a component argument fill it in with DataBindingUtil's
 * default component and delegate to the overloads that take one.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.selvilin.irana.R;

/**
 * Abstract: the layout-specific subclass that the library creates on inflate or bind supplies the
 * constructor arguments and the binding logic.
 */
public abstract class FragmentStreamChatMessageBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonAttachFile;

  @NonNull
  public final ImageButton buttonCamera;

  /**
   * An ImageView rather than an ImageButton, unlike most of the other button fields.
   */
  @NonNull
  public final ImageView buttonCloseReply;

  @NonNull
  public final ImageButton buttonDeleteRecording;

  @NonNull
  public final ImageButton buttonEmoji;

  @NonNull
  public final ImageButton buttonForwardCancel;

  @NonNull
  public final ImageButton buttonForwardSend;

  @NonNull
  public final Button buttonJoinGroup;

  @NonNull
  public final ImageButton buttonPauseRecording;

  @NonNull
  public final ImageButton buttonPinnedClose;

  @NonNull
  public final ImageButton buttonPlayRecording;

  @NonNull
  public final FloatingActionButton buttonRecordVoice;

  @NonNull
  public final FloatingActionButton buttonScrollToBottom;

  @NonNull
  public final FloatingActionButton buttonSendMessage;

  @NonNull
  public final FloatingActionButton buttonSendRecording;

  @NonNull
  public final FloatingActionButton buttonStopRecordingLocked;

  @NonNull
  public final EditText editTextMessageInput;

  @NonNull
  public final FrameLayout emojiStickerPanelContainer;

  @NonNull
  public final ImageView iconLock;

  @NonNull
  public final ImageView iconLockArrow;

  @NonNull
  public final ImageView iconLockRecording;

  @NonNull
  public final ImageView iconSlideUpToLock;

  /**
   * A nested binding object for the included action bar rather than a plain view, so that layout's
   * own views are reached through it.
   */
  @Nullable
  public final ir.selvilin.irana.databinding.ChatActionBarBinding includedChatActionBar;

  /**
   * Held as a plain View, so callers must cast it before using any type-specific method.
   */
  @Nullable
  public final View includedContextualHeader;

  @NonNull
  public final FrameLayout inputAreaContainer;

  @NonNull
  public final LinearLayout layoutForwardPreview;

  @NonNull
  public final LinearLayout layoutPinnedBar;

  @NonNull
  public final LinearLayout layoutPinnedDots;

  @NonNull
  public final LinearLayout layoutRecordingUi;

  @NonNull
  public final RelativeLayout layoutReplyPreview;

  @NonNull
  public final LinearLayout layoutReviewUi;

  @NonNull
  public final LinearLayout linearLayoutMessageInputArea;

  @NonNull
  public final FrameLayout lockWidgetContainer;

  @NonNull
  public final ProgressBar progressBarSyncing;

  @NonNull
  public final RecyclerView recyclerPinnedMessages;

  @NonNull
  public final RecyclerView recyclerViewMessages;

  @NonNull
  public final View replyColorBar;

  @NonNull
  public final SeekBar seekbarRecordingPreview;

  @NonNull
  public final TextView textForwardInfo;

  @NonNull
  public final TextView textViewRecordingTimer;

  @NonNull
  public final TextView textViewReplyName;

  @NonNull
  public final TextView textViewReplyText;

  @NonNull
  public final TextView textViewSlideToCancel;

  @NonNull
  public final TextView textviewRecordingPreviewTime;

  /**
   * Arguments are matched by position, and several ImageButton, LinearLayout and TextView
   * parameters sit side by side, so a caller that swaps two of them still compiles but wires the
   * wrong view into a field.
   */
  protected FragmentStreamChatMessageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton buttonAttachFile, ImageButton buttonCamera,
      ImageView buttonCloseReply, ImageButton buttonDeleteRecording, ImageButton buttonEmoji,
      ImageButton buttonForwardCancel, ImageButton buttonForwardSend, Button buttonJoinGroup,
      ImageButton buttonPauseRecording, ImageButton buttonPinnedClose, ImageButton buttonPlayRecording,
      FloatingActionButton buttonRecordVoice, FloatingActionButton buttonScrollToBottom,
      FloatingActionButton buttonSendMessage, FloatingActionButton buttonSendRecording,
      FloatingActionButton buttonStopRecordingLocked, EditText editTextMessageInput,
      FrameLayout emojiStickerPanelContainer, ImageView iconLock, ImageView iconLockArrow,
      ImageView iconLockRecording, ImageView iconSlideUpToLock, ChatActionBarBinding includedChatActionBar,
      View includedContextualHeader, FrameLayout inputAreaContainer, LinearLayout layoutForwardPreview,
      LinearLayout layoutPinnedBar, LinearLayout layoutPinnedDots, LinearLayout layoutRecordingUi,
      RelativeLayout layoutReplyPreview, LinearLayout layoutReviewUi, LinearLayout linearLayoutMessageInputArea,
      FrameLayout lockWidgetContainer, ProgressBar progressBarSyncing, RecyclerView recyclerPinnedMessages,
      RecyclerView recyclerViewMessages, View replyColorBar, SeekBar seekbarRecordingPreview,
      TextView textForwardInfo, TextView textViewRecordingTimer, TextView textViewReplyName,
      TextView textViewReplyText, TextView textViewSlideToCancel, TextView textviewRecordingPreviewTime) {
    // _localFieldCount tells the superclass how many local fields the subclass can observe.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAttachFile = buttonAttachFile;
    this.buttonCamera = buttonCamera;
    this.buttonCloseReply = buttonCloseReply;
    this.buttonDeleteRecording = buttonDeleteRecording;
    this.buttonEmoji = buttonEmoji;
    this.buttonForwardCancel = buttonForwardCancel;
    this.buttonForwardSend = buttonForwardSend;
    this.buttonJoinGroup = buttonJoinGroup;
    this.buttonPauseRecording = buttonPauseRecording;
    this.buttonPinnedClose = buttonPinnedClose;
    this.buttonPlayRecording = buttonPlayRecording;
    this.buttonRecordVoice = buttonRecordVoice;
    this.buttonScrollToBottom = buttonScrollToBottom;
    this.buttonSendMessage = buttonSendMessage;
    this.buttonSendRecording = buttonSendRecording;
    this.buttonStopRecordingLocked = buttonStopRecordingLocked;
    this.editTextMessageInput = editTextMessageInput;
    this.emojiStickerPanelContainer = emojiStickerPanelContainer;
    this.iconLock = iconLock;
    this.iconLockArrow = iconLockArrow;
    this.iconLockRecording = iconLockRecording;
    this.iconSlideUpToLock = iconSlideUpToLock;
    this.includedChatActionBar = includedChatActionBar;
    this.includedContextualHeader = includedContextualHeader;
    this.inputAreaContainer = inputAreaContainer;
    this.layoutForwardPreview = layoutForwardPreview;
    this.layoutPinnedBar = layoutPinnedBar;
    this.layoutPinnedDots = layoutPinnedDots;
    this.layoutRecordingUi = layoutRecordingUi;
    this.layoutReplyPreview = layoutReplyPreview;
    this.layoutReviewUi = layoutReviewUi;
    this.linearLayoutMessageInputArea = linearLayoutMessageInputArea;
    this.lockWidgetContainer = lockWidgetContainer;
    this.progressBarSyncing = progressBarSyncing;
    this.recyclerPinnedMessages = recyclerPinnedMessages;
    this.recyclerViewMessages = recyclerViewMessages;
    this.replyColorBar = replyColorBar;
    this.seekbarRecordingPreview = seekbarRecordingPreview;
    this.textForwardInfo = textForwardInfo;
    this.textViewRecordingTimer = textViewRecordingTimer;
    this.textViewReplyName = textViewReplyName;
    this.textViewReplyText = textViewReplyText;
    this.textViewSlideToCancel = textViewSlideToCancel;
    this.textviewRecordingPreviewTime = textviewRecordingPreviewTime;
  }

  /**
   * The root supplies layout parameters and attachToRoot decides whether the inflated tree is
   * added to it, as with LayoutInflater; the default component fills the missing argument.
   */
  @NonNull
  public static FragmentStreamChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.fragment_stream_chat_message through the library, which returns the binding
   * built for that layout with the given component; deprecated in favour of the three-argument
   * overload above.
   */
  @Deprecated
  @NonNull
  public static FragmentStreamChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStreamChatMessageBinding>inflateInternal(inflater, R.layout.fragment_stream_chat_message, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent by way of the component overload, so the root's layout attributes are
   * not turned into parameters of any container.
   */
  @NonNull
  public static FragmentStreamChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStreamChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the tree detached; the caller has to add getRoot() to a parent
    // itself.
    return ViewDataBinding.<FragmentStreamChatMessageBinding>inflateInternal(inflater, R.layout.fragment_stream_chat_message, null, false, component);
  }

  /**
   * Binds a view tree already inflated from this layout, using the default component.
   */
  @NonNull
  public static FragmentStreamChatMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStreamChatMessageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to build for the view, and the result is
    // cast to this type, so the view must come from fragment_stream_chat_message.
    return (FragmentStreamChatMessageBinding)bind(component, view, R.layout.fragment_stream_chat_message);
  }
}
