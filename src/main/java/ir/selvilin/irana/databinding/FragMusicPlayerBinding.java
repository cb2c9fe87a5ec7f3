/*
 * Holds references to the views of the frag_music_player layout, plus a bindable Liked value, for
 * two concrete subclasses that differ in which views their layout variant has. A subclass maps the
 * inflated view tree into an array and passes each view to the constructor, which stores it in a
 * final field. The static inflate overloads inflate R.layout.frag_music_player through
 * ViewDataBinding.inflateInternal. The bind overloads attach to an already-inflated view. The
 * two-argument inflate forms and the one-argument bind form supply DataBindingUtil's default
 * component.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import ir.selvilin.irana.R;

public abstract class FragMusicPlayerBinding extends ViewDataBinding {

    /**
     * Starts null. It is set only through setLiked, and in both shown subclasses setLiked just
     * stores the value.
     */
    @Bindable
    protected Boolean mLiked;
    @NonNull
    public final AppCompatSeekBar audioSeekBar;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imvAudioCommentSound;
    @NonNull
    public final android.widget.ImageView imvAudioPauseMusic;
    @NonNull
    public final android.widget.ImageView imvAudioPlayMusic;
    @NonNull
    public final TextView imvAudioSocialLikeCount;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imvAudioSocialLikeSound;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imvAudioSocialShare;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imvAudioSocialUnlikeSound;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imvAudioViewCount;
    @NonNull
    public final android.widget.ImageView imvCloseAudioPlayer;
    @NonNull
    public final android.widget.ImageView imvGoToSource;
    @NonNull
    public final android.widget.ImageView imvMenuMore;
    @NonNull
    public final android.widget.ImageView imvSeekBackward;
    @NonNull
    public final android.widget.ImageView imvSeekForward;
    @NonNull
    public final ImageView imvSkipPrevious;
    @NonNull
    public final LinearLayout llAudioSocialMusic;
    @NonNull
    public final com.google.android.material.card.MaterialCardView llCard;
    @NonNull
    public final FrameLayout llSeekBar;
    @NonNull
    public final LinearLayout llTitle;
    @NonNull
    public final android.widget.LinearLayout playerContainer;
    @NonNull
    public final ProgressBar pvAudioPlayer;
    @NonNull
    public final android.widget.RelativeLayout rlPlayerParent;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvAudioDuration;
    @NonNull
    public final TextView tvAudioName;
    @NonNull
    public final TextView tvAudioSocialCommentCount;
    @NonNull
    public final TextView tvAudioViewCount;
    @NonNull
    public final TextView tvPlaybackSpeed;
    /**
     * _localFieldCount is the number of observed fields that the superclass tracks. Both shown
     * subclasses pass 0. The view parameters are matched by position with the subclasses' super
     * calls. Several share a type (ImageView, AppCompatImageView, TextView, LinearLayout), so a
     * reorder here compiles fine but mismatches fields and views.
     */
    protected FragMusicPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatSeekBar audioSeekBar
        , AppCompatImageView imvAudioCommentSound
        , ImageView imvAudioPauseMusic
        , ImageView imvAudioPlayMusic
        , TextView imvAudioSocialLikeCount
        , AppCompatImageView imvAudioSocialLikeSound
        , AppCompatImageView imvAudioSocialShare
        , AppCompatImageView imvAudioSocialUnlikeSound
        , AppCompatImageView imvAudioViewCount
        , ImageView imvCloseAudioPlayer
        , ImageView imvGoToSource
        , ImageView imvMenuMore
        , ImageView imvSeekBackward
        , ImageView imvSeekForward
        , ImageView imvSkipPrevious
        , LinearLayout llAudioSocialMusic
        , MaterialCardView llCard
        , FrameLayout llSeekBar
        , LinearLayout llTitle
        , LinearLayout playerContainer
        , ProgressBar pvAudioPlayer
        , RelativeLayout rlPlayerParent
        , AppCompatTextView tvAudioDuration
        , TextView tvAudioName
        , TextView tvAudioSocialCommentCount
        , TextView tvAudioViewCount
        , TextView tvPlaybackSpeed
    ) {
        // The superclass must be initialized before any field is assigned. The language also
        // requires the super call to come first.
        super(_bindingComponent, _root, _localFieldCount);
        this.audioSeekBar = audioSeekBar;
        this.imvAudioCommentSound = imvAudioCommentSound;
        this.imvAudioPauseMusic = imvAudioPauseMusic;
        this.imvAudioPlayMusic = imvAudioPlayMusic;
        this.imvAudioSocialLikeCount = imvAudioSocialLikeCount;
        this.imvAudioSocialLikeSound = imvAudioSocialLikeSound;
        this.imvAudioSocialShare = imvAudioSocialShare;
        this.imvAudioSocialUnlikeSound = imvAudioSocialUnlikeSound;
        this.imvAudioViewCount = imvAudioViewCount;
        this.imvCloseAudioPlayer = imvCloseAudioPlayer;
        this.imvGoToSource = imvGoToSource;
        this.imvMenuMore = imvMenuMore;
        this.imvSeekBackward = imvSeekBackward;
        this.imvSeekForward = imvSeekForward;
        // FragMusicPlayerBindingImpl passes null for this parameter, because its id map has no
        // entry for this view, so this field can be null there despite its annotation.
        this.imvSkipPrevious = imvSkipPrevious;
        this.llAudioSocialMusic = llAudioSocialMusic;
        this.llCard = llCard;
        this.llSeekBar = llSeekBar;
        this.llTitle = llTitle;
        this.playerContainer = playerContainer;
        this.pvAudioPlayer = pvAudioPlayer;
        this.rlPlayerParent = rlPlayerParent;
        this.tvAudioDuration = tvAudioDuration;
        this.tvAudioName = tvAudioName;
        this.tvAudioSocialCommentCount = tvAudioSocialCommentCount;
        this.tvAudioViewCount = tvAudioViewCount;
        this.tvPlaybackSpeed = tvPlaybackSpeed;
    }
    /**
     * Left abstract so each layout variant supplies its own storage; both shown versions only
     * assign mLiked.
     */
    public abstract void setLiked(@Nullable Boolean Liked);
    @Nullable
    public Boolean getLiked() {
        // Returns null until setLiked is called, and null again if setLiked is passed null.
        return mLiked;
    }
    @NonNull
    public static FragMusicPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses whatever component was set as the default in DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragMusicPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the layout into root, attaching it only when attachToRoot is true. The binding
        // returned is the subclass for the layout variant that was actually inflated.
        return ViewDataBinding.inflateInternal(inflater, R.layout.frag_music_player, root, attachToRoot, component);
    }
    @NonNull
    public static FragMusicPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching. The root element's layout params
        // therefore have no parent to be resolved against.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragMusicPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, attachToRoot must be false, because there is nothing to attach to.
        return ViewDataBinding.inflateInternal(inflater, R.layout.frag_music_player, null, false, component);
    }
    public static FragMusicPlayerBinding bind(@NonNull View view) {
        // For a view tree that is already inflated, for example one handed to a fragment, rather
        // than inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragMusicPlayerBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if view was inflated from R.layout.frag_music_player. Any other
        // layout yields a different binding type or none at all.
        return (FragMusicPlayerBinding)bind(component, view, R.layout.frag_music_player);
    }
}
