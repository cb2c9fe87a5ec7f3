/*
 * Keeps the audio player card's section title and description in step with a LessonContent.
 * setContent or setVariable stores the content, sets a dirty bit and asks for a rebind. Later,
 * executeBindings takes and clears the bits under the lock, reads the content's texts and show
 * flags, and writes text and visibility to the two section views. The player controls are only
 * mapped into fields and are never written here.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent;

public class LmsAudioPlayerBindingImpl extends LmsAudioPlayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots start at 3 because 0 to 2 go to the root card and the two section texts. Those
        // three views have binding expressions, so mapBindings finds them without this table.
        sViewsWithIds.put(R.id.tv_audio_title, 3);
        sViewsWithIds.put(R.id.pb_audio_progress, 4);
        sViewsWithIds.put(R.id.tv_audio_duration, 5);
        sViewsWithIds.put(R.id.tv_playback_speed, 6);
        sViewsWithIds.put(R.id.imv_seek_backward, 7);
        sViewsWithIds.put(R.id.imv_play_audio, 8);
        sViewsWithIds.put(R.id.imv_seek_forward, 9);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView cardView;

    public LmsAudioPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LmsAudioPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.cardView = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.cardView.setTag(null);
        this.tvSectionDescription.setTag(null);
        this.tvSectionTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means everything is invalid, and bit 0x1 means only the content changed.
                // executeBindings reacts to either bit through the mask 0x3.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Variable id 12 is the content property. Any other id returns false, so callers can tell
        // that this binding does not own that variable.
        if (12 == variableId) {
            setContent((LessonContent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContent(@Nullable LessonContent Content) {
        this.mContent = Content;
        synchronized(this) {
            // OR-ing keeps a pending 0x2 from invalidateAll, so setting content right after
            // construction does not lose the full rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and clearing it under the lock means a setContent that runs during
            // binding sets a fresh bit and causes another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String contentTitle = null;
        java.lang.String contentDescription = null;
        boolean contentShowTitle = false;
        boolean contentShowDescription = false;
        int tvSectionTitleVisibility = 0;
        int tvSectionDescriptionVisibility = 0;
        // Read once into a local, so the whole pass uses one content object even if the field is
        // replaced meanwhile.
        LessonContent content = mContent;

        if ((dirtyFlags & 0x3L) != 0) {
            if (content != null) {
                // read content.showDescription
                contentShowDescription = content.getShowDescription();
                // read content.title
                contentTitle = content.getTitle();
                // read content.showTitle
                contentShowTitle = content.getShowTitle();
                // read content.description
                contentDescription = content.getDescription();
            }
            // a section text is shown only when enabled and not null or empty
            boolean contentTitleVisible = contentShowTitle && contentTitle != null && !contentTitle.isEmpty();
            boolean contentDescriptionVisible = contentShowDescription && contentDescription != null && !contentDescription.isEmpty();
            // For example, showTitle true with title "Intro" gives VISIBLE. showTitle true with an
            // empty title gives GONE, and so does null content.
            tvSectionTitleVisibility = contentTitleVisible ? View.VISIBLE : View.GONE;
            tvSectionDescriptionVisibility = contentDescriptionVisible ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Text and visibility are written together on every pass, whether or not the view ends
            // up shown.
            TextViewBindingAdapter.setText(this.tvSectionDescription, contentDescription);
            this.tvSectionDescription.setVisibility(tvSectionDescriptionVisibility);
            TextViewBindingAdapter.setText(this.tvSectionTitle, contentTitle);
            this.tvSectionTitle.setVisibility(tvSectionTitleVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
