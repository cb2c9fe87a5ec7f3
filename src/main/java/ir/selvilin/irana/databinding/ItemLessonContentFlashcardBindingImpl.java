/*
 * Turns a LessonContent into text and visibility for the flashcard item's two section text views.
 * The flashcard card, icon, badge, title, description and start button are only located, not
 * bound. setContent stores the content and raises dirty bit 0x1, and invalidateAll sets 0x2.
 * executeBindings copies and clears those bits, reads four properties of the content, and works
 * out each text view's visibility through a chain of local decision bits. A section text is
 * VISIBLE only when its show flag is true and its string is non-null and non-empty; otherwise it
 * is GONE.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class ItemLessonContentFlashcardBindingImpl extends ItemLessonContentFlashcardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 8 hold views found by id. Slot 0 (the root card) and slots 1 and 2 (section title
     * and section description) are located without this table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cardFlashcardInner, 3);
        sViewsWithIds.put(R.id.imvFlashcardIcon, 4);
        sViewsWithIds.put(R.id.tvFlashcardBadge, 5);
        sViewsWithIds.put(R.id.tv_flashcard_title, 6);
        sViewsWithIds.put(R.id.tv_flashcard_description, 7);
        sViewsWithIds.put(R.id.btnStartFlashcard, 8);
    }
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public ItemLessonContentFlashcardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, 0 through 8, match the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemLessonContentFlashcardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor, not slot order. Slot 7 is the
        // flashcard description and slot 6 the title, so a swapped index here would put the wrong
        // view in each field.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        // Only the root and the two bound section text views have their mapping tags cleared.
        this.tvSectionDescription.setTag(null);
        this.tvSectionTitle.setTag(null);
        setRootTag(root);
        // Forces a first bind with no content, so both section views start GONE with empty text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags with 0x2. Every step in executeBindings tests mask 0x3,
                // so this reruns the whole pass just as setContent's 0x1 does.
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
        // Only variable id 12 is handled; other ids return false and change nothing.
        if (12 == variableId) {
            setContent((ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContent(@Nullable ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent Content) {
        // Only the flag update is under the lock. notifyPropertyChanged(12) informs property
        // listeners, and requestRebind schedules executeBindings rather than running it.
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, changes made inside a LessonContent after setContent do not
        // refresh the views until setContent or invalidateAll is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-and-clear happens under the lock, so bits raised by a concurrent setContent
            // land in mDirtyFlags for the next pass. Bits above 0x3 are set only on this local
            // copy, to record which branch each test took.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        boolean lessonContentShowDescription = false;
        java.lang.String lessonContentDescription = null;
        boolean tvSectionTitleVisibility = false;
        boolean lessonContentShowTitle = false;
        boolean tvSectionDescriptionVisibility = false;
        java.lang.String lessonContentTitle = null;
        boolean lessonContentTitleShown = false;
        boolean lessonContentDescriptionShown = false;
        int tvSectionTitleVisibilityViewVISIBLEViewGONE = 0;
        int tvSectionDescriptionVisibilityViewVISIBLEViewGONE = 0;
        ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent content = mContent;

        if ((dirtyFlags & 0x3L) != 0) {



                // When content is null, all four locals keep their defaults (false and null),
                // which leads both section views to GONE with empty text.
                if (content != null) {
                    // read content.showDescription
                    lessonContentShowDescription = content.getShowDescription();
                    // read content.title
                    lessonContentTitle = content.getTitle();
                    // read content.showTitle
                    lessonContentShowTitle = content.getShowTitle();
                    // read content.description
                    lessonContentDescription = content.getDescription();
                }
            if ((dirtyFlags & 0x3L) != 0) {
                // Decision bits come in pairs: 0x2000 or 0x1000 records whether showDescription is
                // true or false, and 0x200 or 0x100 does the same for showTitle. The null checks
                // below test these bits, so this block must run before them.
                if (lessonContentShowDescription) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (lessonContentShowTitle) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // title and description only count when their show flag is set
        if ((dirtyFlags & 0x200L) != 0) {

            // Example: showTitle true with title "Intro" sets 0x200, giving
            // lessonContentTitleShown true; the same flag with a null title gives false.
            lessonContentTitleShown = (lessonContentTitle) != null;
        }
        if ((dirtyFlags & 0x2000L) != 0) {

            lessonContentDescriptionShown = (lessonContentDescription) != null;
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // Covers a false show flag, where the 0x200 or 0x2000 block was skipped. The shown
                // value is then false whatever the string holds.
                if (!lessonContentShowTitle) {
                        lessonContentTitleShown = false;
                }
                if (!lessonContentShowDescription) {
                        lessonContentDescriptionShown = false;
                }
            if ((dirtyFlags & 0x3L) != 0) {
                // 0x8 or 0x4 records whether the title passed both the show and null checks; only
                // 0x8 lets the emptiness test below run.
                if (lessonContentTitleShown) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (lessonContentDescriptionShown) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The title cannot be null here, because 0x8 needs a non-null title, so this is true
            // for any non-empty title. For example, "Intro" gives true and "" gives false.
            tvSectionTitleVisibility = !(lessonContentTitle != null && lessonContentTitle.isEmpty());
        }
        if ((dirtyFlags & 0x800L) != 0) {

            tvSectionDescriptionVisibility = !(lessonContentDescription != null && lessonContentDescription.isEmpty());
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // A title that failed the show or null check skipped the block above and stays
                // false here, so it maps to GONE.
                if (!lessonContentTitleShown) {
                        tvSectionTitleVisibility = false;
                }
                if (!lessonContentDescriptionShown) {
                        tvSectionDescriptionVisibility = false;
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (tvSectionTitleVisibility) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (tvSectionDescriptionVisibility) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // read tvSectionTitleVisibility ? View.VISIBLE : View.GONE
                tvSectionTitleVisibilityViewVISIBLEViewGONE = ((tvSectionTitleVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read tvSectionDescriptionVisibility ? View.VISIBLE : View.GONE
                tvSectionDescriptionVisibilityViewVISIBLEViewGONE = ((tvSectionDescriptionVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Text and visibility are set together on every pass, so a null or empty string still
            // replaces the previous text. For example, showTitle true with title "" writes an
            // empty title and marks the view GONE, which removes it from layout rather than
            // leaving blank space.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSectionDescription, lessonContentDescription);
            this.tvSectionDescription.setVisibility(tvSectionDescriptionVisibilityViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSectionTitle, lessonContentTitle);
            this.tvSectionTitle.setVisibility(tvSectionTitleVisibilityViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): content
        flag 1 (0x2L): null
        flag 2 (0x4L): content.showTitle && content.title != null ? 0x8 : 0x4
        flag 3 (0x8L): content.showTitle && content.title != null ? 0x8 : 0x4
        flag 4 (0x10L): title visible ? 0x20 : 0x10
        flag 5 (0x20L): title visible ? 0x20 : 0x10
        flag 6 (0x40L): description visible ? 0x80 : 0x40
        flag 7 (0x80L): description visible ? 0x80 : 0x40
        flag 8 (0x100L): content.showTitle ? 0x200 : 0x100
        flag 9 (0x200L): content.showTitle ? 0x200 : 0x100
        flag 10 (0x400L): content.showDescription && content.description != null ? 0x800 : 0x400
        flag 11 (0x800L): content.showDescription && content.description != null ? 0x800 : 0x400
        flag 12 (0x1000L): content.showDescription ? 0x2000 : 0x1000
        flag 13 (0x2000L): content.showDescription ? 0x2000 : 0x1000
    flag mapping end*/
}
