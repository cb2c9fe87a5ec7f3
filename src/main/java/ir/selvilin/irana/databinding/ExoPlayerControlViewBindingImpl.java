/*
 * Builds the player control binding by collecting the root and 27 id-tagged descendants into a
 * 28-slot array with mapBindings, casting each slot to its field type and passing the views to the
 * superclass. The root is then tagged with this binding. No variables or observable fields are
 * bound, so invalidateAll and executeBindings only set and clear a dirty flag under a lock on
 * this.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.util.viewUtils.MTextViewBold;

public class ExoPlayerControlViewBindingImpl extends ExoPlayerControlViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is left for the root, so the ids take 1 to 27 and mapBindings is asked for 28 slots;
    // a new id needs the next slot and a larger count.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_social_bottom_bar, 1);
    sViewsWithIds.put(R.id.imv_social_unlike_video, 2);
    sViewsWithIds.put(R.id.imv_social_liked_video, 3);
    sViewsWithIds.put(R.id.tv_player_like_count, 4);
    sViewsWithIds.put(R.id.imv_comment_video, 5);
    sViewsWithIds.put(R.id.tv_social_comment_count, 6);
    sViewsWithIds.put(R.id.imv_view_number_video, 7);
    sViewsWithIds.put(R.id.tv_view_count_txt, 8);
    sViewsWithIds.put(R.id.imv_social_download, 9);
    sViewsWithIds.put(R.id.imv_social_share, 10);
    sViewsWithIds.put(R.id.tv_video_speed, 11);
    sViewsWithIds.put(R.id.exo_rotate, 12);
    sViewsWithIds.put(R.id.ll_exo_pr_container, 13);
    sViewsWithIds.put(R.id.rl_exo_progress_container, 14);
    sViewsWithIds.put(R.id.pr_exo_download, 15);
    sViewsWithIds.put(R.id.imv_exo_download_btn, 16);
    sViewsWithIds.put(R.id.tv_exo_percentage, 17);
    // These three ids come from ExoPlayer's own R class, which ExoPlayer's control view uses to
    // find its position text, time bar and duration text.
    sViewsWithIds.put(com.google.android.exoplayer2.R.id.exo_position, 18);
    sViewsWithIds.put(com.google.android.exoplayer2.R.id.exo_progress, 19);
    sViewsWithIds.put(com.google.android.exoplayer2.R.id.exo_duration, 20);
    sViewsWithIds.put(R.id.exo_fullscreen_button, 21);
    sViewsWithIds.put(R.id.exo_fullscreen_icon, 22);
    sViewsWithIds.put(R.id.rl_imv_replay_video, 23);
    sViewsWithIds.put(R.id.rl_imv_play_video, 24);
    sViewsWithIds.put(R.id.rl_imv_pause_video, 25);
    sViewsWithIds.put(R.id.rl_imv_network_error, 26);
    sViewsWithIds.put(R.id.imv_reconnect_icon, 27);
  }

  private long mDirtyFlags = -1L;

  public ExoPlayerControlViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
  }

  private ExoPlayerControlViewBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The arguments follow the superclass parameter order, not slot order. For example,
    // tv_video_speed is slot 11, and bindings[11] is the second-to-last argument, tvVideoSpeed. A
    // slot holding a different view class makes its cast throw ClassCastException.
    super(bindingComponent, root, 0
        , (MTextViewBold) bindings[20]
        , (FrameLayout) bindings[21]
        , (ImageView) bindings[22]
        , (MTextViewBold) bindings[18]
        , (DefaultTimeBar) bindings[19]
        , (AppCompatImageView) bindings[12]
        , (AppCompatImageView) bindings[5]
        , (AppCompatImageView) bindings[16]
        , (ImageView) bindings[27]
        , (AppCompatImageView) bindings[9]
        , (AppCompatImageView) bindings[3]
        , (AppCompatImageView) bindings[10]
        , (AppCompatImageView) bindings[2]
        , (AppCompatImageView) bindings[7]
        , (LinearLayout) bindings[13]
        , (ContentLoadingProgressBar) bindings[15]
        , (RelativeLayout) bindings[0]
        , (RelativeLayout) bindings[14]
        , (RelativeLayout) bindings[26]
        , (RelativeLayout) bindings[25]
        , (RelativeLayout) bindings[24]
        , (RelativeLayout) bindings[23]
        , (RelativeLayout) bindings[1]
        , (AppCompatTextView) bindings[17]
        , (TextView) bindings[4]
        , (TextView) bindings[6]
        , (TextView) bindings[11]
        , (TextView) bindings[8]
        );
    // The plain tag is cleared after mapping, and setRootTag then records this binding on the root
    // so it can be found from the view later.
    this.rlExoPlayerLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting the single bit marks the binding stale; requestRebind then schedules
        // executeBindings rather than running it at once.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Any id and value are accepted and ignored, and true is returned, because the layout declares
    // no variables.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // With nothing to evaluate, a rebind only resets the flag to 0, which makes
        // hasPendingBindings return false.
        mDirtyFlags = 0;
    }
  }
}
