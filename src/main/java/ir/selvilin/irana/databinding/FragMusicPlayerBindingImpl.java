/*
 * Binds the frag_music_player variant that has no skip-previous view. The public constructor maps
 * the root into a 26-slot array (root plus 25 ids, no includes), and the private constructor
 * passes those views to the base class, with null where imvSkipPrevious would be. No local fields
 * are observed. executeBindings only clears mDirtyFlags, so binding never changes a view. The only
 * variable accepted is id 26, which is routed to setLiked; setLiked stores the value without
 * marking anything dirty or requesting a rebind.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragMusicPlayerBindingImpl extends FragMusicPlayerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts, so mapBindings gets null here.
        sIncludes = null;
        // The slots start at 1 because slot 0 is the root. There is no entry for a skip-previous
        // view in this variant.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_card, 1);
        sViewsWithIds.put(R.id.imv_close_audio_player, 2);
        sViewsWithIds.put(R.id.player_container, 3);
        sViewsWithIds.put(R.id.imv_seek_backward, 4);
        sViewsWithIds.put(R.id.imv_audio_play_music, 5);
        sViewsWithIds.put(R.id.imv_audio_pause_music, 6);
        sViewsWithIds.put(R.id.pv_audio_player, 7);
        sViewsWithIds.put(R.id.imv_seek_forward, 8);
        sViewsWithIds.put(R.id.ll_seek_bar, 9);
        sViewsWithIds.put(R.id.audio_seek_bar, 10);
        sViewsWithIds.put(R.id.tv_audio_duration, 11);
        sViewsWithIds.put(R.id.tv_playback_speed, 12);
        sViewsWithIds.put(R.id.imv_go_to_source, 13);
        sViewsWithIds.put(R.id.imv_menu_more, 14);
        sViewsWithIds.put(R.id.ll_audio_social_music, 15);
        sViewsWithIds.put(R.id.imv_audio_social_unlike_sound, 16);
        sViewsWithIds.put(R.id.imv_audio_social_like_sound, 17);
        sViewsWithIds.put(R.id.imv_audio_social_like_count, 18);
        sViewsWithIds.put(R.id.imv_audio_comment_sound, 19);
        sViewsWithIds.put(R.id.tv_audio_social_comment_count, 20);
        sViewsWithIds.put(R.id.imv_audio_view_count, 21);
        sViewsWithIds.put(R.id.tv_audio_view_count, 22);
        sViewsWithIds.put(R.id.imv_audio_social_share, 23);
        sViewsWithIds.put(R.id.llTitle, 24);
        sViewsWithIds.put(R.id.tvAudioName, 25);
    }

    public FragMusicPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 26 is the root plus the 25 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragMusicPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed fields, which is why onFieldChange always returns false. The
        // unnumbered null argument fills the imvSkipPrevious position.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , null
            , (android.widget.LinearLayout) bindings[15]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[12]
            );
        // Drops the root's binding tag once mapping has read it.
        this.rlPlayerParent.setTag(null);
        // Associates this binding with the root so it can later be fetched from that view.
        setRootTag(root);
        // Sets the flags non-zero and schedules a bind. That bind only clears the flags again.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only whether the value is non-zero matters, since no bit is tested anywhere.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until executeBindings has run, and true again after each
        // invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only 26 is accepted. The value is cast to Boolean, so passing anything else for that id
        // throws ClassCastException; null passes the cast and clears the value.
        if (26 == variableId) {
            setLiked((java.lang.Boolean) variable);
        }
        else {
            // Reporting false tells the caller that this binding does not know the variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setLiked(@Nullable Boolean Liked) {
        // Touches no flag and requests no rebind, so views are not refreshed by this call.
        this.mLiked = Liked;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notification can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the flags is the whole bind.
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits start set until the constructor's invalidateAll changes the value to 0x2L.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
