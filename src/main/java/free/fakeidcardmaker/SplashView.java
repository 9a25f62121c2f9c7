/*
 * A view drawn entirely in onDraw from a few fields. While attached, an endless rotation animator
 * advances the ring's angle and redraws. animateOut starts a separate one-shot animator that
 * raises exitFraction, which shrinks the ring radius toward 0, and lowers the view's alpha at the
 * same time. At its end it can remove the view from its parent, which detaches it and stops the
 * rotation. The setters only store values; the durations take effect at the next attach or
 * animateOut call.
 */
package free.fakeidcardmaker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;

/**
 * Full-screen splash: a ring of coloured circles turning around the centre on a plain
 * background. animateOut closes the ring and fades the view away.
 */
public class SplashView extends View {

    /**
     * Callbacks for the exit animation started by animateOut.
     */
    public interface SplashListener {
        void onStart();

        /**
         * @param v fraction of the exit animation done, from 0 to 1
         */
        void onUpdate(float v);

        void onEnd();
    }

    /**
     * One paint reused for every circle; onDraw sets its colour before each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int splashBackgroundColor = Color.WHITE;
    /**
     * Empty by default, so onDraw paints only the background until colours are set. The array is
     * kept as passed, not copied.
     */
    private int[] circleColors = new int[0];
    /**
     * Radius of each circle in pixels, as passed to drawCircle.
     */
    private int circleRadius = 18;
    /**
     * Distance in pixels from the view's centre to each circle's centre before the exit starts.
     */
    private int rotationRadius = 90;
    /**
     * Milliseconds per full turn of the ring.
     */
    private int rotationDuration = 1200;
    /**
     * Milliseconds of the exit animation.
     */
    private int splashDuration = 500;
    /**
     * When false, the view stays in the layout at alpha 0 after the exit.
     */
    private boolean removeFromParentOnEnd = false;

    /**
     * Current angle of the ring in radians.
     */
    private float rotation = 0f;
    /**
     * Fraction of the exit done; the ring radius shrinks from rotationRadius to 0 with it.
     */
    private float exitFraction = 0f;

    private ValueAnimator rotationAnimator;

    public SplashView(Context context) {
        super(context);
        // FILL makes drawCircle paint solid discs.
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSplashBackgroundColor(int color) {
        splashBackgroundColor = color;
        // invalidate schedules a redraw, so the new colour shows on the next frame.
        invalidate();
    }

    public void setCircleColors(int[] colors) {
        circleColors = colors;
        invalidate();
    }

    public void setCircleRadius(int radius) {
        circleRadius = radius;
        invalidate();
    }

    public void setRotationRadius(int radius) {
        rotationRadius = radius;
        invalidate();
    }

    public void setRotationDuration(int duration) {
        // Read only in onAttachedToWindow, so a change after attaching takes effect at the next
        // attach.
        rotationDuration = duration;
    }

    public void setSplashDuration(int duration) {
        // Read when animateOut is called, so it must be set before then.
        splashDuration = duration;
    }

    public void setRemoveFromParentOnEnd(boolean remove) {
        // Checked only when the exit animation ends.
        removeFromParentOnEnd = remove;
    }

    /**
     * Closes the ring and fades the view out over the splash duration. The animator runs on the
     * main looper, so it keeps going after the activity has been finished.
     */
    public void animateOut(final SplashListener listener) {
        // Runs from 0 to 1 linearly, so the fraction is elapsed time over splashDuration; for
        // example, 250 ms into a 500 ms exit gives 0.5.
        ValueAnimator exitAnimator = ValueAnimator.ofFloat(0f, 1f);
        exitAnimator.setDuration(splashDuration);
        exitAnimator.setInterpolator(new LinearInterpolator());
        exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                exitFraction = fraction;
                // View alpha fades everything, the background too, so what lies behind the view
                // shows through as the exit ends.
                setAlpha(1f - fraction);
                invalidate();
                // The listener gets the same linear fraction, so it can time its own changes to
                // the fade.
                listener.onUpdate(fraction);
            }
        });
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (removeFromParentOnEnd) {
                    ViewParent parent = getParent();
                    // removeView detaches the view, which runs onDetachedFromWindow and cancels
                    // the rotation animator.
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(SplashView.this);
                    }
                }
                // onEnd runs after any removal, so the listener finds the view already out of its
                // parent.
                listener.onEnd();
            }
        });
        exitAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach, so detaching and reattaching starts a fresh turn
        // from angle 0.
        rotationAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        rotationAnimator.setDuration(rotationDuration);
        // With infinite repeats, the only stop is the cancel in onDetachedFromWindow.
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs from 0 to 2π. With the 1200 ms default, the ring makes one turn
                // every 1.2 s, and the jump back to 0 draws the same as 2π.
                rotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotationAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the rotation stops here; a running exit animation still ends normally.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawColor fills the whole canvas, so the view needs no background drawable.
        canvas.drawColor(splashBackgroundColor);

        int count = circleColors.length;
        // With no colours only the background is drawn, which also keeps step from dividing by
        // zero.
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Midway through the exit, exitFraction 0.5 with the default 90 places the circle centres
        // 45 px from the middle.
        float ringRadius = rotationRadius * (1f - exitFraction);
        // The circles are spaced evenly: with 6 colours the step is π/3, or 60°.
        double step = 2 * Math.PI / count;
        for (int i = 0; i < count; i++) {
            // Adding rotation turns the whole ring together. Angle 0 is to the right of centre,
            // and because y grows downward, increasing angles run clockwise on screen.
            double angle = rotation + i * step;
            float x = (float) (centerX + ringRadius * Math.cos(angle));
            float y = (float) (centerY + ringRadius * Math.sin(angle));
            paint.setColor(circleColors[i]);
            canvas.drawCircle(x, y, circleRadius, paint);
        }
    }
}
