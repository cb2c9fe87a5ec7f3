/*
 * Abstract binding for the online-gallery layout. It holds final references to six views and
 * offers static factories that either inflate R.layout.fragment_online_gallery or bind a view
 * already inflated from it, then cast the result to this type. Subclasses supply the views and the
 * local field count through the protected constructor.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.R;

public abstract class FragmentOnlineGalleryBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView animLoading;
    @NonNull
    public final android.widget.FrameLayout flLoading;
    @NonNull
    public final android.widget.FrameLayout flNoContent;
    @NonNull
    public final android.widget.LinearLayout llOnlineGalleryViewpager;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView pager;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rcGalleryImages;

    /**
     * The views are stored exactly as passed and can never be reassigned, so a subclass must pass
     * them from this layout.
     */
    protected FragmentOnlineGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.airbnb.lottie.LottieAnimationView animLoading, android.widget.FrameLayout flLoading
        , android.widget.FrameLayout flNoContent, android.widget.LinearLayout llOnlineGalleryViewpager
        , androidx.recyclerview.widget.RecyclerView pager, androidx.recyclerview.widget.RecyclerView rcGalleryImages
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animLoading = animLoading;
        this.flLoading = flLoading;
        this.flNoContent = flNoContent;
        this.llOnlineGalleryViewpager = llOnlineGalleryViewpager;
        this.pager = pager;
        this.rcGalleryImages = rcGalleryImages;
    }

    @NonNull
    public static FragmentOnlineGalleryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; the deprecated overload below takes one
        // explicitly.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentOnlineGalleryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast expects the binding created for this layout to be a subclass of this type.
        return (FragmentOnlineGalleryBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_online_gallery, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentOnlineGalleryBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the caller must add the root view to
        // a container itself.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentOnlineGalleryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (FragmentOnlineGalleryBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_online_gallery, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentOnlineGalleryBinding bind(@NonNull android.view.View view) {
        // For a view already inflated from fragment_online_gallery, using the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentOnlineGalleryBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Looks up the binding by the layout id and casts it to this type.
        return (FragmentOnlineGalleryBinding)bind(bindingComponent, view, R.layout.fragment_online_gallery);
    }
}
