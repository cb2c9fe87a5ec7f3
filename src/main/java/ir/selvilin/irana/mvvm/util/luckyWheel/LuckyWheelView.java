/*
 * Keeps the slice list and a single rotation angle. onDraw paints every slice turned by that angle
 * and then the fixed pointer on top of them, so a spin only animates the angle and redraws.
 * startLuckyWheelWithTargetIndex works out the end angle from the slice count and round, and
 * drives the angle there with a decelerating ValueAnimator. When the animation ends, it passes the
 * index to the listener. The spinning flag rejects a new spin until the current one finishes.
 */
package ir.selvilin.irana.mvvm.util.luckyWheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ir.selvilin.irana.mvvm.util.luckyWheel.model.LuckyItem;

/**
 * A wheel of coloured slices with their labels and a pointer at the top. A spin turns the wheel a
 * number of full rounds and stops with the target slice under the pointer, then reports it.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    /**
     * Length of one spin in milliseconds.
     */
    private static final long SPIN_DURATION = 4000;

    private final List<LuckyItem> items = new ArrayList<>();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Path cursorPath = new Path();
    private int round = 3;
    /**
     * Degrees clockwise; a positive canvas.rotate turns the drawing clockwise on screen.
     */
    private float wheelRotation;
    private boolean spinning;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        cursorPaint.setColor(Color.DKGRAY);
    }

    public void setData(List<LuckyItem> data) {
        items.clear();
        items.addAll(data);
        invalidate();
    }

    /** Full turns made before stopping. */
    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void startLuckyWheelWithTargetIndex(int index) {
        // Nothing happens, and the listener isn't called, while a spin is running, when there are
        // no items, or when the index is outside the list.
        if (spinning || items.isEmpty() || index < 0 || index >= items.size()) {
            return;
        }
        spinning = true;
        float sweep = 360f / items.size();
        // Slice i spans [i * sweep, (i + 1) * sweep] clockwise from the top; its middle comes under
        // the pointer when the wheel is turned back by that angle.
        float target = 360f - (index + 0.5f) * sweep;
        // Taking the angle modulo 360 keeps the wheel's position but drops the full turns already
        // made. For example, after a spin that ended at 1305 the next one starts from 225.
        float start = wheelRotation % 360f;
        // With 4 items, index 1 and the default round of 3, the target is 360 - 1.5 * 90 = 225, so
        // the end angle is 1080 + 225 = 1305.
        float end = 360f * round + target;
        wheelRotation = start;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(SPIN_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            wheelRotation = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared before the listener runs, so a listener that starts another
                // spin is not rejected.
                spinning = false;
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        // The diameter is the smaller of the padded width and height. The centre, though, is the
        // middle of the whole view.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();

        canvas.save();
        canvas.rotate(wheelRotation, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            // drawArc measures 0 degrees at three o'clock, so -90 starts slice 0 at the top, as
            // the target angle in startLuckyWheelWithTargetIndex expects.
            float startAngle = -90f + i * sweep;
            slicePaint.setColor(item.getColor());
            canvas.drawArc(arcRect, startAngle, sweep, true, slicePaint);
            String text = item.getTopText();
            if (text != null) {
                // Each label sits at 65% of the radius on its slice's middle angle; that angle is
                // measured the same way as drawArc's, with y pointing down.
                double middle = Math.toRadians(startAngle + sweep / 2f);
                float tx = (float) (cx + radius * 0.65f * Math.cos(middle));
                float ty = (float) (cy + radius * 0.65f * Math.sin(middle));
                canvas.drawText(text, tx, ty, textPaint);
            }
        }
        canvas.restore();

        // The pointer is a downward triangle, 12% of the radius wide and deep, at the top edge of
        // the wheel. It is drawn after restore, so it stays still while the wheel turns.
        float cursor = radius * 0.12f;
        cursorPath.reset();
        cursorPath.moveTo(cx - cursor / 2f, cy - radius);
        cursorPath.lineTo(cx + cursor / 2f, cy - radius);
        cursorPath.lineTo(cx, cy - radius + cursor);
        cursorPath.close();
        canvas.drawPath(cursorPath, cursorPaint);
    }
}
