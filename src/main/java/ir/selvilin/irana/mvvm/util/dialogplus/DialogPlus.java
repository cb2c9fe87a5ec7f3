/*
 * Builds the overlay once, in the constructor: a full-size FrameLayout with the holder's inflated
 * content inside it. After that, show and dismiss only add that same overlay to the target
 * ViewGroup or remove it. The Builder gathers the settings, and create hands them to the private
 * constructor. The constructor finds the target from the context's activity when the caller set
 * none. The isShowing flag makes a repeated show or dismiss do nothing.
 */
package ir.selvilin.irana.mvvm.util.dialogplus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * A dialog laid over the activity (or a given decor view): a dimmed overlay with the content
 * holder's view at the chosen gravity. A cancelable dialog closes on a tap outside its content.
 */
public class DialogPlus {
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private boolean isShowing;

    private DialogPlus(Builder builder) {
        // With no decor view set, it looks up the activity's content frame through the context. A
        // context with no activity leaves decorView null, and show then returns without doing
        // anything.
        decorView = builder.decorView != null ? builder.decorView : activityDecorView(builder.context);
        LayoutInflater inflater = LayoutInflater.from(builder.context);

        rootView = new FrameLayout(builder.context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.overlayBackgroundResource != 0) {
            rootView.setBackgroundResource(builder.overlayBackgroundResource);
        }
        // A clickable view consumes its taps, so taps on the overlay stop there and never reach
        // the screen beneath, even when the dialog isn't cancelable.
        rootView.setClickable(true);
        if (builder.cancelable) {
            rootView.setOnClickListener(v -> dismiss());
        }

        // ViewHolder inflates with rootView as the parent but does not attach the view, so the
        // layout params resolve against the FrameLayout and addView below attaches it. Without a
        // holder, the dialog holds an empty View.
        View content = builder.contentHolder != null
                ? builder.contentHolder.inflate(inflater, rootView)
                : new View(builder.context);
        if (builder.contentBackgroundResource != 0) {
            content.setBackgroundResource(builder.contentBackgroundResource);
        }
        // Clickable content takes its own taps, so a tap inside it doesn't reach rootView's
        // dismiss listener.
        content.setClickable(true);
        // Full width, wrapped height, positioned by the builder's gravity (bottom by default).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.gravity);
        rootView.addView(content, params);
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public void show() {
        // Without this guard a second show would add rootView again while it already has a parent,
        // which ViewGroup rejects with an exception.
        if (isShowing || decorView == null) {
            return;
        }
        decorView.addView(rootView);
        isShowing = true;
    }

    public void dismiss() {
        if (!isShowing) {
            return;
        }
        decorView.removeView(rootView);
        isShowing = false;
    }

    @Nullable
    private static ViewGroup activityDecorView(Context context) {
        Context current = context;
        // Climbs through getBaseContext until it reaches an Activity, or stops at a context that
        // isn't a wrapper and returns null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return ((Activity) current).getWindow().getDecorView().findViewById(android.R.id.content);
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private ViewGroup decorView;
        private ViewHolder contentHolder;
        private int contentBackgroundResource;
        private int overlayBackgroundResource;
        /**
         * By default the dialog sits at the bottom and is cancelable. A resource of 0 means that
         * background is never set.
         */
        private int gravity = Gravity.BOTTOM;
        private boolean cancelable = true;

        Builder(Context context) {
            this.context = context;
        }

        /** Lays the dialog over this view instead of the activity's content (null keeps it). */
        public Builder setDecorView(@Nullable View view) {
            // A null view or a plain View is ignored, so whatever decor view was set before stays.
            if (view instanceof ViewGroup) {
                decorView = (ViewGroup) view;
            }
            return this;
        }

        public Builder setContentHolder(ViewHolder holder) {
            contentHolder = holder;
            return this;
        }

        public Builder setContentBackgroundResource(@DrawableRes int resource) {
            contentBackgroundResource = resource;
            return this;
        }

        public Builder setOverlayBackgroundResource(@ColorRes int resource) {
            overlayBackgroundResource = resource;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}
