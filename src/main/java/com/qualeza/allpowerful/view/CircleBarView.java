/*
 * A circular progress view. onDraw paints a grey full ring, a red arc from twelve o'clock sized by
 * progressNum over maxNum, and optional centred text. startProgressNum drives progressNum with a
 * linear ValueAnimator. On each frame the listener may replace the text and restyle progressPaint
 * before a redraw. stopProgressNum and restartProgressNum pause and resume that same animator.
 */
package com.qualeza.allpowerful.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Progress ring. startProgressNum fills it from 0 to max over the given time, reporting each step
 * to the listener and calling progressFinish when full.
 */
public class CircleBarView extends View {

    private Paint bgPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private RectF rectF = new RectF();
    /**
     * One stroke width for both rings, so the arc lies exactly on the background ring.
     */
    private float strokeWidth;

    /**
     * Current value, from 0 up to maxNum while animating.
     */
    private float progressNum;
    /**
     * Stays at 100 until startProgressNum sets it.
     */
    private float maxNum = 100;
    /**
     * Reset to null on each start; only the listener sets it.
     */
    private String text;

    /**
     * Kept so a new start can cancel the old run and pause and resume can reach it.
     */
    private ValueAnimator animator;
    private OnAnimationListener onAnimationListener;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 4dp in pixels, e.g. 12 at density 3.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(Color.parseColor("#DDDDDD"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps only on the progress arc, so its ends look rounded over the plain ring.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#F44336"));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is drawn centred on the path, so taking one stroke width off keeps it inside:
        // a 100x80 view with stroke 12 gives diameter 68, left 16 and top 6.
        float diameter = Math.min(getWidth(), getHeight()) - strokeWidth;
        if (diameter <= 0) {
            // A view too small for the stroke draws nothing at all.
            return;
        }
        float left = (getWidth() - diameter) / 2;
        float top = (getHeight() - diameter) / 2;
        rectF.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(rectF, 0, 360, false, bgPaint);
        // Degrees of arc, e.g. 25 of 100 gives 90. Starting at -90 makes it begin at twelve
        // o'clock and run clockwise. A non-positive maxNum draws no arc.
        float sweep = maxNum > 0 ? 360 * progressNum / maxNum : 0;
        canvas.drawArc(rectF, -90, sweep, false, progressPaint);
        if (text != null) {
            // ascent is negative, so this moves the baseline down by half the text height to
            // centre it vertically.
            float baseline = getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2, baseline, textPaint);
        }
    }

    public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
        this.onAnimationListener = onAnimationListener;
    }

    /**
     * Animates the progress from 0 to max over time ms. A run already going is dropped without its
     * progressFinish.
     */
    public void startProgressNum(float max, int time) {
        // cancel() would call onAnimationEnd; removing the listeners first keeps the old run from
        // reaching progressFinish or changing progress.
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        // State is reset before the animator starts, so the first frame draws an empty ring with
        // no text.
        maxNum = max;
        progressNum = 0;
        text = null;
        // Linear from 0 to max, e.g. max 60 over 3000 ms reaches 30 at 1500 ms.
        animator = ValueAnimator.ofFloat(0, max);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressNum = (float) animation.getAnimatedValue();
                // The fraction runs from 0 to 1 whatever max is.
                float interpolatedTime = animation.getAnimatedFraction();
                if (onAnimationListener != null) {
                    // Text is set only when a listener exists; without one it stays null and
                    // nothing is drawn in the centre.
                    text = onAnimationListener.howToChangeText(interpolatedTime, progressNum, maxNum);
                    onAnimationListener.howTiChangeProgressColor(progressPaint, interpolatedTime, progressNum, maxNum);
                }
                // Asks for onDraw with the new value.
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onAnimationListener != null) {
                    // Called when the run ends.
                    onAnimationListener.progressFinish();
                }
            }
        });
        animator.start();
    }

    /**
     * Pauses the running animation where it is.
     */
    public void stopProgressNum() {
        if (animator != null && animator.isRunning()) {
            // Pauses the run in place; progressNum and the drawn arc stay where they were.
            animator.pause();
        }
    }

    /**
     * Continues an animation paused by stopProgressNum.
     */
    public void restartProgressNum() {
        if (animator != null && animator.isPaused()) {
            // Resumes from the paused point, not from 0.
            animator.resume();
        }
    }

    /**
     * Per-frame hooks; all three are called on the animator's thread, which is the UI thread that
     * started it.
     */
    public interface OnAnimationListener {
        /**
         * Lets the caller change the ring paint at each step.
         */
        void howTiChangeProgressColor(Paint paint, float interpolatedTime, float updateNum, float maxNum);

        /**
         * Text drawn in the middle of the ring; null draws none.
         */
        String howToChangeText(float interpolatedTime, float updateNum, float maxNum);

        /**
         * Called when the animation ends.
         */
        void progressFinish();
    }
}
