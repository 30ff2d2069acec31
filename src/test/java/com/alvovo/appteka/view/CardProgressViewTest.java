/*
 * Robolectric tests, with native graphics, for CardProgressView, which strokes a share of its
 * inset rounded-rectangle border. Each test attaches the view at 200x100 through shown() and then
 * reads the view's package-visible fields: paint, pathMeasure, segmentPath, animator and bounds.
 * drawn() renders into a shared bitmap so that segmentPath is rebuilt, then returns the total
 * length of every contour in it.
 */
package com.alvovo.appteka.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardProgressViewTest {
    // 200x100 px at density 1: a 3 px stroke insets the border to 197x97.
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final CardProgressView view = new CardProgressView(activity);
    private final FrameLayout root = new FrameLayout(activity);
    private final Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

    private CardProgressView shown() {
        root.addView(view, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        // Idling the main looper lets layout finish, so sizes and pathMeasure reflect the 200x100
        // view before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private float drawn() {
        view.draw(new Canvas(bitmap));
        PathMeasure measure = new PathMeasure(view.segmentPath, false);
        float length = measure.getLength();
        while (measure.nextContour()) length += measure.getLength();
        return length;
    }

    @Test
    public void createsFromCodeAndLayout() {
        CardProgressView fromLayout = new CardProgressView(activity, Robolectric.buildAttributeSet().build());
        for (CardProgressView v : new CardProgressView[] {view, fromLayout}) {
            // Both the code constructor and the attribute-set constructor must produce identical
            // defaults.
            assertEquals(0xFF1E88E5, v.paint.getColor());
            assertEquals(3f, v.paint.getStrokeWidth(), 0f);
            assertEquals(Paint.Cap.ROUND, v.paint.getStrokeCap());
            assertEquals(20f, v.getCornerRadius(), 0f);
        }
    }

    @Test
    public void drawsProgressShareOfBorderAndNothingAtZero() {
        shown().draw(new Canvas(bitmap));
        // Progress starts at zero, so the drawn bitmap must equal a fresh transparent one.
        assertTrue(bitmap.sameAs(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.setProgress(50);
        assertEquals(view.pathMeasure.getLength() / 2, drawn(), 0.5f);
    }

    @Test
    public void indeterminateStartsOnceStopsOnCancelAndDetachAndResumesOnAttach() {
        shown().setIndeterminate(true);
        ValueAnimator animator = view.animator;
        assertTrue(animator.isStarted());
        assertEquals(1500, animator.getDuration());
        int[] restarts = {0};
        // The counter is an array so that the lambda can change it; a restart would report an
        // update at once.
        animator.addUpdateListener(animation -> restarts[0]++);
        view.setIndeterminate(true);
        assertEquals(0, restarts[0]);
        view.setIndeterminate(false);
        assertFalse(animator.isStarted());
        view.setIndeterminate(true);
        root.removeView(view);
        assertFalse(animator.isStarted());
        // Reattaching restarts the animator because indeterminate mode is still on.
        root.addView(view);
        assertTrue(animator.isStarted());
    }

    @Test
    public void indeterminateArcPastOriginIsDrawnInTwoPieces() {
        shown().setIndeterminate(true);
        // At 1200 of 1500 ms, the arc spans a quarter of the border, and its first contour alone
        // is a fifth, so the wrapped tail is a twentieth.
        view.animator.setCurrentPlayTime(1200);
        float length = view.pathMeasure.getLength();
        assertEquals(length / 4, drawn(), 0.5f);
        assertEquals(length / 5, new PathMeasure(view.segmentPath, false).getLength(), 0.5f);
    }

    @Test
    public void cornerRadiusAndSizeRebuildInsetBorder() {
        // For 197x97 with radius 20, 2*(294) - 160 + 125.7 gives about 553.7, because each corner
        // swaps two 20 px straight runs for a quarter circle.
        double rounded = 2 * (197 + 97) - 8 * 20 + 2 * Math.PI * 20;
        assertEquals(rounded, shown().pathMeasure.getLength(), 1.0);
        view.setCornerRadius(0f);
        assertEquals(2 * (197 + 97), view.pathMeasure.getLength(), 0.5f);
        view.setLayoutParams(new FrameLayout.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2 * (297 + 97), view.pathMeasure.getLength(), 0.5f);
        // A left inset of 1.5 is half the 3 px stroke, which keeps the stroke inside the view.
        assertEquals(1.5f, view.bounds.left, 0f);
    }
}
