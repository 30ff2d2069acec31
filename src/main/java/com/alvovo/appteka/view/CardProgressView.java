/*
 * Draws a rounded-rectangle outline as a progress indicator. Each size change or corner-radius
 * change rebuilds the outline, inset by half the stroke width, and loads it into the PathMeasure.
 * onDraw then copies a slice of that measured length into segmentPath and strokes it. In
 * determinate mode the slice runs from the path start to progress percent of the length. In
 * indeterminate mode a looping animator moves a quarter-length slice around the outline every 1.5
 * seconds, wrapping past the start.
 */
package com.alvovo.appteka.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alvovo.appteka.R;

public final class CardProgressView extends View {
    /**
     * Corner radius in pixels; setCornerRadius rebuilds the path, while assigning this field alone
     * does not.
     */
    public float cornerRadius;
    /**
     * Read as a percentage of the outline length, so 50 strokes half of it.
     */
    public int progress;

    public final Paint paint;
    public final Path boundsPath;
    public final Path segmentPath;
    public final PathMeasure pathMeasure;
    public final RectF bounds;
    /**
     * Animated from 0 to 1; sets where the moving slice starts along the outline.
     */
    public float fraction;
    public boolean indeterminate;
    public ValueAnimator animator;

    public CardProgressView(Context context) {
        this(context, null, DEFAULT_STYLE_ATTR);
    }

    public CardProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_STYLE_ATTR);
    }

    public CardProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // A 3dp stroke: at density 2 this is 6px, giving a 3px inset in updatePath.
        paint.setStrokeWidth(3.0F * context.getResources().getDisplayMetrics().density);
        paint.setColor(context.getColor(R.color.primary_color));
        paint.setStrokeCap(Paint.Cap.ROUND);

        boundsPath = new Path();
        segmentPath = new Path();
        pathMeasure = new PathMeasure();
        bounds = new RectF();

        // 이 값을 조절해보세요: 높을수록 더 부드럽고 둥글어집니다.
        cornerRadius = 20.0F * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (indeterminate) {
            float length = pathMeasure.getLength();
            // 전체 길이의 %(25%)만 색칠되도록 설정
            float start = length * fraction;
            float end = start + (length * 0.25F);

            segmentPath.reset();

            // In that example end exceeds 400, so 360 to 400 and 0 to 60 are drawn as two pieces.
            if (end > length) {   // 끝이 시작점을 지났다면
                // Both pieces are appended to the same segmentPath, each beginning with its own
                // move so they are not joined.
                pathMeasure.getSegment(start, length, segmentPath, true);
                pathMeasure.getSegment(0.0F, end - length, segmentPath, true);
            } else {    // 기본 진행
                pathMeasure.getSegment(start, end, segmentPath, true);
            }

            canvas.drawPath(segmentPath, paint);
        } else {
            // A progress of zero or below draws nothing.
            if (progress > 0) {
                float length = pathMeasure.getLength();
                // With length 400 and progress 50, end is 200.
                float end = length * (progress / 100.0F);

                segmentPath.reset();
                pathMeasure.getSegment(0.0F, end, segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outline depends on the view size, so it is rebuilt on every size change.
        updatePath();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach cancels the animation, so an indeterminate view resumes it when attached again.
        if (indeterminate && animator != null && !animator.isStarted()) animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frame updates while detached; onAttachedToWindow restarts it for an indeterminate
        // view.
        if (animator != null) animator.cancel();
    }

    public final int getProgress() {
        return progress;
    }

    public final float getCornerRadius() {
        return cornerRadius;
    }

    public final void updatePath() {
        float padding = paint.getStrokeWidth() / 2.0F; // 선이 잘리지 않게 여백

        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // view.
        bounds.set(
                padding,
                padding,
                getWidth() - padding,
                getHeight() - padding
        );

        boundsPath.reset();
        boundsPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        pathMeasure.setPath(boundsPath, false);
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public final void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        updatePath();
        invalidate();
    }

    public final void setIndeterminate(boolean indeterminate) {
        // Repeated calls with the same value do nothing, so a running animation is not restarted.
        if (this.indeterminate != indeterminate) {
            this.indeterminate = indeterminate;

            if (indeterminate) {
                // The animator is built once and reused by later switches back to indeterminate.
                if (animator == null) {
                    animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    animator.setDuration(1500);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addUpdateListener(animation -> {
                        fraction = (float) animation.getAnimatedValue();
                        invalidate();
                    });
                }

                if (animator != null) animator.start();
            } else {
                // Cancelling stops updates and leaves fraction at its last value; determinate
                // drawing ignores it.
                if (animator != null) animator.cancel();
            }

            invalidate();
        }
    }

    public static final int DEFAULT_STYLE_ATTR = 0;
}
