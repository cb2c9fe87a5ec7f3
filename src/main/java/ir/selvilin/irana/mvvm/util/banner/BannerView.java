/*
 * Shows a list of image URLs as ViewPager pages, built by the inner adapter from the shared
 * imageUrls list, with one dot per page and two text arrows laid over the pager.
 * setImagesUrlByPosition has to run first: it stores the callbacks, replaces the list, attaches a
 * new adapter, rebuilds the dots and starts the auto-turn loop. A main-thread Handler reposts
 * autoScroll for as long as the view stays attached, and the page-change listener repaints the
 * dots and reports each newly selected page to BannerCallBacks. Inside the class pages are 0-based
 * and are converted only where they are passed in or out.
 */
package ir.selvilin.irana.mvvm.util.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An image slider: one page per image URL, swiped by hand or turned every few seconds, with
 * position dots and previous/next arrows. Positions given to and reported by it are 1-based.
 */
public class BannerView extends FrameLayout {
    /**
     * Milliseconds between automatic turns, and before the first turn after images are set or the
     * view is attached again.
     */
    private static final long AUTO_SCROLL_DELAY = 4000;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private final ViewPager viewPager;
    private final LinearLayout pointsContainer;
    private final TextView arrowPrevious;
    private final TextView arrowNext;
    /**
     * Bound to the main looper, so autoScroll moves the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read by the adapter, the arrows and autoScroll; only setImagesUrlByPosition replaces its
     * contents.
     */
    private final List<String> imageUrls = new ArrayList<>();
    private BannerCallBacks callBacks;
    private OnItemClickListener onItemClickListener;
    private boolean pointsVisible = true;
    /**
     * Fully opaque ARGB colours, applied by updatePoints to the selected dot and to the rest.
     */
    private int activeDotColor = 0xFF007BFF;
    private int inactiveDotColor = 0xFFCCCCCC;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // Moves to the next page and wraps around: with 3 images on index 2, (2 + 1) % 3 gives
            // 0. With one image or none it only reposts itself, so the loop keeps ticking until
            // its callbacks are removed.
            if (imageUrls.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size(), true);
            }
            handler.postDelayed(this, AUTO_SCROLL_DELAY);
        }
    };

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The view hierarchy saves and restores a view's state only when that view has an id.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointsContainer = new LinearLayout(context);
        pointsContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        pointsParams.bottomMargin = dp(8);
        addView(pointsContainer, pointsParams);

        arrowPrevious = createArrow("‹", Gravity.START | Gravity.CENTER_VERTICAL);
        arrowNext = createArrow("›", Gravity.END | Gravity.CENTER_VERTICAL);
        // The arrows stop at the first and last page instead of wrapping around as autoScroll
        // does.
        arrowPrevious.setOnClickListener(v -> viewPager.setCurrentItem(Math.max(0, viewPager.getCurrentItem() - 1), true));
        arrowNext.setOnClickListener(v -> viewPager.setCurrentItem(Math.min(imageUrls.size() - 1, viewPager.getCurrentItem() + 1), true));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is 0-based here; the callback receives it plus one.
                updatePoints(position);
                if (callBacks != null) {
                    callBacks.positionChangeCallBack(position + 1);
                }
            }
        });
    }

    private TextView createArrow(String text, int gravity) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        arrow.setPadding(dp(8), 0, dp(8), 0);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return arrow;
    }

    public void setPointsIsVisible(boolean visible) {
        pointsVisible = visible;
        // The flag is kept so that buildPoints applies it again whenever the images are replaced.
        pointsContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setArrowsVisible(boolean visible) {
        arrowPrevious.setVisibility(visible ? VISIBLE : GONE);
        arrowNext.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setActiveDotColor(int color) {
        activeDotColor = color;
        // Repaints the dots at once, so the new colour shows without waiting for a page change.
        updatePoints(viewPager.getCurrentItem());
    }

    public void setInactiveDotColor(int color) {
        inactiveDotColor = color;
        updatePoints(viewPager.getCurrentItem());
    }

    public void setArrowColor(int color) {
        arrowPrevious.setTextColor(color);
        arrowNext.setTextColor(color);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** The page shown, 1-based. */
    public int getSliderPosition() {
        return viewPager.getCurrentItem() + 1;
    }

    public void setImagesUrl(List<String> urls, @Nullable ShimmerFrameLayout shimmer, int width, int height,
                             BannerCallBacks callBacks) {
        setImagesUrlByPosition(urls, shimmer, width, height, 1, callBacks);
    }

    /** Shows the images starting at the 1-based position. */
    public void setImagesUrlByPosition(List<String> urls, @Nullable ShimmerFrameLayout shimmer, int width, int height,
                                       int position, BannerCallBacks callBacks) {
        this.callBacks = callBacks;
        imageUrls.clear();
        imageUrls.addAll(urls);
        viewPager.setAdapter(new ImagesAdapter(width, height, shimmer));
        buildPoints();
        // Clamps the 1-based position into range: with 5 images, 7 gives index 4 and 0 gives index
        // 0; an empty list also ends at 0.
        int index = Math.max(0, Math.min(imageUrls.size() - 1, position - 1));
        viewPager.setCurrentItem(index, false);
        // The dots are painted here directly, so they mark the start page without waiting for a
        // page-change event.
        updatePoints(index);
        // Removing before posting keeps a single loop running; without it each call would start
        // another chain and the pages would turn faster.
        handler.removeCallbacks(autoScroll);
        handler.postDelayed(autoScroll, AUTO_SCROLL_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop while the view is off the window; onAttachedToWindow starts it again.
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loop restarts only once images have been set.
        if (!imageUrls.isEmpty()) {
            handler.removeCallbacks(autoScroll);
            handler.postDelayed(autoScroll, AUTO_SCROLL_DELAY);
        }
    }

    private void buildPoints() {
        pointsContainer.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(3), 0, dp(3), 0);
            pointsContainer.addView(point, params);
        }
        // The dots stay hidden for a single image or none, and whenever setPointsIsVisible turned
        // them off.
        pointsContainer.setVisibility(pointsVisible && imageUrls.size() > 1 ? VISIBLE : GONE);
    }

    private void updatePoints(int selected) {
        for (int i = 0; i < pointsContainer.getChildCount(); i++) {
            // Each dot gets a fresh oval drawable in its colour; selected is the 0-based page
            // index.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? activeDotColor : inactiveDotColor);
            pointsContainer.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density and truncates the result, so 8 dp at
        // density 2.0 gives 16 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Creates one ImageView per page on demand. ViewPager destroys pages that scroll away and
     * creates them again later, so instantiateItem can run many times for the same URL.
     */
    private class ImagesAdapter extends PagerAdapter {
        private final int width;
        private final int height;
        @Nullable
        private ShimmerFrameLayout shimmer;

        ImagesAdapter(int width, int height, @Nullable ShimmerFrameLayout shimmer) {
            this.width = width;
            this.height = height;
            this.shimmer = shimmer;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = imageUrls.get(position);
            // The size override is used only when both values are positive; otherwise Glide sizes
            // the image to the view.
            if (width > 0 && height > 0) {
                Glide.with(imageView).load(url).override(width, height).into(imageView);
            } else {
                Glide.with(imageView).load(url).into(imageView);
            }
            // The shimmer placeholder is hidden when the first page is created, then dropped, so
            // later pages skip this step.
            if (shimmer != null) {
                shimmer.setVisibility(GONE);
                shimmer = null;
            }
            imageView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // Unlike the callbacks, the click listener receives the 0-based index.
                    onItemClickListener.onItemClick(position);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // This runs for every page created, so a page that is created again reports its new
            // ImageView again.
            if (callBacks != null) {
                callBacks.saveImageViewAtViewModel(imageView, url);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page's ImageView from the pager when ViewPager lets that page go.
            container.removeView((View) object);
        }
    }
}
