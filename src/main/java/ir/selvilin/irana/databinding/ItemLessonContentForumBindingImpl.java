/*
 * Fills the forum item's title and description text views from a LessonContent and hides each one
 * unless it qualifies; the enter-forum button is only located. setContent and invalidateAll set
 * dirty bits 0x1 and 0x2 under the object's lock. executeBindings copies and clears those bits,
 * reads showTitle, title, showDescription and description, and follows local decision bits to
 * reach VISIBLE or GONE. A text is visible only when its show flag is true and its string is
 * non-null and non-empty.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class ItemLessonContentForumBindingImpl extends ItemLessonContentForumBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the button is located by id, in slot 3. Slot 0 is the root card, and slots 1 and 2 are
     * the bound title and description.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btnEnterForum, 3);
    }
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public ItemLessonContentForumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots cover indices 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemLessonContentForumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the description and slot 1 the title, passed in the order the superclass
        // constructor declares.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvForumDescription.setTag(null);
        this.tvForumTitle.setTag(null);
        setRootTag(root);
        // The first bind runs with null content, which leaves both text views empty and GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting rather than OR-ing is enough, because executeBindings reacts to either
                // bit in 0x3 identically.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true until executeBindings has cleared every bit.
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
        // Variable id 12 is the only one accepted here.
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
        // notifyPropertyChanged(12) reaches property listeners on this binding; the view update
        // itself waits for the scheduled rebind.
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so edits to the LessonContent's own properties only appear after
        // another setContent or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and zeroed atomically, so bits set by a setContent during this
            // pass survive for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        boolean lessonContentShowDescription = false;
        java.lang.String lessonContentDescription = null;
        boolean tvForumTitleVisibility = false;
        boolean lessonContentShowTitle = false;
        boolean tvForumDescriptionVisibility = false;
        java.lang.String lessonContentTitle = null;
        boolean lessonContentTitleShown = false;
        boolean lessonContentDescriptionShown = false;
        int tvForumTitleVisibilityViewVISIBLEViewGONE = 0;
        int tvForumDescriptionVisibilityViewVISIBLEViewGONE = 0;
        ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent content = mContent;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null content, the flags stay false and the strings stay null, so both views
                // end up GONE with no text.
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
                // These branch bits apply to this pass only: 0x2000/0x1000 for showDescription and
                // 0x200/0x100 for showTitle. The null checks below consume them.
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

            lessonContentTitleShown = (lessonContentTitle) != null;
        }
        if ((dirtyFlags & 0x2000L) != 0) {

            // Example: showDescription true with a null description sets 0x2000 but yields false
            // here, so the description will be hidden.
            lessonContentDescriptionShown = (lessonContentDescription) != null;
        }

        if ((dirtyFlags & 0x3L) != 0) {

                if (!lessonContentShowTitle) {
                        lessonContentTitleShown = false;
                }
                // Needed when the show flag is false: the null check above was skipped, and this
                // pins the result to false.
                if (!lessonContentShowDescription) {
                        lessonContentDescriptionShown = false;
                }
            if ((dirtyFlags & 0x3L) != 0) {
                if (lessonContentTitleShown) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // 0x800 lets the emptiness test for the description run; 0x400 means it fails
                // early.
                if (lessonContentDescriptionShown) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Reached only with a non-null title, so this is true exactly when the title has at
            // least one character; "" hides it.
            tvForumTitleVisibility = !(lessonContentTitle != null && lessonContentTitle.isEmpty());
        }
        if ((dirtyFlags & 0x800L) != 0) {

            tvForumDescriptionVisibility = !(lessonContentDescription != null && lessonContentDescription.isEmpty());
        }

        if ((dirtyFlags & 0x3L) != 0) {

                if (!lessonContentTitleShown) {
                        tvForumTitleVisibility = false;
                }
                // Descriptions that failed the show or null check never ran the test above, so
                // this keeps them false and therefore GONE.
                if (!lessonContentDescriptionShown) {
                        tvForumDescriptionVisibility = false;
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (tvForumTitleVisibility) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (tvForumDescriptionVisibility) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // read tvForumTitleVisibility ? View.VISIBLE : View.GONE
                tvForumTitleVisibilityViewVISIBLEViewGONE = ((tvForumTitleVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read tvForumDescriptionVisibility ? View.VISIBLE : View.GONE
                tvForumDescriptionVisibilityViewVISIBLEViewGONE = ((tvForumDescriptionVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Text is assigned even when the view is GONE, so stale text from an earlier content
            // never remains. For example, showTitle false with title "Forum" still writes "Forum"
            // into tvForumTitle but hides it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvForumDescription, lessonContentDescription);
            this.tvForumDescription.setVisibility(tvForumDescriptionVisibilityViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvForumTitle, lessonContentTitle);
            this.tvForumTitle.setVisibility(tvForumTitleVisibilityViewVISIBLEViewGONE);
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
